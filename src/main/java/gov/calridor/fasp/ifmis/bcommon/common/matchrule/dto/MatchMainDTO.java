/*
 * Carries one match-rule main record: an integer itemid key, a name, a voucher type id with its
 * code and name, SQL text, and an untyped list of detail objects. The table constants name the
 * main and sub tables and give itemid as the main key. toHashMap flattens the scalar fields into
 * string map entries.
 */
package gov.calridor.fasp.ifmis.bcommon.common.matchrule.dto;

import java.util.HashMap;
import java.util.List;

public class MatchMainDTO {
	public static String TABLE_NAME = "T_PAYMATCHRULEMAIN";
	
	public static String SUB_TABLE_NAME = "T_PAYMATCHRULESUB";

	public static final String[] TABLE_PK =  {"itemid"};

	/**
	 * Starts as TABLE_NAME but can be replaced per instance through setTableName, which leaves the
	 * shared constant unchanged.
	 */
	private String tableName = TABLE_NAME;

	private static final long serialVersionUID = 5808545745714456826L;

	//prop property
	private int itemid;
	private String name;
	private List details;
	//refer property
	private int vchtypeid;
	private String vchtypeid_code;
	private String vchtypeid_name;
	private String sqltext;
	
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getSqltext() {
		return sqltext;
	}

	public void setSqltext(String sqltext) {
		this.sqltext = sqltext;
	}

	//prop set/get
	public String getVchtypeid_code() {
		return vchtypeid_code;
	}
	public void setVchtypeid_code(String vchtypeid_code) {
		this.vchtypeid_code = vchtypeid_code;
	}

	//prop set/get
	public String getVchtypeid_name() {
		return vchtypeid_name;
	}
	public void setVchtypeid_name(String vchtypeid_name) {
		this.vchtypeid_name = vchtypeid_name;
	}

	//prop set/get
	public List getDetails() {
		return details;
	}
	public void setDetails(List details) {
		this.details = details;
	}

	//prop set/get
	public int getItemid() {
		return itemid;
	}
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	//prop set/get
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	//prop set/get
	public int getVchtypeid() {
		return vchtypeid;
	}
	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	/**
	 * Writes six entries into the caller's map and overwrites any keys with the same names. Int
	 * fields become strings, so a never-set itemid is stored as "0". The details list and
	 * tableName are left out.
	 */
	public void toHashMap(HashMap hm) {
		hm.put("itemid", getItemid()+"");
		hm.put("name", getName());
		hm.put("vchtypeid", getVchtypeid()+"");
		hm.put("vchtypeid_code", getVchtypeid_code());
		hm.put("vchtypeid_name", getVchtypeid_name());
		hm.put("sqltext", getSqltext());
	}
}
