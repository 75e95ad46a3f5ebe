/*
 * Holds one child row naming a seal under a main configuration row. mainitemid is its link to that
 * row, and tableName defaults to the child table so the DAO's map conversion writes it there.
 */
package gov.calridor.fasp.ifmis.bcommon.system.signaturecheck.dto;

public class SignatureCheckSubDTO {

	 public static String TABLE_NAME		= "T_PUBSIGNCONFCHECKSUB";
	 public static String MAIN_TABLE_NAME		= "T_PUBSIGNCONFCHECKMAIN";
	 public static final String[] TABLE_PK			= new String[] {"itemid", };
	 private String tableName		= TABLE_NAME;
	 
	 private int itemid;
	 private String sealname;	 
	 /**
	  * Integer rather than int, so it stays null until the DAO copies the main itemid into it.
	  */
	 private Integer mainitemid;
	 
	 
	public SignatureCheckSubDTO(){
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
	public String getSealname() {
		return sealname;
	}
	public void setSealname(String sealname) {
		this.sealname = sealname;
	}
	public Integer getMainitemid() {
		return mainitemid;
	}
	public void setMainitemid(Integer mainitemid) {
		this.mainitemid = mainitemid;
	}
	 

}
