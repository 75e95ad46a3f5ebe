/*
 * Hands out the platform's service interfaces as JDK dynamic proxies. Every static getter first
 * calls initAdapterClient, which starts and registers an AdapterClient until that succeeds once.
 * The getter then wraps a fresh handler object from this package in a Proxy for the matching
 * interface. Interface Class objects are loaded by name on first use and kept in static fields, so
 * later getters reuse them. A returned proxy passes its calls to the handler, and the handler
 * classes shown build a remote client on first use and forward each method to it.
 */
package gov.calridor.fasp.service.adapter.client;

import gov.calridor.fasp.service.AccountService;
import gov.calridor.fasp.service.BankService;
import gov.calridor.fasp.service.BudgetService;
import gov.calridor.fasp.service.CommonQueryService;
import gov.calridor.fasp.service.ElementService;
import gov.calridor.fasp.service.FsIncomeService;
import gov.calridor.fasp.service.IVoucherSplitUtil;
import gov.calridor.fasp.service.IncomeImpLogService;
import gov.calridor.fasp.service.IncomeService;
import gov.calridor.fasp.service.IndexService;
import gov.calridor.fasp.service.PayService;
import gov.calridor.fasp.service.PlanService;
import gov.calridor.fasp.service.ProgramInfoService;
import gov.calridor.fasp.service.QHChunYuanData;
import gov.calridor.fasp.service.SupplyService;
import gov.calridor.fasp.service.TransactionService;
import gov.calridor.fasp.service.WageService;
import gov.calridor.fasp.service.adapter.AdapterException;

import java.lang.reflect.Proxy;

public class FaspServiceAdapter {

    /**
     * Stays true until a startAdapter and registerAdapter pair finishes without AdapterException.
     * It is read and written only inside the synchronized initAdapterClient, so after that success
     * the adapter is not set up again.
     */
    static boolean noinited = true;
    /**
     * Caches of the service interface Class objects, null until the first getter that needs one
     * loads it through loadClass. getIndexService and getIndexServiceForIfmis share
     * indexServiceClass, and getIncomeService and getIncomeXmlService share incomeServiceClass.
     * The handler classes keep their own separate caches with the same names.
     */
    static Class commonQueryServiceClass;
    static Class elementServiceClass;
    static Class indexServiceClass;
    static Class planServiceClass;
    static Class payServiceClass;
    static Class incomeImpLogServiceClass;
    static Class transactionServiceClass;
    static Class incomeServiceClass;
    static Class wageServiceClass;
    static Class budgetServiceClass;
    static Class bankServiceClass;
    static Class accountServiceClass;
    static Class fsIncomeServiceClass;
    static Class programInfoServiceClass;
    static Class qhChunYuanDataClass;
    static Class supplyServiceClass;
    static Class voucherSplitUtilClass;

	
 
 /**
  * Synchronized on the class, so concurrent first calls run setup one at a time and later callers
  * see noinited already false. Start comes before register. If either step throws
  * AdapterException, the flag stays true and the error is only printed. The calling getter still
  * goes on to build its proxy, and the next getter call tries again with a new AdapterClient.
  */
 static synchronized public void initAdapterClient(){
    if(noinited){
     AdapterClient adapter = new AdapterClient();      
         try {
             adapter.startAdapter();
             adapter.registerAdapter();
             // Cleared only after both steps succeed, so a partly finished setup is repeated in
             // full on the next call.
             noinited =false;                 
         } catch (AdapterException e) {	                   
             // A setup failure is reported only through standard output and the stack trace; the
             // exception does not reach the caller.
             System.out.println("启动平台代理服务失败！");
             e.printStackTrace();
         }
    }
    }
    
