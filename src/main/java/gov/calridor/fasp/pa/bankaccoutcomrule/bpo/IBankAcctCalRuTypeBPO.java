/*
 * Declares the rule type service that BankAcctCalRuTypeBPO implements. It covers lookups by id,
 * code and class, create and update with a scope rule set, delete, and rule upkeep keyed by bank
 * account id or rule type id.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuTypeDTO;

import java.util.List;
import java.util.Set;

/**
 * 银行账户规则类型信息<br>
 *
 */
public interface IBankAcctCalRuTypeBPO {

	public BankAccCalRuTypeDTO find(int id) throws AppException;

	/**
	 * BankAcctCalRuTypeClsBO relies on this list to refuse deleting a class that still has types.
	 */
	public List findByCls(int bankacctcalrutypeclsid) throws AppException;

	public BankAccCalRuTypeDTO findByCode(String code) throws AppException;

	public BankAccCalRuTypeDTO create(BankAccCalRuTypeDTO bankAccCalRuTypeDTO, Set scopeRu) throws AppException;

	public void delete(BankAccCalRuTypeDTO bankAccCalRuTypeDTO) throws AppException;

	public BankAccCalRuTypeDTO update(BankAccCalRuTypeDTO bankAccCalRuTypeDTO, Set scopeRu) throws AppException;

	public List findAll() throws AppException;
	
	public void createBankAccCalRuByBankAccount(int bankaccountid) throws AppException;
	
	public void deleteBankAccCalRuByBankAccount(int bankaccountid) throws AppException;
	
	public void updateBankAccCalRuByBankAccount(int bankaccountid) throws AppException;

	public BankAccCalRuTypeDTO createBankAccCalRuByType(int bacalrutypeid) throws AppException;
}
