package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Service contract for data rights. The findAll and obtainUserElementDataRight overloads differ
 * only in parameter count or type, so a change to one signature can silently bind a caller to
 * another.
 */
public interface IDataRightBPO
{
	/**
	 * 创建数据授权
	 * @param dataRight 数据授权信息
	 * @return DataRightDTO
	 * @throws AppException
	 */
	public abstract DataRightDTO create(DataRightDTO dataRight) throws AppException;

	/**
	 * 删除数据授权
	 * @param dataRight 数据授权信息
	 * @throws AppException
	 */
	public abstract void delete(DataRightDTO dataRight) throws AppException;

	/**
	 * 更新数据授权
	 * @param dataRight 数据授权信息
	 * @return DataRightDTO 返回更新后的数据
	 * @throws AppException
	 */
	public abstract DataRightDTO update(DataRightDTO dataRight) throws AppException;

	/**
	 * 列出所有数据授权
	 * @return List<DataRightDTO>
	 * @throws AppException
	 */
	public abstract List findAll() throws AppException;

	/**
	 * 根据数据授权ID查找数据授权
	 * @param id int 数据授权ID
	 * @return DataRightDTO
	 * @throws AppException
	 */
	public abstract DataRightDTO find(int id) throws AppException;

	/**
	 * 根据帐户ID和菜单ID查找用户权限。包含角色和用户的权限
	 * @param accreditid int 帐户ID
	 * @param menuid int 菜单ID
	 * @return List<DataRightDTO>
	 * @throws AppException
	 */
	public List findAll(int accreditid, int menuid) throws AppException;

	/**
	 * 查找用户对某个菜单的所有数据授权
	 * @param userid int  替带人ID
	 * @param accuserid int 替带人ID
	 * @param menuid int 菜单ID
	 * @return List<DataRightDTO>
	 * @throws AppException
	 */
	public List findAll(int userid, int accuserid, int menuid) throws AppException;

	/**
	 * 查找数据授权根据角色ID
	 * @param roleid int 角色ID
	 * @return List<DataRightDTO>
	 * @throws AppException
	 */
	public List findAllByRole(int roleid) throws AppException;

	/**
	 * 查找数据授权根据人员ID
	 * @param userid int 人员ID
	 * @return List<DataRightDTO>
	 * @throws AppException
	 */
	public List findAllByUser(int userid) throws AppException;

	/**
	 * 查找数据授权根据管理者ID
	 * @param managerid int 管理者ID
	 * @return List<DataRightDTO>
	 * @throws AppException
	 */
	public List findAllByManager(int managerid) throws AppException;

	/**
	 * 查找数据授权根据帐户ID
	 * @param accuserid int 帐户ID
	 * @return List<DataRightDTO>
	 * @throws AppException
	 */
	public List findAllByAccredit(int accuserid) throws AppException;

	/**
	 * 创建多个数据授权List
	 * @param accs List<DataRightDTO> 数据授权信息
	 * @return List 返回创建后的数据授权信息
	 * @throws AppException
	 */
	public List createList(List accs) throws AppException;

	/**
	 * 删除多个数据授权List
	 * @param accs List<DataRightDTO> 数据授权信息
	 * @throws AppException
	 */
	public void deleteList(List accs) throws AppException;

	/**
	 * 更新多个数据授权List
	 * @param accs List<DataRightDTO> 数据授权信息
	 * @return List 返回更新后的数据
	 * @throws AppException
	 */
	public List updateList(List accs) throws AppException;

	/**
	 * 查找可用的数据授权根据user
	 * @param userid int 人员ID
	 * @param type char 数据授权类型
	 * @param ruleid String 规则元素ID
	 * @return String 数据授权条件
	 * @throws AppException
	 */
	public String findVaildDataRightByUser(int userid, char type, String ruleid)
			throws AppException;

	/**
	 * 查找可用的数据授权根据人员ID，菜单ID
	 * @param userid int 
	 * @param menuid int 
	 * @param type char 规则类型
	 * @param ruleid String 规则元素Id
	 * @return String 数据授权条件
	 * @throws AppException
	 */
	public String findVaildDataRightByMenu(int userid, int menuid, char type, String ruleid)
			throws AppException;

	/**
	 * 查找某个人在某个菜单上的数据授权
	 * @param userid int 人员ID
	 * @param menuid int 菜单ID
	 * @param ruleid String 规则元素Id
	 * @return String 数据授权条件
	 * @throws AppException
	 */
	public String findVaildDataRightByMenu(int userid, int menuid, String ruleid)
			throws AppException;

	/**
	 * 查询有用户权限的计算，不包括角色权限
	 * @param userid
	 * @param type
	 * @param ruleid
	 * @return String
	 * @throws AppException
	 */
	public String findDataRight(int userid, char type, String ruleid) throws AppException;

	/**
	 * 查找数据授权计算
	 * @param userid int 人员ID
	 * @param menuid int 菜单ID
	 * @param type char 规则类型
	 * @param ruleid String 规则元素Id
	 * @return String 数据授权条件
	 * @throws AppException
	 */
	public String findDataRightByMenu(int userid, int menuid, char type, String ruleid)
			throws AppException;

