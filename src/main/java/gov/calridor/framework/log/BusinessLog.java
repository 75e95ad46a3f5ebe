/*
 * A business-log record that adds a bill type and bill id to the fields it inherits, and renders
 * itself as one slash-separated line for log output.
 */
package gov.calridor.framework.log;

/**
 * 业务日志
 */
public class BusinessLog extends AbstractLog
{

    private static final long serialVersionUID = 7808244637153631010L;

    /**
     * 单据类型
     */
    private String billtype;

    /**
     * 单据号
     */
    private String billid;

    /**
     * 获取单据号
     * 
     * @return 返回单据号
     */

    public String getBillid()
    {
        return billid;
    }

    /**
     * 设置单据号
     * 
     * @param billid
     *            待设置的单据号
     */

    public void setBillid(String billid)
    {
        this.billid = billid;
    }

    /**
     * 获取单据类型
     * 
     * @return 返回一个表示单据类型的字符串
     */

    public String getBilltype()
    {
        return billtype;
    }

    /**
     * 设置单据类型
     * 
     * @param billtype
     *            待设置的单据类型
     */

    public void setBilltype(String billtype)
    {
        this.billtype = billtype;
    }

    public String toString()
    {
        // Fields are joined as " name = value/"; user, func, msg and time always appear, while
        // billtype and billid are skipped only when null, so an empty string still prints, e.g. "
        // billid = /".
        StringBuffer sb = new StringBuffer();
        sb.append(" user = ").append(this.username).append("/");
        sb.append(" func = ").append(this.functionname).append("/");
        if(this.billtype != null)
            sb.append(" billtype = ").append(this.billtype).append("/");
        if(this.billid != null)
            sb.append(" billid = ").append(this.billid).append("/");
        sb.append(" msg = ").append(this.message).append("/");
        sb.append(" time = ").append(this.datetime).append("/");
        // The ip comes last and takes no trailing slash, and is left out entirely when null.
        if(this.remoteip != null) sb.append(" ip = ").append(this.remoteip);
        return sb.toString();
    }

}
