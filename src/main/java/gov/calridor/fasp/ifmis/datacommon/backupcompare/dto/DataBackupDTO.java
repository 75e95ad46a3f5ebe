/*
 * Holds the metadata of one data backup as a plain bean. Each setter stores its argument as given
 * and each getter returns it, with no checks or conversion. Dates and times are kept as strings,
 * so their format is whatever the caller supplies.
 */
package gov.calridor.fasp.ifmis.datacommon.backupcompare.dto;

public class DataBackupDTO{

	private String backupid;//备份ID
	private String batchno;//备份批次,备份流水号
	/**
	 * As a primitive int, an unset agency code reads as 0 rather than null.
	 */
	private int bdgagency;//备份时的单位编码
	private String formmodel;//模型的表名
	private String backuptable;//备份数据表名
	private String usercode;//用户编码
	private String backuptime;//备份时间
	private String backupdate;//备份日期
	private String remark;	//备注
	/**
	 * An unset instance reads 0, which matches the stated default. Any other integer is stored
	 * without a range check.
	 */
	private int backuptype;//备份类型。用0表示所有年的数据备份，用1表示备份当前设置所选择的年份，2备份月末数据，3备份多个时点数据。默认为0
	/**
	 * Unlike the other fields this one is public, so it can be read or written directly as well as
	 * through getCycleset and setCycleset.
	 */
	public String cycleset;//按照周期备份时候的树路径

	public String getBackupid(){
		return backupid;
	}
	public void setBackupid(String backupid){
		this.backupid=backupid;
	}
	public String getBatchno(){
		return batchno;
	}
	public void setBatchno(String batchno){
		this.batchno=batchno;
	}
	public int getBdgagency(){
		return bdgagency;
	}
	public void setBdgagency(int bdgagency){
		this.bdgagency=bdgagency;
	}
	public String getFormmodel(){
		return formmodel;
	}
	public void setFormmodel(String formmodel){
		this.formmodel=formmodel;
	}
	public String getBackuptable(){
		return backuptable;
	}
	public void setBackuptable(String backuptable){
		this.backuptable=backuptable;
	}
	public String getUsercode(){
		return usercode;
	}
	public void setUsercode(String usercode){
		this.usercode=usercode;
	}
	public String getBackuptime(){
		return backuptime;
	}
	public void setBackuptime(String backuptime){
		this.backuptime=backuptime;
	}
	public String getBackupdate(){
		return backupdate;
	}
	public void setBackupdate(String backupdate){
		this.backupdate=backupdate;
	}
	public String getRemark(){
		return remark;
	}
	public void setRemark(String remark){
		this.remark=remark;
	}
	public int getBackuptype(){
		return backuptype;
	}
	public void setBackuptype(int backuptype){
		this.backuptype=backuptype;
	}
	public String getCycleset(){
		return cycleset;
	}
	public void setCycleset(String cycleset){
		this.cycleset=cycleset;
	}
	
}
