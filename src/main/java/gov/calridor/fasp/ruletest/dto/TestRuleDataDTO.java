/*
 * Maps one test data row: bill id, voucher type id and amount.
 */
package gov.calridor.fasp.ruletest.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 规则测试数据（T_TEST_RULE_DATA 的一行）
 */
public class TestRuleDataDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int billid;
	private int vchtypeid;
	/**
	 * BigDecimal keeps the amount exact; it stays null until it is set.
	 */
	private BigDecimal amt;

	public int getBillid() {
		return billid;
	}

	public void setBillid(int billid) {
		this.billid = billid;
	}

	public int getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}
}
