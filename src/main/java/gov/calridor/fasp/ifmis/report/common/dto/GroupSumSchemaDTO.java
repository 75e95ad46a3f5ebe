/*
 * Describes how one element code is grouped and totalled within a report schema: its display
 * level, display order, total flag and show flag, all held as ints.
 */
package gov.calridor.fasp.ifmis.report.common.dto;

/**
 * <p>Title: IFMIS-FRAMEWORK</p>
 */
public class GroupSumSchemaDTO {

    private int reportid;
    private int schemaid;
    private int displaylevel;
    /**
     * Both istotal and isshow are plain ints with no range check in this class and read 0 until
     * set.
     */
    private int istotal;
    private int displayorder;
    private int isshow;
    private String elementcode;

    /**
     * All accessors are final, so subclasses cannot change how the values are read or stored.
     */
    public final int getDisplaylevel() {
        return displaylevel;
    }

    public final int getDisplayorder() {
        return displayorder;
    }

    public final String getElementcode() {
        return elementcode;
    }

    public final int getIsshow() {
        return isshow;
    }

    public final int getIstotal() {
        return istotal;
    }

    public final int getReportid() {
        return reportid;
    }

    public final int getSchemaid() {
        return schemaid;
    }

    public final void setDisplaylevel(int displaylevel) {
        this.displaylevel = displaylevel;
    }

    public final void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public final void setElementcode(String elementcode) {
        this.elementcode = elementcode;
    }

    public final void setIsshow(int isshow) {
        this.isshow = isshow;
    }

    public final void setIstotal(int istotal) {
        this.istotal = istotal;
    }

    public final void setReportid(int reportid) {
        this.reportid = reportid;
    }

    public final void setSchemaid(int schemaid) {
        this.schemaid = schemaid;
    }
}
