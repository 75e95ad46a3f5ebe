/*
 * Carries one named condition value saved for a user under a report's schema. Besides the value
 * string, it has an int isclob flag and a clob text field, plus an account system type.
 */
package gov.calridor.fasp.ifmis.report.common.dto;

public class ConditionValueDTO {

    private int reportid;
    private int schemaid;
    private int userid;
    private String name;
    private String value;
    /**
     * Plain int flag with no check on its value here; it reads 0 until set.
     */
    private int isclob;
    private String clob;
    /*账户体系类型 0 根据用户判断*/
    private int acctsystype;

    /**
     * Unlike the other accessors, this getter and its setter are not final, so a subclass may
     * override them.
     */
    public int getAcctsystype() {
        return acctsystype;
    }

    public final String getClob() {
        return clob;
    }

    public final int getIsclob() {
        return isclob;
    }

    public final String getName() {
        return name;
    }

    public final int getReportid() {
        return reportid;
    }

    public final int getSchemaid() {
        return schemaid;
    }

    public final int getUserid() {
        return userid;
    }

    public final String getValue() {
        return value;
    }

    public void setAcctsystype(int acctsystype) {
        this.acctsystype = acctsystype;
    }

    public final void setClob(String clob) {
        this.clob = clob;
    }

    public final void setIsclob(int isclob) {
        this.isclob = isclob;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setReportid(int reportid) {
        this.reportid = reportid;
    }

    public final void setSchemaid(int schemaid) {
        this.schemaid = schemaid;
    }

    public final void setUserid(int userid) {
        this.userid = userid;
    }

    public final void setValue(String value) {
        this.value = value;
    }

}
