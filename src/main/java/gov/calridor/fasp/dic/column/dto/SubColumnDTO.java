/*
 * A CommonDTO with six plain fields: strings for data type, column code and table code, an int
 * column id, a short default type and a default value string. The fields are declared in two
 * groups, which changes nothing at run time. The numeric fields read 0 and the strings null until
 * set.
 */
package gov.calridor.fasp.dic.column.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 子列
 */
public class SubColumnDTO extends CommonDTO {

	private static final long serialVersionUID = 1194802619746420355L;

	private String datatype;
	private String columncode;
	private String tablecode;

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	private int columnid;
	private short defaulttype;
	private String defaultvalue;

	public int getColumnid() {
		return columnid;
	}

	public void setColumnid(int columnid) {
		this.columnid = columnid;
	}

	public short getDefaulttype() {
		return defaulttype;
	}

	public void setDefaulttype(short defaulttype) {
		this.defaulttype = defaulttype;
	}

	public String getDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}
}
