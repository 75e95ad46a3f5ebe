package gov.calridor.fasp.ca.role;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.user.UserDTO;

import java.util.List;
import java.util.Set;

/**
 * Role maintenance contract. Failed validation or reference checks come back as AppException
 * carrying a code. The batch methods createAll, deleteAll and updateAll apply the single-role
 * operation to each element in list order. The first failure stops the batch, and later elements
 * are not processed. findRolesByManager takes a manager user id, compared against the role's
 * managerid. updateforReclaimRole is meant to run as a scheduled job.
 */
public interface IRoleBPO {
	/**
	 * 得到所有管理或超级类用户可管理的角色信息
	 * 
	 * @param loginid
	 * @throws AppException
	 */
	public List findRolesByManager(int loginid) throws AppException;

	/**
	 * 
	 * <p>
	 * <p>
	 * Title:新建角色
	 * </p>
	 * <p>
	 * Description: 新建角色,给定角色的信息把一个角色信息保存到数据库中。
	 * </p>
	 * 
	 * 
	 * @param entity
	 *            要保存的角色
	 * @return RoleDTO 返回保存的角色
	 * @throws AppException
	 */
	public RoleDTO create(RoleDTO entity) throws AppException;

	/**
	 * <p>
	 * Title:删除角色
	 * </p>
	 * <p>
	 * Description: 删除角色,给定角色的信息,从数据库中删除这个这个角色
	 * </p>
	 * 
	 * 
	 * 
	 * @param entity
	 *            要删除的角色信息
	 * @throws AppException
	 */
	public void delete(RoleDTO entity) throws AppException;

	/**
	 * <p>
	 * Title: 更新角色
	 * </p>
	 * <p>
	 * Description: 更新角色,给定角色信息,自动根据角色ID进行映射并在数据库中更新
	 * </p>
	 * 
	 * @param entity
	 *            要更新的角色
	 * @return RoleDTO 返回更新过的角色
	 * @throws AppException
	 */
	public RoleDTO update(RoleDTO entity) throws AppException;

	/**
	 * <p>
	 * Title:查询所有的角色
	 * </p>
	 * <p>
	 * Description:查询所有的角色
	 * </p>
	 * 
	 * 
	 * @return List 所有的角色的信息，List中的每个对象是一个RoleDTO
	 * @throws AppException
	 */
	public List findAll() throws AppException;
	
	/**
	 * <p>
	 * Title:查询状态为有效的所有的角色
	 * </p>
	 * <p>
	 * Description:查询状态为有效的所有的角色
	 * </p>
	 * 
	 * 
	 * @return List 状态为有效所有的角色，List中的每个对象是一个RoleDTO
	 * @throws AppException
	 */
	public List findAllValid() throws AppException;
	
	/**
	 * <p>
	 * Title:按角色ID查询角色信息
	 * </p>
	 * <p>
	 * Description:按角色ID查询角色信息
	 * </p>
	 * 
	 * @param id
	 *            角色的ID号
	 * @return RoleDTO 查询到的角色信息
	 * @throws AppException
	 */
	public RoleDTO find(int id) throws AppException;

	
	
	/**
	 * <p>
	 * Title:查询用户是否在角色里
	 * </p>
	 * <p>
	 * Description:查询用户是否在给定过的角色里
	 * </p>
	 * 
	 * @param userid
	 *            用户ID
	 * @param roleid
	 *            角色ID
	 * @return boolean 用户在角色返回true,否则返回false。
	 * @throws AppException
	 */
	public boolean checkUserInRole(int userid, int roleid) throws AppException;

	/**
	 * <p>
	 * Title:查询用户是否在角色里
	 * </p>
	 * <p>
	 * Description:查询用户是否在给定过的角色里
	 * </p>
	 * 
	 * @param user
	 *            用户信息
	 * @param role
	 *            角色信息
	 * @return boolean 用户在角色返回true,否则返回false。
	 * @throws AppException
	 */
	public boolean checkUserInRole(UserDTO user, RoleDTO role)
			throws AppException;

	/**
	 * <p>
	 * Title:定时任务方法
	 * </p>
	 * <p>
	 * Description:定时任务对过期的角色的状态进行相应的变更
	 * </p>
	 * 
	 * @throws AppException
	 */
	public void updateforReclaimRole() throws AppException;
	
	/**
	 * <p>
	 * Title: 新增多个角色
	 * </p>
	 * <p>
	 * Description: 新增多个角色,给定多个角色的信息把一个角色信息保存到数据库中。 返回保存的多个角色数据对象
	 * </p>
	 * 
	 * 
	 * @param list 要保存的多个角色数据对象
	 * @return list 返回保存的多个角色数据对象
	 * @throws AppException
	 */
	public List createAll(List list) throws AppException;
	
	/**
	 * <p>
	 * 
	 * Title: 删除多个角色
	 * </p>
	 * <p>
	 * 
	 * Description: 删除多个角色,给定多个角色的信息,从数据库中删除这个这些角色
	 * </p>
	 * 
	 * 
	 * @param list
	 *            要删除的多个角色数据列表
	 * @throws AppException
	 */
	public void deleteAll(List list) throws AppException;
	
	/**
	 * <p>
	 * Title: 更新多个角色
	 * </p>
	 * <p>
	 * Description: 更新多个角色,给定角色信息,自动根据角色ID进行映射并在数据库中更新
	 * </p>
	 * 
	 * @param list
	 *            要更新的多个角色数据列表
	 * @return list 返回更新过的数据角色列表
	 * @throws AppException
	 */
	public List updateAll(List list) throws AppException;
	
	/**
	   * 角色设置数据权限
	   * @param role 角色对象
	   * @param scopesubruleset 授予角色的数据权限规则集合
	   * @param datasourcetypeid 数据源类型id
	   */
	  public RoleDTO saveRoleDataRightRule(RoleDTO role,Set scopesubruleset,int datasourcetypeid) throws AppException;

	/**
	 * 导出用户类别下的用户、角色及权限配置（XML）
	 */
	public String exportConfigXML(UserClsDTO cls) throws AppException;

	/**
	 * 导入 exportConfigXML 导出的配置
	 */
	public void importConfigXml(Byte[] bytes) throws AppException;

	/**
	 * 复制角色（新的编码和名称）
	 */
	public RoleDTO copyRole(int oldRoleId, String newCode, String newName) throws AppException;
}
