/*
 * Serializable record of one adapter registration: host IP, event port, application id and
 * registration time, with a toString for logs.
 */
package gov.calridor.fasp.service.adapter;

import java.io.Serializable;
import java.util.Date;

/**
 * 适配器注册信息（表 mdl_adp_adapter）：适配器所在机器的IP、事件端口、应用编号与注册时间。
 */
public class AdapterDTO implements Serializable {

	private static final long serialVersionUID = 2008082610095343649L;

	private String ip = null;

	/**
	 * Stays 0 until set.
	 */
	private int port = 0;

	private String applicationId = null;

	private Date regDate = null;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	/**
	 * Prints all four fields, as in [applicationId:app1,ip:host1,port:9000,regDate:null]. Unset
	 * fields print as null or 0.
	 */
	public String toString() {
		return new StringBuffer().append("[applicationId:").append(applicationId).append(",ip:").append(ip).append(
				",port:").append(port).append(",regDate:").append(regDate).append("]").toString();
	}
}
