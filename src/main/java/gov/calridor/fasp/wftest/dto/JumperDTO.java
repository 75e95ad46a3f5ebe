/*
 * Carries one jump target for workflow testing. It pairs an action description's id and name with
 * a step description's id and name, as plain properties on a CommonDTO.
 */
package gov.calridor.fasp.wftest.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 工作流测试的跳转
 */
public class JumperDTO extends CommonDTO {

	private static final long serialVersionUID = 1652324424180416989L;

	/**
	 * Both ids are ints, so an unset id reads as 0.
	 */
	private int actiondescid;
	private String actionname;
	private int stepdescid;
	private String stepname;

	public int getActiondescid() {
		return actiondescid;
	}

	public void setActiondescid(int actiondescid) {
		this.actiondescid = actiondescid;
	}

	public String getActionname() {
		return actionname;
	}

	public void setActionname(String actionname) {
		this.actionname = actionname;
	}

	public int getStepdescid() {
		return stepdescid;
	}

	public void setStepdescid(int stepdescid) {
		this.stepdescid = stepdescid;
	}

	public String getStepname() {
		return stepname;
	}

	public void setStepname(String stepname) {
		this.stepname = stepname;
	}
}
