package gov.calridor.fasp.pa.bankaccoutcomrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuTypeDTO;
import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

/**
 * Rule type lookups. checkConflict returns true when another type with the same element code and
 * account type shares one of the given voucher types. With a null voucher type set, any such type
 * counts.
 */
public interface IBankAcctCalRuTypeDAO extends IDAOSupport {

	/**
	 * 返回满足条件的字典记录
	 * @param id
	 * @return BankAccCalRuTypeDTO
	 */
	public BankAccCalRuTypeDTO find(int id);

	/**
	 * 根据代码返回满足条件的字典记录
	 * @param code
	 * @return BankAccCalRuTypeDTO
	 */
	public BankAccCalRuTypeDTO findByCode(String code);

	/**
	 * 根据银行账号类型返回满足条件的记录集合
	 * @param bankaccttypeid
	 * @return List
	 */
	public List findByBankaccttype(int bankaccttypeid);

	/**
	 * 找到对于指定账号没有指定规则类型的规则类型列表
	 * @param bankaccountno 账号编号
	 * @param bankaccttypeid 规则类型对应的类型
	 * @return List
	 */
	public List findNoRuleTypeByBankAccountNo(int bankaccountno, int bankaccttypeid);
	
	/**
	 * 根据规则类型性质返回满足条件的记录集合
	 * @param bankacctcalrutypeclsid
	 * @throws AppException
	 * @return List
	 */
	public List findByCls(int bankacctcalrutypeclsid) throws AppException;
	
	/**
	 * 检查要保存或修改的银行账户规则类型，是否与现有数据有重复
	 * @param bankAccCalRuTypeDTO
	 * @return 有重复时返回true
	 * @throws AppException
	 */
	public boolean checkConflict(BankAccCalRuTypeDTO bankAccCalRuTypeDTO) throws AppException;
}
