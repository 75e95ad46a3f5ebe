/*
 * ElementDTO plus one int, maxlevel, read and written through a plain getter and setter.
 */
package gov.calridor.fasp.dic.element.dto;

/**
 * <p>Description: 带最大级次的元素，最大级次由代码格式算出</p>
 */
public class ElementWithMaxLevelDTO extends ElementDTO {

	private static final long serialVersionUID = -4520963382612304877L;

	/** 代码格式的级次数 */
	private int maxlevel;

	public ElementWithMaxLevelDTO() {
		super();
	}

	public int getMaxlevel() {
		return maxlevel;
	}

	/**
	 * Stays 0 until set; nothing here computes it.
	 */
	public void setMaxlevel(int maxlevel) {
		this.maxlevel = maxlevel;
	}
}
