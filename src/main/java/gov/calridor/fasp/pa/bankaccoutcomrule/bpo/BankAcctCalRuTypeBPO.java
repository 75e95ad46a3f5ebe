/*
 * Implements the rule type service contract by passing every call straight to the injected
 * BankAcctCalRuTypeBO. It adds no logging, validation or exception handling of its own. Create and
 * update carry a set of scope rules along with the type DTO. The methods keyed by bank account id
 * or rule type id forward rule creation, update and deletion for those keys to the BO.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.bankaccoutcomrule.bo.BankAcctCalRuTypeBO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuTypeDTO;

import java.util.List;
import java.util.Set;

/**
 * 银行账户规则类型信息<br>
 *
 */
public class BankAcctCalRuTypeBPO implements IBankAcctCalRuTypeBPO {

	/**
	 * Set through setBankAcctCalRuTypeBO. Every method calls it, so a missing injection fails on
	 * the first call.
	 */
	private BankAcctCalRuTypeBO bankAcctCalRuTypeBO;

	public void setBankAcctCalRuTypeBO(BankAcctCalRuTypeBO bankAcctCalRuTypeBO) {
		this.bankAcctCalRuTypeBO = bankAcctCalRuTypeBO;
	}

	public BankAccCalRuTypeDTO create(BankAccCalRuTypeDTO bankAccCalRuTypeDTO, Set scopeRu) throws AppException {
		return bankAcctCalRuTypeBO.create(bankAccCalRuTypeDTO, scopeRu);
	}

	public void delete(BankAccCalRuTypeDTO bankAccCalRuTypeDTO) throws AppException {
		bankAcctCalRuTypeBO.delete(bankAccCalRuTypeDTO);
	}

	public BankAccCalRuTypeDTO find(int id) throws AppException {
		return bankAcctCalRuTypeBO.find(id);
	}

	public List findAll() throws AppException {
		return bankAcctCalRuTypeBO.findAll();
	}

	public BankAccCalRuTypeDTO findByCode(String code) throws AppException {
		return bankAcctCalRuTypeBO.findByCode(code);
	}

	public BankAccCalRuTypeDTO update(BankAccCalRuTypeDTO bankAccCalRuTypeDTO, Set scopeRu) throws AppException {
		return bankAcctCalRuTypeBO.update(bankAccCalRuTypeDTO, scopeRu);
	}
	
	public void createBankAccCalRuByBankAccount(int bankaccountid) throws AppException {
		bankAcctCalRuTypeBO.createBankAccCalRuByBankAccount(bankaccountid);
	}
	
	public BankAccCalRuTypeDTO createBankAccCalRuByType(int bacalrutypeid) throws AppException {
		return bankAcctCalRuTypeBO.createBankAccCalRuByType(bacalrutypeid);
	}

	/**
	 * Lists the rule types under one class id. BankAcctCalRuTypeClsBO.deleteCls calls this through
	 * the interface and blocks deletion when the list is not empty.
	 */
	public List findByCls(int bankacctcalrutypeclsid) throws AppException {
		return bankAcctCalRuTypeBO.findByCls(bankacctcalrutypeclsid);
	}

	public void deleteBankAccCalRuByBankAccount(int bankaccountid) throws AppException {
		bankAcctCalRuTypeBO.deleteBankAccCalRuByBankAccount(bankaccountid);
	}

	public void updateBankAccCalRuByBankAccount(int bankaccountid) throws AppException {
		bankAcctCalRuTypeBO.updateBankAccCalRuByBankAccount(bankaccountid);
	}
}
