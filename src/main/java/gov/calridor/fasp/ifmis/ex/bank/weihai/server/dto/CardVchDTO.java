/*
 * Groups one card payment voucher: its number, card type and agency code, with arrays of repayment
 * entries and transaction details. Both arrays are set and read as whole arrays.
 */
package gov.calridor.fasp.ifmis.ex.bank.weihai.server.dto;

//带卡支付凭证信息
public class CardVchDTO {
	private String vchNo;
	private String cardType;
	private String bdgagencycode;
	private CardPayInfoDTO[] CardPayInfoDTOs;
	private CardPayDetailDTO[] CardPayDetailDTOs;
	public String getVchNo() {
		return vchNo;
	}
	public void setVchNo(String vchNo) {
		this.vchNo = vchNo;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public String getBdgagencycode() {
		return bdgagencycode;
	}
	public void setBdgagencycode(String bdgagencycode) {
		this.bdgagencycode = bdgagencycode;
	}
	public CardPayInfoDTO[] getCardPayInfoDTOs() {
		return CardPayInfoDTOs;
	}
	/**
	 * The caller's array itself is stored, not a copy, so later changes to its elements show
	 * through the getter.
	 */
	public void setCardPayInfoDTOs(CardPayInfoDTO[] cardPayInfoDTOs) {
		CardPayInfoDTOs = cardPayInfoDTOs;
	}
	public CardPayDetailDTO[] getCardPayDetailDTOs() {
		return CardPayDetailDTOs;
	}
	/**
	 * As with the repayment entries, the detail array reference is kept as given and may be null
	 * until it is set.
	 */
	public void setCardPayDetailDTOs(CardPayDetailDTO[] cardPayDetailDTOs) {
		CardPayDetailDTOs = cardPayDetailDTOs;
	}
	
	
}
