/*
 * Record of a voucher's print history: bill identity, printing user, previous and current print
 * counts and times, and a cancel mark. toHashMap copies the record into a map of string values
 * keyed by column-style names. The table name is held in a static field shared by every instance.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.bank.dto;

import gov.calridor.fasp.gl.service.dto.BaseDTO;

import java.util.HashMap;

public class PayPrintLogInfoDTO extends BaseDTO {
	private static final long serialVersionUID = 7813863901891065903L;
	
	/**
	 * Static and not final, so setTable changes the name for every instance in the class loader,
	 * not just one object.
	 */
	private static String table = "T_PAYPRINTLOGINFO";
	private int itemid;
	private int billid;
	private String billcode;
	private int vchtypeid;
	private int userid;
	private int lastprinttimes;
	private int currentprinttimes;
	private String lastprinttime;
	private String currentprinttime;
	private int iscancelmark;
	
	/**
	 * Int fields are written as decimal strings and String fields are put as they are, so billcode
	 * and both times may be null. The keys "billId" and "vchtypeId" are spelt differently from
	 * their fields, and readers must use these exact spellings. Existing entries under the same
	 * keys are replaced, while other entries in the map are left alone.
	 */
	public void toHashMap(HashMap target) {
		target.put("itemid", Integer.toString(getItemid()));
		target.put("billId", Integer.toString(getBillid()));
		target.put("vchtypeId", Integer.toString(getVchtypeid()));
		target.put("userid", Integer.toString(getUserid()));
		target.put("lastprinttimes", Integer.toString(getLastprinttimes()));
		target.put("currentprinttimes", Integer.toString(getCurrentprinttimes()));
		target.put("billcode", getBillcode());
		target.put("lastprinttime", getLastprinttime());
		target.put("currentprinttime", getCurrentprinttime());
		target.put("iscancelmark", Integer.toString(getIscancelmark()));
	}

	public static String getTable() {
		return table;
	}

	public static void setTable(String table) {
		PayPrintLogInfoDTO.table = table;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public int getBillid() {
		return billid;
	}

	public void setBillid(int billid) {
		this.billid = billid;
	}

	public String getBillcode() {
		return billcode;
	}

	public void setBillcode(String billcode) {
		this.billcode = billcode;
	}

	public int getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getLastprinttimes() {
		return lastprinttimes;
	}

	/**
	 * Writes the same field as setLastprinttimes below, so either name sets lastprinttimes.
	 */
	public void setLastprintnum(int lastprinttimes) {
		this.lastprinttimes = lastprinttimes;
	}

	public int getCurrentprinttimes() {
		return currentprinttimes;
	}

	public void setCurrentprinttimes(int currentprinttimes) {
		this.currentprinttimes = currentprinttimes;
	}

	public String getLastprinttime() {
		return lastprinttime;
	}

	public void setLastprinttime(String lastprinttime) {
		this.lastprinttime = lastprinttime;
	}

	public String getCurrentprinttime() {
		return currentprinttime;
	}

	public void setCurrentprinttime(String currentprinttime) {
		this.currentprinttime = currentprinttime;
	}

	public int getIscancelmark() {
		return iscancelmark;
	}

	public void setIscancelmark(int iscancelmark) {
		this.iscancelmark = iscancelmark;
	}

	public void setLastprinttimes(int lastprinttimes) {
		this.lastprinttimes = lastprinttimes;
	}
}
