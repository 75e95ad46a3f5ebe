/*
 * Serializable bean for one account element: ids, code, level, name, column code, code type and
 * code format.
 */
package gov.calridor.fasp.fm.coaflexibility.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class SimpleFmAcctElementDTO extends CommonDTO implements Serializable {

	/**
	 * The int fields are primitive, so an unset id, level or code type reads 0 and cannot be told
	 * from a real 0.
	 */
	private int acctelementid;
	private int acctid;
	private String elementcode;
	private int elementlevel;
	private String elementname;
	/**
	 * The string fields, by contrast, read null when unset.
	 */
	private String columncode;
	private int codetype;
	private String codeformat;

	public int getAcctelementid() {
		return acctelementid;
	}

	public void setAcctelementid(int acctelementid) {
		this.acctelementid = acctelementid;
	}

	public int getAcctid() {
		return acctid;
	}

	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public int getElementlevel() {
		return elementlevel;
	}

	public void setElementlevel(int elementlevel) {
		this.elementlevel = elementlevel;
	}

	public String getElementname() {
		return elementname;
	}

	public void setElementname(String elementname) {
		this.elementname = elementname;
	}

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public int getCodetype() {
		return codetype;
	}

	public void setCodetype(int codetype) {
		this.codetype = codetype;
	}

	public String getCodeformat() {
		return codeformat;
	}

	public void setCodeformat(String codeformat) {
		this.codeformat = codeformat;
	}
}
