/*
 * Holds one accounting term with its start and end dates and several int flags, and renders either
 * date as an eight-digit yyyyMMdd string; the two constants name the values 1 and 0.
 */
package gov.calridor.fasp.fm.acctterm.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 会计期间DTO
 */
public class FmTermDTO extends CommonDTO implements Serializable {

	/** 调整期 */
	public static final int FMTERM_ADJUST = 1;
	/** 非调整期 */
	public static final int FMTERM_UNADJUST = 0;

	private int termno;
	private Date enddate;
	private Date startdate;
	private String termspec;
	/**
	 * An int, so an unset value reads 0, the same value as FMTERM_UNADJUST.
	 */
	private int isadjust;
	private String guid;
	private int isuse;

	public int getTermno() {
		return termno;
	}

	public void setTermno(int termno) {
		this.termno = termno;
	}

	public Date getEnddate() {
		return enddate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	/**
	 * 期间结束日期(yyyyMMdd，与凭证的 acctdate 同格式)
	 */
	public String getFormatEndDate() {
		// Builds a new SimpleDateFormat per call, so no formatter instance is shared between
		// threads; it uses the JVM default time zone, and a null end date gives null.
		return enddate == null ? null : new SimpleDateFormat("yyyyMMdd").format(enddate);
	}

	/**
	 * 期间开始日期(yyyyMMdd，与凭证的 acctdate 同格式)
	 */
	public String getFormatStartDate() {
		return startdate == null ? null : new SimpleDateFormat("yyyyMMdd").format(startdate);
	}

	public Date getStartdate() {
		return startdate;
	}

	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}

	public String getTermspec() {
		return termspec;
	}

	public void setTermspec(String termspec) {
		this.termspec = termspec;
	}

	public int getIsadjust() {
		return isadjust;
	}

	public void setIsadjust(int isadjust) {
		this.isadjust = isadjust;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int getIsuse() {
		return isuse;
	}

	public void setIsuse(int isuse) {
		this.isuse = isuse;
	}
}
