/*
 * Mutable bean for one element code view: text attributes, a numeric element id, a short predefine
 * flag and an untyped set of filters, each reached through a plain getter and setter with no
 * checks.
 */
package gov.calridor.fasp.dic.elementcodeview.dto;

import java.util.Set;
import gov.calridor.framework.dto.CommonDTO;

/**
 * 元素代码视图
 */
public class ElementCodeViewDTO extends CommonDTO {

	private static final long serialVersionUID = 90217889542172591L;

	/**
	 * Raw Set with no element type. The setter stores the caller's set itself, so later changes to
	 * that set show through the getter.
	 */
	private Set filters;
	private String name;
	private String remark;
	private String sourceelement;
	private String viewcode;
	private int elementid;
	private short predefine;

	public Set getFilters() {
		return filters;
	}

	public void setFilters(Set filters) {
		this.filters = filters;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSourceelement() {
		return sourceelement;
	}

	public void setSourceelement(String sourceelement) {
		this.sourceelement = sourceelement;
	}

	public String getViewcode() {
		return viewcode;
	}

	public void setViewcode(String viewcode) {
		this.viewcode = viewcode;
	}

	public int getElementid() {
		return elementid;
	}

	public void setElementid(int elementid) {
		this.elementid = elementid;
	}

	public short getPredefine() {
		return predefine;
	}

	public void setPredefine(short predefine) {
		this.predefine = predefine;
	}
}