    static public CommonQueryService getCommonQueryService(){
    	initAdapterClient();
    	// Each call builds a new proxy with a new handler, so the remote client the handler
    	// creates lazily is not shared between proxies from separate calls. The ternary loads the
    	// interface once and stores it in the static cache. newProxyInstance uses the thread's
    	// context class loader, while loadClass uses Class.forName with this class's loader. The
    	// interface must be visible from the context loader, or newProxyInstance throws
    	// IllegalArgumentException. Every getter below follows the same pattern.
    	CommonQueryService self = (CommonQueryService) Proxy.newProxyInstance(
                Thread.currentThread().getContextClassLoader(), new Class[] { 
    	    		commonQueryServiceClass == null ? (commonQueryServiceClass=loadClass("gov.calridor.fasp.service.CommonQueryService")) : commonQueryServiceClass
    	    	    }, new CommonQueryServiceProxy());
    	return self;
  
    }
    static public ElementService getElementService(){
        initAdapterClient();
        ElementService self = (ElementService) Proxy.newProxyInstance(
                Thread.currentThread().getContextClassLoader(), new Class[] { 
                    		elementServiceClass == null ? (elementServiceClass=loadClass("gov.calridor.fasp.service.ElementService")) : elementServiceClass
                    	    }, new ElementServiceProxy());
        return self;
  
    }
    static public IndexService getIndexService(){
        initAdapterClient();
        IndexService self = (IndexService) Proxy.newProxyInstance(
                Thread.currentThread().getContextClassLoader(), new Class[] { 
                    	  indexServiceClass == null ? (indexServiceClass=loadClass("gov.calridor.fasp.service.IndexService")) : indexServiceClass
                    	    }, new IndexServiceProxy());
        return self;
  
    }
    
    /**
     * Same interface and cache as getIndexService but a different handler.
     * IndexServiceForIfmisProxy points its client at the IndexServiceImplForIfmis name, so the two
     * getters reach different server-side targets through one interface.
     */
    static public IndexService getIndexServiceForIfmis(){
        initAdapterClient();
        IndexService self = (IndexService) Proxy.newProxyInstance(
                Thread.currentThread().getContextClassLoader(), new Class[] { 
                    	  indexServiceClass == null ? (indexServiceClass=loadClass("gov.calridor.fasp.service.IndexService")) : indexServiceClass
                    	    }, new IndexServiceForIfmisProxy());
        return self;
  
    }
    
    static public PlanService getPlanService(){
        initAdapterClient();
        PlanService self = (PlanService) Proxy.newProxyInstance(
                Thread.currentThread().getContextClassLoader(), new Class[] { 
                  planServiceClass == null ? (planServiceClass=loadClass("gov.calridor.fasp.service.PlanService")) : planServiceClass
                    	    }, new PlanServiceProxy());
        return self;
  
    }
    static public PayService getPayService(){
        initAdapterClient();
        PayService self = (PayService) Proxy.newProxyInstance(
                Thread.currentThread().getContextClassLoader(), new Class[] { 
                  payServiceClass == null ? (payServiceClass=loadClass("gov.calridor.fasp.service.PayService")) : payServiceClass
                    	    }, new PayServiceProxy());
        return self;
  
    }
    
    static public IncomeImpLogService getIncomeImpLogService(){
        initAdapterClient();
        IncomeImpLogService self = (IncomeImpLogService) Proxy.newProxyInstance(
                Thread.currentThread().getContextClassLoader(), new Class[] { 
                    incomeImpLogServiceClass == null ? (incomeImpLogServiceClass=loadClass("gov.calridor.fasp.service.IncomeImpLogService")) : incomeImpLogServiceClass
                    	    }, new IncomeImpLogServiceProxy());
        return self;
  
    }
    
