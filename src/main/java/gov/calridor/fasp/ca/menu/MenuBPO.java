/*
 * Facade over injected business objects for menus, buttons and menu-button links, plus UserBO for
 * user lookup; most methods hand their arguments straight to one of them. The matching setter must
 * be called before any method that uses that collaborator. Menu queries first settle which UserDTO
 * to use (from the session, a code, an id or the caller), then write a fixed message to the "ca"
 * log and let menuBO choose the menus.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * <p>Description: Business Process Object</p>
 */

public class MenuBPO
    implements IMenuBPO {

  private MenuBO menuBO;
  private ButtonBO buttonBO;
  private MenuButtonBO menubuttonBO;

  public MenuBO getMenuBO() {
	return menuBO;
}

public void setMenuBO(MenuBO menuBO) {
	this.menuBO = menuBO;
}

public MenuBPO() {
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

  public void delete(MenuDTO entity)  throws AppException {
	    menuBO.delete(entity);
  }

  public MenuDTO update(MenuDTO entity) throws AppException {
	    return menuBO.update(entity);
	  }

  public List findAllMenu() {
	    return menuBO.findAllMenu();
	  }

  /**
   * Takes the user from SecureUtil.getCurrentUser(), the logged-in caller, rather than from an
   * argument; the other overloads differ only in how the UserDTO is obtained, and each passes it
   * with appsystem to menuBO.findMenuByUser.
   */
  public List findMenuByUser(byte appsystem)
		    throws AppException {
		    UserDTO user = SecureUtil.getCurrentUser();
		    String logTmp = "查询当前用户菜单，根据权限和工作流的控制返回";
			LogHelper
					.log("ca", logTmp);
		    return menuBO.findMenuByUser(user, appsystem);
		  }
  public List findMenuByUser(String code, byte appsystem) throws AppException {
	    // Relies on setUserBO having been called; userBO is declared near the end of the class but
	    // is injected like the other collaborators.
	    UserDTO user = userBO.findByCode(code);
	    String logTmp = "查询当前用户菜单，根据权限和工作流的控制返回";
		LogHelper
				.log("ca", logTmp);
	    return menuBO.findMenuByUser(user,appsystem);
  }
  
  public List findMenuByUser(int userid, byte appsystem) throws AppException {
	    UserDTO user = userBO.find(userid);
	    String logTmp = "查询当前用户菜单，根据权限和工作流的控制返回";
		LogHelper
				.log("ca", logTmp);
	    return menuBO.findMenuByUser(user,appsystem);
  }

  public List findMenuByUser(UserDTO user , byte appsystem)
		    throws AppException {
		    String logTmp = "查询当前用户菜单，根据权限和工作流的控制返回";
			LogHelper
					.log("ca", logTmp);
		    return menuBO.findMenuByUser(user, appsystem);
		  }

  /**
   * Unlike findMenuByUser this takes no appsystem and goes to menuBO.findMenuForRightByUser,
   * looking the user up only after logging.
   */
  public List findMenuForRightByUser(String code) {
	  String logTmp = "查询用户有权限的菜单";
	  LogHelper
				.log("ca", logTmp);
	  UserDTO user = userBO.findByCode(code);
	  return menuBO.findMenuForRightByUser(user);
  }

  public MenuButtonDTO createMenuButton(MenuButtonDTO button) {
    return menubuttonBO.create(button);
  }

  public MenuButtonDTO updateMenuButton(MenuButtonDTO button) {
    return menubuttonBO.update(button);
  }

  public void deleteMenuButton(MenuButtonDTO button) {
    menubuttonBO.delete(button);
  }

  public ButtonDTO createButton(ButtonDTO button) {
    return buttonBO.create(button);
  }

  public ButtonDTO updateButton(ButtonDTO button) {
    return buttonBO.update(button);
  }

  public void deleteButton(ButtonDTO button) {
      buttonBO.delete(button);
    }

  public List getButtonInfo(int menuid) {
    return menubuttonBO.getButtonInfo(menuid);
  }

  public MenuDTO findMenubyAppTypeId(int apptypeid) {
	  String logTmp = "查询菜单 通过业务应用类别查询菜单";
	  LogHelper.log("ca",logTmp);
	  return menuBO.findMenubyAppTypeId(apptypeid);
  }

  /**
   * Goes to menuBO.deleteCascade rather than menuBO.delete; what is removed beyond the menu itself
   * is decided there.
   */
  public void deleteCascade(MenuDTO entity) {
	  String logTmp = "级联删除菜单";
	  LogHelper.log("ca",logTmp);
	  menuBO.deleteCascade(entity);
  }

  /**
   * These helpers tie menus and menu buttons to step, action and function ids; the delete variants
   * return the int count reported by the business object.
   */
  public MenuDTO createStepMenuDTO(int stepdescid, int vchtypeid, String stepname) {
	return menuBO.createStepMenuDTO(stepdescid, vchtypeid, stepname);
  }

  public MenuButtonDTO createActionMenuButton(int actiondescid,
		int funcid, int vchtypeid) {
	return menubuttonBO.createActionMenuButton(actiondescid, funcid, vchtypeid);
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
 * accuserid 0 selects the current user's own menus, any other value is passed on to
 * findAccMenuForUser, e.g. accuserid 17 gives findAccMenuForUser(user, appsystem, 17). A null list
 * from either branch is returned as null, so callers must handle null as well as empty.
 */
public List findMenuForUser(byte appsystem, int accuserid)
      throws AppException {
	  UserDTO user = SecureUtil.getCurrentUser();
	  String logTmp = "查询用户菜单";
	  LogHelper.log("ca",logTmp);
	  List menuList;
	  if (accuserid == 0) {
		  menuList = menuBO.findMenuForUser(user, appsystem);
	      if (menuList == null) {
	        return null;
	      }
	      return menuList;
	    }
	    else {
	      List menulist =
	          menuBO.findAccMenuForUser(user, appsystem, accuserid);
	      if (menulist == null) {
	        return null;
	      }
	      return menulist;
	    }
  }

  public void setUserBO(UserBO userBO) {
    this.userBO = userBO;
  }
  private UserBO userBO;

  /**
   * Same branching as findMenuForUser, but the user comes from userBO.find(userid) instead of
   * SecureUtil, so no session user is consulted.
   */
  public List findMenuForUserTest(byte appsystem, int accuserid, int userid)
	      throws AppException {
		  UserDTO user = userBO.find(userid);
		  String logTmp = "查询用户菜单";
		  LogHelper.log("ca",logTmp);
	    if (accuserid == 0) {
	      return menuBO.findMenuForUser(user, appsystem);
	    }
	    else {
	      return menuBO.findAccMenuForUser(user, appsystem, accuserid);
	    }
}

public MenuDTO findVchMenu(int vchtypeid, int apptypeid) {
	return menuBO.findVchMenu(vchtypeid,apptypeid);
}

public MenuDTO findMenubyMenuid(int menuid) throws AppException {
	return menuBO.findMenubyMenuid(menuid);
}

}
