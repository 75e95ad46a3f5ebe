/*
 * Holds one exchange rate both as a BigDecimal and as a string for the client; setBigDec and
 * setStr2Delphi convert between the two forms, and since the plain setters leave the other form
 * untouched, each conversion must be called explicitly.
 */
package gov.calridor.fasp.fm.account.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 货币汇率DTO
 */
public class FmExRateDTO extends CommonDTO implements Serializable {

	private BigDecimal brate;
	private int addallterm;
	private Integer cyid;
	private Integer termno;
	private Integer rateid;
	private String strbrate;

	public BigDecimal getBrate() {
		return brate;
	}

	public void setBrate(BigDecimal brate) {
		this.brate = brate;
	}

	public int getAddallterm() {
		return addallterm;
	}

	public void setAddallterm(int addallterm) {
		this.addallterm = addallterm;
	}

	public Integer getCyid() {
		return cyid;
	}

	public void setCyid(Integer cyid) {
		this.cyid = cyid;
	}

	public Integer getTermno() {
		return termno;
	}

	public void setTermno(Integer termno) {
		this.termno = termno;
	}

	public Integer getRateid() {
		return rateid;
	}

	public void setRateid(Integer rateid) {
		this.rateid = rateid;
	}

	public String getStrbrate() {
		return strbrate;
	}

	public void setStrbrate(String strbrate) {
		this.strbrate = strbrate;
	}

	/**
	 * 按客户端传来的汇率串设置汇率
	 */
	public void setBigDec() {
		// A null or blank string leaves brate unchanged; " 2.50 " is trimmed and becomes 2.50,
		// while non-numeric text makes the BigDecimal constructor throw NumberFormatException.
		if (strbrate != null && strbrate.trim().length() > 0) {
			brate = new BigDecimal(strbrate.trim());
		}
	}

	/**
	 * 把汇率转成客户端使用的串
	 */
	public void setStr2Delphi() {
		// A null rate gives a null string rather than text.
		strbrate = brate == null ? null : brate.toString();
	}

	public FmExRateDTO cloneFmExRate() throws CloneNotSupportedException {
		return (FmExRateDTO) super.clone();
	}
}
