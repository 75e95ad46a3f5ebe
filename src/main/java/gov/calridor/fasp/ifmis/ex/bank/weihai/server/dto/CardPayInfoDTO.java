/*
 * Holds one repayment entry of a card voucher: the repayment account, the unit name and the
 * amount, all as strings.
 */
package gov.calridor.fasp.ifmis.ex.bank.weihai.server.dto;

public class CardPayInfoDTO {
	//还款账号
	private String repayAccount;
	//还款单位名称
	private String repaName;
	//还款金额 金额*100
	private String busimoneyFen;
	public String getRepayAccount() {
		return repayAccount;
	}
	public void setRepayAccount(String repayAccount) {
		this.repayAccount = repayAccount;
	}
	public String getRepaName() {
		return repaName;
	}
	public void setRepaName(String repaName) {
		this.repaName = repaName;
	}
	/**
	 * The value is times 100, so an amount of 5.00 is carried as "500".
	 */
	public String getBusimoneyFen() {
		return busimoneyFen;
	}
	public void setBusimoneyFen(String busimoneyFen) {
		this.busimoneyFen = busimoneyFen;
	}
	
	
}
