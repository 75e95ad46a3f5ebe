/*
 * Plain bean carrying the income and expense totals for one income-expense relation, together with
 * a warn-only flag; it has no logic beyond its accessors.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;

/**
 * 以收定支的收入、支出合计信息
 */
public class GlIncExpSumInfoDTO extends CommonDTO {

	private static final long serialVersionUID = -8239447128570419906L;

	/** 收入合计 */
	private BigDecimal incomebal;

	/** 支出合计 */
	private BigDecimal expensebal;

	/** 是否只警告 */
	private int warnonly;

	/** 收支关系ID */
	private int incomeexpid;

	/**
	 * The BigDecimal totals stay null until set, unlike the int fields, which default to 0.
	 */
	public BigDecimal getIncomebal() {
		return incomebal;
	}

	public void setIncomebal(BigDecimal incomebal) {
		this.incomebal = incomebal;
	}

	public BigDecimal getExpensebal() {
		return expensebal;
	}

	public void setExpensebal(BigDecimal expensebal) {
		this.expensebal = expensebal;
	}

	public int getWarnonly() {
		return warnonly;
	}

	public void setWarnonly(int warnonly) {
		this.warnonly = warnonly;
	}

	public int getIncomeexpid() {
		return incomeexpid;
	}

	public void setIncomeexpid(int incomeexpid) {
		this.incomeexpid = incomeexpid;
	}
}
