/*
 * Maps one original control record id to its switched counterpart; both control ids are primitive
 * ints that read 0 when unset, while the row id is an Integer left null until assigned.
 */
package gov.calridor.fasp.dm.bdgswitch.dto;

import java.io.Serializable;

/**
 * 控制数切换结果（T_GLSWITCHRESULT）：年初控制数 ctrlid 切换成的控制数 switchctrlid
 */
public class GLSwitchResultDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer id;

	private int ctrlid;

	private int switchctrlid;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getCtrlid() {
		return ctrlid;
	}

	public void setCtrlid(int ctrlid) {
		this.ctrlid = ctrlid;
	}

	public int getSwitchctrlid() {
		return switchctrlid;
	}

	public void setSwitchctrlid(int switchctrlid) {
		this.switchctrlid = switchctrlid;
	}
}
