/*
 * Serializable description of an element used as a rule field: its element code, name, data type,
 * length and scale, whether it has a table, and a max level.
 */
package gov.calridor.fasp.rule.fieldsourcecfg.dto;

import java.io.Serializable;

/**
 * 规则数据源字段对应的要素信息
 */
public class RuElementFieldDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String elementcode;
	private String name;
	private String datatype;
	/**
	 * Length and scale are stored as short, so values above 32767 cannot be held.
	 */
	private short datalength;
	private short scale;
	/**
	 * The boolean getter is named isHastable, the bean form for boolean properties, so bean tools
	 * see a property called hastable; it reads false until set.
	 */
	private boolean hastable;
	/**
	 * Plain int, so it reads 0 until set.
	 */
	private int maxlevel;

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public short getDatalength() {
		return datalength;
	}

	public void setDatalength(short datalength) {
		this.datalength = datalength;
	}

	public short getScale() {
		return scale;
	}

	public void setScale(short scale) {
		this.scale = scale;
	}

	public boolean isHastable() {
		return hastable;
	}

	public void setHastable(boolean hastable) {
		this.hastable = hastable;
	}

	public int getMaxlevel() {
		return maxlevel;
	}

	public void setMaxlevel(int maxlevel) {
		this.maxlevel = maxlevel;
	}
}
