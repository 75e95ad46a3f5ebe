/*
 * Manages bank-account assignment rules for transaction vouchers, where each rule may be tied to a
 * scope rule. Query methods either pass filter strings straight to the DAO, or build element-code
 * filters from rule-type rows and then look up bank accounts, account types or pay types through
 * the element service. Create and update run isConfict against the other rules of the same rule
 * type. They then create or update the scope rule through the scope manager, and only after that
 * write the rule row with the returned scope rule id. Delete removes the scope rule before the
 * row.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAccCalRuDAO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Title: 银行账户规则业务对象
 * </p>
 * <p>
 * 注释: 交易凭证银行账户规则的查询、新增、修改和删除
 * </p>
 */
public class BankAccCalRuBO {
    /**
     * Reads and writes the rule and rule-type rows, and runs the raw SQL of findInComExp and
     * findPayType.
     */
    IBankAccCalRuDAO accCalRuDAO;

    /**
     * Looks up element codes by element name and filter string, here BANKACCOUNT, BANKACCTTYPE and
     * PAYTYPE.
     */
    IElementService elementBPO;

    IVoucherTypeBPO vchtypeBPO;

    /**
     * Checks a new or changed scope against the scope rule ids of existing rules; a positive
     * return is the id of the conflicting rule.
     */
    IScopeRuleConflictTest scopeTest;

    /**
     * Creates, updates and deletes the scope rules that a rule's ruleid points to, always under
     * the BANKACCOUNT element.
     */
    IScopeRuleCfgService scopeManager;
    
    /**
     * Used only by isConfict, to turn a conflicting account number into a display name for the
     * error message.
     */
    IDictionaryService  dicservice;

    /**
     * @param dicservice The dicservice to set.
     */
    public void setDicservice(IDictionaryService dicservice)
    {
        this.dicservice = dicservice;
    }

    /**
     * @param accCalRuDAO
     *            The accCalRuDAO to set.
     */
    public void setAccCalRuDAO(IBankAccCalRuDAO accCalRuDAO) {
        this.accCalRuDAO = accCalRuDAO;
    }

    /**
     * @param vchtypeBPO
     *            The vchtypeBPO to set.
     */
    public void setVchtypeBPO(IVoucherTypeBPO vchtypeBPO) {
        this.vchtypeBPO = vchtypeBPO;
    }

    /**
     * @param elementBPO
     *            The elementBPO to set.
     */
    public void setElementBPO(IElementService elementBPO) {
        this.elementBPO = elementBPO;
    }

    /**
     * @param scopeManager
     *            The scopeManager to set.
     */
    public void setScopeManager(IScopeRuleCfgService scopeManager) {
        this.scopeManager = scopeManager;
    }

    /**
     * @param scopeTest
     *            The scopeTest to set.
     */
    public void setScopeTest(IScopeRuleConflictTest scopeTest) {
        this.scopeTest = scopeTest;
    }

    /**
     * 查询交易凭证银行账户规则
     * 
     * @param hsql
     * @return
     * @throws AppException
     */
    public List findBankAccCalRu(String hsql) throws AppException {
        // The string is handed to the DAO as the condition; isConfict passes a clause that starts
        // with where and uses the alias bkru, while the BPO passes null.
        return accCalRuDAO.findBankAccCalRu(hsql);
    }

    /**
     * 查询交易凭证银行账户规则类别
     * 
     * @param hsql
     * @return
     * @throws AppException
     */
    public List findBankAccCalRuType(String hsql) throws AppException {
        return accCalRuDAO.findBankAccCalRuType(hsql);
    }

