/*
 * Declares the lookups other modules use to read users, roles, menus, and function and data
 * permissions, on top of IUserRight. The data-right methods take a menu id, a user id and a single
 * char naming the table. Several have an accuser variant that takes a second user id.
 */
package gov.calridor.fasp.ca;

import gov.calridor.fasp.IUserRight;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import java.util.HashMap;
import java.util.List;

/**
 * 权限查询服务（其他模块通过它查用户、角色、功能和数据权限）
 */
public interface ICaService extends IUserRight {

	public UserDTO findUser(int id) throws AppException;

	public UserDTO findUserByCode(String code) throws AppException;

	public List findAllUserByManager(int managerid) throws AppException;

	public List findAllUserByCls(int clsid) throws AppException;

	public RoleDTO findRole(int id) throws AppException;

	public List findAllRoleByManager(int managerid) throws AppException;

	public String findVaildDataRightByMenu(int menuid,int userid,char tablename)throws AppException;

	public String findDataRightByMenu(int menuid,int userid,char tablename)throws AppException;

	public String findAccDataRightByMenu(int menuid,int userid,int accuserid,char tablename)throws AppException;

	public List findVaildFuncByUser(int userid) throws AppException;

	public List findVaildFuncByRole(int roleid) throws AppException;

	public List findFuncByUser(int userid) throws AppException;

	public List findAccFuncByUser(int userid,int accuserid) throws AppException;

	/**
	 * appsystem is a byte here, the same type as MenuDTO's appsystem field.
	 */
	public List findMenuForUser(byte appsystem, int accuserid) throws AppException;

	public HashMap obtainUserDataRight(int accuser, int menuid) throws AppException;

	public List obtainUserElementDataRight(int accuser, int menuid, String elementCode) throws AppException;

	public List findRolesByUser(int userid) throws AppException;

	public List findFuncRightByUser(int userid) throws AppException;

	public String findUserDataRightByMenu(int menuid, int accuser, char tablename)throws AppException;

	public HashMap obtainElementIdDataRight(int accuserid,int menuid)throws AppException;

	/**
	 * Unlike the find…ByMenu methods, this takes the table name as a String and the voucher as a
	 * plain Object.
	 */
	public boolean isMatch(int menuid, int userid, Object voucher, String tablename)throws AppException;

}
