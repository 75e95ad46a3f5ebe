/*
 * Serializable holder that pairs a workflow context with a list of modification records; both are
 * set in the constructor and can be replaced through setters.
 */
package gov.calridor.app.dto;

import gov.calridor.fasp.wf.work.WfContextDTO;

import java.io.Serializable;
import java.util.List;

public class AuditInfoDTO implements  Serializable{
 
	private static final long serialVersionUID = -5973984902554903399L;
	
	/**
	 * Raw list, stored as given and not copied.
	 */
	private List modifyRecords;
	//工作流上下文DTO类，其中包含了一些控制选项
	private WfContextDTO context;
	
	public AuditInfoDTO(WfContextDTO wf,List modifyRecords){
		this.modifyRecords= modifyRecords;
		this.context = wf;
	}

	public WfContextDTO getContext() {
		return context;
	}

	public void setContext(WfContextDTO context) {
		this.context = context;
	}

	public List getModifyRecords() {
		return modifyRecords;
	}

	public void setModifyRecords(List modifyRecords) {
		this.modifyRecords = modifyRecords;
	}

	
	
}