    /**
     * 通过给定的支付类别和收入支出支出类别查询银行账户
     * 
     * @param payType
     *            支付类别
     * @param incomexptype
     *            收入支出类别
     * @return
     * @throws AppException
     */
    public List findBankAccount(int payType, int incomexptype) throws AppException {
        // 查询支付类别和收入支出类别确定的银行账户类别
        StringBuffer condition = new StringBuffer(50);
        // For payType 1 and incomexptype 2 this builds " paytypecode=1 and incomexptypecode=2",
        // with no where keyword, unlike the condition built in isConfict.
        condition.append(new StringBuffer(" paytypecode=").append(payType)
                .toString());
        condition.append(new StringBuffer(" and incomexptypecode=").append(
                incomexptype).toString());
        List types = findBankAccCalRuType(condition.toString());
        // When no rule type matches, the result is null rather than an empty list, and no account
        // lookup is made.
        if (types != null && !types.isEmpty()) {
            // 循环获得银行账户类别代码，取最后一条
            String typeFilter = "";
            for (Iterator it = types.iterator(); it.hasNext();) {
                BankAccCalRuTypeDTO type = (BankAccCalRuTypeDTO) it.next();
                // Only the type code of the last row is kept, and it becomes the filter on the
                // account type column of the bank account lookup.
                typeFilter = new StringBuffer(" type=").append(type.getBatypecode()).toString();
            }
            // 查询条件
            List bkAccts = elementBPO.findElementCode("BANKACCOUNT", typeFilter);
            return bkAccts;
        } else
            return null;
    }

    /**
     * 查询银行账户类别
     * 
     * @param condition
     * @return
     * @throws AppException
     */
    public List findBankAccountType(String condition) throws AppException {
        //银行账户返回值
        List reBkAccTypes = new ArrayList();
        //查询银行账户规则类别
        List bkAccCalRuTypes = findBankAccCalRuType("");
        // Each rule-type row is looked up separately and the hits are merged, so a type code that
        // appears in several rows adds its account types once per row. With no rule types the
        // result is an empty list, never null.
        if (bkAccCalRuTypes != null && !bkAccCalRuTypes.isEmpty()) {
            for (Iterator iterator = bkAccCalRuTypes.iterator(); iterator
                    .hasNext();) {
                BankAccCalRuTypeDTO type = (BankAccCalRuTypeDTO) iterator
                        .next();
                List bkAccTypes = elementBPO.findElementCode("BANKACCTTYPE",
                        new StringBuffer(" itemid=").append(type.getBatypecode())
                                .toString());
                if (bkAccTypes != null && !bkAccTypes.isEmpty())
                    reBkAccTypes.addAll(bkAccTypes);
            }
            return reBkAccTypes;
        } else
            return reBkAccTypes;
    }

     
    /**
     * 根据支付类别查询收支类别
     * @param type
     * @return
     * @throws AppException
     */
    public List findInComExp(BankAccCalRuTypeDTO type)throws AppException{
    	/**
    	 * 查询收支类别sql
    	 */
    	String sql = new StringBuffer("select distinct(a.paytypecode),a.incomexptypecode from t_pabankacctcalrutype a where a.paytypecode=").
    	             append(type.getPaytypecode()).toString();
    	// Returns the distinct pay type and income/expense type pairs for the given pay type, or
    	// null when there are none.
    	List bkTypes=accCalRuDAO.executeQuery(sql,null);
    	if(bkTypes != null && !bkTypes.isEmpty())
    	     return bkTypes;
        return null;
    }
    /**
     * 查询支付类别
     * 
     * @param condition
     * @return
     * @throws AppException
     */
    public List findPayType(String condition) throws AppException {
        //查询支付类别sql
        String  sql = "select distinct(a.paytypecode) from t_pabankacctcalrutype a";
        // Rows come back as maps keyed by the column name paytypecode, which the cast and get
        // below rely on.
        List bkAccCalRuTypes=accCalRuDAO.executeQuery(sql,null);
        // With no rule-type rows the element lookup is skipped and null is returned.
        if (bkAccCalRuTypes != null && !bkAccCalRuTypes.isEmpty()) {
               StringBuffer filter=new StringBuffer(50);
               //支付类别元素过滤条件
               Iterator ite=bkAccCalRuTypes.iterator();
               while(ite.hasNext()){
                    Map type=(Map)ite.next();
                    String payTypeCode=(String)type.get("paytypecode");
                    // Joins the codes into one OR filter: codes 1 and 3 give " itemid=1 or
                    // itemid=3".
                    if(filter.length() == 0)
                     	 filter.append(new StringBuffer(" itemid=").append(payTypeCode).toString());
                    else
                        filter.append(new StringBuffer(" or itemid=").append(payTypeCode).toString());
                }
            List bkPayTypes = elementBPO.findElementCode("PAYTYPE", filter.toString());
            return bkPayTypes;
        } else
            return null;
    }

