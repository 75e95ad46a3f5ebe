package gov.calridor.fasp.ca.user;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;

import java.util.List;

/**
 * User operations; every method reports failure through AppException. The create, update and
 * delete overloads come both with and without an operator id.
 */
public interface IUserBPO {
	/**
	 * Create and return a new UserDTO entity.
	 */
	UserDTO create(UserDTO dto, int operid) throws AppException;

	/**
	 * Update and return an existing UserDTO entity.
	 */
	UserDTO update(UserDTO dto, int operid) throws AppException;

	/**
	 * Delete an existing UserDTO entity.
	 */
	void delete(UserDTO dto, int operid) throws AppException;

	/**
	 * Load an existing UserDTO entity.
	 */
	UserDTO find(int id) throws AppException;
	
	/**
	 * Returns a raw List, so this signature does not fix the element type and callers cast each
	 * element. The same applies to the other list queries here.
	 */
	List findAllValid() throws AppException;
	
	List findAllByManager(int managerid) throws AppException;
	
	List findAllValidByManager(int managerid) throws AppException;

	/**
	 * The doubled semicolon is legal in an interface body and has no effect.
	 */
	List findAllByCls(int userclsid) throws AppException;;

	/**
	 * Create and return a new UserDTO entity.
	 */
	UserDTO create(UserDTO dto) throws AppException;

	/**
	 * Delete an existing UserDTO entity.
	 */
	void delete(UserDTO dto) throws AppException;

	/**
	 * Update and return an existing UserDTO entity.
	 */
	UserDTO update(UserDTO dto) throws AppException;

	/**
	 * Takes no argument, unlike findAllByManager and findAllByCls, so no id narrows the result.
	 */
	List findAll() throws AppException;
	
	/**
	 * 判断用户是否属于角色
	 * @param userid
	 * @param roleid
	 * @return
	 * @throws AppException
	 */
	boolean checkUserInRole(int userid,int roleid) throws AppException;
	
	/**
	 * 判断用户是否属于角色
	 * @param user
	 * @param role
	 * @return
	 * @throws AppException
	 */
	boolean checkUserInRole(UserDTO user,RoleDTO role) throws AppException;
	
	/**
	 * 获得符合条件的用户
	 * @param code
	 * @return
	 * @throws AppException
	 */
	UserDTO findByCode(String code) throws AppException;
	
	/**
	 * 回收过期用户
	 * @throws AppException
	 */
	void updateforReclaimUser() throws AppException;
	
	/**
	 * 创建多个用户
	 * @param users
	 * @return
	 * @throws AppException
	 */
	List createAll(List users) throws AppException;
	
	/**
	 * 更新多个用户
	 * @param users
	 * @return
	 * @throws AppException
	 */
	List updateAll(List users) throws AppException;
	
	/**
	 * 删除多个用户
	 * @param users
	 * @throws AppException
	 */
	public void deleteAll(List users) throws AppException ;
	
	
	/**
	 * 检查管理者是否拥有用户角色
	 * @param managerid
	 * @return
	 * @throws AppException
	 */
	public boolean checkManagerHasUserRole(final int managerid)  throws AppException;
	
	/**
	 * 更新非用户角色的管理权
	 * @param dto
	 * @param operator
	 * @return
	 * @throws AppException
	 */
	UserDTO updateManager(UserDTO dto,int operator) throws AppException;
	
	/**
	 * 删除非用户角色的管理权
	 * @param dto
	 * @param operator
	 * @throws AppException
	 */
	public void deleteManager(UserDTO dto,int operator) throws AppException;

	/**
	 * 根据用户Id查询用户角色
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	List findRolesInUser(int userId) throws AppException;
	
	/**
	 * 更改对某用户拥有管理权的所有用户的管理角色
	 * @param userid
	 * @param managerid
	 * @throws AppException
	 */
	public void changeManager(int userid,int managerid) throws AppException;
	
	/**
	 * 检查用户是否被引用，
	 * 如果是非空的审核人或者复核人/审核人的审核人或者复核人，
	 * 事项负责人/事项的流程负责人，则抛出异常
	 * @param userid
	 * @throws AppException
	 */
	public void checkUserBeRefered(int userid) throws AppException;

	/**
	 * 根据用户ID查找已分配的角色
	 * @param userId
	 * @return
	 */
	List findAssignedRoleIdByUser(int userId) throws AppException;
	
	/**
	 * 查询所有有效的行政，机构类型
	 * @return List
	 * @throws AppException 
	 */
	List getOrganTypeParam() throws AppException;

	/**
	 * 根据userId查询已分配角色
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	List findAssignedRoleByUser(int userId) throws AppException;
}
