/*
 * A thin layer over IButtonDAO: create and update pass the button to the DAO and return the same
 * object.
 */
package gov.calridor.fasp.ca.menu;

/**
 * <p>Description: 按钮的业务处理</p>
 */
public class ButtonBO {

	/**
	 * Set through setButtonDAO. Every method dereferences it, so it must be set before any call.
	 */
	private IButtonDAO buttonDAO;

	public void setButtonDAO(IButtonDAO buttonDAO) {
		this.buttonDAO = buttonDAO;
	}

	public ButtonBO() {
	}

	public ButtonDTO create(ButtonDTO button) {
		this.buttonDAO.create(button);
		return button;
	}

	public ButtonDTO update(ButtonDTO button) {
		this.buttonDAO.update(button);
		return button;
	}

	public void delete(ButtonDTO button) {
		this.buttonDAO.delete(button);
	}

	/**
	 * 删除某功能的所有按钮，返回删除的个数
	 */
	public int deleteByFunctionId(int functionid) {
		StringBuffer query = new StringBuffer();
		query.append("from ButtonDTO button where button.functionid = ");
		// functionid is an int and is appended as digits; for example, 7 gives "from ButtonDTO
		// button where button.functionid = 7".
		query.append(functionid);
		return this.buttonDAO.delete(query.toString());
	}
}
