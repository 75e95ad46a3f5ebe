/*
 * Implements IUserBPO by passing every call straight to the UserBO held in userBO and returning
 * whatever it returns. AppException thrown by UserBO goes through unchanged. Most query methods
 * first write a message to the "ca" log through LogHelper. The create, update and delete methods,
 * the list-based batch methods and the manager and role helpers do not log. No method checks
 * userBO for null, so setUserBO must run before any business call.
 */
package gov.calridor.fasp.ca.user;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * 用户管理的BPO类。
 * 
 */
public class UserBPO implements IUserBPO {

	/**
	 * Set only through setUserBO; every business method dereferences it with no null check, so a
	 * call before injection throws NullPointerException.
	 */
	private UserBO userBO;

	/**
	 * @return Returns the userBO.
	 */
	public UserBO getUserBO() {
		return userBO;
	}

	/**
	 * @param userBO
	 *            The userBO to set.
	 */
	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}

	/**
	 * 创建用户。
	 * 
	 * @see gov.calridor.fasp.ca.user.IUserBPO#create(UserDTO)
	 */
	public UserDTO create(UserDTO entity) throws AppException {
		// No log entry is written for writes; the returned DTO and any AppException both come
		// directly from UserBO.
		return userBO.create(entity);
	}

	/**
	 * 删除用户。
	 * 
	 * @see gov.calridor.fasp.ca.user.IUserBPO#delete(UserDTO)
	 */
	public void delete(UserDTO entity) throws AppException {
		userBO.delete(entity);
	}

	/**
	 * 更新用户。
	 * 
	 * @see gov.calridor.fasp.ca.user.IUserBPO#update(UserDTO)
	 */
	public UserDTO update(UserDTO entity) throws AppException {
		return userBO.update(entity);
	}

	/**
	 * 查询所有用户数据。
	 * 
	 * @see gov.calridor.fasp.ca.user.IUserBPO#findAll()
	 */
	public List findAll() {
		// The log entry is written before the query runs, so it appears even if the query fails.
		LogHelper.log("ca", "查询所有用户");
		return userBO.findAll();
	}

	/**
	 * 创建用户。
	 * 
	 * @see gov.calridor.fasp.ca.user.IUserBPO#create(gov.calridor.fasp.ca.user.UserDTO,
	 *      int)
	 */
	public UserDTO create(UserDTO user, int managerid) throws AppException {
		// The managerid overloads of create, update and delete hand the manager id to UserBO
		// unchanged; this class applies no ownership rule itself.
		return userBO.create(user, managerid);
	}

	/**
	 * 更新用户。
	 * 
	 * @see gov.calridor.fasp.ca.user.IUserBPO#update(gov.calridor.fasp.ca.user.UserDTO,
	 *      int)
	 */
	public UserDTO update(UserDTO user, int managerid) throws AppException {
		return userBO.update(user, managerid);
	}

	/**
	 * 删除用户。
	 * 
	 * @see gov.calridor.fasp.ca.user.IUserBPO#delete(gov.calridor.fasp.ca.user.UserDTO,
	 *      int)
	 */
	public void delete(UserDTO user, int managerid) throws AppException {
		userBO.delete(user, managerid);
	}

	/**
	 * 查询管理者的所有用户。
	 * 
	 * @see gov.calridor.fasp.ca.user.IUserBPO#findAllByManager(int)
	 */
	public List findAllByManager(int managerid) {
		// For managerid 5 the logged text is "查询属于管理者managerid=5的所有用户".
		LogHelper.log("ca", new StringBuffer("查询属于管理者managerid=")
				.append(managerid).append("的所有用户").toString());
		return userBO.findAllByManager(managerid);
	}

	/**
	 * 查询用户类别的所有用户。
	 * 
	 * @see gov.calridor.fasp.ca.user.IUserBPO#findAllByCls(int)
	 */
	public List findAllByCls(int clsid) throws AppException {
		// For clsid 3 the logged text is "查询属于类别=3的所有用户".
		LogHelper.log("ca", new StringBuffer("查询属于类别=").append(clsid).append(
				"的所有用户").toString());
		return userBO.findAllByCls(clsid);
	}

	/**
	 * 按照id查询用户数据。
	 * 
	 * @see gov.calridor.fasp.ca.user.IUserBPO#find(int)
	 */
	public UserDTO find(int id) {
		// For id 42 this logs "查询用户 id=42" before the lookup, so the entry is written even when no
		// user is found.
		LogHelper.log("ca", new StringBuffer("查询用户 id=").append(id).toString());
		return userBO.find(id);
	}

	/**
	 * 查询所有有效用户。
	 * 
	 * @see gov.calridor.fasp.ca.user.IUserBPO#findAllValid()
	 */
	public List findAllValid() {
		LogHelper.log("ca", "查询所有有效用户");
		return userBO.findAllValid();
	}

	/**
	 * 查询管理者的所有有效用户。
	 * 
	 * @see gov.calridor.fasp.ca.user.IUserBPO#findAllValidByManager(int)
	 */
	public List findAllValidByManager(int managerid) {
		LogHelper.log("ca", new StringBuffer("查询管理者managerid=").append(managerid)
				.append("有效用户").toString());
		return userBO.findAllValidByManager(managerid);
	}

	/**
	 * 查询给定用户属于给定角色。
	 * 
	 * @see gov.calridor.fasp.ca.user.IUserBPO#checkUserInRole(int, int)
	 */
	public boolean checkUserInRole(int userid, int roleid) {
		// For userid 7 and roleid 2 the logged text is "查询用户7是否角色里2".
		LogHelper.log("ca", new StringBuffer("查询用户").append(userid).append(
				"是否角色里").append(roleid).toString());
		return userBO.checkUserInRole(userid, roleid);
	}

	/**
	 * 查询给定用户属于给定角色。
	 * 
	 * @see gov.calridor.fasp.ca.user.IUserBPO#checkUserInRole(gov.calridor.fasp.ca.user.UserDTO,
	 *      RoleDTO)
	 */
	public boolean checkUserInRole(UserDTO user, RoleDTO role) {
		// user and role are dereferenced to build the log message, so a null argument throws
		// NullPointerException here, before UserBO is reached.
		LogHelper.log("ca", new StringBuffer("查询用户").append(user.getUserid())
				.append("是否角色里").append(role.getRoleid()).toString());
		return userBO.checkUserInRole(user, role);
	}

	/**
	 * 查询指定Code的用户信息。
	 * 
	 * @see gov.calridor.fasp.ca.user.IUserBPO#findByCode(java.lang.String)
	 */
	public UserDTO findByCode(String code) {
		// A null code is appended as the text "null" in the log and is still passed on to UserBO.
		LogHelper.log("ca", new StringBuffer("查询用户 code=").append(code).toString());
		return userBO.findByCode(code);
	}

	/**
	 * 绑定回收角色时，判断该回收角色人员是否有其它角色
	 * 
	 * @see gov.calridor.fasp.ca.user.IUserBPO#updateforReclaimUser()
	 */
	public void updateforReclaimUser() {

		userBO.updateforReclaimUser();
	}

	/**
	 * The batch methods take and return raw Lists; the element type is fixed by UserBO, not here.
	 */
	public List createAll(List list) throws AppException {
		return userBO.createAll(list);
	}

	public List updateAll(List list) throws AppException {
		return userBO.updateAll(list);
	}

	public void deleteAll(List list) throws AppException {
		userBO.deleteAll(list);
	}

	/**
	 * updateManager and deleteManager pass the manager DTO and the new manager id to UserBO in the
	 * same order they are received.
	 */
	public UserDTO updateManager(UserDTO manager,int newmanagerid) throws AppException {
		return userBO.updateManager(manager,newmanagerid);
	}

	public void deleteManager(UserDTO manager,int newmanagerid) throws AppException {
		userBO.deleteManager(manager,newmanagerid);
	}

	public boolean checkManagerHasUserRole(int managerid) throws AppException{
		return userBO.checkManagerHasUserRole(managerid);
	}
	
	public List findRolesInUser(int userid) throws AppException{
		return userBO.findRolesInUser(userid);
	}

	public void changeManager(int oldManager, int newManager) throws AppException {
		userBO.changeManager(oldManager,newManager);
	}

	/**
	 * The void return means a failed reference check can only be reported through the AppException
	 * thrown by UserBO.
	 */
	public void checkUserBeRefered(int userid) throws AppException {
		userBO.checkUserBeRefered(userid);
		
	}

	public List findAssignedRoleIdByUser(int userid) throws AppException {
		return userBO.findAssignedRoleIdByUser(userid);
	}

	public List getOrganTypeParam() throws AppException {
		return userBO.getOrganTypeParam();
	}
    /**
     * 查询授予用户的角色集合
     * @see gov.calridor.fasp.ca.user.IUserBPO#findAssignedRoleByUser(int)
     */
    public List findAssignedRoleByUser(int userid) throws AppException {
        return userBO.findAssignedRoleByUser(userid);
    }
}
