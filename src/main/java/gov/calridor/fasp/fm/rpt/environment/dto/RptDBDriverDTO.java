/*
 * Holds one database driver type: its type id, driver class name, description, URL template,
 * default port and a system-common flag. RptDataSourceDAO loads a driver by its type id, and a
 * data source refers to one through its dbdriver field. The DSTYPE constants give the type ids 1,
 * 2 and 3. All fields go through plain accessors with no checks.
 */
package gov.calridor.fasp.fm.rpt.environment.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * <p>Description: 报表数据库驱动</p>
 */
public class RptDBDriverDTO extends CommonDTO {

    // 序列化
    private static final long serialVersionUID = -2811237188949826477L;

    //数据库类型
    //Oracle
    public static final int DSTYPE_ORACLE = 1;
    //Ms_Sql
    public static final int DSTYPE_MSSQL = 2;
    //Db2
    public static final int DSTYPE_DB2 = 3;

    //数据类型编号
    private java.lang.Integer datasourcetypeid;
    //驱动类名
    private java.lang.String drivername;
    //数据库说明
    private java.lang.String datasourcetypespec;
    //URL模板
    private java.lang.String urltemplate;
    //默认端口
    private java.lang.Integer defaultport;
    //是否系统常用
    private int systemconst;
    /**
     * This is the record's key; findDBDriverByDataSourceTypeId looks the driver up by this value.
     */
    public java.lang.Integer getDatasourcetypeid() {
        return datasourcetypeid;
    }

    public java.lang.String getDatasourcetypespec() {
        return datasourcetypespec;
    }

    public java.lang.Integer getDefaultport() {
        return defaultport;
    }

    public java.lang.String getDrivername() {
        return drivername;
    }

    /**
     * Because this is a primitive int, it reads 0 when never set, while the Integer fields read
     * null.
     */
    public int getSystemconst() {
        return systemconst;
    }

    /**
     * getUrltemplate
     *
     * @return String
     */
    public java.lang.String getUrltemplate() {
        return urltemplate;
    }

    /**
     * setDatasourcetypeid
     *
     * @param dataSourceTypeId Integer
     */
    public void setDatasourcetypeid(java.lang.Integer dataSourceTypeId) {
        // Any Integer is accepted, including null or a value that is not among the DSTYPE
        // constants.
        this.datasourcetypeid = dataSourceTypeId;
    }

    /**
     * setDatasourcetypespec
     *
     * @param dataSourceTypeSpec String
     */
    public void setDatasourcetypespec(java.lang.String dataSourceTypeSpec) {
        this.datasourcetypespec = dataSourceTypeSpec;
    }

    /**
     * setDefaultport
     *
     * @param defaultPort Integer
     */
    public void setDefaultport(java.lang.Integer defaultPort) {
        // Null is accepted, as for every Integer field here.
        this.defaultport = defaultPort;
    }

    /**
     * setDrivername
     *
     * @param driverName String
     */
    public void setDrivername(java.lang.String driverName) {
        this.drivername = driverName;
    }

    /**
     * setSystemconst
     *
     * @param systemConst int
     */
    public void setSystemconst(int systemConst) {
        this.systemconst = systemConst;
    }

    /**
     * setUrltemplate
     *
     * @param urlTemplate String
     */
    public void setUrltemplate(java.lang.String urlTemplate) {
        this.urltemplate = urlTemplate;
    }
}
