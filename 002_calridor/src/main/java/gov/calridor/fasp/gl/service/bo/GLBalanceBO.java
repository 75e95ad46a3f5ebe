/*
 * Runs the follow-up work after a general-ledger voucher is posted or corrected: a transfer of the
 * voucher through the FM voucher DAO and a day-balance update through the balance service.
 * extraProcess and undoExtraProcess either do this inline or, when Globals.ASYNCPROCESS_ON is set,
 * post an AsynchMessage carrying the voucher id and account system type. asynchProcess takes such
 * a message, reloads the voucher from those two ids and dispatches on the message name. The
 * services and DAOs are injected by setters and must be set before the public methods run.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.balance.bpo.IBalanceService;
import gov.calridor.fasp.gl.service.dao.IFMVoucherDAO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.MessageUtil;

public class GLBalanceBO {    
    //业务层引用
    private IBalanceService balanceService;
    private IFinanceManagerService fmService;
    //DAO层引用
    private IFMVoucherDAO fmVchDAO;
    private IGLVoucherDAO glVoucherDAO;
    private IFmAccountSystemTypeService fastService;
    
	/// 异步处理
	public void asynchProcess(AsynchMessage msg) {
	    // A message is acted on only if both ids parse to positive values and the voucher is
	    // found. A message name other than the two this class sends is ignored. Every exception is
	    // printed and rethrown wrapped in RuntimeException.
	    try {
            //解析异步消息对象
		    GLVoucherDTO glv = null;
	        String vchid = msg.getString1();
	        // Non-numeric text throws NumberFormatException, which is caught below, printed and
	        // rethrown. Null or values of zero or less leave glv null and reach the log branch.
	        int vchId = vchid != null ? Integer.parseInt(vchid) : 0;
	        if (vchId > 0) {
                String strAST = msg.getString2();
                int acctSysTypeID = strAST != null ? Integer.parseInt(strAST) : 0;
                if (acctSysTypeID > 0) {
                    // The id is resolved through fastService here, while the transfer steps
                    // resolve the same id through fmService.
                    FmAccountSystemTypeDTO acctSysType = fastService.find(acctSysTypeID);
    	            //从数据库读出DTO对象
    	            glv = glVoucherDAO.findGLVoucher(vchId, acctSysType);
                }
	        }
	        if (glv != null)
	        {
		        //根据消息类型执行相应的方法
		        if (msg.getMessage().equals("doExtraProcess"))
		            this.doExtraProcess(glv);
		        else if (msg.getMessage().equals("undoExtraProcess2"))
		            this.undoExtraProcess2(glv);
	        } else
	        {
	            LogHelper.log("GL", "\n[GL]日结异步处理错误：vchid或acctSysTypeID无效。");
	        }
	    } catch (AppException e) {
	        e.printStackTrace();
	        throw new RuntimeException(e);
	    } catch (Exception e) {
	        e.printStackTrace();
	        throw new RuntimeException(e);
	   }
	}
	
    //记账后额外数据处理   
	public void extraProcess(GLVoucherDTO glVoucher) throws AppException {
        if (Globals.ASYNCPROCESS_ON)
        {
    		//初始化异步消息对象
    		AsynchMessage msg = new AsynchMessage();
    		// String1 and String2 carry vchid and acctsystype as decimal text; asynchProcess
    		// parses them back in this order.
    		msg.setString1("" + glVoucher.getVchid());
    		msg.setString2("" + glVoucher.getAcctsystype());
    		msg.setBeanid("gl.BalanceBPOTx");
    		// This name must equal the one tested in asynchProcess, or the message does nothing.
    		msg.setMessage("doExtraProcess");
    		//发送异步消息对象
    		MessageUtil.asyschMessage(msg);
        }
        else
        {
    		//未开启异步处理则直接执行
    		doExtraProcess(glVoucher);
        }
	}

   //更正记账：记账后数据处理
    public void undoExtraProcess(GLVoucherDTO glVoucher) throws AppException {
        if (Globals.ASYNCPROCESS_ON)
        {
    		//初始化异步消息对象
    		AsynchMessage msg = new AsynchMessage();
    		msg.setString1("" + glVoucher.getVchid());
    		msg.setString2("" + glVoucher.getAcctsystype());
    		msg.setBeanid("gl.BalanceBPOTx");
    		// Must match the undo name tested in asynchProcess.
    		msg.setMessage("undoExtraProcess2");
    		MessageUtil.asyschMessage(msg);
        } else
        {
            undoExtraProcess2(glVoucher);
        }
    }
    
    //日结处理(附加逻辑)
    private void dayBalanceByVoucher(GLVoucherDTO glVoucher)
    throws AppException {
        // The last argument 1 applies the voucher to the day balance; undoTransferVoucher passes
        // -1 for the same voucher.
        balanceService.dayBalanceByVoucher(glVoucher.getAcctsystype(), glVoucher.getVchid(), glVoucher.getAcctdate(), 1);
    }
    
	//记账后额外数据处理
	private void doExtraProcess(GLVoucherDTO glVoucher) throws AppException
	{
		// The transfer runs before the day balance; undoExtraProcess2 reverses the two in the
		// opposite order.
		LogHelper.log("GL", "GLBalanceBO.doExtraProcess() is call.[vchid=" +
		    glVoucher.getVchid() + "]");
		//步骤一：过账处理
		transferVoucher(glVoucher);
		//步骤二：日结处理
		dayBalanceByVoucher(glVoucher);
	}

   /**
     * @param balanceService The balanceService to set.
     */
    public void setBalanceService(IBalanceService balanceService) {
        this.balanceService = balanceService;
    }

    /**
     * @param fmService The fmService to set.
     */
    public void setFmService(IFinanceManagerService fmService) {
        this.fmService = fmService;
    }
    
    /**
     * @param fmVchDAO The fmVchDAO to set.
     */
    public void setFmVchDAO(IFMVoucherDAO fmVchDAO) {
        this.fmVchDAO = fmVchDAO;
    }
    
     //过账提供凭证
     private void transferVoucher(GLVoucherDTO glVoucher) {
       	//根据凭证的帐套类型ID取得帐套类型
    	FmAccountSystemTypeDTO acctSysType = fmService.findFmAccountSystemTypeByID(glVoucher.getAcctsystype());
    	//调用IFMVoucherDAO的接口过账
    	fmVchDAO.transferVoucher(acctSysType, glVoucher); 
     }  
     
     //反过账提供凭证
     private void undoDayBalanceByVoucher(GLVoucherDTO glVoucher) {
        //根据凭证的帐套类型ID取得帐套类型
        FmAccountSystemTypeDTO acctSysType = fmService.findFmAccountSystemTypeByID(glVoucher.getAcctsystype());
        //调用IFMVoucherDAO的接口反过账
        fmVchDAO.undoTransferVoucher(acctSysType, glVoucher); 
     }
    
	//更正记账：记账后数据处理
	private void undoExtraProcess2(GLVoucherDTO glVoucher) throws AppException
	{
		// Calls undoTransferVoucher first, which reverses the day balance with -1. It then calls
		// undoDayBalanceByVoucher, which undoes the FM transfer.
		LogHelper.log("GL", "GLBalanceBO.undoExtraProcess2() is call.[vchid=" +
		    glVoucher.getVchid() + "]");
		//步骤三：反日结处理
		undoTransferVoucher(glVoucher);
		//步骤四：反过账处理
		undoDayBalanceByVoucher(glVoucher);        
	}
    
	//反日结处理(附加逻辑)
	private void undoTransferVoucher(GLVoucherDTO glVoucher)
	throws AppException {
	    balanceService.dayBalanceByVoucher(glVoucher.getAcctsystype(), glVoucher.getVchid(), glVoucher.getAcctdate(), -1);
	}

    /**
     * @param glVoucherDAO The glVoucherDAO to set.
     */
    public void setGlVoucherDAO(IGLVoucherDAO glVoucherDAO) {
        this.glVoucherDAO = glVoucherDAO;
    }

    public void setFastService(IFmAccountSystemTypeService fastService) {
        this.fastService = fastService;
    }

}
