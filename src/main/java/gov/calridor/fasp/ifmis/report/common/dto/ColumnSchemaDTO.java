/*
 * Holds one column's setting under a query schema, keyed by report id and schema id, with the
 * column's code and name and an int show flag.
 */
package gov.calridor.fasp.ifmis.report.common.dto;

public class ColumnSchemaDTO {

    private int reportid;
    private int schemaid;
    /**
     * A plain int with no range check in this class; it reads 0 until set, as do both id fields.
     */
    private int isshow;
    private String columnname;
    private String columncode;

    public final String getColumncode() {
        return columncode;
    }

    public final String getColumnname() {
        return columnname;
    }

    public final int getIsshow() {
        return isshow;
    }

    public final int getReportid() {
        return reportid;
    }

    public final int getSchemaid() {
        return schemaid;
    }

    public final void setColumncode(String columncode) {
        this.columncode = columncode;
    }

    public final void setColumnname(String columnname) {
        this.columnname = columnname;
    }

    public final void setIsshow(int isshow) {
        this.isshow = isshow;
    }

    public final void setReportid(int reportid) {
        this.reportid = reportid;
    }

    public final void setSchemaid(int schemaid) {
        this.schemaid = schemaid;
    }

}
