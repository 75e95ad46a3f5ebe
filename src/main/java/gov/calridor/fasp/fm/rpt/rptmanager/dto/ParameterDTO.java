/*
 * Carries one result row as three strings, set through plain accessors. Nothing here checks or
 * converts them, so each getter returns null until its setter runs.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dto;

import java.io.Serializable;

/**
 * 参数取值 SQL 的一行结果：前三列依次为值、编码、名称
 */
public class ParameterDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String parameter1;

	private String parameter2;

	private String parameter3;

	public String getParameter1() {
		return parameter1;
	}

	public void setParameter1(String parameter1) {
		this.parameter1 = parameter1;
	}

	public String getParameter2() {
		return parameter2;
	}

	public void setParameter2(String parameter2) {
		this.parameter2 = parameter2;
	}

	public String getParameter3() {
		return parameter3;
	}

	public void setParameter3(String parameter3) {
		this.parameter3 = parameter3;
	}
}
