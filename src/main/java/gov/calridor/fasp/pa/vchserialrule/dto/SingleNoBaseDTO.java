/*
 * Serializable holder for one segment of a generated document number: type, sequence, element,
 * value and forcalcserial. All five are plain fields with unchecked setters; the three ints read 0
 * until set and the two strings read null.
 */
package gov.calridor.fasp.pa.vchserialrule.dto;

import java.io.Serializable;

/**
 * 单号生成的一段：类型、顺序、要素及取值
 */
public class SingleNoBaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	/**
	 * This class does not sort segments by sequence itself.
	 */
	private int sequence;
	private String singlenoelement;
	private String singlenovalue;
	private int forcalcserial;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getSinglenoelement() {
		return singlenoelement;
	}

	public void setSinglenoelement(String singlenoelement) {
		this.singlenoelement = singlenoelement;
	}

	public String getSinglenovalue() {
		return singlenovalue;
	}

	public void setSinglenovalue(String singlenovalue) {
		this.singlenovalue = singlenovalue;
	}

	public int getForcalcserial() {
		return forcalcserial;
	}

	public void setForcalcserial(int forcalcserial) {
		this.forcalcserial = forcalcserial;
	}
}
