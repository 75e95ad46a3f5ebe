/*
 * Declares the bank account rule service that BankAccCalRuBPO implements. It covers lookups of
 * rules, rule types, account types, pay types and bank accounts, rule create, update and delete,
 * and the calculation and execution of rules against vouchers. Every method may throw
 * AppException.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.List;
import java.util.Set;

/**
 * 查询、新增银行账户规则信息<br>
 *
 */
public interface IBankAccCalRuBPO {
	public List findBankAccCalRu() throws AppException;

	public List findBankAccCalRuType() throws AppException;

	public List findBankAccountType() throws AppException;

	public List findBankAccount(int vchTypeId, int incomexptype) throws AppException;

	public List findPayType() throws AppException;

	/**
	 * Create and update both take the rule plus a set of scope sub-rules and a data source type
	 * id.
	 */
	public BankAccCalRuDTO createBankAccCalRu(BankAccCalRuDTO bkcalru, Set scopesubrules, int datasourcetypeid) throws AppException;

	public BankAccCalRuDTO updateBankAccCalRu(BankAccCalRuDTO bkcalru, Set scopesubrules, int datasourcetypeid) throws AppException;

	public void deleteBankAccCalRu(BankAccCalRuDTO bkcalru) throws AppException;

	public void calculateBankAccount(VoucherTypeDTO vchType, List vouchers) throws AppException;

	public void applyBankAcctRule() throws AppException;

	public List findBankAccCalRuByType(int bacalrutypeid) throws AppException;
	
	public List findBankAccCalRuByDefaultRuCreate(int bacalrutypeid) throws AppException;
	
	public List findBankAccCalRuByBankacctno(int bankacctno) throws AppException;

	/**
	 * Overloaded for a single voucher and for a list; each returns the same kind it takes.
	 */
	public VoucherDTO execBankAcctRule(VoucherDTO voucher) throws AppException;

	public List execBankAcctRule(List vouchers) throws AppException;

}
