/*
 * Carries one month's account totals for a year, term and currency as a GLBaseDTO subclass. The
 * int fields are 0 until set and the BigDecimal amounts are null until set. No amount is derived
 * from another here: endbal is stored as given and is not computed from startbal and the period
 * debits and credits, so callers must keep these figures consistent.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import gov.calridor.fasp.gl.service.dto.GLBaseDTO;

import java.math.BigDecimal;

/**
 * <p>Title:FmCoaMonthDTO</p>
 * <p>Description: 科目帐 月累计DTO</p>
 */
public class FmCoaMonthDTO extends GLBaseDTO {

    /**
    * serialVersionUID
    */
    private static final long serialVersionUID = 5666261864516864761L;

    /**
    * 月累计ID
    */
    private int coamonthid;

    /**
     * 0 until set, so a stored 0 cannot be told apart from a year that was never assigned; the
     * same holds for acctterm and currency.
     */
    private int acctyear;           //年度

    private int acctterm;           //月份

    private int currency;           //币种

    /**
     * Null until set; unlike the int fields, an unset amount is null rather than zero.
     */
    private BigDecimal startbal;    //期初余额

    private BigDecimal termdebit;   //本期发生借方

    private BigDecimal termcredit;  //本期发生贷方


    private BigDecimal accdebit;    //累计发生借方

    private BigDecimal acccredit;   //累计发生贷方

    private BigDecimal endbal;       //期末余额

    public int getCoamonthid() {
        return coamonthid;
    }
    public int getAcctyear() {
        return acctyear;
    }

    public int getAcctterm() {
        return acctterm;
    }

    public int getCurrency() {
        return currency;
    }

    public BigDecimal getStartbal() {
        return startbal;
    }

    public BigDecimal getTermdebit() {
        return termdebit;
    }

    public BigDecimal getTermcredit() {
        return termcredit;
    }

    public BigDecimal getAccdebit() {
        return accdebit;
    }

    public BigDecimal getAcccredit() {
        return acccredit;
    }

    public BigDecimal getEndbal() {
        return endbal;
    }

    /**
     * Stores the reference as given, including null; like the other setters, it does no check and
     * recomputes nothing.
     */
    public void setAcccredit(BigDecimal amount) {
        acccredit = amount;
    }

    public void setAccdebit(BigDecimal amount) {
        accdebit = amount;
    }

    public void setAcctterm(int integer) {
        acctterm = integer;
    }

    public void setAcctyear(int integer) {
        acctyear = integer;
    }

    public void setCoamonthid(int coamonthid) {
        this.coamonthid = coamonthid;
    }

    public void setCurrency(int integer) {
        currency = integer;
    }

    public void setEndbal(BigDecimal amount) {
        endbal = amount;
    }

    public void setStartbal(BigDecimal amount) {
        startbal = amount;
    }

    public void setTermcredit(BigDecimal amount) {
        termcredit = amount;
    }

    public void setTermdebit(BigDecimal amount) {
        termdebit = amount;
    }


}
