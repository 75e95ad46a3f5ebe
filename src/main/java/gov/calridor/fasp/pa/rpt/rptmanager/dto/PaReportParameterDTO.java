/*
 * Serializable holder for one parameter of a print template: its own id, the owning report id, and
 * name, code and value strings, with unchecked setters.
 */
package gov.calridor.fasp.pa.rpt.rptmanager.dto;

import java.io.Serializable;

/**
 * 凭证打印模板参数
 */
public class PaReportParameterDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int parameterid;
	/**
	 * An Integer so it can be null; parameterid is an int that reads 0 until set, and the three
	 * strings read null.
	 */
	private Integer reportid;
	private String name;
	private String code;
	private String value;

	public int getParameterid() {
		return parameterid;
	}

	public void setParameterid(int parameterid) {
		this.parameterid = parameterid;
	}

	public Integer getReportid() {
		return reportid;
	}

	public void setReportid(Integer reportid) {
		this.reportid = reportid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
