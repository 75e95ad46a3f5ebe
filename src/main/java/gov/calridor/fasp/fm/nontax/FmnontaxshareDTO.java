/*
 * Holds one share rule: a rate for an expenditure function subject at a budget level, keyed by
 * shareid. IFmNontaxManageDAO saves, finds and deletes lists of these.
 */
package gov.calridor.fasp.fm.nontax;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 非税收入分成（按支出功能科目设各级次的分成比例）
 */
public class FmnontaxshareDTO extends CommonDTO implements Serializable {

	/**
	 * An unset shareid reads as 0.
	 */
	private int shareid;
	/** 支出功能科目 */
	private String expfunc;
	/** 预算级次 */
	private String proporlevel;
	/** 分成比例 */
	private BigDecimal sharerate;

	public int getShareid() {
		return shareid;
	}

	public void setShareid(int shareid) {
		this.shareid = shareid;
	}

	public String getExpfunc() {
		return expfunc;
	}

	public void setExpfunc(String expfunc) {
		this.expfunc = expfunc;
	}

	public String getProporlevel() {
		return proporlevel;
	}

	public void setProporlevel(String proporlevel) {
		this.proporlevel = proporlevel;
	}

	/**
	 * sharerate has no range check and starts as null.
	 */
	public BigDecimal getSharerate() {
		return sharerate;
	}

	public void setSharerate(BigDecimal sharerate) {
		this.sharerate = sharerate;
	}
}
