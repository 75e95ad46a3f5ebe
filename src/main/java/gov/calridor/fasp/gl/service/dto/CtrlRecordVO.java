/*
 * Holds a control id and a control type id, and treats the pair as empty unless both ids are
 * positive.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * Description：控制指标record VO
 */
public class CtrlRecordVO extends CommonDTO {

    private static final long serialVersionUID = -2234848110992633987L;
    private int ctrlid;

    private int ctrltypeid;

    public CtrlRecordVO() {
    }

    public CtrlRecordVO(int ctrlid, int ctrltypeid) {
        this.ctrlid = ctrlid;
        this.ctrltypeid = ctrltypeid;
    }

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

    /**
     * 判断控制指标合法性
     *
     * @return boolean
     */
    public boolean isEmpty() {
        // Example: (5, 0) is empty, and so is a record built with the no-argument constructor,
        // because both ids default to 0.
        return (this.ctrlid <= 0 || this.ctrltypeid <= 0);
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }
}
