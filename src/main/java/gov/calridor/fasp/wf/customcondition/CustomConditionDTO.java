/*
 * Serializable record of a workflow custom condition: an int id plus the bean name whose
 * IWfCustomCondition implementation decides the condition. The class only stores these values and
 * does not resolve the bean.
 */
package gov.calridor.fasp.wf.customcondition;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 工作流自定义条件：条件判断由 invokeclass 指定的 bean（IWfCustomCondition）完成
 */
public class CustomConditionDTO extends CommonDTO {

	private static final long serialVersionUID = 1476853353198211755L;

	/** 自定义条件id */
	private int customconditionid;
	/** 判断条件的 bean 名 */
	private String invokeclass;

	public int getCustomconditionid() {
		return customconditionid;
	}

	public void setCustomconditionid(int customconditionid) {
		this.customconditionid = customconditionid;
	}

	public String getInvokeclass() {
		return invokeclass;
	}

	public void setInvokeclass(String invokeclass) {
		this.invokeclass = invokeclass;
	}
}
