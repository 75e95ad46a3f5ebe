/*
 * An abstract JavaBean extending CommonDTO with 21 private column-definition fields, each with a
 * plain getter and setter. No accessor validates, trims or converts, so a value is returned
 * exactly as it was set, null strings included. Numeric fields are int or short primitives that
 * read 0 until set, so zero cannot be told from unset. The standard get/set naming lets
 * bean-property tools such as BeanUtils read and write every field.
 */
package gov.calridor.fasp.dic.column.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 列的属性
 */
public abstract class AbstractColumnDTO extends CommonDTO {

	private static final long serialVersionUID = 3079046082208819290L;

	/**
	 * Stored with its case as given; no case change happens here.
	 */
	private String columncode;
	/**
	 * An int identifier that is 0 until set.
	 */
	private int columnid;
	private int datalength;
	private String datatype;
	private short dboprflag;
	private short defaulttype;
	private String defaultvalue;
	private String filter;
	private String name;
	/**
	 * A short, so callers holding an int must cast, and values outside -32768 to 32767 wrap.
	 */
	private short scale;
	private String sourceelement;
	private String sourcetable;
	private String standardcode;
	private short systempretag;
	private String templatetable;
	/**
	 * A short flag, not a boolean; this class gives its values no meaning.
	 */
	private short used;
	/**
	 * Nothing here increments it; it changes only through setVersion.
	 */
	private int version;
	private String codeformat;
	private short codetype;
	private String guid;
	/**
	 * A short, not a boolean, read as 0 until set.
	 */
	private short nullable;

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public int getColumnid() {
		return columnid;
	}

	public void setColumnid(int columnid) {
		this.columnid = columnid;
	}

	public int getDatalength() {
		return datalength;
	}

	public void setDatalength(int datalength) {
		this.datalength = datalength;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public short getDboprflag() {
		return dboprflag;
	}

	public void setDboprflag(short dboprflag) {
		this.dboprflag = dboprflag;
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

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public short getScale() {
		return scale;
	}

	public void setScale(short scale) {
		this.scale = scale;
	}

	public String getSourceelement() {
		return sourceelement;
	}

	public void setSourceelement(String sourceelement) {
		this.sourceelement = sourceelement;
	}

	public String getSourcetable() {
		return sourcetable;
	}

	public void setSourcetable(String sourcetable) {
		this.sourcetable = sourcetable;
	}

	public String getStandardcode() {
		return standardcode;
	}

	public void setStandardcode(String standardcode) {
		this.standardcode = standardcode;
	}

	public short getSystempretag() {
		return systempretag;
	}

	public void setSystempretag(short systempretag) {
		this.systempretag = systempretag;
	}

	public String getTemplatetable() {
		return templatetable;
	}

	public void setTemplatetable(String templatetable) {
		this.templatetable = templatetable;
	}

	public short getUsed() {
		return used;
	}

	public void setUsed(short used) {
		this.used = used;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getCodeformat() {
		return codeformat;
	}

	public void setCodeformat(String codeformat) {
		this.codeformat = codeformat;
	}

	public short getCodetype() {
		return codetype;
	}

	public void setCodetype(short codetype) {
		this.codetype = codetype;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public short getNullable() {
		return nullable;
	}

	public void setNullable(short nullable) {
		this.nullable = nullable;
	}
}
