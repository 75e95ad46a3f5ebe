/*
 * Carries an Integer vchmouldsubid, a String elementcode and an Integer elementvalue as a
 * Serializable CommonDTO bean. Each field is set and read only through its plain getter and
 * setter, with no checks, and each reads null until set.
 */
package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmMouldsubdetailDTO extends CommonDTO implements Serializable {

	private Integer vchmouldsubid;
	private String elementcode;
	private Integer elementvalue;

	public Integer getVchmouldsubid() {
		return vchmouldsubid;
	}

	public void setVchmouldsubid(Integer vchmouldsubid) {
		this.vchmouldsubid = vchmouldsubid;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public Integer getElementvalue() {
		return elementvalue;
	}

	public void setElementvalue(Integer elementvalue) {
		this.elementvalue = elementvalue;
	}
}
