/*
 * Serializable CommonDTO for a payment header made of primitive int ids, String codes, names and
 * dates, and a raw details list. Each setter stores the given value or reference and each getter
 * returns it, with no conversion or validation. The DTO keeps no rule linking an id to its name,
 * such as bankid with bankwholename or departmentid with departmentname, so callers must set both
 * sides themselves.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.List;

public class FmPaymentDTO extends CommonDTO implements Serializable {

	private String bankaccountwholename;
	/**
	 * Primitive ints such as paymentid, bankaccountid and userid read 0 until set, so a header
	 * never given an id reports 0 rather than null.
	 */
	private int paymentid;
	private int acctsystypeid;
	private String bankaccountcode;
	private int bankaccountid;
	private int bankid;
	private String bankwholename;
	private String bgtlevelcord;
	private int bgtlevelid;
	private String bgtlevelname;
	/**
	 * createdate and paymentdate are text; nothing here parses them or checks their format or
	 * order.
	 */
	private String createdate;
	private int departmentid;
	private String departmentname;
	/**
	 * details is a raw List, so its elements reach callers as Objects and must be cast;
	 * IFmPaymentDAO.findPaymentDetailByPaymentID also returns a raw List.
	 */
	private List details;
	private int exchequeraccountid;
	private String exchequeracctname;
	/**
	 * no, seq and word are Strings, so a value with leading zeros keeps them and comparisons are
	 * textual.
	 */
	private String no;
	private String paymentdate;
	private String remark;
	private String seq;
	private int userid;
	/**
	 * The two vchattr fields are Strings here, while FmPaymentRelationDTO holds each such id as a
	 * single int; the layout of these Strings is set by whoever fills them.
	 */
	private String vchattr_paymantids;
	private String vchattr_yearfundacctids;
	/**
	 * voucherclsid is an int paired with the String voucherclsname; setting one never updates the
	 * other.
	 */
	private int voucherclsid;
	private String voucherclsname;
	private String word;

	public String getBankaccountwholename() {
		return bankaccountwholename;
	}

	public void setbankaccountwholename(String bankaccountwholename) {
		this.bankaccountwholename = bankaccountwholename;
	}

	public int getPaymentid() {
		return paymentid;
	}

	public void setPaymentid(int paymentid) {
		this.paymentid = paymentid;
	}

	public int getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public String getBankaccountcode() {
		return bankaccountcode;
	}

	public void setBankaccountcode(String bankaccountcode) {
		this.bankaccountcode = bankaccountcode;
	}

	public int getBankaccountid() {
		return bankaccountid;
	}

	public void setBankaccountid(int bankaccountid) {
		this.bankaccountid = bankaccountid;
	}

	public int getBankid() {
		return bankid;
	}

	public void setBankid(int bankid) {
		this.bankid = bankid;
	}

	public String getBankwholename() {
		return bankwholename;
	}

	public void setBankwholename(String bankwholename) {
		this.bankwholename = bankwholename;
	}

	public String getBgtlevelcord() {
		return bgtlevelcord;
	}

	public void setBgtlevelcord(String bgtlevelcord) {
		this.bgtlevelcord = bgtlevelcord;
	}

	public int getBgtlevelid() {
		return bgtlevelid;
	}

	public void setBgtlevelid(int bgtlevelid) {
		this.bgtlevelid = bgtlevelid;
	}

	public String getBgtlevelname() {
		return bgtlevelname;
	}

	public void setBgtlevelname(String bgtlevelname) {
		this.bgtlevelname = bgtlevelname;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public int getDepartmentid() {
		return departmentid;
	}

	public void setDepartmentid(int departmentid) {
		this.departmentid = departmentid;
	}

	public String getDepartmentname() {
		return departmentname;
	}

	public void setDepartmentname(String departmentname) {
		this.departmentname = departmentname;
	}

	public List getDetails() {
		return details;
	}

	/**
	 * setDetails keeps the caller's list reference, so later changes to that list show through
	 * getDetails.
	 */
	public void setDetails(List details) {
		this.details = details;
	}

	public int getExchequeraccountid() {
		return exchequeraccountid;
	}

	public void setExchequeraccountid(int exchequeraccountid) {
		this.exchequeraccountid = exchequeraccountid;
	}

	public String getExchequeracctname() {
		return exchequeracctname;
	}

	public void setExchequeracctname(String exchequeracctname) {
		this.exchequeracctname = exchequeracctname;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getPaymentdate() {
		return paymentdate;
	}

	public void setPaymentdate(String paymentdate) {
		this.paymentdate = paymentdate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getVchattr_paymantids() {
		return vchattr_paymantids;
	}

	public void setVchattr_paymantids(String vchattr_paymantids) {
		this.vchattr_paymantids = vchattr_paymantids;
	}

	public String getVchattr_yearfundacctids() {
		return vchattr_yearfundacctids;
	}

	public void setVchattr_yearfundacctids(String vchattr_yearfundacctids) {
		this.vchattr_yearfundacctids = vchattr_yearfundacctids;
	}

	public int getVoucherclsid() {
		return voucherclsid;
	}

	public void setVoucherclsid(int voucherclsid) {
		this.voucherclsid = voucherclsid;
	}

	public String getVoucherclsname() {
		return voucherclsname;
	}

	public void setVoucherclsname(String voucherclsname) {
		this.voucherclsname = voucherclsname;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
