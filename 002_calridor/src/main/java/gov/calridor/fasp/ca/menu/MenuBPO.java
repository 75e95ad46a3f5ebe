/*
 * Service facade over the menu, button and menu-button BOs, which are injected through setters.
 * Most methods pass straight through. The user-menu lookups first resolve a UserDTO from the
 * current security context, a user code or a user id, log the request, and then call MenuBO. A
 * null user reaches MenuBO's active-user check and yields an empty list. The accuserid argument
 * selects between the plain user menu and the account-scoped menu.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class MenuBPO implements IMenuBPO {

	public MenuBPO() {

	}

	/**
	 * Each delegate stays null until its setter is called, and every method that uses it depends
	 * on it being set.
	 */
	private MenuBO menuBO;

	private ButtonBO buttonBO;

	private MenuButtonBO menubuttonBO;
	
	private UserBO userBO;

	public MenuBO getMenuBO() {
		return menuBO;
	}

	public void setMenuBO(MenuBO menuBO) {
		this.menuBO = menuBO;
	}

	public void setButtonBO(ButtonBO buttonBO) {
		this.buttonBO = buttonBO;
	}

	public void setMenubuttonBO(MenuButtonBO menubuttonBO) {
		this.menubuttonBO = menubuttonBO;
	}

	public MenuDTO create(MenuDTO entity) throws AppException {
		return menuBO.create(entity);
	}

	public void delete(MenuDTO entity) throws AppException {
		menuBO.delete(entity);
	}

	public MenuDTO update(MenuDTO entity) throws AppException {
		return menuBO.update(entity);
	}

	public List findAllMenu() {
		return menuBO.findAllMenu();
	}

	/**
	 * 当前用户可见菜单的查询
	 */
	public List findMenuByUser(byte appsystem) throws AppException {
		// The user comes from the current security context, so the result follows whoever is
		// making the call.
		UserDTO user = (UserDTO) (SecureUtil.getCurrentUser());
		LogHelper.log("ca", "查询当前用户菜单，根据权限和工作流的控制返回");
		return menuBO.findMenuByUser(user, appsystem);
	}

	/**
	 * 用户可见的权限菜单
	 */
	public List findMenuByUser(String code,byte appsystem) throws AppException {
		// If no user has this code, MenuBO.findMenuByUser receives null and returns an empty list.
		UserDTO user = userBO.findByCode(code);
		LogHelper.log("ca", "查询当前用户菜单，根据权限和工作流的控制返回");
		return menuBO.findMenuByUser(user, appsystem);
	}

	/**
	 * 用户可见的权限菜单
	 */
	public List findMenuByUser(int userid, byte appsystem) throws AppException {
		// Same behaviour as the code lookup, keyed by user id instead.
		UserDTO user = userBO.find(userid);
		LogHelper.log("ca", "查询当前用户菜单，根据权限和工作流的控制返回");
		return menuBO.findMenuByUser(user, appsystem);
	}

	/**
	 * 指定用户可见菜单的查询
	 */
	public List findMenuByUser(UserDTO user, byte appsystem)
			throws AppException {
		LogHelper.log("ca", "查询当前用户菜单，根据权限和工作流的控制返回");
		return menuBO.findMenuByUser(user, appsystem);
	}

	public List findMenuForRightByUser(String code) {
		LogHelper.log("ca", "查询用户有权限的菜单");
		// A null or inactive user gives an empty list from MenuBO.
		UserDTO user = userBO.findByCode(code);
		return menuBO.findMenuForRightByUser(user);
	}

	/**
	 * 为菜单创建按钮
	 * 
	 * @param button
	 * @return
	 */
	public MenuButtonDTO createMenuButton(MenuButtonDTO button) {
		return menubuttonBO.create(button);
	}

	/**
	 * 修改菜单按钮的对应关系
	 * 
	 * @param button
	 * @return
	 */
	public MenuButtonDTO updateMenuButton(MenuButtonDTO button) {
		return menubuttonBO.update(button);
	}

	/**
	 * 取消按钮与菜单的对应关系
	 * 
	 * @param button
	 */
	public void deleteMenuButton(MenuButtonDTO button) {
		menubuttonBO.delete(button);
	}

	/**
	 * 创建按钮
	 * 
	 * @param button
	 * @return
	 */
	public ButtonDTO createButton(ButtonDTO button) {
		return buttonBO.create(button);
	}

	public ButtonDTO updateButton(ButtonDTO button) {
		return buttonBO.update(button);
	}

	public void deleteButton(ButtonDTO button) {
		buttonBO.delete(button);
	}

	/**
	 * 得到某个菜单的所有按钮
	 * 
	 * @param menuid
	 * @return
	 */
	public List getButtonInfo(int menuid) {
		return menubuttonBO.getButtonInfo(menuid);
	}

	public MenuDTO findMenubyAppTypeId(int apptypeid) {
		LogHelper.log("ca", "查询菜单 通过业务应用类别查询菜单");
		return menuBO.findMenubyAppTypeId(apptypeid);
	}

	public void deleteCascade(MenuDTO entity) {
		LogHelper.log("ca", "级联删除菜单");
		menuBO.deleteCascade(entity);
	}

	public MenuDTO createStepMenuDTO(int stepdescid, int vchtypeid,
			String stepname) {
		return menuBO.createStepMenuDTO(stepdescid, vchtypeid, stepname);
	}

	public MenuButtonDTO createActionMenuButton(int actiondescid, int funcid,
			int vchtypeid) {
		return menubuttonBO
				.createActionMenuButton(actiondescid, funcid, vchtypeid);
	}

	public int deleteByStepdescId(int stepdescid) {
		return menuBO.deleteByStepdescId(stepdescid);
	}

	public int deleteMbByActionDescId(int actiondescid) {
		return menubuttonBO.deleteByActionDescId(actiondescid);
	}

	public int deleteButtonByFunctionId(int functionid) {
		return buttonBO.deleteByFunctionId(functionid);
	}
	
	/**
	 * An accuserid of 0 selects the plain user menu; any other value selects the account-scoped
	 * menu built from that account's rights.
	 */
	public List findMenuForUser(byte appsystem, int accuserid) throws AppException{
		UserDTO user = (UserDTO) (SecureUtil.getCurrentUser());
		LogHelper.log("ca", "查询用户菜单");
		if (accuserid == 0){
			List menuList = menuBO.findMenuForUser(user, appsystem);
			if (menuList == null)
				return null;
			else
				return menuList;
		}else{
			List menulist = menuBO.findAccMenuForUser(user,appsystem,accuserid);
			if (menulist == null)
				return null;
			else
				return menulist;
		}
	}

	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}

	/**
	 * Same branching as findMenuForUser, but the user is loaded by id instead of being taken from
	 * the security context.
	 */
	public List findMenuForUserTest(byte appsystem, int accuserid, int userid) throws AppException {
		UserDTO user = userBO.find(userid);
		LogHelper.log("ca", "查询用户菜单");
		if (accuserid == 0){
			return menuBO.findMenuForUser(user, appsystem);
		}else{
			return menuBO.findAccMenuForUser(user, appsystem, accuserid);
		}
	}
	
}
