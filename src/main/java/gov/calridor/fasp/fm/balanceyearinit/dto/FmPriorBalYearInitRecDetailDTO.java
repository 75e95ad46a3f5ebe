package gov.calridor.fasp.fm.balanceyearinit.dto;

import java.math.BigDecimal;

/**
 * 余额年初录入明细表的DTO
 * 
 * @preserve all
 */
public class FmPriorBalYearInitRecDetailDTO extends CnGLBaseDTO {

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
	 * 借贷方向
	 */
	private String dc;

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
	 * 当前年度账套类型
	 */
	private int curracctsystypeid;

	/**
	 * 选择账套年度
	 */
	private String selectyear;

	/**
	 * 汇率
	 */
	private BigDecimal rate;

	/**
	 * @return Returns the acctseq.
	 */
	public int getAcctseq() {
		return acctseq;
	}

	/**
	 * @param acctseq
	 *            The acctseq to set.
	 */
	public void setAcctseq(int acctseq) {
		this.acctseq = acctseq;
	}

	/**
	 * @return Returns the acctyear.
	 */
	public int getAcctyear() {
		return acctyear;
	}

	/**
	 * @param acctyear
	 *            The acctyear to set.
	 */
	public void setAcctyear(int acctyear) {
		this.acctyear = acctyear;
	}

	/**
	 * @return Returns the credit.
	 */
	public BigDecimal getCredit() {
		return credit;
	}

	/**
	 * @param credit
	 *            The credit to set.
	 */
	public void setCredit(BigDecimal credit) {
		this.credit = credit;
	}

	/**
	 * @return Returns the cycredit.
	 */
	public BigDecimal getCycredit() {
		// The amount fields start at zero, so these getters return a non-null BigDecimal unless a
		// setter was given null.
		return cycredit;
	}

	/**
	 * @param cycredit
	 *            The cycredit to set.
	 */
	public void setCycredit(BigDecimal cycredit) {
		this.cycredit = cycredit;
	}

	/**
	 * @return Returns the cydebit.
	 */
	public BigDecimal getCydebit() {
		return cydebit;
	}

	/**
	 * @param cydebit
	 *            The cydebit to set.
	 */
	public void setCydebit(BigDecimal cydebit) {
		this.cydebit = cydebit;
	}

	/**
	 * @return Returns the cystartbal.
	 */
	public BigDecimal getCystartbal() {
		return cystartbal;
	}

	/**
	 * @param cystartbal
	 *            The cystartbal to set.
	 */
	public void setCystartbal(BigDecimal cystartbal) {
		this.cystartbal = cystartbal;
	}

	/**
	 * @return Returns the dc.
	 */
	public String getDc() {
		// dc is a String here but an int in FmBalYearInitRecDetailTempDTO; moving values between
		// the two needs an explicit conversion.
		return dc;
	}

	/**
	 * @param dc
	 *            The dc to set.
	 */
	public void setDc(String dc) {
		this.dc = dc;
	}

	/**
	 * @return Returns the debit.
	 */
	public BigDecimal getDebit() {
		return debit;
	}

	/**
	 * @param debit
	 *            The debit to set.
	 */
	public void setDebit(BigDecimal debit) {
		this.debit = debit;
	}

	/**
	 * @return Returns the startbal.
	 */
	public BigDecimal getStartbal() {
		return startbal;
	}

	/**
	 * @param startbal
	 *            The startbal to set.
	 */
	public void setStartbal(BigDecimal startbal) {
		this.startbal = startbal;
	}

	/**
	 * acctdate is kept as a String and its format is not checked here.
	 */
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
	 * Returns null when clone throws CloneNotSupportedException, after printing the stack trace;
	 * callers must check for null.
	 */
	public FmPriorBalYearInitRecDetailDTO getClone() {
		FmPriorBalYearInitRecDetailDTO fdrdto = null;
		try {
			fdrdto = (FmPriorBalYearInitRecDetailDTO) this.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return fdrdto;
	}

	/**
	 * rate has no default and stays null until set, unlike the amounts.
	 */
	public BigDecimal getRate() {
		return rate;
	}

	public void setRate(BigDecimal rate) {
		this.rate = rate;
	}

	/**
	 * This class carries curracctsystypeid where the temp DTO carries prioracctsystypeid, so
	 * copying fields by matching name leaves both of these unset.
	 */
	public int getCurracctsystypeid() {
		return curracctsystypeid;
	}

	public void setCurracctsystypeid(int curracctsystypeid) {
		this.curracctsystypeid = curracctsystypeid;
	}

	/**
	 * selectyear is a String while acctyear is an int, so comparing them needs a conversion.
	 */
	public String getSelectyear() {
		return selectyear;
	}

	public void setSelectyear(String selectyear) {
		this.selectyear = selectyear;
	}

}
