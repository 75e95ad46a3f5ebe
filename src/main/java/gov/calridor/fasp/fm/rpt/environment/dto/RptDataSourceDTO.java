package gov.calridor.fasp.fm.rpt.environment.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * <p>Description: 报表数据源</p>
 */
public class RptDataSourceDTO extends CommonDTO {

    // 序列化
    private static final long serialVersionUID = 1885622257759953089L;
    //JQDS是否登记(0-未登记，1-已登记)
    public static int REGISTER_DATASOURCETYPE = 0;
    /**
     * The two flags above are public static and not final, so any code can change them for the
     * whole JVM. Per the comment above, 0 means not registered and 1 means registered, matching
     * jqdstype.
     */
    public static int DEFAULT_DATASOURCETYPE = 1;
    //默认数据源名称
    public static String DEFAULT_DATASOUCENAME = "sysconn";

    //数据源编号(主键)
    private java.lang.Integer datasourceid;
    //数据类型信息
    private RptDBDriverDTO dbdriver;
    //数据源名称
    private java.lang.String datasourcename;
    //数据URL地址
    private java.lang.String url;
    //用户编号
    private java.lang.String userid;
    //用户密码
    private java.lang.String userpwd;
    //本地ip地址
    private java.lang.String localhost;
    //数据库实例名称
    private java.lang.String databasename;
    //服务端口
    private java.lang.Integer serverport;
    //是否已注册到jqds(0-未登记，1-已登记)
    private int jqdstype;

    /**
     * getDatabasename
     *
     * @return String
     */
    public java.lang.String getDatabasename() {
        return databasename;
    }

    /**
     * getDatasourceid
     *
     * @return Integer
     */
    public java.lang.Integer getDatasourceid() {
        // This is the primary key. It is null until the object has been saved, and
        // findDataSourceById takes this value.
        return datasourceid;
    }

    /**
     * getDatasourcename
     *
     * @return String
     */
    public java.lang.String getDatasourcename() {
        return datasourcename;
    }

    /**
     * getDbdriver
     *
     * @return RptDBDriverDTO
     */
    public RptDBDriverDTO getDbdriver() {
        // This holds the whole driver object, not just its id. It is null until set.
        return dbdriver;
    }

    /**
     * getJqdstype
     *
     * @return int
     */
    public int getJqdstype() {
        // This is an int, so a new object reads 0, which the field comment calls not registered.
        return jqdstype;
    }

    /**
     * getLocalhost
     *
     * @return String
     */
    public java.lang.String getLocalhost() {
        return localhost;
    }

    /**
     * getServerport
     *
     * @return Integer
     */
    public java.lang.Integer getServerport() {
        // The server port may be null, while the driver's defaultport gives a separate default.
        return serverport;
    }

    /**
     * getUrl
     *
     * @return String
     */
    public java.lang.String getUrl() {
        return url;
    }

    /**
     * getUserid
     *
     * @return String
     */
    public java.lang.String getUserid() {
        return userid;
    }

    /**
     * getUserpwd
     *
     * @return String
     */
    public java.lang.String getUserpwd() {
        return userpwd;
    }

    /**
     * setDatabasename
     *
     * @param dataBaseName String
     */
    public void setDatabasename(java.lang.String dataBaseName) {
        this.databasename = dataBaseName;
    }

    /**
     * setDatasourceid
     *
     * @param dataSourceId Integer
     */
    public void setDatasourceid(java.lang.Integer dataSourceId) {
        this.datasourceid = dataSourceId;
    }

    /**
     * setDatasourcename
     *
     * @param dataSourceName String
     */
    public void setDatasourcename(java.lang.String dataSourceName) {
        this.datasourcename = dataSourceName;
    }

    /**
     * setDbdriver
     *
     * @param dBDriver RptDBDriverDTO
     */
    public void setDbdriver(RptDBDriverDTO dBDriver) {
        this.dbdriver = dBDriver;
    }

    /**
     * setJqdstype
     *
     * @param jQDSType int
     */
    public void setJqdstype(int jQDSType) {
        this.jqdstype = jQDSType;
    }

    /**
     * setLocalhost
     *
     * @param localHost String
     */
    public void setLocalhost(java.lang.String localHost) {
        this.localhost = localHost;
    }

    /**
     * setServerport
     *
     * @param serverPort Integer
     */
    public void setServerport(java.lang.Integer serverPort) {
        this.serverport = serverPort;
    }

    /**
     * setUrl
     *
     * @param url String
     */
    public void setUrl(java.lang.String url) {
        this.url = url;
    }

    /**
     * setUserid
     *
     * @param userId String
     */
    public void setUserid(java.lang.String userId) {
        this.userid = userId;
    }

    /**
     * setUserpwd
     *
     * @param userPwd String
     */
    public void setUserpwd(java.lang.String userPwd) {
        this.userpwd = userPwd;
    }
}
