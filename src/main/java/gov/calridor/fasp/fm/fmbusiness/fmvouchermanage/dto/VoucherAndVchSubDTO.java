/*
 * Holds the header and line values of a voucher in one flat bean. Most ids are ints, and several
 * of them have a matching display-name string such as creater and creatername. Apart from getters
 * and setters, the only logic is copy2, which copies every field declared here into a given or new
 * instance. No field is validated, and the ints default to 0 while the Strings and BigDecimals
 * default to null.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;

/**
 * <p>Title:VoucherAndVchSubDTO<Title>
 * <p>Description:凭证和凭证子表关联类</p>
 */
public class VoucherAndVchSubDTO extends CommonDTO {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 797989848570793578L;

	private int vchid;
	private int acctsystype;
	private int acctseq;
	private int vchno;
	private String vchnoname;
	private int term;
	private String termname;
	private int status;
	private int newvchid;
	private int account;
	private String accountname;
	/**
	 * Kept as a String; no date format is checked or parsed here.
	 */
	private String acctdate;
	/**
	 * dcflag, debitamt, creditamt and amt are set independently; nothing here makes one agree with
	 * another.
	 */
	private int dcflag;
	private BigDecimal debitamt;
	private BigDecimal creditamt;
	private int creater;
	private String creatername;
	private int auditor;
	private String auditorname;
	private int poster;
	private String postername;
	private int appenum;
	private String remark;
	private String acctcode;
	private int vchtypeid;
	private int vchclsid;
	/**
	 * A single String; any separator inside it is handled by the callers, not here.
	 */
	private String billids;
	private BigDecimal amt;
	/**
	 * 凭证属性
	 */
	private int vchattr;

	public int getAccount() {
		return account;
	}

	public void setAccount(int account) {
		this.account = account;
	}

	public String getAccountname() {
		return accountname;
	}

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public String getAcctdate() {
		return acctdate;
	}

	public void setAcctdate(String acctdate) {
		this.acctdate = acctdate;
	}

	public int getAcctseq() {
		return acctseq;
	}

	public void setAcctseq(int acctseq) {
		this.acctseq = acctseq;
	}

	public int getAcctsystype() {
		return acctsystype;
	}

	public void setAcctsystype(int acctsystype) {
		this.acctsystype = acctsystype;
	}

	public int getAppenum() {
		return appenum;
	}

	public void setAppenum(int appenum) {
		this.appenum = appenum;
	}

	public String getAuditorname() {
		return auditorname;
	}

	public void setAuditorname(String auditorname) {
		this.auditorname = auditorname;
	}

	public String getCreatername() {
		return creatername;
	}

	public void setCreatername(String creatername) {
		this.creatername = creatername;
	}

	public BigDecimal getCreditamt() {
		return creditamt;
	}

	public void setCreditamt(BigDecimal creditamt) {
		this.creditamt = creditamt;
	}

	public int getDcflag() {
		return dcflag;
	}

	public void setDcflag(int dcflag) {
		this.dcflag = dcflag;
	}

	public BigDecimal getDebitamt() {
		return debitamt;
	}

	public void setDebitamt(BigDecimal debitamt) {
		this.debitamt = debitamt;
	}

	public int getNewvchid() {
		return newvchid;
	}

	public void setNewvchid(int newvchid) {
		this.newvchid = newvchid;
	}

	public String getPostername() {
		return postername;
	}

	public void setPostername(String postername) {
		this.postername = postername;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTermname() {
		return termname;
	}

	public void setTermname(String termname) {
		this.termname = termname;
	}

	public int getVchid() {
		return vchid;
	}

	public void setVchid(int vchid) {
		this.vchid = vchid;
	}

	public int getVchno() {
		return vchno;
	}

	public void setVchno(int vchno) {
		this.vchno = vchno;
	}

	public String getVchnoname() {
		return vchnoname;
	}

	public void setVchnoname(String vchnoname) {
		this.vchnoname = vchnoname;
	}

	public int getAuditor() {
		return auditor;
	}

	public void setAuditor(int auditor) {
		this.auditor = auditor;
	}

	public int getCreater() {
		return creater;
	}

	public void setCreater(int creater) {
		this.creater = creater;
	}

	public int getPoster() {
		return poster;
	}

	public void setPoster(int poster) {
		this.poster = poster;
	}

	public int getTerm() {
		return term;
	}

	public void setTerm(int term) {
		this.term = term;
	}

	public String getAcctcode() {
		return acctcode;
	}

	public void setAcctcode(String acctcode) {
		this.acctcode = acctcode;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}

	public String getBillids() {
		return billids;
	}

	public void setBillids(String billids) {
		this.billids = billids;
	}

	public int getVchclsid() {
		return vchclsid;
	}

	public void setVchclsid(int vchclsid) {
		this.vchclsid = vchclsid;
	}

	public int getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public int getVchattr() {
		return vchattr;
	}

	public void setVchattr(int vchattr){
		this.vchattr = vchattr;
	}

	/**
	 * 将本对象中本级字段的数据拷贝到目标对象，目标对象为空时新建一个
	 * @param dto 目标对象
	 * @return 目标对象
	 */
	public VoucherAndVchSubDTO copy2(VoucherAndVchSubDTO dto) {
		// A null argument gets a fresh instance, so the result is never null.
		if(dto == null){
			dto =new  VoucherAndVchSubDTO();
		}
		// A direct field write, which skips the setters. String and BigDecimal references are
		// shared rather than duplicated; both types are immutable, so a later set on one object
		// does not reach the other.
		dto.vchid=this.vchid;
		dto.acctsystype=this.acctsystype;
		dto.acctseq=this.acctseq;
		dto.vchno=this.vchno;
		dto.vchnoname=this.vchnoname;
		dto.term=this.term;
		dto.termname=this.termname;
		dto.status=this.status;
		dto.newvchid=this.newvchid;
		dto.account=this.account;
		dto.accountname=this.accountname;
		dto.acctdate=this.acctdate;
		dto.dcflag=this.dcflag;
		dto.debitamt=this.debitamt;
		dto.creditamt=this.creditamt;
		dto.creater=this.creater;
		dto.creatername=this.creatername;
		dto.auditor=this.auditor;
		dto.auditorname=this.auditorname;
		dto.poster=this.poster;
		dto.postername=this.postername;
		dto.appenum=this.appenum;
		dto.remark=this.remark;
		dto.acctcode=this.acctcode;
		dto.vchclsid=this.vchclsid;
		dto.vchtypeid=this.vchtypeid;
		dto.billids=this.billids;
		dto.amt=this.amt;
		dto.vchattr=this.vchattr;
		// Returns the target, so a call can be nested or chained.
		return dto;
	}
	
}
