/*
 * Plain bean for one voucher line. It holds the voucher and account set the line belongs to, its
 * account, its direction flag, its debit and credit amounts and a remark. Each accessor only reads
 * or writes its field.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 表t_glAcctVch中记录
 *
 */
public class VoucherSubDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID = -86682958525040051L;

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
	 * 借方金额
	 */
	private BigDecimal debitamt;
	/**
	 * 贷方金额
	 */
	private BigDecimal creditamt;
	/**
	 * 账户ID
	 */
	private int acctid;
	/**
	 * 摘要
	 */
	private String remark;
	/**
	 * 借贷方
	 */
	private int dcflag;

	/**
	 * Both amounts stay null until they are set.
	 */
	public BigDecimal getCreditamt() {
		return creditamt;
	}

	public void setCreditamt(BigDecimal creditamt) {
		this.creditamt = creditamt;
	}

	/**
	 * dcflag is stored as given, and its direction code is not checked here.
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * acctid and acctseq are distinct fields, both described as account IDs, and each is set only
	 * through its own setter.
	 */
	public int getAcctid() {
		return acctid;
	}

	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}

	public int getVchid() {
		return vchid;
	}

	public void setVchid(int vchid) {
		this.vchid = vchid;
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

}
