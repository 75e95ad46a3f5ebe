/*
 * Serializable triple of strings: an element code, a field name and an item id.
 */
package gov.calridor.fasp.rule.rucomitem.dto;

import java.io.Serializable;

/**
 * 合并规则的合并项：要素、字段及其取值
 */
public class RuleComUniteDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String elementcode;
	private String field;
	/**
	 * Unlike the int ids in the other beans, itemid is held as a String, so leading zeros or
	 * non-numeric values are kept as given.
	 */
	private String itemid;

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
}
