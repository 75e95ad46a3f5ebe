/*
 * Carries three String values through plain getters and setters with no checks. Each stays null
 * until its setter runs.
 */
package gov.calridor.fasp.fm.importdata;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FinanceManaInitDTO extends CommonDTO implements Serializable {

	private String name;
	private String msg;
	private String ex;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getEx() {
		return ex;
	}

	public void setEx(String ex) {
		this.ex = ex;
	}
}
