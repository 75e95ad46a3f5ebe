/*
 * Serializable pair of a name and a status string for a workflow status, with plain accessors and
 * no logic.
 */
package gov.calridor.fasp.wf.status;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 工作流状态
 */
public class WfStatusDTO extends CommonDTO {

	private static final long serialVersionUID = 242435473772347814L;

	private String name;
	private String status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
