/*
 * Declares the user-management service: single and batch create, update and delete of users,
 * lookups by id, code, class, manager, condition string or card code, role-membership checks,
 * manager reassignment, and upkeep of user-type records. Every method declares AppException, so
 * callers handle failures through that one checked type. Lists and maps are raw types, so their
 * element types are settled by the implementation.
 */
package gov.calridor.fasp.ca.user;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;

import java.util.List;
import java.util.Map;

public interface IUserBPO {

    /**
     * Takes the whole filter as one string rather than typed parameters; UserBPO passes it to the
     * business object unchanged.
     */
    public List findUserByCondition(String condition) throws AppException;

    /**
     * These managerid overloads sit beside the single-argument create, update and delete below; in
     * UserBPO both kinds write the same system-log and user-log records.
     */
    public UserDTO create(UserDTO user, int managerid) throws
            AppException;

    public UserDTO update(UserDTO user, int managerid) throws
            AppException;

    public void delete(UserDTO user, int managerid) throws AppException;

    public UserDTO find(int id) throws AppException;

    public List findAllValid() throws AppException;

    public List findAllByManager(int managerid) throws AppException;

    public List findAllValidByManager(int managerid) throws AppException;

    public List findAllByCls(int clsid) throws AppException;

    public UserDTO create(UserDTO entity) throws AppException;

    public void delete(UserDTO entity) throws AppException;

    public UserDTO update(UserDTO entity) throws AppException;

    public List findAll() throws AppException;

    /**
     * The same membership check in two forms, by raw ids or by DTOs; UserBPO logs the user and
     * role ids before delegating in both.
     */
    public boolean checkUserInRole(int userid, int roleid) throws AppException;

    public boolean checkUserInRole(UserDTO user, RoleDTO role) throws
            AppException;

    public UserDTO findByCode(String code) throws AppException;

    public void updateforReclaimUser() throws AppException;
    
	/**
	 * Batch forms of create, update and delete; UserBPO covers each whole batch with a single
	 * system-log entry.
	 */
	public List createAll(List list) throws AppException;
	public List updateAll(List list) throws AppException;
	public void deleteAll(List list) throws AppException;
	public boolean checkManagerHasUserRole(int managerid)throws AppException;//判断管理者是否拥有检测用户的权限
	public UserDTO updateManager(UserDTO manager, int newmanagerid) throws AppException ;
	public void deleteManager(UserDTO manager, int newmanagerid) throws AppException ;
	public List findRolesInUser(int userid) throws AppException ;//根据USERID查找其内所有角色
    public void changeManager(int oldManager,int newManager)throws AppException;//批量更换管理者
    public void checkUserBeRefered(int userid) throws AppException; //判断用户是否被引用
    public List findAssignedRoleIdByUser(int userid) throws AppException; //根据用户ID，查找其被分配的所有业务角色的id
    public List getOrganTypeParam() throws AppException; //获取用户类别
    public List findAssignedRoleByUser(int userid) throws AppException;// 根据用户ID查询用户被分配的业务角色
    public UserDTO copyUser(int oldUserId,String newCode,String newName,String passwd) throws AppException;
    /**
     * UserBPO returns the very Map it was given from these three, so callers should not expect new
     * entries from the return value alone.
     */
    public Map updateOrganType(Map organType) throws AppException;//更新用户体系记录
    public Map createOrganType(Map organType) throws AppException;//新增用户体系记录
    public Map deleteOrganType(Map organType) throws AppException;//删除用户体系记录
    public Map findOrganType(String elementcode) throws AppException;//根据elementcode查询用户类别
    public List findAllLoginMode() throws AppException; //查找所有的有效登录方式
    public List findUserByCardcode(String cardcode) throws AppException; //根据安全码查找用户
	
}
