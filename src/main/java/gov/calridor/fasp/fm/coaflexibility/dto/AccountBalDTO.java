/*
 * Carries an account's start and end balances plus debit and credit amounts for the current term
 * and for the year, each held as a BigDecimal with a plain getter and setter.
 */
package gov.calridor.fasp.fm.coaflexibility.dto;

import gov.calridor.fasp.gl.service.dto.BaseDTO;

import java.math.BigDecimal;

/**
 * 封装科目余额信息
 *
 */
public class AccountBalDTO extends BaseDTO {
	private static final long serialVersionUID = 1L;

    /**
     * This single zero instance is shared by all six fields; BigDecimal is immutable, so a setter
     * replacing one field never changes the others.
     */
    private static final BigDecimal BIG_DECIMAL_ZERO = new BigDecimal(0);
    
    private BigDecimal startbal;
    private BigDecimal endbal;
    private BigDecimal termdebit;
    private BigDecimal yearcredit;
    private BigDecimal termcredit;
    private BigDecimal yeardebit;
    
    // 所有余额初始为零
    public AccountBalDTO(){
    	// Starting every amount at zero means a fresh object returns a usable zero from each
    	// getter, but the setters accept null, so that guarantee lasts only until a caller stores
    	// one.
    	this.startbal = AccountBalDTO.BIG_DECIMAL_ZERO;
    	this.endbal = AccountBalDTO.BIG_DECIMAL_ZERO;
		this.termdebit = AccountBalDTO.BIG_DECIMAL_ZERO;
		this.yearcredit = AccountBalDTO.BIG_DECIMAL_ZERO;
		this.termcredit = AccountBalDTO.BIG_DECIMAL_ZERO;
		this.yeardebit = AccountBalDTO.BIG_DECIMAL_ZERO;
    }
    
	/**
	 * The start and end balance accessors use the mixed-case names StartBal and EndBal. The four
	 * debit and credit accessors keep the lower-case field spelling.
	 */
	public BigDecimal getEndBal() {
		return endbal;
	}
	public void setEndBal(BigDecimal endbal) {
		this.endbal = endbal;
	}
	public BigDecimal getTermcredit() {
		return termcredit;
	}
	public void setTermcredit(BigDecimal termcredit) {
		this.termcredit = termcredit;
	}
	public BigDecimal getTermdebit() {
		return termdebit;
	}
	public void setTermdebit(BigDecimal termdebit) {
		this.termdebit = termdebit;
	}
	public BigDecimal getStartBal() {
		return startbal;
	}
	public void setStartBal(BigDecimal startbal) {
		this.startbal = startbal;
	}
	public BigDecimal getYeardebit() {
		return yeardebit;
	}
	public void setYeardebit(BigDecimal yeardebit) {
		this.yeardebit = yeardebit;
	}
	public BigDecimal getYearcredit() {
		return yearcredit;
	}
	public void setYearcredit(BigDecimal yearcredit) {
		this.yearcredit = yearcredit;
	}
}