    /**
     * 给银行账户赋值规则
     * 
     * @param bkcalru
     * @param scopesubrules
     * @param datasourcetypeid
     * @return
     * @throws AppException
     */
    public BankAccCalRuDTO createBankAccCalRu(BankAccCalRuDTO bkcalru, Set scopesubrules,
            int datasourcetypeid) throws AppException {
        //创建生效范围信息
        if (scopesubrules != null && scopesubrules.size() > 0) {
            // A scope rule is built only when sub-rules are given; otherwise the row is saved with
            // a null ruleid and no conflict check is made.
            RuScopeMainDTO scopeMain = new RuScopeMainDTO();
            scopeMain.setRuletypeid(5);
            scopeMain.setScopesubruleset(scopesubrules);
            // Throws AppException 80011 before anything is written if the scope conflicts with
            // another rule of the same rule type, so a conflict leaves no scope rule behind.
            isConfict(scopeMain, bkcalru);
            int ruleid = scopeManager.createScopeRule("BANKACCOUNT",bkcalru.getBankacctno(), scopeMain);
            // The new scope rule id is what links the stored row to its scope.
            bkcalru.setRuleid(new Integer(ruleid));
        } else
            bkcalru.setRuleid(null);
        return accCalRuDAO.createBankAccCalRu(bkcalru);
    }

    /**
     * 修改银行账户赋值规则，生效范围如果为空，删除原规则，如果不为空，修改生效范围
     * 
     * @param newBKcal
     *            银行账户赋值规则
     * @param scopesubrules
     *            生效范围子规则
     * @param datasourcetypeid
     * @return
     * @throws AppException
     */
    public BankAccCalRuDTO updateBankAccCalRu(BankAccCalRuDTO newBKcal, Set scopesubrules, 
            int datasourcetypeid)
            throws AppException {
        int oldruleid = 0;
        // Loads the stored row so that the old scope rule id is known. A missing row is replaced
        // by an empty DTO, which leaves oldruleid at 0 and sends the call down the create path or
        // the do-nothing path.
        BankAccCalRuDTO oldBKcal=accCalRuDAO.findBankAcct(newBKcal.getAcctcalruid());
        if (oldBKcal == null)
        {
            oldBKcal = new BankAccCalRuDTO();
        }
        //查询原规则中ruleid
        else{
            if (oldBKcal.getRuleid() != null)
                oldruleid = oldBKcal.getRuleid().intValue();
        }
        if(scopesubrules == null || scopesubrules.isEmpty()){
            if (oldruleid>0){
                //删除规则
                newBKcal.copyTo(oldBKcal);
                // Here the row is deleted before its scope rule, the reverse of the order used in
                // deleteBankAccCalRu.
                accCalRuDAO.deleteBankAccCalRu(oldBKcal);
                //删除生效范围
                scopeManager.deleteScopeRule(oldruleid);
                return null;
            } else{// 原来没有设置生效范围，什么都不作
                return null;
            }
        }else{
            RuScopeMainDTO scopeMain=new RuScopeMainDTO();
            scopeMain.setRuletypeid(5);
            scopeMain.setScopesubruleset(scopesubrules);
            if (oldruleid>0){ //修改规则
                // The existing scope rule id is set on the scope, so the conflict check and
                // updateScopeRule refer to that rule and do not create a new one.
                scopeMain.setScoperuleid(oldruleid);
                isConfict(scopeMain, newBKcal);
                scopeManager.updateScopeRule("BANKACCOUNT", newBKcal.getBankacctno(),
                        scopeMain);
                newBKcal.copyTo(oldBKcal);
                accCalRuDAO.updateBankAccCalRu(oldBKcal);
                // Returns the loaded DTO after the write, not the caller's object.
                return oldBKcal;
            } else { //创建规则
                //冲突检验
                isConfict(scopeMain, newBKcal);
                // A row that had no scope gets a new scope rule, and the row is then written with
                // createBankAccCalRu rather than updated.
                int ruleid = scopeManager.createScopeRule("BANKACCOUNT", newBKcal.getBankacctno(),
                        scopeMain);
                newBKcal.setRuleid(new Integer(ruleid));
                newBKcal.copyTo(oldBKcal);
                accCalRuDAO.createBankAccCalRu(oldBKcal);
                return oldBKcal;
            }
        }

    }

