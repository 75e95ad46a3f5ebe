/*
 * Holds an Integer vchmouldsubid, an int digestrule, three BigDecimal amounts and a String digest
 * on top of BaseDTO. They are exposed through getters and setters that do no validation.
 */
package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.fasp.gl.service.dto.BaseDTO;

import java.math.BigDecimal;

public class FmVchtmpRecordDTO extends BaseDTO {

	private Integer vchmouldsubid;
	/**
	 * A primitive int, so it reads 0 when never set, while every other field here reads null.
	 */
	private int digestrule;
	private BigDecimal percents;
	private BigDecimal uplimit;
	private BigDecimal amt;
	private String digest;

	public Integer getVchmouldsubid() {
		return vchmouldsubid;
	}

	public void setVchmouldsubid(Integer vchmouldsubid) {
		this.vchmouldsubid = vchmouldsubid;
	}

	public int getDigestrule() {
		return digestrule;
	}

	public void setDigestrule(int digestrule) {
		this.digestrule = digestrule;
	}

	public BigDecimal getPercents() {
		return percents;
	}

	public void setPercents(BigDecimal percents) {
		this.percents = percents;
	}

	public BigDecimal getUplimit() {
		return uplimit;
	}

	public void setUplimit(BigDecimal uplimit) {
		this.uplimit = uplimit;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}
}
