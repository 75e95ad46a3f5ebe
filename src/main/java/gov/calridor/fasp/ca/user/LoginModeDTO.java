/*
 * Holds one login mode as an id and name pair, with getters and setters and no further logic.
 */
package gov.calridor.fasp.ca.user;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 登录方式
 */
public class LoginModeDTO extends CommonDTO {

	private static final long serialVersionUID = 2239333319219819858L;

	/**
	 * id is a primitive int, so an unset mode reads as 0, never null.
	 */
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
