package gov.calridor.fasp.pa.bankaccoutcomrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO;

import java.util.List;
import java.util.Set;

/**
 * <p>
 * Title: 交易凭证银行账户规则bpo接口
 * </p>
 */
public interface IBankAccCalRuBPO
{
    /**
     * 查询交易凭证规则
     * @return
     * @throws AppException
     */
    List findBankAccCalRu() throws AppException;
    /**
     * 查询交易凭证规则类别
     * @return
     * @throws AppException
     */
    List findBankAccCalRuType() throws AppException;
    
    /**
     * 查询银行账户类型
     * @return
     * @throws AppException
     */
    List findBankAccountType() throws AppException;
    /**
     * 根据支付类别和收支类别查询对应的银行账户
     * @param payType
     *         支付类别
     * @param incomexptype
     *         收入支出类别
     * @return
     * @throws AppException
     */
    List findBankAccount(int payType,int  incomexptype) throws AppException;
    
    /**
     * 查询支付类别
     * @return
     * @throws AppException
     */
    List findPayType() throws AppException;
  
    /**
     * 创建银行账户规则
     */
    public BankAccCalRuDTO createBankAccCalRu(BankAccCalRuDTO syru,Set scopesubrules,int datasourcetypeid)
            throws AppException;
    /**
     * 修改银行账户规则
     */
    public BankAccCalRuDTO updateBankAccCalRu(BankAccCalRuDTO syru,Set scopesubrules, int datasourcetypeid)
    		throws AppException;
    /**
     * 删除规则
     * @throws AppException 
     */
    public void deleteBankAccCalRu(BankAccCalRuDTO bkcalru) throws AppException;
}
