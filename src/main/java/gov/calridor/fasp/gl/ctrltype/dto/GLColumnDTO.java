/*
 * Maps one control-column row: a column code as key, the element it draws values from, and two
 * flag fields. elementname is filled only for display.
 */
package gov.calridor.fasp.gl.ctrltype.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 总账控制字段(T_GLCOLUMN):控制表字段与基础要素的对应
 */
public class GLColumnDTO extends CommonDTO {

	private static final long serialVersionUID = -4504474651297823604L;

	/** 字段编码(主键) */
	private String columncode;

	/** 来源要素编码 */
	private String sourceelement;

	/** 要素名称(由要素表取得,不入库) */
	private String elementname;

	/** 是否会计科目核算项:1 是 */
	private int iscoa;

	/** 是否描述字段:1 是 */
	private int isdescription;

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	/**
	 * Pairs with elementname: the code is stored, while the name is looked up.
	 */
	public String getSourceelement() {
		return sourceelement;
	}

	public void setSourceelement(String sourceelement) {
		this.sourceelement = sourceelement;
	}

	public String getElementname() {
		return elementname;
	}

	public void setElementname(String elementname) {
		this.elementname = elementname;
	}

	public int getIscoa() {
		return iscoa;
	}

	/**
	 * The field comments define only 1 as yes; an unset bean holds 0 in both flags.
	 */
	public void setIscoa(int iscoa) {
		this.iscoa = iscoa;
	}

	public int getIsdescription() {
		return isdescription;
	}

	public void setIsdescription(int isdescription) {
		this.isdescription = isdescription;
	}
}
