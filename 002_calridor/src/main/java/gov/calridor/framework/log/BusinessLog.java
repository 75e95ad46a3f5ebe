/*
 * Holds one business log entry: the bill type and bill id declared here plus the user, function,
 * message, time and remote address inherited from AbstractLog. LogHelper fills it, and the log
 * appenders write it into the columns of t_pubbusinesslog.
 */
package gov.calridor.framework.log;

/**
 * 日志信息的数据转换对象(Data Transfer Objec),对应数据表：t_pubbusinesslog
 * 
 *
 */
public class BusinessLog extends AbstractLog {
	private static final long serialVersionUID = 7808244637153631010L;
	/**
	 * 当前日志对应的单据类型
	 */
	private String billtype;
	/**
	 * 当前日志对应的单据编号
	 */
	private String billid;
	
	/**
	 * 取得当前日志对应的单据编号
	 */
	public String getBillid() {
		return billid;
	}
	
	/**
	 * 设置当前日志对应的单据编号
	 */
	public void setBillid(String billid) {
		this.billid = billid;
	}
	
	/**
	 * 取得当前日志对应的单据类型
	 */
	public String getBilltype() {
		return billtype;
	}
	
	/**
	 * 设置当前日志对应的单据类型
	 */
	public void setBilltype(String billtype) {
		this.billtype = billtype;
	}
	
	/**
	 * 业务日志汇总信息
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(new StringBuffer(" user = ").append(username).append("/").toString());
		buffer.append(new StringBuffer(" function = ").append(functionname).append("/").toString());
		buffer.append(new StringBuffer(" billtype = ").append(billtype).append("/").toString());
		buffer.append(new StringBuffer(" billid = ").append(billid).append("/").toString());
		buffer.append(new StringBuffer(" message = ").append(message).append("/").toString());
		buffer.append(new StringBuffer(" dateTime = ").append(datetime).append("/").toString());
		buffer.append(new StringBuffer(" remoteip = ").append(remoteip).toString());
		return buffer.toString();
	}
}
