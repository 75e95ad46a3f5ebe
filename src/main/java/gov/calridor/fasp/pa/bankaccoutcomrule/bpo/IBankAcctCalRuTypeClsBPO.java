/*
 * Declares the service for bank account calculation rule categories: create, update and delete
 * work on BankAcctCalRuTypeClsDTO and may throw AppException, while the two lookups declare no
 * checked exception.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAcctCalRuTypeClsDTO;
import java.util.List;

/**
 * 银行账户计算规则类别服务
 */
public interface IBankAcctCalRuTypeClsBPO {

	public BankAcctCalRuTypeClsDTO create(BankAcctCalRuTypeClsDTO entity) throws AppException;

	public void delete(BankAcctCalRuTypeClsDTO entity) throws AppException;

	public BankAcctCalRuTypeClsDTO update(BankAcctCalRuTypeClsDTO entity) throws AppException;

	public List findAll();

	public BankAcctCalRuTypeClsDTO findCls(int id);
}
