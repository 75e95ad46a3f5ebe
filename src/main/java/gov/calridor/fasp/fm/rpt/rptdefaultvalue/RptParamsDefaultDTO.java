package gov.calridor.fasp.fm.rpt.rptdefaultvalue;

import gov.calridor.framework.dto.CommonDTO;

/**
 * <p>Description: 报表参数默认值封装类 </p>
 */
public class RptParamsDefaultDTO extends CommonDTO {

    // 序列化
    private static final long serialVersionUID = 3129567230630108292L;

    /**
     * One row of t_rptparadefault. updateParamsDefault writes rows using this object's own
     * reportid and userid.
     */
    private int reportid;
    private String parametername;
    private String parametertype;
    /**
     * mvalue and avalue are stored and read back unchanged as strings.
     */
    private String mvalue;
    private String avalue;
    private int userid;

    /**
     * getAvalue
     *
     * @return String
     */
    public String getAvalue() {
        return avalue;
    }

    /**
     * getMvalue
     *
     * @return String
     */
    public String getMvalue() {
        return mvalue;
    }

    /**
     * getParametername
     *
     * @return String
     */
    public String getParametername() {
        return parametername;
    }

    /**
     * getParametertype
     *
     * @return String
     */
    public String getParametertype() {
        return parametertype;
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
     * getUserid
     *
     * @return int
     */
    public int getUserid() {
        return userid;
    }

    /**
     * setAvalue
     *
     * @param avalue String
     */
    public void setAvalue(String avalue) {
        this.avalue = avalue;
    }

    /**
     * setMvalue
     *
     * @param mvalue String
     */
    public void setMvalue(String mvalue) {
        this.mvalue = mvalue;
    }

    /**
     * setParametername
     *
     * @param parametername String
     */
    public void setParametername(String parametername) {
        this.parametername = parametername;
    }

    /**
     * setParametertype
     *
     * @param parametertype String
     */
    public void setParametertype(String parametertype) {
        this.parametertype = parametertype;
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
     * setUserid
     *
     * @param userid int
     */
    public void setUserid(int userid) {
        this.userid = userid;
    }
}
