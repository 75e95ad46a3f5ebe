/*
 * Concrete element DTO that adds nothing to AbstractElementDTO; its constructor only calls super.
 */
package gov.calridor.fasp.dic.element.dto;

/**
 * <p>Description: 元素（t_dicelement），属性见 AbstractElementDTO</p>
 */
public class ElementDTO extends AbstractElementDTO {

	private static final long serialVersionUID = 3209846621347751275L;

	/**
	 * 空构造子。
	 */
	public ElementDTO() {
		super();
	}
}
