/*
 * Holds one edit control's id, code, name and remark as a plain bean with getters and setters and
 * no logic of its own. Because the class is abstract, only subclasses are instantiated.
 */
package gov.calridor.fasp.dic.uischeme.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 界面方案的编辑控件
 */
public abstract class AbstractEditControlDTO extends CommonDTO {

	private static final long serialVersionUID = 46070858302728954L;
	/**
	 * A primitive int, so an id that was never set reads as 0, not null.
	 */
	private int editcontrolid;		//编辑控件ID
	private String controlcode;		//控件编码
	private String controlname;		//控件名称
	private String remark;		//备注


	public int getEditcontrolid() {
		return editcontrolid;
	}

	public void setEditcontrolid(int editcontrolid) {
		this.editcontrolid = editcontrolid;
	}

	public String getControlcode() {
		return controlcode;
	}

	public void setControlcode(String controlcode) {
		this.controlcode = controlcode;
	}

	public String getControlname() {
		return controlname;
	}

	public void setControlname(String controlname) {
		this.controlname = controlname;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
