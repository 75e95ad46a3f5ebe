/*
 * Holds one backup log entry as a plain bean: the item id, date, time, status, note, agency and
 * user, with setters that store values unchanged.
 */
package gov.calridor.fasp.ifmis.datacommon.backupcompare.dto;

public class FormbackLog{
	/**
	 * The item id and the agency code are primitive ints, so both read 0 until they are set.
	 */
	private int itemid;//Itemid
	private String backupdate; //日期
	private String backuptime; //时间
	/**
	 * The status is free text, and no fixed set of values is enforced here.
	 */
	private String backupstatus;//备份状态
	private String backupoption; //备注
	private int bdgagency; //一级单位
	private String usercode; //修改者
	
	public int getItemid(){
		return itemid;
	}
	public void setItemid(int itemid){
		this.itemid=itemid;
	}
	public String getBackupdate(){
		return backupdate;
	}
	public void setBackupdate(String backupdate){
		this.backupdate=backupdate;
	}
	public String getBackuptime(){
		return backuptime;
	}
	public void setBackuptime(String backuptime){
		this.backuptime=backuptime;
	}
	public String getBackupstatus(){
		return backupstatus;
	}
	public void setBackupstatus(String backupstatus){
		this.backupstatus=backupstatus;
	}
	public String getBackupoption(){
		return backupoption;
	}
	public void setBackupoption(String backupoption){
		this.backupoption=backupoption;
	}
	public int getBdgagency(){
		return bdgagency;
	}
	public void setBdgagency(int bdgagency){
		this.bdgagency=bdgagency;
	}
	public String getUsercode(){
		return usercode;
	}
	public void setUsercode(String usercode){
		this.usercode=usercode;
	}
}
