/*
 * Ties a condition element code to a report and a schema; QuerySchemaDTO indexes these objects by
 * their element code in lower case.
 */
package gov.calridor.fasp.ifmis.report.common.dto;

/**
 * <p>Title: IFMIS-FRAMEWORK</p>
 */
public class ConditionSchemaDTO {

    /*报表主键*/
    private int reportid;
    /*方案主键*/
    private int schemaid;
    /*要素编码*/
    private String elementcode;

    public final String getElementcode() {
        return elementcode;
    }

    public final int getReportid() {
        return reportid;
    }

    public final int getSchemaid() {
        return schemaid;
    }

    public final void setElementcode(String elementcode) {
        this.elementcode = elementcode;
    }

    public final void setReportid(int reportid) {
        this.reportid = reportid;
    }

    public final void setSchemaid(int schemaid) {
        this.schemaid = schemaid;
    }

}
