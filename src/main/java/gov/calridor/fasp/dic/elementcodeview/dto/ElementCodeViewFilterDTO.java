/*
 * Mutable bean for one filter condition of an element code view. It holds a column code, data
 * type, operator, min and max values, bracket, logical and not symbols, a sequence number and a
 * reference back to the owning view DTO. Every member is a plain getter or setter with no
 * validation.
 */
package gov.calridor.fasp.dic.elementcodeview.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 元素代码视图的过滤条件
 */
public class ElementCodeViewFilterDTO extends CommonDTO {

	private static final long serialVersionUID = 1067696724443228183L;

	private long codeviewfilterid;
	private String columncode;
	private String datatype;
	private String leftbracket;
	private String logicalsymbol;
	private String maxvalue;
	private String minvalue;
	private String notsymbol;
	private String operator;
	private String rightbracket;
	/**
	 * Boxed Short, unlike the primitive fields, so it starts as null rather than 0, and unboxing
	 * an unset value throws NullPointerException.
	 */
	private Short seqno;
	/**
	 * Back reference to the view. The setter does not add this filter to that view's filters set,
	 * so the caller must link both sides.
	 */
	private ElementCodeViewDTO elementCodeViewDTO;

	public long getCodeviewfilterid() {
		return codeviewfilterid;
	}

	public void setCodeviewfilterid(long codeviewfilterid) {
		this.codeviewfilterid = codeviewfilterid;
	}

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public String getLeftbracket() {
		return leftbracket;
	}

	public void setLeftbracket(String leftbracket) {
		this.leftbracket = leftbracket;
	}

	public String getLogicalsymbol() {
		return logicalsymbol;
	}

	public void setLogicalsymbol(String logicalsymbol) {
		this.logicalsymbol = logicalsymbol;
	}

	public String getMaxvalue() {
		return maxvalue;
	}

	public void setMaxvalue(String maxvalue) {
		this.maxvalue = maxvalue;
	}

	public String getMinvalue() {
		return minvalue;
	}

	public void setMinvalue(String minvalue) {
		this.minvalue = minvalue;
	}

	public String getNotsymbol() {
		return notsymbol;
	}

	public void setNotsymbol(String notsymbol) {
		this.notsymbol = notsymbol;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getRightbracket() {
		return rightbracket;
	}

	public void setRightbracket(String rightbracket) {
		this.rightbracket = rightbracket;
	}

	public Short getSeqno() {
		return seqno;
	}

	public void setSeqno(Short seqno) {
		this.seqno = seqno;
	}

	public ElementCodeViewDTO getElementCodeViewDTO() {
		return elementCodeViewDTO;
	}

	public void setElementCodeViewDTO(ElementCodeViewDTO elementCodeViewDTO) {
		this.elementCodeViewDTO = elementCodeViewDTO;
	}
}
