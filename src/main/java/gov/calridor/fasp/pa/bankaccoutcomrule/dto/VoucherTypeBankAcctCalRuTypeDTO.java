/*
 * Holds one link between a voucher type id and a bank account calculation rule type, keeping the
 * rule type as a whole BankAccCalRuTypeDTO object rather than an id.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.dto;

import java.io.Serializable;

/**
 * 交易凭证类型与银行账户计算规则类型的对应
 */
public class VoucherTypeBankAcctCalRuTypeDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * An Integer, so an unset voucher type is null, unlike id, which reads 0.
	 */
	private Integer vchtypeid;
	private BankAccCalRuTypeDTO bankacccalrutype;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(Integer vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public BankAccCalRuTypeDTO getBankacccalrutype() {
		return bankacccalrutype;
	}

	public void setBankacccalrutype(BankAccCalRuTypeDTO bankacccalrutype) {
		this.bankacccalrutype = bankacccalrutype;
	}
}
