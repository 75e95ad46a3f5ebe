/*
 * Holds one row of opening-of-year balance input for an account. It carries foreign-currency and
 * local-currency opening balances with their debit and credit amounts, plus a conversion rate,
 * debit/credit direction, account sequence, year, date, term, selected year, prior-year account
 * system type and a match flag. The six amount fields start at zero, while rate and the two
 * strings start null. Instances pass through plain getters and setters, and getClone gives a copy
 * made by the inherited clone.
 */
package gov.calridor.fasp.fm.balanceyearinit.dto;

import gov.calridor.fasp.gl.service.dto.GLBaseDTO;

import java.math.BigDecimal;

/**
 * 年初余额录入临时表的DTO
 * 
 * @preserve all
 */
public class FmBalYearInitRecDetailTempDTO extends GLBaseDTO {
	/**
	 * Fixed stream identifier: changing it stops Java serialization from reading instances written
	 * with the old value.
	 */
	private static final long serialVersionUID = 1134982612616178314L;

	/**
	 * Stays 0 until setBalrecdetailid is called, like every int field here.
	 */
	private int balrecdetailid;

	public int getBalrecdetailid() {
		return balrecdetailid;
	}

	public void setBalrecdetailid(int balrecdetailid) {
		this.balrecdetailid = balrecdetailid;
	}

	private int acctseqsub;

	public int getAcctseqsub() {
		return acctseqsub;
	}

	public void setAcctseqsub(int acctseqsub) {
		this.acctseqsub = acctseqsub;
	}

	/**
	 * 年初外币本期贷方发生额
	 */
	private BigDecimal cycredit = new BigDecimal(0);

	/**
	 * 年初外币本期借方发生额
	 */
	private BigDecimal cydebit = new BigDecimal(0);

	/**
	 * 年初外币余额
	 */
	private BigDecimal cystartbal = new BigDecimal(0);

	/**
	 * 年初人民币余额
	 */
	private BigDecimal startbal = new BigDecimal(0);

	/**
	 * 年初人民币本期借方发生额
	 */
	private BigDecimal debit = new BigDecimal(0);

	/**
	 * 年初人民币本期贷方发生额
	 */
	private BigDecimal credit = new BigDecimal(0);

	/**
	 * 外币折算汇率
	 */
	private BigDecimal rate;

	/**
	 * 借贷方向
	 */
	private int dc;

	/**
	 * 科目序号
	 */
	private int acctseq;

	/**
	 * 核算项目年
	 */
	private int acctyear;

	/**
	 * 核算日期
	 */
	private String acctdate;

	/**
	 * 核算期间
	 */
	private int term;

	/**
	 * 选择账套年度
	 */
	private String selectyear;

	/**
	 * 上一年年度账套类型
	 */
	private int prioracctsystypeid;

	/**
	 * 是否配对
	 */
	private int ismatch;

	/**
	 * Getters return the stored reference, and setters keep the argument as given, so passing null
	 * replaces the zero default with null.
	 */
	public BigDecimal getCycredit() {
		return cycredit;
	}

	public void setCycredit(BigDecimal cycredit) {
		this.cycredit = cycredit;
	}

	public BigDecimal getCydebit() {
		return cydebit;
	}

	public void setCydebit(BigDecimal cydebit) {
		this.cydebit = cydebit;
	}

	public BigDecimal getCystartbal() {
		return cystartbal;
	}

	public void setCystartbal(BigDecimal cystartbal) {
		this.cystartbal = cystartbal;
	}

	public BigDecimal getCredit() {
		return credit;
	}

	public void setCredit(BigDecimal credit) {
		this.credit = credit;
	}

	public BigDecimal getDebit() {
		return debit;
	}

	public void setDebit(BigDecimal debit) {
		this.debit = debit;
	}

	public BigDecimal getStartbal() {
		return startbal;
	}

	public void setStartbal(BigDecimal startbal) {
		this.startbal = startbal;
	}

	/**
	 * Direction is held as an int in this class.
	 */
	public int getDc() {
		return dc;
	}

	public void setDc(int dc) {
		this.dc = dc;
	}

	public int getAcctseq() {
		return acctseq;
	}

	public void setAcctseq(int acctseq) {
		this.acctseq = acctseq;
	}

	public int getAcctyear() {
		return acctyear;
	}

	public void setAcctyear(int acctyear) {
		this.acctyear = acctyear;
	}

	public String getAcctdate() {
		return acctdate;
	}

	public void setAcctdate(String acctdate) {
		this.acctdate = acctdate;
	}

	public int getTerm() {
		return term;
	}

	public void setTerm(int term) {
		this.term = term;
	}

	/**
	 * Unlike the amount fields, rate has no default, so this returns null until setRate is called.
	 */
	public BigDecimal getRate() {
		return rate;
	}

	public void setRate(BigDecimal rate) {
		this.rate = rate;
	}

	/**
	 * Copies through this.clone(); the field values of the copy equal this object's at the time of
	 * the call.
	 */
	public FmBalYearInitRecDetailTempDTO getClone() {
		FmBalYearInitRecDetailTempDTO fdrdto = null;
		try {
			fdrdto = (FmBalYearInitRecDetailTempDTO) this.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return fdrdto;
	}

	public int getIsmatch() {
		return ismatch;
	}

	public void setIsmatch(int ismatch) {
		this.ismatch = ismatch;
	}

	public int getPrioracctsystypeid() {
		return prioracctsystypeid;
	}

	public void setPrioracctsystypeid(int prioracctsystypeid) {
		this.prioracctsystypeid = prioracctsystypeid;
	}

	public String getSelectyear() {
		return selectyear;
	}

	public void setSelectyear(String selectyear) {
		this.selectyear = selectyear;
	}
}
