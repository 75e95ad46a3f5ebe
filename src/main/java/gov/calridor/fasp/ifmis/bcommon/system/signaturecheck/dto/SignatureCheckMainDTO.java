/*
 * Carries one main signature-check configuration row, its workflow and voucher ids, and its child
 * seal rows in parameters. The DAO converts it with Object2HashMap, so its field values, including
 * tableName, supply the column values and the target table for insert, update and delete.
 */
package gov.calridor.fasp.ifmis.bcommon.system.signaturecheck.dto;

import java.util.List;

public class SignatureCheckMainDTO {

	 public static String TABLE_NAME		= "T_PUBSIGNCONFCHECKMAIN";
	 /**
	  * Holds the same table name as SignatureCheckSubDTO.TABLE_NAME, the table that parameters
	  * rows are written to.
	  */
	 public static String SUB_TABLE_NAME		= "T_PUBSIGNCONFCHECKSUB";
	 private String tableName		= TABLE_NAME;
	 // 主表主键
	 public static final String[] TABLE_PK	= new String[] { "itemid"	};
	 
	 /**
	  * Assigned from the main table's sequence on insert; it is 0 in an empty DTO returned by
	  * findOriDTO.
	  */
	 private int itemid;	
	 private String code;
	  /**
	   * Returned as vchtypeid by getSignConfigByVch.
	   */
	  private int vchid;
	 private String name;
	  /**
	   * Matched with actiondescid against the workflow action table in getSignConfigDate.
	   */
	  private int wfdescid;
	  private String wfdescid_code;
	  private String wfdescid_name;
	  private int actiondescid;	  
	  private String actiondescid_code;
	  private String actiondescid_name;
	  /**
	   * Overwritten by the scoperuleid argument of the DAO's insert and update.
	   */
	  private int scoperuleid;

	 // parameter栏目
	 private List parameters;

	 /**
	  * Holds SignatureCheckSubDTO elements; null by default, but insert and update need it
	  * non-null.
	  */
	 public List getParameters(){
		 return this.parameters;
	 }
	 
	 public void setParameters(List parameters){
		 this.parameters=parameters;
	 }
	 
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	public int getItemid() {
		return itemid;
	}
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getWfdescid() {
		return wfdescid;
	}
	public void setWfdescid(int wfdescid) {
		this.wfdescid = wfdescid;
	}
	public String getWfdescid_code() {
		return wfdescid_code;
	}
	public void setWfdescid_code(String wfdescid_code) {
		this.wfdescid_code = wfdescid_code;
	}
	public String getWfdescid_name() {
		return wfdescid_name;
	}
	public void setWfdescid_name(String wfdescid_name) {
		this.wfdescid_name = wfdescid_name;
	}
	public int getActiondescid() {
		return actiondescid;
	}
	public void setActiondescid(int actiondescid) {
		this.actiondescid = actiondescid;
	}
	public String getActiondescid_code() {
		return actiondescid_code;
	}
	public void setActiondescid_code(String actiondescid_code) {
		this.actiondescid_code = actiondescid_code;
	}
	public String getActiondescid_name() {
		return actiondescid_name;
	}
	public void setActiondescid_name(String actiondescid_name) {
		this.actiondescid_name = actiondescid_name;
	}
	public int getVchid() {
		return vchid;
	}
	public void setVchid(int vchid) {
		this.vchid = vchid;
	}
	public int getScoperuleid() {
		return scoperuleid;
	}
	public void setScoperuleid(int scoperuleid) {
		this.scoperuleid = scoperuleid;
	}

	  
}
