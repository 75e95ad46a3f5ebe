package gov.calridor.fasp.ifmis.portal.login;

import gov.calridor.fasp.ca.user.UserDTO;

import javax.servlet.http.HttpServletRequest;

/**
 * 门户登录后加载的业务程序：登录时按用户准备本业务需要的参数
 */
public abstract class IPortalProgram {

	/**
	 * 为登录用户准备本业务的参数（放入会话或请求）
	 */
	public abstract void findPortalProgram(UserDTO user, HttpServletRequest request);
}
