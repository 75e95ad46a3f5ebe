/*
 * Holds one error log entry: the error code and system message declared here plus the fields
 * inherited from AbstractLog. LogErrorAdvice fills the system message from ExceptionFormatter, and
 * the appenders write the entry into t_puberrorlog.
 */
package gov.calridor.framework.log;

/**
 * 异常信息的数据转换对象(Data Transfer Objec),对应数据表：t_puberrorlog
 * 
 *
 */
public class ErrorLog extends AbstractLog {
	private static final long serialVersionUID = -4562348759712831719L;
	
	/**
	 * 异常的错误编号
	 */
	private String code;
	
	/**
	 * 异常的系统错误信息
	 */
	private String systemmessage;
	
	/**
	 * 取得异常的错误编号
	 */
	public String getCode() {
		return code;
	}
	
	/**
	 * 设置异常的错误编号
	 */
	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * 取得异常的系统错误信息
	 */
	public String getSystemmessage() {
		return systemmessage;
	}
	
	/**
	 * 设置异常的系统错误信息
	 */
	public void setSystemmessage(String systemmessage) {
		this.systemmessage = systemmessage;
	}
	
	/**
	 * 异常信息汇总信息
	 */
	public String toString() {
		// Unlike the later entries, user and function get no leading space, so the text starts
		// "user = 7/function = save/ code = 0/"; a null field prints as null.
		StringBuffer buffer = new StringBuffer();
		buffer.append(new StringBuffer("user = ").append(username).append("/").toString());
		buffer.append(new StringBuffer("function = ").append(functionname).append("/").toString());
		buffer.append(new StringBuffer(" code = ").append(code).append("/").toString());
		buffer.append(new StringBuffer(" message = ").append(message).append("/").toString());
		buffer.append(new StringBuffer(" systemMessage = ").append(systemmessage).append("/").toString());
		buffer.append(new StringBuffer(" dateTime = ").append(datetime).append("/").toString());
		buffer.append(new StringBuffer(" remoteip = ").append(remoteip).toString());
		return buffer.toString();
	}
}
