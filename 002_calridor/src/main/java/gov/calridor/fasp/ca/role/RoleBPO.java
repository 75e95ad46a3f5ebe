package gov.calridor.fasp.ca.role;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.DataRightRuleCfgBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Set;

/**
 * <p>
 * Title:角色管理的BPO的实现
 * </p>
 * <p>
 * Description:角色管理的BPO的实现，包括查询，更新，新增不等
 * </p>
 */

public class RoleBPO implements IRoleBPO {

	/**
	 * Most methods log and forward to roleBO. Only saveRoleDataRightRule goes straight to
	 * dataRightRuleCfgBO.
	 */
	private RoleBO roleBO;

	private DataRightRuleCfgBO dataRightRuleCfgBO;

	public RoleBO getRoleBO() {
		return roleBO;
	}

	public void setRoleBO(RoleBO roleBO) {
		this.roleBO = roleBO;
	}

	public void setDataRightRuleCfgBO(DataRightRuleCfgBO dataRightRuleCfgBO) {
		this.dataRightRuleCfgBO = dataRightRuleCfgBO;
	}
	
	/**
	 * 得到所有管理或超级类用户可管理的角色信息
	 * 
	 * @param managerid
	 */
	public List findRolesByManager(int managerid) {
		// Binds managerid as a parameter and returns the same rows as RoleBO.findAllbyManager. The
		// log line is written before the query runs.
		String query = "from RoleDTO as role where role.managerid = ?";
		
		LogHelper.log("ca",
				new StringBuffer("查询属于该管理或超级类用户的角色 managerid=").append(managerid)
						.toString());
		return roleBO.find(query, new Integer(managerid));
	}
	
	/**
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
	public RoleDTO create(RoleDTO entity)  throws AppException{
		// Validation, the creation date and the log entry are all handled inside roleBO.create.
		return roleBO.create(entity); 
	}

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
	public void delete(RoleDTO entity)  throws AppException {
		roleBO.delete(entity);
	}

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
	
	public RoleDTO update(RoleDTO entity)  throws AppException {
		return roleBO.update(entity);
	}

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
	 */
	
	public List findAll() {
		LogHelper.log("ca","查询所有角色");
		return roleBO.findAll();
	}

	public RoleDTO find(int id){
		LogHelper.log("ca", new StringBuffer("查询角色 id=").append(id)
				.toString());
		return roleBO.find(id);
	}
	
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
	 */
	public List findAllValid() {
		LogHelper.log("ca", "查询所有效角色");
		return roleBO.findAllValid();
	}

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
	 */
	
	public boolean checkUserInRole(int userid, int roleid) {
		LogHelper.log("ca", new StringBuffer("查询用户").append(userid).append(
				"是否角色里").append(roleid).toString());
		return roleBO.checkUserInRole(userid, roleid);
	}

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
	 */
	
	public boolean checkUserInRole(UserDTO user, RoleDTO role) {
		// user and role must be non-null, since both are read for the log line before the check
		// runs.
		LogHelper.log("ca", new StringBuffer("查询用户").append(user.getUserid())
				.append("是否角色里").append(role.getRoleid()).toString());
		return roleBO.checkUserInRole(user, role);
	}

	/**
	 * <p>
	 * Title:定时任务方法
	 * </p>
	 * <p>
	 * Description:定时任务对过期的角色的状态进行相应的变更
	 * </p>
	 */
	public void updateforReclaimRole(){
		// Declares no AppException, although the interface allows one.
		roleBO.updateforReclaimRole();
	}
	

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
	public List createAll(List list) throws AppException{
		return roleBO.createAll(list);
	}
	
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
	public void deleteAll(List list) throws AppException{
		roleBO.deleteAll(list);
	}
	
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
	public List updateAll(List list) throws AppException{
		return roleBO.updateAll(list);
	}
	
	 /**
	   * 角色设置数据权限
	   * @param role 角色对象
	   * @param scopesubruleset 授予角色的数据权限规则集合
	   * @param datasourcetypeid 数据源类型id
	   */
	  public RoleDTO saveRoleDataRightRule(RoleDTO role,Set scopesubruleset,int datasourcetypeid) throws AppException{
		  // A null role is refused before anything is logged or saved. scopesubruleset and
		  // datasourcetypeid are passed on unchecked.
		  if(role == null){
			  throw new AppException("0", "当前无角色，不能增加数据权限", "");
		  }
		  LogHelper.log("ca", new StringBuffer("保存角色数据权限 roleid = ").append(role.getRoleid())
					.toString());
		  return dataRightRuleCfgBO.saveRoleDataRightRule(role,scopesubruleset,datasourcetypeid);
	  }

}
