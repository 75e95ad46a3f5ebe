/*
 * Pairs a report id with a match parameter string and a remark, through final getters and setters.
 */
package gov.calridor.fasp.ifmis.report.common.dto;

/**
 * <p>Title: IFMIS-FRAMEWORK</p>
 */
public class MatchParaDTO {


    private int reportid;
    private String matchpara;
    private String remark;

    public final String getMatchpara() {
        return matchpara;
    }

    public final String getRemark() {
        return remark;
    }

    public final int getReportid() {
        return reportid;
    }

    public final void setMatchpara(String matchpara) {
        this.matchpara = matchpara;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final void setReportid(int reportid) {
        this.reportid = reportid;
    }

}
