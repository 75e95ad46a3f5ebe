/*
 * Serializable row of portal pending work. WaitTaskBO, AddkgzlPending and Waittask all fill it,
 * but each puts different text in wfstatus: a workflow status key, a menu name, or
 * "operation,business name". The count is kept as a string.
 */
package gov.calridor.fasp.ifmis.portal.login;

import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;

import java.io.Serializable;

/**
 * 门户待办事项的一行：业务状态下可做的操作、件数和链接
 */
public class WaitOperateViewDTO implements Serializable {

	private static final long serialVersionUID = 2035469870411263311L;

	/** 业务状态（名称） */
	private String wfstatus;

	/** 操作类型 */
	private OperatTypeDTO operattypedto;

	/** 待办件数 */
	private String totalcount;

	/** 办理链接 */
	private String linkName;

	public String getWfstatus() {
		return wfstatus;
	}

	public void setWfstatus(String wfstatus) {
		this.wfstatus = wfstatus;
	}

	public OperatTypeDTO getOperattypedto() {
		return operattypedto;
	}

	public void setOperattypedto(OperatTypeDTO operattypedto) {
		this.operattypedto = operattypedto;
	}

	public String getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(String totalcount) {
		this.totalcount = totalcount;
	}

	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}
}