    static public TransactionService getTransactionService(){
        initAdapterClient();
        TransactionService self = (TransactionService) Proxy.newProxyInstance(
                Thread.currentThread().getContextClassLoader(), new Class[] { 
                    transactionServiceClass == null ? (transactionServiceClass=loadClass("gov.calridor.fasp.service.TransactionService")) : transactionServiceClass
                    	    }, new TransactionServiceProxy());
        return self;
  
    }
    static public IncomeService getIncomeService(){
    	initAdapterClient();
    	IncomeService self = (IncomeService) Proxy.newProxyInstance(
                Thread.currentThread().getContextClassLoader(), new Class[] { 
                    		incomeServiceClass == null ? (incomeServiceClass=loadClass("gov.calridor.fasp.service.IncomeService")) : incomeServiceClass
                    	    }, new IncomeServiceProxy());
    	return self;
  
    }
    /**
     * Shares IncomeService and incomeServiceClass with getIncomeService; only the handler differs.
     * IncomeXmlServiceProxy asks the server for IncomeXmlServiceImpl instead of IncomeServiceImpl.
     */
    static public IncomeService getIncomeXmlService(){
    	initAdapterClient();
    	IncomeService self = (IncomeService) Proxy.newProxyInstance(
    			Thread.currentThread().getContextClassLoader(), new Class[] { 
    				incomeServiceClass == null ? (incomeServiceClass=loadClass("gov.calridor.fasp.service.IncomeService")) : incomeServiceClass
    			}, new IncomeXmlServiceProxy());
    	return self;
    	
    }
    static public WageService getWageService(){
    	initAdapterClient();
    	WageService self = (WageService) Proxy.newProxyInstance(
    			Thread.currentThread().getContextClassLoader(), new Class[] { 
    				wageServiceClass == null ? (wageServiceClass=loadClass("gov.calridor.fasp.service.WageService")) : wageServiceClass
    			}, new WageServiceProxy());
    	return self;
    	
    }
    static public BudgetService getBudgetService() {
    	initAdapterClient();
    	BudgetService self = (BudgetService) Proxy.newProxyInstance(
    			Thread.currentThread().getContextClassLoader(), new Class[] { 
    				budgetServiceClass == null ? (budgetServiceClass=loadClass("gov.calridor.fasp.service.BudgetService")) : budgetServiceClass
    			}, new BudgetServiceProxy());
    	return self;
    	
    }
    static public BankService getBankService() {
    	initAdapterClient();
    	BankService self = (BankService) Proxy.newProxyInstance(
    			Thread.currentThread().getContextClassLoader(), new Class[] { 
    				bankServiceClass == null ? (bankServiceClass=loadClass("gov.calridor.fasp.service.BankService")) : bankServiceClass
    			}, new BankServiceProxy());
    	return self;
    	
    }
    static public AccountService getAccountService() {
    	initAdapterClient();
    	AccountService self = (AccountService) Proxy.newProxyInstance(
    			Thread.currentThread().getContextClassLoader(), new Class[] { 
    				accountServiceClass == null ? (accountServiceClass=loadClass("gov.calridor.fasp.service.AccountService")) : accountServiceClass
    			}, new AccountServiceProxy());
    	return self;
    	
    }
    static public FsIncomeService getFsIncomeService(){
    	initAdapterClient();
    	FsIncomeService self = (FsIncomeService) Proxy.newProxyInstance(
    			Thread.currentThread().getContextClassLoader(), new Class[] { 
    				fsIncomeServiceClass == null ? (fsIncomeServiceClass=loadClass("gov.calridor.fasp.service.FsIncomeService")) : fsIncomeServiceClass
    			}, new FsIncomeServiceProxy());
    	return self;
    	
    }
    static public ProgramInfoService getProgramInfoService(){
    	initAdapterClient();
    	ProgramInfoService self = (ProgramInfoService) Proxy.newProxyInstance(
    			Thread.currentThread().getContextClassLoader(), new Class[] { 
    				programInfoServiceClass == null ? (programInfoServiceClass=loadClass("gov.calridor.fasp.service.ProgramInfoService")) : programInfoServiceClass
    			}, new ProgramInfoServiceProxy());
    	return self;
    	
    }

    static public QHChunYuanData getQHChunYuanDataService(){
        initAdapterClient();
        QHChunYuanData self = (QHChunYuanData) Proxy.newProxyInstance(
                Thread.currentThread().getContextClassLoader(), new Class[] { 
                    qhChunYuanDataClass == null ? (qhChunYuanDataClass=loadClass("gov.calridor.fasp.service.QHChunYuanData")) : qhChunYuanDataClass
                        }, new QHChunYuanDataServiceProxy());
        return self;
    }
    static public SupplyService getSupplyService(){
    	initAdapterClient();
    	SupplyService self = (SupplyService) Proxy.newProxyInstance(
    			Thread.currentThread().getContextClassLoader(), new Class[] { 
    				supplyServiceClass == null ? (supplyServiceClass=loadClass("gov.calridor.fasp.service.SupplyService")) : supplyServiceClass
    			}, new SupplyServiceProxy());
    	return self;
    }
    static public IVoucherSplitUtil getVoucherSplitUtil(){
    	initAdapterClient();
    	IVoucherSplitUtil self = (IVoucherSplitUtil) Proxy.newProxyInstance(
    			Thread.currentThread().getContextClassLoader(), new Class[] { 
    				voucherSplitUtilClass == null ? (voucherSplitUtilClass=loadClass("gov.calridor.fasp.service.IVoucherSplitUtil")) : voucherSplitUtilClass
    			}, new IVoucherSplitUtilProxy());
    	return self;
    	
    }

	/**
	 * Turns a missing interface into NoClassDefFoundError, an unchecked Error, so the getters can
	 * call this inline inside a ternary without a try block. Only the message of the original
	 * ClassNotFoundException is carried over.
	 */
	static Class loadClass(String className) {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
	    	
	}
	
}
