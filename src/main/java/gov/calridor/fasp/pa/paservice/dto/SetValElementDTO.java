/*
 * Serializable holder for one set-value rule element with its control level, value type and two
 * lists. Both lists start empty, so callers can add to them without setting them first. Each list
 * setter stores the reference it is given, so the list stays shared with the caller rather than
 * copied.
 */
package gov.calridor.fasp.pa.paservice.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 定值规则要素：定值要素、受控级次、取值类型、范围要素和取值ID
 */
public class SetValElementDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String setvalelement;
	/**
	 * ctrllevel and valuetype are ints that read 0 when never set.
	 */
	private int ctrllevel;
	private int valuetype;
	private List scopeelements = new ArrayList();
	private List elementidlist = new ArrayList();

	public String getSetvalelement() {
		return setvalelement;
	}

	public void setSetvalelement(String setvalelement) {
		this.setvalelement = setvalelement;
	}

	public int getCtrllevel() {
		return ctrllevel;
	}

	public void setCtrllevel(int ctrllevel) {
		this.ctrllevel = ctrllevel;
	}

	public int getValuetype() {
		return valuetype;
	}

	public void setValuetype(int valuetype) {
		this.valuetype = valuetype;
	}

	public List getScopeelements() {
		return scopeelements;
	}

	public void setScopeelements(List scopeelements) {
		this.scopeelements = scopeelements;
	}

	public List getElementidlist() {
		return elementidlist;
	}

	public void setElementidlist(List elementidlist) {
		this.elementidlist = elementidlist;
	}
}
