/*
 * Serializable bean pairing an Integer id with a job name, passed to and returned by the
 * flexi-task service and DAO interfaces.
 */
package gov.calridor.fasp.fm.coaflexitask.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FlexiTaskDTO extends CommonDTO implements Serializable {

	private Integer taskrelflexiid;
	/**
	 * The DAO's lookup by job name returns an empty list for a null or empty name.
	 */
	private String job_name;

	public Integer getTaskrelflexiid() {
		return taskrelflexiid;
	}

	public void setTaskrelflexiid(Integer taskrelflexiid) {
		this.taskrelflexiid = taskrelflexiid;
	}

	public String getJob_name() {
		return job_name;
	}

	public void setJob_name(String job_name) {
		this.job_name = job_name;
	}
}
