/*
 * Holds one trust-collection record as a plain bean with one field per column, and getDtoByRs
 * fills those fields from the current JDBC result row. Data flows from the ResultSet through the
 * setters into the target object, and the getters hand it on. tableName is the only field
 * getDtoByRs leaves alone, so callers set it themselves.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.trustcollection.importTrustColl.dto;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TrustCollDTO {
    /**
     * Not read from the result set; it changes only through its own setter.
     */
    private String tableName;
	private int billid;//billid 阻塞返回单号
	private int bdgagency;//发起单位
	/**
	 * Starts at zero so a new object has a non-null amount, but getDtoByRs or setAmt can later
	 * replace it with null.
	 */
	private BigDecimal amt = new BigDecimal(0);//支出金额
	private String digest;//摘要
	private String gatheringbankacctname;//收款人开户银行账户名称
	private String gatheringbankacctcode;//收款人开户银行账号
	private String gatheringbankname;//收款人开户银行名称
	private String paymentbankacctname;//付款人开户银行账户名称
	private String paymentbankacctcode;//付款人开户银行账号
	private String paymentbankname;//付款人开户银行名称
	private String paymentbankcode;//付款人开户银行代码
	private int month;//月份
	private String checkoffcode;//划款码
	private int status;//状态
	private String chktime;//回单下载时间 
	private String inditext1;//操作结果
	private String inditext2;//返回信息
	private String inditext3;//扩展字段
	private int agentbank;//代理银行
	/**
	 * Fills the object passed in, not this one, so any instance can be used to load another. rs
	 * must already be on a row (after next() returned true); it is neither advanced nor closed
	 * here. Each named column must exist in the result set, or the getter throws SQLException.
	 */
	public void getDtoByRs(TrustCollDTO trustCollDTO,ResultSet rs) throws SQLException{
		// For the int columns getInt turns SQL NULL into 0, so a missing value looks the same as a
		// stored 0 unless wasNull is checked.
		trustCollDTO.setBillid(rs.getInt("billid"));
		trustCollDTO.setBdgagency(rs.getInt("bdgagency"));
		// getBigDecimal returns null for SQL NULL, so amt can end up null here even though it
		// starts at zero.
		trustCollDTO.setAmt(rs.getBigDecimal("amt"));
		trustCollDTO.setDigest(rs.getString("digest"));
		trustCollDTO.setGatheringbankacctcode(rs.getString("gatheringbankacctcode"));
		trustCollDTO.setGatheringbankacctname(rs.getString("gatheringbankacctname"));
		trustCollDTO.setGatheringbankname(rs.getString("gatheringbankname"));
		trustCollDTO.setPaymentbankacctcode(rs.getString("paymentbankacctcode"));
		trustCollDTO.setPaymentbankacctname(rs.getString("paymentbankacctname"));
		trustCollDTO.setPaymentbankcode(rs.getString("paymentbankcode"));
		trustCollDTO.setPaymentbankname(rs.getString("paymentbankname"));
		trustCollDTO.setMonth(rs.getInt("month"));
		// chktime is stored as the driver's string form of the column; no date parsing happens
		// here.
		trustCollDTO.setChktime(rs.getString("chktime"));
		trustCollDTO.setCheckoffcode(rs.getString("checkoffcode"));
		trustCollDTO.setStatus(rs.getInt("status"));
		trustCollDTO.setInditext1(rs.getString("inditext1"));
		trustCollDTO.setInditext2(rs.getString("inditext2"));
		trustCollDTO.setInditext3(rs.getString("inditext3"));
		trustCollDTO.setAgentbank(rs.getInt("agentbank"));
	}
    public String getTableName() {
        return tableName;
    }
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
	public int getBillid() {
		return billid;
	}
	public void setBillid(int billid) {
		this.billid = billid;
	}
	public int getBdgagency() {
		return bdgagency;
	}
	public void setBdgagency(int bdgagency) {
		this.bdgagency = bdgagency;
	}
	public BigDecimal getAmt() {
		return amt;
	}
	/**
	 * Any value, null included, is stored as given, with no check.
	 */
	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}
	public String getDigest() {
		return digest;
	}
	public void setDigest(String digest) {
		this.digest = digest;
	}
	public String getGatheringbankacctname() {
		return gatheringbankacctname;
	}
	public void setGatheringbankacctname(String gatheringbankacctname) {
		this.gatheringbankacctname = gatheringbankacctname;
	}
	public String getGatheringbankacctcode() {
		return gatheringbankacctcode;
	}
	public void setGatheringbankacctcode(String gatheringbankacctcode) {
		this.gatheringbankacctcode = gatheringbankacctcode;
	}
	public String getGatheringbankname() {
		return gatheringbankname;
	}
	public void setGatheringbankname(String gatheringbankname) {
		this.gatheringbankname = gatheringbankname;
	}
	public String getPaymentbankacctname() {
		return paymentbankacctname;
	}
	public void setPaymentbankacctname(String paymentbankacctname) {
		this.paymentbankacctname = paymentbankacctname;
	}
	public String getPaymentbankacctcode() {
		return paymentbankacctcode;
	}
	public void setPaymentbankacctcode(String paymentbankacctcode) {
		this.paymentbankacctcode = paymentbankacctcode;
	}
	public String getPaymentbankname() {
		return paymentbankname;
	}
	public void setPaymentbankname(String paymentbankname) {
		this.paymentbankname = paymentbankname;
	}
	public String getPaymentbankcode() {
		return paymentbankcode;
	}
	public void setPaymentbankcode(String paymentbankcode) {
		this.paymentbankcode = paymentbankcode;
	}
	public int getMonth() {
		return month;
	}
	/**
	 * Any int is stored; nothing here limits it to the range of a month.
	 */
	public void setMonth(int month) {
		this.month = month;
	}
	public String getCheckoffcode() {
		return checkoffcode;
	}
	public void setCheckoffcode(String checkoffcode) {
		this.checkoffcode = checkoffcode;
	}
	public int getStatus() {
		return status;
	}
	/**
	 * Stored as given; which codes are valid is not defined in this class.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	public String getChktime() {
		return chktime;
	}
	public void setChktime(String chktime) {
		this.chktime = chktime;
	}
	public String getInditext1() {
		return inditext1;
	}
	public void setInditext1(String inditext1) {
		this.inditext1 = inditext1;
	}
	public String getInditext2() {
		return inditext2;
	}
	public void setInditext2(String inditext2) {
		this.inditext2 = inditext2;
	}
	public String getInditext3() {
		return inditext3;
	}
	public void setInditext3(String inditext3) {
		this.inditext3 = inditext3;
	}
	public int getAgentbank() {
		return agentbank;
	}
	public void setAgentbank(int agentbank) {
		this.agentbank = agentbank;
	}
}
