/*
 * Maps one spreadsheet column position to a target field code and its display name within an
 * import scheme.
 */
package gov.calridor.fasp.dm.impelement.dto;

import java.io.Serializable;

/**
 * 导入方案的列对应（T_DMIMPSCHEMESUB）：Excel 第 orderno 列导入到字段 columncode
 */
public class ImpSchemeSubDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer subid;

	private String columncode;

	private String columnname;

	/** Excel 中的列序号（从 0 开始） */
	private int orderno;

	public Integer getSubid() {
		return subid;
	}

	public void setSubid(Integer subid) {
		this.subid = subid;
	}

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public String getColumnname() {
		return columnname;
	}

	public void setColumnname(String columnname) {
		this.columnname = columnname;
	}

	/**
	 * An int defaulting to 0, so a mapping never given an order points at the first column;
	 * orderno 2 means the third column.
	 */
	public int getOrderno() {
		return orderno;
	}

	public void setOrderno(int orderno) {
		this.orderno = orderno;
	}
}
