/*
 * Serializable CommonDTO holding a boxed Integer id and the Strings elementcode, codevalue,
 * codename and codetypecomment. Accessors store and return values unchanged, and id stays null
 * until set, so unboxing an unset id throws NullPointerException.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class ReceiptBaseInfoDTO extends CommonDTO implements Serializable {

	private Integer id;
	private String elementcode;
	private String codevalue;
	private String codename;
	private String codetypecomment;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public String getCodevalue() {
		return codevalue;
	}

	public void setCodevalue(String codevalue) {
		this.codevalue = codevalue;
	}

	public String getCodename() {
		return codename;
	}

	public void setCodename(String codename) {
		this.codename = codename;
	}

	public String getCodetypecomment() {
		return codetypecomment;
	}

	public void setCodetypecomment(String codetypecomment) {
		this.codetypecomment = codetypecomment;
	}
}
