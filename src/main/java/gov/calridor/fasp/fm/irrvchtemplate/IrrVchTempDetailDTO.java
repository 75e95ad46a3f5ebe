/*
 * Holds one detail line under a voucher template sub record. IrrVchTempDAO.generateGLRecords turns
 * each detail into one credit record.
 */
package gov.calridor.fasp.fm.irrvchtemplate;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class IrrVchTempDetailDTO extends CommonDTO implements Serializable {

	private Integer acctid;
	/**
	 * Percent of the balance to post, for example 30.00 of 2000.00 gives 600.0000.
	 */
	private BigDecimal percents;
	/**
	 * An amount above this makes generateGLRecords throw 61041.
	 */
	private BigDecimal uplimit;
	/**
	 * Parent sub id, filled from the sub only when null or 0.
	 */
	private Integer vchmouldsubid;
	private short months;
	private Integer tempid;

	public Integer getAcctid() {
		return acctid;
	}

	public void setAcctid(Integer acctid) {
		this.acctid = acctid;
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

	public Integer getVchmouldsubid() {
		return vchmouldsubid;
	}

	public void setVchmouldsubid(Integer vchmouldsubid) {
		this.vchmouldsubid = vchmouldsubid;
	}

	public short getMonths() {
		return months;
	}

	public void setMonths(short months) {
		this.months = months;
	}

	public Integer getTempid() {
		return tempid;
	}

	public void setTempid(Integer tempid) {
		this.tempid = tempid;
	}
}
