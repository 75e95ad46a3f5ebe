/*
 * Serializable CommonDTO subclass that pairs code and name strings for acctsystype and vchcls,
 * plus an int type, a termname string and an int vchno. Each is a plain field behind a getter and
 * setter that store values as given, with no validation.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class NoSeriesVoucherDTO extends CommonDTO implements Serializable {

	private String acctsystypecode;
	private String acctsystypename;
	private String vchclscode;
	private String vchclsname;
	/**
	 * Primitive, so an unset type reads as 0 rather than null.
	 */
	private int type;
	private String termname;
	/**
	 * Also a primitive int, so an unset vchno is 0 and cannot be told apart from an explicit 0.
	 */
	private int vchno;

	public String getAcctsystypecode() {
		return acctsystypecode;
	}

	public void setAcctsystypecode(String acctsystypecode) {
		this.acctsystypecode = acctsystypecode;
	}

	public String getAcctsystypename() {
		return acctsystypename;
	}

	public void setAcctsystypename(String acctsystypename) {
		this.acctsystypename = acctsystypename;
	}

	public String getVchclscode() {
		return vchclscode;
	}

	public void setVchclscode(String vchclscode) {
		this.vchclscode = vchclscode;
	}

	public String getVchclsname() {
		return vchclsname;
	}

	public void setVchclsname(String vchclsname) {
		this.vchclsname = vchclsname;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTermname() {
		return termname;
	}

	public void setTermname(String termname) {
		this.termname = termname;
	}

	public int getVchno() {
		return vchno;
	}

	public void setVchno(int vchno) {
		this.vchno = vchno;
	}
}
