/*
 * Delegates each bank-account rule operation to BankAccCalRuBO and writes one log entry per call
 * before delegating. The parameterless query methods pass null as the condition. findBankAccCalRu
 * and findBankAccCalRuType hand that null on to the DAO, while findBankAccountType and findPayType
 * build their own filters.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.bankaccoutcomrule.bo.BankAccCalRuBO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Set;

/**
 * <p>
 * Title: 账户赋值bpo
 * </p>
 * <p>
 * Description:实现接口
 * </p>
 * 
 */
public class BankAccCalRuBPO implements IBankAccCalRuBPO {
    /**
     * Injected business object; every method fails with a NullPointerException after logging if it
     * was never set.
     */
    BankAccCalRuBO bkAccCalRuBO;

    /**
     * Set bkAccCalRuBO
     * 
     * @param bkAccCalRuBO
     */
    public void setBkAccCalRuBO(BankAccCalRuBO bkAccCalRuBO) {
        this.bkAccCalRuBO = bkAccCalRuBO;
    }

    /**
     * 查询交易凭证银行账户规则
     * 
     * @return
     * @throws AppException
     */
    public List findBankAccCalRu() throws AppException {
        LogHelper.log("交易凭证银行账户规则", "查询交易凭证规则");
        return bkAccCalRuBO.findBankAccCalRu(null);

    }

    /**
     * 创建账户赋值规则及生效范围
     */
    public BankAccCalRuDTO createBankAccCalRu(BankAccCalRuDTO bkcalru, Set scopesubrules, int datasourcetypeid)
            throws AppException {
        LogHelper.log("交易凭证银行账户规则", "新增交易凭证规则");
        // Throws AppException 80011 when the scope conflicts with another rule of the same rule
        // type.
        return bkAccCalRuBO.createBankAccCalRu(bkcalru, scopesubrules,datasourcetypeid);
    }

    /**
     * 修改
     */
    public BankAccCalRuDTO updateBankAccCalRu(BankAccCalRuDTO bkcalru, Set scopesubrules, int datasourcetypeid)
            throws AppException {
        LogHelper.log("交易凭证银行账户规则", "修改交易凭证规则");
        // Can return null: the business object does so whenever the new scope set is empty,
        // whether or not an old scope rule was deleted.
        return bkAccCalRuBO.updateBankAccCalRu(bkcalru, scopesubrules, datasourcetypeid);
    }

    /**
     * 查询银行账户类型
     * 
     * @return
     * @throws AppException
     */
    public List findBankAccountType() throws AppException {
        LogHelper.log("交易凭证银行账户规则", "查询银行账户类型");
        return bkAccCalRuBO.findBankAccountType(null);
    }
    /**
     * 查询支付类别
     * 
     * @return
     * @throws AppException
     */
    public List findPayType() throws AppException {
        LogHelper.log("交易凭证银行账户规则", "查询支付类型");
        // Returns null when no rule-type rows exist.
        return bkAccCalRuBO.findPayType(null);
    }

    /**
     * 删除
     * 
     * @param bkcalru
     * @throws AppException
     */
    public void deleteBankAccCalRu(BankAccCalRuDTO bkcalru) throws AppException {
        LogHelper.log("交易凭证银行账户规则", "删除交易凭证银行账户规则");
        // Removes the scope rule first, when the rule has one, and then the row.
        bkAccCalRuBO.deleteBankAccCalRu(bkcalru);
    }

    /**
     * 根据支付类别和收入支出类别查询银行账户
     * 
     * @param payType
     *            支付类别
     * @param incomexptype
     *            收入支出类别
     * @return
     * @throws AppException
     */
    public List findBankAccount(int payType, int incomexptype) throws AppException {
        LogHelper.log("交易凭证银行账户规则", "查询银行账户");
        // Returns null when no rule type matches the pay type and income/expense type pair.
        return bkAccCalRuBO.findBankAccount(payType, incomexptype);
    }
    /**
     * 查询交易凭证银行账户规则类别
     * 
     * @return
     * @throws AppException
     */
    public List findBankAccCalRuType() throws AppException {
        LogHelper.log("交易凭证银行账户规则", "查询交易凭证银行账户规则类别");
        return bkAccCalRuBO.findBankAccCalRuType(null);
    }

}
