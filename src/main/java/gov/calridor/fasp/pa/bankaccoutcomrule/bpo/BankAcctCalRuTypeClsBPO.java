/*
 * Serves rule type class requests by forwarding them to BankAcctCalRuTypeClsBO, which does the
 * checks and the logging for create, update and delete.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.bankaccoutcomrule.bo.BankAcctCalRuTypeClsBO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAcctCalRuTypeClsDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * 银行账户规则类别信息<br>
 *
 */
public class BankAcctCalRuTypeClsBPO implements IBankAcctCalRuTypeClsBPO {

	private BankAcctCalRuTypeClsBO bankAcctCalRuTypeClsBO;

	public void setBankAcctCalRuTypeClsBO(
			BankAcctCalRuTypeClsBO bankAcctCalRuTypeClsBO) {
		this.bankAcctCalRuTypeClsBO = bankAcctCalRuTypeClsBO;
	}

	public BankAcctCalRuTypeClsDTO create(BankAcctCalRuTypeClsDTO entity)
			throws AppException {
		return bankAcctCalRuTypeClsBO.createCls(entity);
	}

	public void delete(BankAcctCalRuTypeClsDTO entity)
			throws AppException {
		bankAcctCalRuTypeClsBO.deleteCls(entity);
	}

	public BankAcctCalRuTypeClsDTO update(BankAcctCalRuTypeClsDTO entity)
			throws AppException {
		return bankAcctCalRuTypeClsBO.updateCls(entity);
	}
	
	/**
	 * The two finders log here under the category "ca" before delegating. findAll uses the BO's
	 * no-argument findAll, not the overload that looks up child classes.
	 */
	public List findAll() {
		LogHelper.log("ca", "查询所有类别");
		return bankAcctCalRuTypeClsBO.findAll();
	}

	public BankAcctCalRuTypeClsDTO findCls(int id) {
		LogHelper.log("ca", "查询id=" + id + "的类别");
		return bankAcctCalRuTypeClsBO.findCls(id);
	}

}
