/*
 * An error-log record that adds an error code, a system message and a data source to the inherited
 * fields, caps the system message length and prints itself as one slash-separated line.
 */
package gov.calridor.framework.log;

/**
 * 错误日志
 */
public class ErrorLog extends AbstractLog
{

    private static final long serialVersionUID = -4562348759712831719L;

    /**
     * 异常编码
     */
    private String code;

    /**
     * 系统日志
     */
    private String systemmessage;

    /**
     * 数据来源
     */
    private String datasource;

    /**
     * 获取异常编码
     * 
     * @return 返回一个表示异常编码的字符串
     */

    public String getCode()
    {
        return code;
    }

    /**
     * 设置异常编码
     * 
     * @param code
     *            待设置的异常编码
     */

    public void setCode(String code)
    {
        this.code = code;
    }

    /**
     * 获取系统日志信息
     * 
     * @return 返回一个表示系统日志信息的字符串
     */

    public String getSystemmessage()
    {
        return systemmessage;
    }

    /**
     * 设置系统日志信息
     * 
     * @param systemmessage
     *            待设置的系统日志信息
     */

    public void setSystemmessage(String systemmessage)
    {
        // Keeps at most the first 200 characters, so a 350-character stack text is stored as its
        // first 200; null passes through unchanged.
        if(systemmessage != null && systemmessage.length()>200)
            systemmessage = systemmessage.substring(0, 200);
        this.systemmessage = systemmessage;
    }

    /**
     * 获取数据来源
     * 
     * @return 返回一个表示数据来源的字符串
     */

    public String getDatasource()
    {
        return datasource;
    }

    /**
     * 设置数据来源
     * 
     * @param datasource
     *            待设置的数据来源
     */

    public void setDatasource(String datasource)
    {
        this.datasource = datasource;
    }

    public String toString()
    {
        // Same layout as the business log: user, func, msg and time always print, code and sysmsg
        // only when non-null, and ip last without a trailing slash when non-null; datasource is
        // not printed.
        StringBuffer sb = new StringBuffer();
        sb.append(" user = ").append(this.username).append("/");
        sb.append(" func = ").append(this.functionname).append("/");
        if(this.code != null) sb.append(" code = ").append(this.code).append("/");
        sb.append(" msg = ").append(this.message).append("/");
        if (this.systemmessage != null)
            sb.append(" sysmsg = ").append(this.systemmessage).append("/");
        sb.append(" time = ").append(this.datetime).append("/");
        if (this.remoteip != null) sb.append(" ip = ").append(this.remoteip);
        return sb.toString();
    }
}