    /**
     * 冲突测试
     * 
     * @param scopeMain
     *            生效范围信息
     * @param bkru
     *            交易凭证规则
     * @throws AppException
     */
    private void isConfict(RuScopeMainDTO scopeMain, BankAccCalRuDTO bkru)
            throws AppException {
        int conflictRuleid = 0;
        Map messages = new HashMap();
        StringBuffer condition=new StringBuffer(50);
        // Only rules of the same rule type as bkru are compared, and this includes the stored row
        // of the rule being updated.
        condition.append(" where bkru.bacalrutypeid=").append(bkru.getBacalrutypeid());
        List bkcalrus = findBankAccCalRu(condition.toString());
        if (bkcalrus != null && bkcalrus.size() > 0) {
               //主键数组
              int []oldruleid=new int[bkcalrus.size()];
              // oldruleid[i] stays 0 for a row without a positive ruleid. messages maps each rule
              // id to that row's account number, so a conflict can be reported by account; rows
              // with ruleids 7 and null give the array [7, 0] and map keys 7 and 0.
              for (int i=0;i<bkcalrus.size();i++){
                   BankAccCalRuDTO bkcalru=(BankAccCalRuDTO)bkcalrus.get(i);
                   Integer ruleid=bkcalru.getRuleid();
                   if(ruleid != null && ruleid.intValue()>0)
                      oldruleid[i]=ruleid;
                   messages.put(new Integer(oldruleid[i]),new Integer(bkcalru.getBankacctno()));
             }
            // A positive result is the rule id of a conflicting existing rule; zero or less means
            // no conflict.
            conflictRuleid = scopeTest.doValidationForUIAndBusiness(scopeMain,oldruleid);
            //如果有冲突
            if (conflictRuleid > 0) {
                Integer name = (Integer) messages.get(new Integer(conflictRuleid));
                // The conflicting rule's account number is resolved to its element name, which
                // fills the <name> placeholder of message 80011.
                CommonElementDTO dto = dicservice.findElementInfo("BANKACCOUNT",name);
                messages.clear();
                messages = null;
                HashMap hmError = new HashMap();
                hmError.put("<name>", dto.getName());
                throw new AppException("80011",hmError,"");
            }
        }
    }

    /**
     * 删除银行账户赋值规则
     * 
     * @param bkcalru
     * @throws AppException
     */
    public void deleteBankAccCalRu(BankAccCalRuDTO bkcalru) throws AppException {
        //删除生效范围
        if(bkcalru.getRuleid() != null)
           scopeManager.deleteScopeRule(bkcalru.getRuleid());
        //删除数据库
        accCalRuDAO.deleteBankAccCalRu(bkcalru);
    }

}
