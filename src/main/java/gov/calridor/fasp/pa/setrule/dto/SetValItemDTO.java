/*
 * Holds one value item of a set-value rule: its own id, the owning rule's id as a nullable
 * Integer, and the element value as an int that reads 0 when never set.
 */
package gov.calridor.fasp.pa.setrule.dto;

import java.io.Serializable;

/**
 * 定值规则明细（要素取值）
 */
public class SetValItemDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int itemid;
	private Integer setvalid;
	private int elementvalue;

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public Integer getSetvalid() {
		return setvalid;
	}

	public void setSetvalid(Integer setvalid) {
		this.setvalid = setvalid;
	}

	public int getElementvalue() {
		return elementvalue;
	}

	public void setElementvalue(int elementvalue) {
		this.elementvalue = elementvalue;
	}
}
