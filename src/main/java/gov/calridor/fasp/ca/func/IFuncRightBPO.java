package gov.calridor.fasp.ca.func;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;

import java.util.List;

/**
 * All methods declare AppException and use raw java.util.List, so the compiler does not check the
 * element types of the lists passed in or returned.
 */
public interface IFuncRightBPO {

	/**
	 * 创建一个权限
	 * 
	 * @param funcRight
	 * @throws AppException
	 */
	public FuncRightDTO create(FuncRightDTO funcRight) throws AppException;

	/**
	 * 批量新增权限
	 * 
	 * @param list
	 * @throws AppException
	 */
	public java.util.List creates(java.util.List list) throws AppException;

	/**
	 * 更改权限
	 * 
	 * @param funcRight
	 * @throws AppException
	 */
	public FuncRightDTO update(FuncRightDTO funcRight) throws AppException;

	/**
	 * 批量更改权限
	 * 
	 * @param list
	 * @throws AppException
	 */
	public java.util.List updates(java.util.List list) throws AppException;

	/**
	 * 删除一个权限
	 * 
	 * @param funcRight
	 * @throws AppException
	 */
	public void delete(FuncRightDTO funcRight) throws AppException;

	/**
	 * 批量删除权限
	 * 
	 * @param list
	 * @throws AppException
	 */
	public void deletes(java.util.List list) throws AppException;

	/**
	 * 查找所有权限
	 * 
	 * @throws AppException
	 */
	public java.util.List findAll() throws AppException;

	/**
	 * 根据权限id查找权限
	 * 
	 * @param funcrightId
	 * @throws AppException
	 */
	public FuncRightDTO find(int funcrightId) throws AppException;

	/**
	 * 根据角色查找权限
	 * 
	 * @param roleId
	 * @throws AppException
	 */
	public java.util.List findAllByRole(int roleId) throws AppException;

	/**
	 * 根据用户查找权限基础权限和角色权限
	 * 
	 * @param userId
	 * @throws AppException
	 */
	public java.util.List findAllByUser(int userId) throws AppException;

	/**
	 * 根据用户查找管理权限
	 * 
	 * @param userId
	 * @throws AppException
	 */
	public java.util.List findAllByManager(int userId) throws AppException;

	/**
	 * 根据用户查找有效权限
	 * 
	 * @param userId
	 * @throws AppException
	 */
	public java.util.List findVaildFuncByUser(int userId) throws AppException;

	/**
	 * 根据角色查找有效权限
	 * 
	 * @param role
	 * @throws AppException
	 */
	public java.util.List findVaildFuncByRole(RoleDTO role) throws AppException;

	/**
	 * 根据用户查找功能
	 * 
	 * @param userId
	 * @throws AppException
	 */
	public java.util.List findFuncByUser(int userId) throws AppException;

	/**
	 * 根据用户和帐户查找功能
	 * 
	 * @param userId
	 * @param accId
	 * @throws AppException
	 */
	public java.util.List findAccFuncByUser(int userId, int accId)
			throws AppException;

	/**
	 * 根据角色id查找权限信息
	 * 
	 * @param roleId
	 * @throws AppException
	 */
	public FuncRightDTO findFuncRightByRole(int roleId) throws AppException;

	/**
	 * 根据roleId拷贝权限
	 * 
	 * @param newRoleId
	 * @param funcRightList
	 * @param operRoleId
	 * @throws AppException
	 */
	public void copyFuncRightByRole(int newRoleId, java.util.List funcRightList,
			int operRoleId) throws AppException;
	
	/**
	 * 根据角色查找权限菜单信息
	 * 
	 * @return 权限集合
	 * @throws AppException
	 */	
	public java.util.List findFuncMenuByRole(int roleId) throws AppException;

	/**
	 * 根据用户查找功能, 规则, 数据权限信息
	 * 
	 * @return 权限集合
	 * @throws AppException
	 */	
	public java.util.List findRoleFuncDataRightInfoByUser(int userId) throws AppException;
}
