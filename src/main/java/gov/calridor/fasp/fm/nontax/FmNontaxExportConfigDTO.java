/*
 * Carries one non-tax export setting. PKG_TAX.doSynBaseInfo reads the same columns from
 * t_fmnontaxexportconfig, using field as the code column of the element's table and elementtype as
 * the FI01 subject code.
 */
package gov.calridor.fasp.fm.nontax;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.List;

public class FmNontaxExportConfigDTO extends CommonDTO implements Serializable {

	private List baseinfos;
	private String element;
	private String field;
	private String elementtype;
	/**
	 * doSynBaseInfo turns 0 into leaf "1" for FI01 rows and any other value into "0".
	 */
	private int isisbn;

	public List getBaseinfos() {
		return baseinfos;
	}

	public void setBaseinfos(List baseinfos) {
		this.baseinfos = baseinfos;
	}

	public String getElement() {
		return element;
	}

	public void setElement(String element) {
		this.element = element;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getElementtype() {
		return elementtype;
	}

	public void setElementtype(String elementtype) {
		this.elementtype = elementtype;
	}

	public int getIsisbn() {
		return isisbn;
	}

	public void setIsisbn(int isisbn) {
		this.isisbn = isisbn;
	}
}
