package gov.calridor.fasp.ca.func;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;

import java.util.List;

/**
 * 权限管理远程调用接口

 */
public interface IFuncRightBPO {
	
	/**
	 * 创建权限
	 * @param func 权限
	 * @return
	 * @throws AppException
	 */
	public FuncRightDTO create(FuncRightDTO func) throws AppException;
	
	/**
	 * 删除权限
	 * @param func 权限
	 * @throws AppException
	 */
	public void delete(FuncRightDTO func) throws AppException;

	/**
	 * 更新权限
	 * @param func 权限
	 * @return
	 * @throws AppException
	 */
	public FuncRightDTO update(FuncRightDTO func) throws AppException;
	
	/**
	 * 查询所有权限
	 * @return
	 * @throws AppException
	 */
	public List findAll() throws AppException;
	
	/**
	 * 根据功能权限编码加载功能权限
	 * @param id 功能权限编码
	 * @return
	 * @throws AppException
	 */
	public FuncRightDTO find(int id) throws AppException;
	
	/**
	 * 根据角色编码加载功能权限
	 * @param roleid 角色编码
	 * @return
	 * @throws AppException
	 */
	public List findAllByRole(int roleid) throws AppException;
	
	/**
	 * 根据用户编码加载功能权限
	 * @param id 用户编码
	 * @return
	 * @throws AppException
	 */
	public List findAllByUser(int id) throws AppException;
	
	/**
	 * 根据代理用户编码加载功能权限
	 * @param id 代理用户编码
	 * @return
	 * @throws AppException
	 */
	public List findAllByManager(int id) throws AppException;
	
	/**
	 * 根据权限编码加载功能
	 * @param id 权限编号
	 * @return
	 * @throws AppException
	 */
	public List findFuncRightSub(int id) throws AppException;
	
	/**
	 * 查询所有功能权限明细
	 * @return
	 * @throws AppException
	 */
	public List findAllSub() throws AppException;
	
	/**
	 * 根据角色编码获得功能权限明细
	 * @param roleid 角色编码
	 * @return
	 * @throws AppException
	 */
	public List findAllSubByRole(int roleid) throws AppException;
	
	/**
	 * 根据用户编码获得功能权限明细
	 * @param id 用户编码
	 * @return
	 * @throws AppException
	 */
	public List findAllSubByUser(int id) throws AppException;
	
	/**
	 * 根据代理用户编码获得功能权限明细
	 * @param id 代理用户编码
	 * @return
	 * @throws AppException
	 */
	public List findAllSubByManager(int id) throws AppException;
	
	/**
	 * 根据用户编码获得有效功能
	 * @param userid 用户编码
	 * @return
	 * @throws AppException
	 */
	public List findVaildFuncByUser(int userid) throws AppException;
	
	/**
	 * 根据角色获得有效功能
	 * @param role 角色
	 * @return
	 * @throws AppException
	 */
	public List findVaildFuncByRole(RoleDTO role) throws AppException;
	
	
	/**
	 * 根据用户编码加载功能
	 * @param userid 用户编码
	 * @return
	 * @throws AppException
	 */
	public List findFuncByUser(int userid) throws AppException;
	
	/**
	 * 根据用户编码加载账套功能
	 * @param userid 用户编码
	 * @param accountid 账套编码
	 * @return
	 * @throws AppException
	 */
	public List findAccFuncByUser(int userid, int accountid) throws AppException;
	
	/**
	 * 根据功能权限编号加载功能权限
	 * @param funcRightId
	 * @return 功能权限
	 * @throws AppException
	 */	
	public FuncRightDTO findFuncRightByRole(int funcRightId) throws AppException;
	
	/**
	 * 根据角色编码复制权限
	 * @param fromRole 源角色编码
	 * @param funcrightList 源角色功能权限
	 * @param toRole 目的角色编码
	 * @throws AppException
	 */
	public void copyFuncRightByRole (int fromRole, List funcrightList, int toRole) throws AppException;
	
	/**
	 * 根据功能权限编号加载功能菜单
	 * @param funcRightId 角色功能权限编号
	 * @return 功能菜单
	 * @throws AppException
	 */
	public List findFuncMenuByRole(int funcRightId) throws AppException;

}
