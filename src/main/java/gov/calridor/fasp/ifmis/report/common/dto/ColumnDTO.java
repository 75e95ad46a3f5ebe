/*
 * Holds one report column: the id of the report it belongs to, its code, its display name and its
 * order number. It exposes getters and setters only.
 */
package gov.calridor.fasp.ifmis.report.common.dto;

/**
 * <p>Title: IFMIS-FRAMEWORK</p>
 */
public class ColumnDTO {

    private int reportid;
    private String columncode;
    private String columnname;
    private int ordernum;

    /**
     * The accessors are final, so subclasses cannot override them; the int fields read 0 until
     * set.
     */
    public final String getColumncode() {
        return columncode;
    }

    public final String getColumnname() {
        return columnname;
    }

    public final int getOrdernum() {
        return ordernum;
    }

    public final int getReportid() {
        return reportid;
    }

    public final void setColumncode(String columncode) {
        this.columncode = columncode;
    }

    public final void setColumnname(String columnname) {
        this.columnname = columnname;
    }

    public final void setOrdernum(int ordernum) {
        this.ordernum = ordernum;
    }

    public final void setReportid(int reportid) {
        this.reportid = reportid;
    }

}
