/*
 * Contract for the bank account calculation rule DAO: HQL-fragment queries, id lookup, raw query
 * execution, and create, update and delete of single rules.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.dao;

public interface IBankAccCalRuDAO {
	/**
	 * The fragment comes directly after the alias bkru, so it must carry its own where keyword.
	 */
	public java.util.List findBankAccCalRu(String hsql);

	/**
	 * Takes only a condition; the implementation adds the where keyword.
	 */
	public java.util.List findBankAccCalRuType(String hsql);

	public gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO findBankAcct(
			int id);

	/**
	 * 执行HSQL查询
	 * 
	 * @param sql
	 * @param parameters
	 * @return
	 */
	public java.util.List executeQuery(String sql, java.util.List parameters);

	/**
	 * 创建一条账户核算规则
	 * 
	 * @param bkcalru
	 * @return
	 */
	public gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO createBankAccCalRu(
			gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO bkcalru);

	/**
	 * 更新一条账户核算规则
	 * 
	 * @param bkcalru
	 * @return
	 */
	public gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO updateBankAccCalRu(
			gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO bkcalru);

	/**
	 * 删除账户核算规则
	 * 
	 * @param bkcalru
	 */
	public void deleteBankAccCalRu(
			gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO bkcalru);

}
