/*
 * Facade over identity, menu, system-setting and JDBC services, each injected through the setters
 * at the bottom and needed before the methods that use it. Login, switch and logout delegate to
 * the identity service. The menu methods read the current user from SecureUtil, and
 * getUserMenus(int) narrows that user's full menu list to one main menu's subtree.
 */
package gov.calridor.fasp.ifmis.portal.login;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 门户模板（bean portal.login.PortalTemplateBo）：登录与切换用户、用户菜单、
 * 菜单的任务说明（t_portaltaskintroduce）、待办是否合并（系统参数 portal_mergeoperates）
 */
public class PortalTemplateBo {

	private IUserIdentityService userIdentityService;

	private IMenuBPO menuBPO;

	private ISystemSetService sysSetService;

	private JdbcTemplate jdbcTemplate;

	/**
	 * 登录
	 * 
	 * @param username 用户编码
	 * @param password 密码
	 * @param loginStr 登录的数据源（年度）
	 * @return 是否登录成功
	 */
	public boolean login(String username, String password, String loginStr) throws AppException {
		// Success means only a non-null login result; an AppException from the identity service
		// reaches the caller unchanged.
		return userIdentityService.login(username, password, loginStr) != null;
	}

	/**
	 * 以所给用户登录（切换用户）
	 */
	public UserDTO extLogin(String username, String year, List paras) throws AppException {
		return userIdentityService.extLogin(username, null, year, paras);
	}

	/**
	 * 退出登录
	 */
	public void exitFASP() {
		userIdentityService.logout();
	}

	/**
	 * 当前用户有权限的全部菜单（MenuDTO）
	 */
	public List getUserMenus() throws AppException {
		return menuBPO.findMenuByUser(SecureUtil.getCurrentUser(), (byte) -1);
	}

	/**
	 * 当前用户有权限的、主菜单下的各级菜单
	 */
	public List getUserMenus(int mainmenu) throws AppException {
		// Builds the subtree in repeated passes: a menu joins when its parent is already in
		// parents, and its own id is then added, so deeper levels are reached. The loop ends after
		// a pass adds nothing. Example with main 10, A (id 11, parent 10) and B (id 12, parent
		// 11): if A is iterated first, both join in pass one; if B is first, it joins in pass two.
		// The main menu itself is not returned.
		List menus = getUserMenus();
		Set parents = new HashSet();
		parents.add(new Integer(mainmenu));
		List result = new ArrayList();
		boolean added = true;
		while (added) {
			added = false;
			for (Iterator it = menus.iterator(); it.hasNext();) {
				MenuDTO menu = (MenuDTO) it.next();
				// The contains check uses MenuDTO equality and keeps a menu from being added again
				// on later passes.
				if (parents.contains(new Integer(menu.getParentid())) && !result.contains(menu)) {
					result.add(menu);
					parents.add(new Integer(menu.getMenuid()));
					added = true;
				}
			}
		}
		return result;
	}

	/**
	 * 菜单的任务说明：每行为 Map（type 说明方式，url 说明页面，height 高度）
	 */
	public List getTaskIntroduce(int menuid) {
		// The quoted aliases fix the map keys as type, url and height, whatever case the database
		// uses for column names.
		return jdbcTemplate.queryForList(
				"select type as \"type\", url as \"url\", height as \"height\" from t_portaltaskintroduce where menuid = ?",
				new Object[] { new Integer(menuid) });
	}

	/**
	 * Unboxing overload; a null menuid throws NullPointerException.
	 */
	public List getTaskIntroduce(Integer menuid) {
		return getTaskIntroduce(menuid.intValue());
	}

	/**
	 * 同一子菜单、同一操作的待办是否合并为一行
	 */
	public boolean getMergeOperates() throws AppException {
		SystemSetDTO set = sysSetService.findSystemSetByCode("portal_mergeoperates");
		// Merging is on only when the parameter exists and its value is exactly "1". A missing row
		// or any other value, such as " 1", means off.
		return set != null && "1".equals(set.getParamdata());
	}

	public void setUserIdentityService(IUserIdentityService userIdentityService) {
		this.userIdentityService = userIdentityService;
	}

	public void setMenuBPO(IMenuBPO menuBPO) {
		this.menuBPO = menuBPO;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
}
