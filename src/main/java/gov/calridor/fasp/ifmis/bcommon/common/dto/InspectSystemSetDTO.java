/*
 * Carries task settings on top of VouDTO: the voucher type, rule type and handling mode as ints,
 * and the workflow status, action description id and workflow description id as strings, each with
 * a plain getter and setter.
 */
package gov.calridor.fasp.ifmis.bcommon.common.dto;

import gov.calridor.fasp.ifmis.common.dto.VouDTO;

/* **
 * 智能模块调度任务设置DTO
 * 
 * */
public class InspectSystemSetDTO extends VouDTO implements Cloneable{

	/**
	 * The fixed serialVersionUID keeps serialized forms compatible between builds while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -6164890474380676840L;
	private int vchtypeid;    //单据类型ID
	private int ruletype;     //规则类型
	private int dealtype;     //处理方式
	
	private String wfstatus;
	
	private String actiondescid;
	private String wfdescid;
	
	public String getActiondescid() {
		return actiondescid;
	}
	public void setActiondescid(String actiondescid) {
		this.actiondescid = actiondescid;
	}
	public String getWfdescid() {
		return wfdescid;
	}
	public void setWfdescid(String wfdescid) {
		this.wfdescid = wfdescid;
	}
	public int getVchtypeid() {
		return vchtypeid;
	}
	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}
	public int getRuletype() {
		return ruletype;
	}
	public void setRuletype(int ruletype) {
		this.ruletype = ruletype;
	}
	public int getDealtype() {
		return dealtype;
	}
	public void setDealtype(int dealtype) {
		this.dealtype = dealtype;
	}
	public String getWfstatus() {
		return wfstatus;
	}
	public void setWfstatus(String wfstatus) {
		this.wfstatus = wfstatus;
	}	    
	
 }
