/*
 * Declares the data access operations for bank account calculation rules: HQL-fragment finders,
 * lookups by rule type, account id or default rule type, create, update and delete of single
 * rules, a raw SQL query taking positional parameters, and operations that apply rules and resolve
 * accounts for a voucher.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO;

import java.util.List;

public interface IBankAccCalRuDAO {
	
	public List findBankAccCalRu(String queryStringPrefix);
	
	public List findBankAccCalRuType(String queryStringPrefix);
	
	public BankAccCalRuDTO findBankAcct(int bankacctid);
	
	/**
	 * Takes SQL text with ? placeholders and a list holding one value per placeholder in the same
	 * order, the shape BankAcctCalRuTypeDAO.checkConflict builds for its own executeQuery.
	 */
	public List executeQuery(String sql,List parameters);
	
	public BankAccCalRuDTO createBankAccCalRu(BankAccCalRuDTO dto) throws
			AppException;
	
	public BankAccCalRuDTO updateBankAccCalRu(BankAccCalRuDTO dto) throws
			AppException;
	
	public void deleteBankAccCalRu(BankAccCalRuDTO dto) throws AppException;
	
	public int applyBankAcctRule();
	
	/**
	 * 根据[规则类型id]查找记录
	 * @param bankAccCalRuTypeId 规则类型id
	 * @return 满足条件的记录列表
	 * @throws AppException
	 */
	public List findBankAccCalRuByType(int bankAccCalRuTypeId) throws
			AppException;
	
	/**
	 * 根据[账号id]查找记录
	 * @param bankacctno 账号id
	 * @return 满足条件的记录列表
	 * @throws AppException
	 */
	public List findByBankacctno(int bankacctno) throws AppException;
	
	/**
	 * 根据[默认值规则流水id]查找记录
	 * @param bacalrutypeid 规则流水id
	 * @return 满足条件的记录列表
	 * @throws AppException
	 */
	public List findBankAccCalRuByDefaultRuCreate(int bacalrutypeid) throws
			AppException;
	
	/**
	 * 根据[账户规则计算规则类型性质]查找记录
	 * @param vchTypeID
	 * @throws AppException
	 */
	public List getAcctRuleColumn(String vchTypeID) throws AppException;
	
	public int[] findAccount(VoucherDTO voucher,
                             String accountName) throws AppException;
}
