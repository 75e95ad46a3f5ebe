/*
 * Ties one control record, identified by ctrlid and its control type, to the flex-control master
 * record it belongs to. The master is held as a FlexCtrlDTO object rather than as a bare id, so
 * callers reach it through getFlexctrl.
 */
package gov.calridor.fasp.gl.ctrlrule.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 灵活管控明细(T_GLFLEXCTRLDETAIL):控制记录与灵活管控主记录(groupid)的对应
 */
public class FlexCtrlDetailDTO extends CommonDTO {

	private static final long serialVersionUID = 5529116370436851962L;

	/** 控制记录ID */
	private int ctrlid;

	/** 控制类型ID */
	private int ctrltypeid;

	/** 灵活管控主记录 */
	private FlexCtrlDTO flexctrl;

	public int getCtrlid() {
		return ctrlid;
	}

	public void setCtrlid(int ctrlid) {
		this.ctrlid = ctrlid;
	}

	public int getCtrltypeid() {
		return ctrltypeid;
	}

	public void setCtrltypeid(int ctrltypeid) {
		this.ctrltypeid = ctrltypeid;
	}

	public FlexCtrlDTO getFlexctrl() {
		return flexctrl;
	}

	public void setFlexctrl(FlexCtrlDTO flexctrl) {
		this.flexctrl = flexctrl;
	}
}
