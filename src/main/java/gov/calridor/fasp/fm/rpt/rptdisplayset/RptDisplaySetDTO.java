/*
 * Bean for one display-set row of a report element: the report and elementcode it belongs to, the
 * isdisplay and displaylevel values, an istotal flag, its display order and a userid. RptElementBO
 * builds these rows when elements are created and uses copy2 to merge incoming lists onto stored
 * rows.
 */
package gov.calridor.fasp.fm.rpt.rptdisplayset;

import gov.calridor.framework.dto.CommonDTO;

public class RptDisplaySetDTO extends CommonDTO {

    private static final long serialVersionUID = -2632687721894163963L;

    /**
     * Named values for the int fields; RptElementBO uses DISPLAY_DETAIL (9) as the displaylevel of
     * every display row it creates for a new element.
     */
    public static final int ISDISPLAY_NO = 0;
    public static final int ISDISPLAY_YES = 1;
    public static final int DISPLAY_DETAIL = 9;
    public static final int DISPLAY_SUM = 1;
    public static final int DISPLAY_SUM_NO = 0;

    private int id;
    private int reportid;
    private int isdisplay;// 是否显示
    private int displaylevel;
    // 0，1
    private int istotal;
    private int displayorder;
    private String elementcode;
    private int userid;
    /**
     * Sets every int to 0 and sets elementcode to an empty string rather than null.
     */
    public RptDisplaySetDTO() {
        this(0, 0, 0, 0,0, 0, "",0);
    }
    public RptDisplaySetDTO(int id, int reportid, int isdisplay,int displaylevel, int istotal, int displayorder, String elementcode, int userid) {
        this.id = id;
        this.reportid = reportid;
        this.isdisplay = isdisplay;
        this.displaylevel = displaylevel;
        this.istotal = istotal;
        this.displayorder = displayorder;
        this.elementcode = elementcode;
        this.userid = userid;
    }

    /**
     * Copies every field except id onto target, so target keeps its stored identity while taking
     * the incoming values. Example: with a stored row of id 12 and an incoming row of id 5 and
     * displayorder 3, the target ends up with id 12 and displayorder 3.
     */
    public void copy2(RptDisplaySetDTO target) {
        target.reportid = this.reportid;
        target.isdisplay = this.isdisplay;
        target.displaylevel = this.displaylevel;
        target.istotal = this.istotal;
        target.displayorder = this.displayorder;
        target.elementcode = this.elementcode;
        target.userid = this.userid;
    }

    public int getDisplaylevel() {
        return displaylevel;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public String getElementcode() {
        return elementcode;
    }

    public int getId() {
        return id;
    }

    public int getIsdisplay() {
        return isdisplay;
    }

    public int getIstotal() {
        return istotal;
    }

    public int getReportid() {
        return reportid;
    }

    public int getUserid() {
        return userid;
    }

    public void setDisplaylevel(int displaylevel) {
        this.displaylevel = displaylevel;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public void setElementcode(String elementcode) {
        this.elementcode = elementcode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsdisplay(int isdisplay) {
        this.isdisplay = isdisplay;
    }

    public void setIstotal(int istotal) {
        this.istotal = istotal;
    }

    public void setReportid(int reportid) {
        this.reportid = reportid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

}
