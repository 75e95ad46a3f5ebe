package gov.calridor.fasp.xch.transfers.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.Date;

/**
 * Flat view of a task that carries the names and codes of both systems next to their ids.
 */
public class TaskFindDTO extends CommonDTO{
	
	private int taskid; 
	private String uniqueid;
	private int dataunitid;
	private String subject;
	private int fromsystemid;
	private int tosystemid;
	/**
	 * state is a String here, while the thread and feedback DTOs use int states.
	 */
	private String state;
	private int pri;
	private int encrypttypeid;
	private int compresstypeid;
	private int protocoltypeid;
	private String remark;
	/**
	 * Holds a java.sql.Date of its own, separate from createtime.
	 */
	private Date data;
	private Date createtime;
	private String filename;
	/**
	 * This is a long, so sizes above 2147483647 fit, unlike the int lengths in the thread DTOs.
	 */
	private long filesize;
	private String fromsystemname;
	private String fromsystemcode;
	private String tosystemname;
	/**
	 * The spelling tosysytemcode is shared by the field, getter and setter, so the bean property
	 * has this name. Renaming one part alone splits the property.
	 */
	private String tosysytemcode;
	
	public long getFilesize() {
		return filesize;
	}
	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}
	public String getFromsystemname() {
		return fromsystemname;
	}
	public void setFromsystemname(String fromsystemname) {
		this.fromsystemname = fromsystemname;
	}
	public String getFromsystemcode() {
		return fromsystemcode;
	}
	public void setFromsystemcode(String fromsystemcode) {
		this.fromsystemcode = fromsystemcode;
	}
	public String getTosystemname() {
		return tosystemname;
	}
	public void setTosystemname(String tosystemname) {
		this.tosystemname = tosystemname;
	}
	public String getTosysytemcode() {
		return tosysytemcode;
	}
	public void setTosysytemcode(String tosysytemcode) {
		this.tosysytemcode = tosysytemcode;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public int getProtocoltypeid() {
		return protocoltypeid;
	}
	public void setProtocoltypeid(int protocoltypeid) {
		this.protocoltypeid = protocoltypeid;
	}
	public int getCompresstypeid() {
		return compresstypeid;
	}
	public void setCompresstypeid(int compresstypeid) {
		this.compresstypeid = compresstypeid;
	}
	/**
	 * @return the createtime
	 */
	public Date getCreatetime() {
		return createtime;
	}
	/**
	 * @param createtime the createtime to set
	 */
	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
	/**
	 * @return the data
	 */
	public Date getData() {
		return data;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(Date data) {
		this.data = data;
	}
	/**
	 * @return the dataunitid
	 */
	public int getDataunitid() {
		return dataunitid;
	}
	/**
	 * @param dataunitid the dataunitid to set
	 */
	public void setDataunitid(int dataunitid) {
		this.dataunitid = dataunitid;
	}
	/**
	 * @return the encrypttypeid
	 */
	public int getEncrypttypeid() {
		return encrypttypeid;
	}
	/**
	 * @param encrypttypeid the encrypttypeid to set
	 */
	public void setEncrypttypeid(int encrypttypeid) {
		this.encrypttypeid = encrypttypeid;
	}
	/**
	 * @return the fromsystemid
	 */
	public int getFromsystemid() {
		return fromsystemid;
	}
	/**
	 * @param fromsystemid the fromsystemid to set
	 */
	public void setFromsystemid(int fromsystemid) {
		this.fromsystemid = fromsystemid;
	}
	/**
	 * @return the pri
	 */
	public int getPri() {
		return pri;
	}
	/**
	 * @param pri the pri to set
	 */
	public void setPri(int pri) {
		this.pri = pri;
	}
	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}
	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}
	/**
	 * @param state the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}
	/**
	 * @param subject the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}
	/**
	 * @return the taskid
	 */
	public int getTaskid() {
		return taskid;
	}
	/**
	 * @param taskid the taskid to set
	 */
	public void setTaskid(int taskid) {
		this.taskid = taskid;
	}
	/**
	 * @return the tosystemid
	 */
	public int getTosystemid() {
		return tosystemid;
	}
	/**
	 * @param tosystemid the tosystemid to set
	 */
	public void setTosystemid(int tosystemid) {
		this.tosystemid = tosystemid;
	}
	/**
	 * @return the uniqueid
	 */
	public String getUniqueid() {
		return uniqueid;
	}
	/**
	 * @param uniqueid the uniqueid to set
	 */
	public void setUniqueid(String uniqueid) {
		this.uniqueid = uniqueid;
	}
	
	/**
	 * Prints only ids, subject, state and type fields. remark, both dates, file name, file size
	 * and the system names and codes are left out.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("gov.calridor.fasp.xch.transfers.dto.TaskFindDTO{\n");
		sb.append("taskid:");
		sb.append(this.getTaskid());
		sb.append("\n");
		sb.append("uniqueid:");
		sb.append(this.getUniqueid());
		sb.append("\n");
		sb.append("subject:");
		sb.append(this.getSubject());
		sb.append("\n");
		sb.append("dataunitid:");
		sb.append(this.getDataunitid());
		sb.append("\n");
		sb.append("fromsystemid:");
		sb.append(this.getFromsystemid());
		sb.append("\n");
		sb.append("tosystemid:");
		sb.append(this.getTosystemid());
		sb.append("\n");
		sb.append("state:");
		sb.append(this.getState());
		sb.append("\n");
		sb.append("pri:");
		sb.append(this.getPri());
		sb.append("\n");
		// The label reads encryptid while the value comes from getEncrypttypeid.
		sb.append("encryptid:");
		sb.append(this.getEncrypttypeid());
		sb.append("\n");
		sb.append("compresstypeid:");
		sb.append(this.getCompresstypeid());
		sb.append("\n");
		sb.append("protocoltypeid:");
		// No newline follows this value, so the output ends e.g. "protocoltypeid:3}".
		sb.append(this.getProtocoltypeid());
		sb.append("}\n");
		return sb.toString();
	}
	
}
