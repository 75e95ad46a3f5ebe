package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.gl.service.dto.GLBaseDTO;

import java.math.BigDecimal;

/**
 * 期初余额业务登记流水
 */
public class FmBalYearInitRecDetailDTO extends GLBaseDTO {

	private static final long serialVersionUID = 1134982612616178314L;


	/**
	 * FmBalYearInitRecDTO.addDetails and initDetails reset this to 0 before saving.
	 */
	private int balrecdetailid;
	/**
	 * Amounts default to zero. rate has no default and stays null until set.
	 */
	private BigDecimal cydebit = new BigDecimal(0.0);
	private BigDecimal cycredit = new BigDecimal(0.0);
	private BigDecimal cystartbal = new BigDecimal(0.0);
	private BigDecimal startbal = new BigDecimal(0.0);

    /** 借方发生 **/
    private BigDecimal debit = new BigDecimal(0.0); 

    /** 贷方发生 **/
    private BigDecimal credit = new BigDecimal(0.0); 
	private int dc;    
    private int acctseq;
    private int acctyear;
    /**
     * Transaction date kept as a String, in whatever format the caller supplies.
     */
    private String acctdate;
    private int term;
    private BigDecimal rate;
    
    private int acctseqsub;
    
    /**
     * Parent link. The DAO queries filter on balyearinitrec.balrecid, and clearDetails removes
     * rows whose parent id is 0.
     */
    private FmBalYearInitRecDTO balyearinitrec;
    

	/** Default constructor. */
	public FmBalYearInitRecDetailDTO() {
		super();
	}	
	
	public int getBalrecdetailid() {
		return this.balrecdetailid;
	}
	
	public void setBalrecdetailid(int balrecdetailid) {
		this.balrecdetailid = balrecdetailid;
	}
	
	/**
	 * Return the value associated with the column: acctseqsub
	 */
	public int getAcctseqsub() {
		return this.acctseqsub;
	}
	
	/**
	 * Set the value related to the column: acctseqsub
	 * 
	 * @param acctseqsub
	 *            the acctseqsub value
	 */
	public void setAcctseqsub(int acctseqsub) {
		this.acctseqsub = acctseqsub;
	}	
	
	/**
	 * Return the value associated with the column: cycredit
	 */
	public BigDecimal getCycredit() {
		return this.cycredit;
	}
	
	/**
	 * Set the value related to the column: cycredit
	 * 
	 * @param cycredit
	 *            the cycredit value
	 */
	public void setCycredit(BigDecimal cycredit) {
		this.cycredit = cycredit;
	}
	
	/**
	 * Return the value associated with the column: cydebit
	 */
	public BigDecimal getCydebit() {
		return this.cydebit;
	}
	
	/**
	 * Set the value related to the column: cydebit
	 * 
	 * @param cydebit
	 *            the cydebit value
	 */
	public void setCydebit(BigDecimal cydebit) {
		this.cydebit = cydebit;
	}	
	
	/**
	 * Return the value associated with the column: cystartbal
	 */
	public BigDecimal getCystartbal() {
		return this.cystartbal;
	}
	
	/**
	 * Set the value related to the column: cystartbal
	 * 
	 * @param cystartbal
	 *            the cystartbal value
	 */
	public void setCystartbal(BigDecimal cystartbal) {
		this.cystartbal = cystartbal;
	}	
	
	/**
	 * 获取 贷方发生
	 * @return credit
	 */
	public BigDecimal getCredit() {
	    return this.credit;
	}
	
	/**
	 * 设置 贷方发生
	 * @param credit
	 */
	 public void setCredit(BigDecimal credit) {
	      this.credit=credit;
	 }
	
	 /**
	  * 获取 借方发生
	  * @return debit
	  */
	 public BigDecimal getDebit() {
	     return this.debit;
	 }
	
	 /**
	  * 设置 借方发生
	  * @param debit
	  */
	 public void setDebit(BigDecimal debit) {
	     this.debit=debit;
	 }

    /**
	 * get 期初余额
	 * @return startbal
	 */
    public BigDecimal getStartbal() {
	     return this.startbal;
	}
   /**
	 * set 期初余额
	 * @param startbal
	 */
	public void setStartbal(BigDecimal startbal) {
	     this.startbal=startbal;
	}	
	
	

	/**
	 * 获取 FmBalYearInitRecDTO
	 * @return balyearinitrec
	 */
	public FmBalYearInitRecDTO getBalyearinitrec() {
		return this.balyearinitrec;
	}
	/**
	 * 设置 FmBalYearInitRecDTO
	 * @param balyearinitrec
	 */
	public void setBalyearinitrec(FmBalYearInitRecDTO balyearinitrec) {
		this.balyearinitrec = balyearinitrec;
	}	
	
	/**
	 * Return the value associated with the column: dc
	 */
	public int getDc() {
		return this.dc;
	}
	
	/**
	 * Set the value related to the column: dc
	 * 
	 * @param dc
	 *            the dc value
	 */
	public void setDc(int dc) {
		this.dc = dc;
	}
	
	/**
	 * Return the value associated with the column: acctseq
	 */
	public int getAcctseq() {
		return this.acctseq;
	}
	
	/**
	 * Set the value related to the column: acctseq
	 * 
	 * @param acctseq
	 *            the acctseq value
	 */
	public void setAcctseq(int acctseq) {
		this.acctseq = acctseq;
	}
	
	/**
	 * Return the value associated with the column: acctyear
	 */
	public int getAcctyear() {
		return this.acctyear;
	}
	
	/**
	 * Set the value related to the column: acctyear
	 * 
	 * @param acctyear
	 *            the acctyear value
	 */
	public void setAcctyear(int acctyear) {
		this.acctyear = acctyear;
	}
	  
	/**
	 * 获取 交易日期
	 * @return acctdate
	 */
	public String getAcctdate() {
		return this.acctdate;
	}
	
	/**
	 * 设置 交易日期
	 * @param acctdate
	 */
	 public void setAcctdate(String acctdate) {
	    this.acctdate=acctdate;
	 }
	
	/**
	 * Return the value associated with the column: term
	 */
	public int getTerm() {
		return this.term;
	}
	
	/**
	 * Set the value related to the column: term
	 * 
	 * @param term
	 *            the term value
	 */
	public void setTerm(int term) {
		this.term = term;
	}
	
	
	public BigDecimal getRate() {
		return this.rate;
	}
	
	public void setRate(BigDecimal rate) {
		this.rate = rate;
	}	
	
	/**
	 * 获取此对象的拷贝
	 * @return 此对象的拷贝
	 */
	public FmBalYearInitRecDetailDTO getClone(){
		// Returns null if cloning is refused. FmBalYearInitRecDTO.getClone would then add that
		// null to its list.
		FmBalYearInitRecDetailDTO target = null;
		try {
			target = (FmBalYearInitRecDetailDTO)this.clone();			
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return target;
	}	
	
}
