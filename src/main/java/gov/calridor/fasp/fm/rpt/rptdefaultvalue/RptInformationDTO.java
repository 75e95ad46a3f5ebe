package gov.calridor.fasp.fm.rpt.rptdefaultvalue;

import gov.calridor.framework.dto.CommonDTO;

/**
 * <p>Description: 报表基本信息封装类（用于查询）</p>
 */
public class RptInformationDTO extends CommonDTO {

    // 序列化
    private static final long serialVersionUID = 5348635914517397865L;

    /**
     * findRptInformation fills these fields from result columns 1 to 11. The query's column order
     * differs from the field order here: reporttypeid is column 3 and reportspec is column 4.
     */
    private int reportid;
    private String reportcode;
    private String reportspec;
    private int reporttypeid;
    /**
     * The int fields come from ResultSet.getInt, which gives 0 for a SQL NULL. A 0 here cannot be
     * told apart from a real 0.
     */
    private int creater;
    private String reporttypename;
    private String systemcode;
    /**
     * This id is the join key between the report type and account system type tables. Reports
     * whose type has no matching row are never returned.
     */
    private int acctsystypeid;
    private int superid;
    /**
     * Both accsystype fields come from the account system type table, not from the report itself.
     */
    private String accsystypecode;
    private String accsystypespec;

    /**
     * getAccsystypecode
     *
     * @return String
     */
    public String getAccsystypecode() {
        return accsystypecode;
    }

    /**
     * getAccsystypespec
     *
     * @return String
     */
    public String getAccsystypespec() {
        return accsystypespec;
    }

    /**
     * getAcctsystypeid
     *
     * @return int
     */
    public int getAcctsystypeid() {
        return acctsystypeid;
    }

    /**
     * getCreater
     *
     * @return int
     */
    public int getCreater() {
        return creater;
    }

    /**
     * getReportcode
     *
     * @return String
     */
    public String getReportcode() {
        return reportcode;
    }

    /**
     * getReportid
     *
     * @return int
     */
    public int getReportid() {
        return reportid;
    }

    /**
     * getReportspec
     *
     * @return String
     */
    public String getReportspec() {
        return reportspec;
    }

    /**
     * getReporttypeid
     *
     * @return int
     */
    public int getReporttypeid() {
        return reporttypeid;
    }

    /**
     * getReporttypename
     *
     * @return String
     */
    public String getReporttypename() {
        return reporttypename;
    }

    /**
     * getSuperid
     *
     * @return int
     */
    public int getSuperid() {
        return superid;
    }

    /**
     * getSystemcode
     *
     * @return String
     */
    public String getSystemcode() {
        return systemcode;
    }

    /**
     * setAccsystypecode
     *
     * @param accsystypecode String
     */
    public void setAccsystypecode(String accsystypecode) {
        this.accsystypecode = accsystypecode;
    }

    /**
     * setAccsystypespec
     *
     * @param accsystypespec String
     */
    public void setAccsystypespec(String accsystypespec) {
        this.accsystypespec = accsystypespec;
    }

    /**
     * setAcctsystypeid
     *
     * @param acctsystypeid int
     */
    public void setAcctsystypeid(int acctsystypeid) {
        this.acctsystypeid = acctsystypeid;
    }

    /**
     * setCreater
     *
     * @param creater int
     */
    public void setCreater(int creater) {
        this.creater = creater;
    }

    /**
     * setReportcode
     *
     * @param reportcode String
     */
    public void setReportcode(String reportcode) {
        this.reportcode = reportcode;
    }

    /**
     * setReportid
     *
     * @param reportid int
     */
    public void setReportid(int reportid) {
        this.reportid = reportid;
    }

    /**
     * setReportspec
     *
     * @param reportspec String
     */
    public void setReportspec(String reportspec) {
        this.reportspec = reportspec;
    }

    /**
     * setReporttypeid
     *
     * @param reporttypeid int
     */
    public void setReporttypeid(int reporttypeid) {
        this.reporttypeid = reporttypeid;
    }

    /**
     * setReporttypename
     *
     * @param reporttypename String
     */
    public void setReporttypename(String reporttypename) {
        this.reporttypename = reporttypename;
    }

    /**
     * setSuperid
     *
     * @param superid int
     */
    public void setSuperid(int superid) {
        this.superid = superid;
    }

    /**
     * setSystemcode
     *
     * @param systemcode String
     */
    public void setSystemcode(String systemcode) {
        this.systemcode = systemcode;
    }
}
