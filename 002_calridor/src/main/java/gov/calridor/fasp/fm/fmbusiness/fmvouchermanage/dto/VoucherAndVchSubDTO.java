/*
 * Flat bean for one row of the joined voucher query. Each instance pairs a voucher's header values
 * with one voucher line's account, direction and amounts. The header values are id, number, term,
 * status, and the creator, auditor and poster with their names. A voucher with several lines
 * therefore appears as several instances that repeat the same header values. Each accessor only
 * reads or writes its own field, with nothing validated or derived.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;

/**
 * 表t_glVoucher、t_glAcctVch、t_glAccount联合查询DTO
 *
 */
public class VoucherAndVchSubDTO extends CommonDTO {

	private static final long serialVersionUID = 797989848570793578L;

	/**
	 * 凭证ID
	 */
	private int vchid;
	/**
	 * 账套ID
	 */
	private int acctsystype;
	/**
	 * 账户ID
	 */
	private int acctseq;
	/**
	 * 凭证号
	 */
	private int vchno;
	/**
	 * 凭证号名称
	 */
	private String vchnoname;
	/**
	 * 期间
	 */
	private int term;
	/**
	 * 期间名称
	 */
	private String termname;
	/**
	 * 状态 0-凭证未登帐 1-凭证已登帐 2-冲正标志 3-调整标志
	 */
	private int status;
	/**
	 * 引用的凭证ID
	 */
	private int newvchid;
	/**
	 * 账户ID
	 */
	private int account;
	/**
	 * 账户名称
	 */
	private String accountname;
	/**
	 * 账户日期
	 */
	private String acctdate;
	/**
	 * 借贷方
	 * 1-借方,2-贷方
	 */
	private int dcflag;
	/**
	 * 借方金额
	 */
	private BigDecimal debitamt;
	/**
	 * 贷方金额
	 */
	private BigDecimal creditamt;
	/**
	 * 制单人ID
	 */
	private int creater;
	/**
	 * 制单人名称
	 */
	private String creatername;
	/**
	 * 稽核人ID
	 */
	private int auditor;
	/**
	 * 稽核人名称
	 */
	private String auditorname;
	/**
	 * 记账人ID
	 */
	private int poster;
	/**
	 * 记账人名称
	 */
	private String postername;
	/**
	 * 现金流编码
	 */
	private int appenum;
	/**
	 * 摘要 
	 */
	private String remark;

	/**
	 * account and acctseq are separate fields, both described as account IDs, and setting one
	 * leaves the other unchanged.
	 */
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

	/**
	 * acctdate is kept as text exactly as it was set; no date format is parsed or enforced here.
	 */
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

	/**
	 * creditamt and debitamt start as null, while the int fields start at 0. Code that sums
	 * amounts has to handle a BigDecimal that was never set.
	 */
	public BigDecimal getCreditamt() {
		return creditamt;
	}

	public void setCreditamt(BigDecimal creditamt) {
		this.creditamt = creditamt;
	}

	/**
	 * dcflag uses 1 for debit and 2 for credit. An instance that was never given a value reads 0,
	 * which is neither.
	 */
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

	/**
	 * newvchid holds the ID of the referenced voucher, and 0 is the value when nothing was set.
	 */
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

	/**
	 * status follows the codes on the field, from 0 for not posted through 3 for an adjustment;
	 * the setter accepts any int.
	 */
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

	/**
	 * vchid identifies the voucher, vchno is its voucher number, and vchnoname holds that number's
	 * display name, which is set separately.
	 */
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

	/**
	 * auditor, creater and poster hold user IDs. Their display names live in separate String
	 * fields that are set independently, so an ID and its name can disagree.
	 */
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

}