	/**
	 * 查找代理权限的数据授权条件
	 * @param userid int 人员ID
	 * @param accuserid int 帐户ID
	 * @param type char 代理类型
	 * @param ruleid String 规则元素ID
	 * @return String 数据授权条件
	 * @throws AppException
	 */
	public String findAccDataRight(int userid, int accuserid, char type, String ruleid)
			throws AppException;

	/**
	 * 查询代理权限的数据授权条件
	 * @param userid int 人员ID
	 * @param accuserid int 帐户ID
	 * @param menuid int 菜单ID
	 * @param type char 代理类型
	 * @param ruleid String 规则元素ID
	 * @return String 数据授权条件
	 * @throws AppException
	 */
	public String findAccDataRightByMenu(int userid, int accuserid, int menuid, char type,
			String ruleid) throws AppException;

	/**
	 * 查询角色授权的非代理授权
	 * @param roleid int 角色ID
	 * @return List<DataRightDTO>
	 * @throws AppException
	 */
	public List findnonAccDataRightByRole(int roleid) throws AppException;

	/**
	 * 查询人员授权的非代理授权
	 * @param userid int 授权人员ID
	 * @return List<DataRightDTO>
	 * @throws AppException
	 */
	public List findnonAccDataRightByUser(int userid) throws AppException;

	/**
	 * 创建用户规则授权，自动添加规则元素和授权规则
	 * @param dataRight 用户数据授权信息
	 * @param rules Set<DataRightRuleDTO> 数据授权规则信息
	 * @throws AppException
	 */
	public DataRightDTO saveUserDataRightRule(DataRightDTO dataRight, Set rules, int userid)
			throws AppException;

	/**
	 * 创建角色规则授权，自动添加规则元素和授权规则
	 * @param role RoleDTO 角色信息
	 * @param rules Set<DataRightRuleDTO> 数据授权规则信息
	 * @throws AppException
	 */
	public RoleDTO saveRoleDataRightRule(RoleDTO role, Set rules, int userid) throws AppException;

	/**
	 * 创建角色数据授权
	 * @param roleid int 角色ID
	 * @param dataRights List<DataRightDTO> 数据授权信息
	 * @throws AppException
	 */
	public void copyDataRightDTOByRole(int roleid, List dataRights, int userid)
			throws AppException;

	/**
	 * 创建用户数据授权
	 * @param userid int 人员ID
	 * @param dataRights List<DataRightDTO> 数据授权信息
	 * @throws AppException
	 */
	public void copyDataRightDTOByUser(int userid, int accuserid, List dataRights, int menuid)
			throws AppException;

	/**
	 * 获取用户的数据授权信息
	 * @param userid
	 * @throws AppException
	 */
	public HashMap obtainUserDataRight(int userid, int menuid) throws AppException;

	/**
	 * 获取某个用户的某个数据组件的所有授权信息
	 * 
	 * @param userid
	 * @param elementcode
	 * @throws AppException
	 */
	public List obtainUserElementDataRight(int userid, int menuid, String elementcode)
			throws AppException;

	/**
	 * 给人员添加单独的数据授权
	 * 
	 * @param menuid
	 * @param managerid
	 * @param elementcode
	 * @param dataIds
	 * @throws AppException
	 */
	public void addDataRightRule(int menuid, int managerid, String elementcode, List dataIds)
			throws AppException;

	/**
	 * 将用户所有权限的条件改为错误的条件，1<>1，从而用户不能够访问任何链接，也对应删除其下所有的授权信息
	 * 
	 * @param elementcode
	 * @param dataIds
	 * @throws AppException
	 */
	public void delDataRightRule(String elementcode, List dataIds) throws AppException;

	/**
	 * 查看用户的所有权限情况
	 * @param userid
	 * @throws AppException
	 */
	public List viewUserDataRightElementId(int userid) throws AppException;

	/**
	 * 查看某个人的授权，返回id集合
	 * @param userid
	 * @param accuserid
	 * @param elementcode
	 * @throws AppException
	 */
	public List obtainUserElementIdDataRight(int userid, int accuserid, String elementcode)
			throws AppException;

	/**
	 * 查看某个人在一些组件上的数据授权泄露情况
	 * @param userid
	 * @param elements
	 * @param menus
	 * @throws AppException
	 */
	public List queryDataRightLeak(int userid, List elements, List menus) throws AppException;

	/**
	 * Has the same parameter list as findVaildDataRightByMenu and findDataRightByMenu. These are
	 * separate operations, so choose by name, not by signature.
	 */
	public String findUserDataRightByMenu(int userid, int menuid, char type, String ruleid)
			throws AppException;

	/**
	 * The final modifiers here do not bind implementations. This form takes no accuserid, unlike
	 * the ElementDataRightBO method of the same name.
	 */
	public HashMap obtainElementIdDataRight(final int userid, final int menuid)
			throws AppException;

	/**
	 * Paged overload, told apart from the List-returning obtainUserElementDataRight only by the
	 * PaginationDTO argument.
	 */
	public PaginationDTO obtainUserElementDataRight(int userid, int menuid, String elementcode,
			PaginationDTO pageDTO) throws AppException;
}
