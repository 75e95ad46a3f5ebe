/*
 * Holds one card transaction detail: time, card number, grant number and amount, all as strings.
 */
package gov.calridor.fasp.ifmis.ex.bank.weihai.server.dto;

public class CardPayDetailDTO {
	//交易时间
	private String busiTime;
	//银行卡号
	private String cardNo;
	//授权号
	private String grantNo;
	//交易金额 金额*100
	private String busimoneyFen;
	
	public String getBusiTime() {
		return busiTime;
	}
	public void setBusiTime(String busiTime) {
		this.busiTime = busiTime;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getGrantNo() {
		return grantNo;
	}
	public void setGrantNo(String grantNo) {
		this.grantNo = grantNo;
	}
	/**
	 * The amount is the value times 100 as a string, so 12.34 is carried as "1234".
	 */
	public String getBusimoneyFen() {
		return busimoneyFen;
	}
	public void setBusimoneyFen(String busimoneyFen) {
		this.busimoneyFen = busimoneyFen;
	}
}
