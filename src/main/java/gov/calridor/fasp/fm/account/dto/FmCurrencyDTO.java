/*
 * Holds one currency record as plain fields with getters and setters and a labelled toString.
 * FmAccountDTO keeps one of these as its currency reference, while the account's own cyid is a
 * separate field.
 */
package gov.calridor.fasp.fm.account.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Date;

/**
 * 表名：FM_CURRENCY.java
 * 
 * 表描述：币种
 * 
 * 备注： TRANS_TABLE_NAME = "FM_CURRENCY"; TRANS_FK_COLUMN_NAME = "CYID";
 * TRANS_AU_STATUS_COLUMN_NAME = "STATUS";
 */

public class FmCurrencyDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID = 8313378688070093076L;

	/**
	 * These are public constants with the values 1 and 0. setIsstandard stores any int without
	 * checking it against them.
	 */
	public static final int CURRENCY_STANDARD = 1;

	public static final int CURRENCY_FOREIGN = 0;

	/**
	 * 货币流水号
	 */
	private int cyid;

	/**
	 * 货币代码
	 */
	private String cycode;

	/**
	 * 货币中文名称
	 */
	private String cyname;

	/**
	 * 是否已经使用
	 */
	private int isstandard;

	/**
	 * 注销日期
	 */
	private Date enddate;

	/**
	 * 系统预设标志
	 */
	private int systempretag;

	/**
	 * 状态
	 */
	private int status;

	/**
	 * 备注
	 */
	private String remark;

	/**
	 * GUID
	 */
	private String guid;

	public String getGuid() {
		return this.guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * Every field except guid is printed, each as a Chinese label followed by its value in angle
	 * brackets. Null strings and dates print as "null" through StringBuffer.append.
	 */
	public String toString() {
		return new StringBuffer().append("货币流水号 : < ").append(cyid).append(
				" > 货币代码 : < ").append(cycode).append(" > 货币中文名称 : < ").append(
				cyname).append(" > 是否已经使用 : < ").append(isstandard).append(
				" > 注销日期 : < ").append(enddate).append(" > 系统预设标志 : < ").append(
				systempretag).append(" > 状态 : < ").append(status).append(
				" > 备注 : < ").append(remark).append(" > ").toString();
	}

	public int getCyid() {
		return this.cyid;
	}

	public String getCycode() {
		return this.cycode;
	}

	public String getCyname() {
		return this.cyname;
	}

	public int getIsstandard() {
		return this.isstandard;
	}

	public Date getEnddate() {
		return this.enddate;
	}

	public int getSystempretag() {
		return this.systempretag;
	}

	public int getStatus() {
		return this.status;
	}

	public String getRemark() {
		return this.remark;
	}

	/**
	 * cyid is a primitive int, so an unset currency reads 0 here. The account's cyid is an Integer
	 * that can be null, and checkPorperties skips the currency comparison in that case.
	 */
	public void setCyid(int cyid) {
		this.cyid = cyid;
	}

	public void setCycode(String cycode) {
		this.cycode = cycode;
	}

	public void setCyname(String cyname) {
		this.cyname = cyname;
	}

	public void setIsstandard(int isstandard) {
		this.isstandard = isstandard;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	public void setSystempretag(int systempretag) {
		this.systempretag = systempretag;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
