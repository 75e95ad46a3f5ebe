/*
 * Declares the menu business operations: creating, updating and deleting menus, menu buttons and
 * buttons, and looking up menus by apptypeid, vchtypeid, menu id or user. It also declares
 * building step menus and action menu buttons from plain ids. findMenuByUser has four overloads,
 * taking no user, a login id, a user id or a UserDTO, and each one also takes an appsystem byte.
 * Every method except findVchMenu declares AppException, so callers of findVchMenu face no checked
 * error.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;

import java.util.List;

public interface IMenuBPO
{
	public MenuDTO create(MenuDTO instance) throws AppException;
	public void delete(MenuDTO instance)throws AppException;
	public void deleteCascade(MenuDTO instance)throws AppException;
	public int deleteByStepdescId(int stepdescid) throws AppException;
	public MenuDTO update(MenuDTO menu)throws AppException;
	
	public List findAllMenu() throws AppException;
	
	public MenuDTO findMenubyAppTypeId(int apptypeid)throws AppException;
	
	public List findMenuByUser(byte appsystem) throws AppException;
	public List findMenuByUser(String loginId,byte appsystem) throws AppException;
	public List findMenuByUser(int userId,byte appsystem) throws AppException;
	public List findMenuByUser(UserDTO user,byte appsystem) throws AppException;
	public List findMenuForRightByUser(String code) throws AppException;
	public MenuButtonDTO createMenuButton(MenuButtonDTO menubtn) throws AppException;
	public MenuButtonDTO updateMenuButton(MenuButtonDTO menubtn) throws AppException;
	public void deleteMenuButton(MenuButtonDTO menubtn) throws AppException;
	public ButtonDTO createButton(ButtonDTO newbutton) throws AppException;  
	public ButtonDTO updateButton(ButtonDTO newbutton) throws AppException;  
	public void deleteButton(ButtonDTO newbutton) throws AppException;
	public List getButtonInfo(int menuid) throws AppException;
	/**
	 * Both factory methods take plain ids, plus a name or a funcid, rather than a DTO, and return
	 * the created object.
	 */
	public MenuDTO createStepMenuDTO(int stepdescid,int vchtypeid,String name) throws AppException;
	public MenuButtonDTO createActionMenuButton(int actiondescid,int funcid,int vchtypeid) throws AppException;
	public int deleteMbByActionDescId(int actiondescid) throws AppException; 
	public int deleteButtonByFunctionId(int functionid) throws AppException; 
	public List findMenuForUser(byte appsystem,int accuserid) throws AppException;
	public List findMenuForUserTest(byte appsystem,int accuserid,int userid) throws AppException;
	public MenuDTO findVchMenu(int vchtypeid,int apptypeid);
	public MenuDTO findMenubyMenuid(int menuid) throws AppException;
}
