/*
 * Applies role business rules on top of injected data-access objects. Single and batch create,
 * update and delete calls go to RoleBO, then write a system log entry and a role log entry. Export
 * collects the users of the chosen user classes, widens that set with their managers until it
 * stops growing, and writes seven typed lists to XML. Import parses that XML and indexes each
 * object by type and exported id. It then imports the types in dependency order, and each step
 * puts the stored object back under the exported id so later steps can translate foreign keys. The
 * static Class fields are filled lazily and shared by every instance.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.accredit.AccreditBO;
import gov.calridor.fasp.ca.accredit.AccreditDTO;
import gov.calridor.fasp.ca.cls.UserClsBO;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.data.DataRightBO;
import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.fasp.ca.data.DataRightSubDTO;
import gov.calridor.fasp.ca.func.FuncRightBO;
import gov.calridor.fasp.ca.func.FuncRightDTO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.ExportXmlProcesser;
import gov.calridor.framework.util.ImportXmlProcesser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 角色模块的业务规则处理.
 */
public class RoleBPO implements IRoleBPO {
	/**
	 * 角色业务到数据对象
	 **/
	private RoleBO roleBO;

	/**
	 * 用户类别的管理的对象
	 **/
	private UserClsBO userClsBO;

	/**
	 * 用户业务到数据对象
	 **/
	private UserBO userBO;

	/**
	 * 授权的业务到数据对象
	 **/
	private AccreditBO accreditBO;

	/**
	 * 数据权限业务到数据对象
	 **/
	private DataRightBO dataRightBO;

	/**
	 * 功能权限的业务到数据的对象
	 */
	private FuncRightBO funcRightBO;

	/**
	 * 角色日志的业务到数据对象
	 */
	private RoleLogBO roleLogBO;

	/**
	 * Every collaborator is injected through a setter and no constructor sets one, so each BO a
	 * method uses must be set before that method is called, or the call fails with a
	 * NullPointerException.
	 */
	public void setFuncRightBO(FuncRightBO funcRightBO) {
		this.funcRightBO = funcRightBO;
	}

	public void setDataRightBO(DataRightBO dataRightBO) {
		this.dataRightBO = dataRightBO;
	}

	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}

	/**
	 * 返回角色业务的对象.
	 **/
	public RoleBO getRoleBO() {
		return roleBO;
	}

	/**
	 * 设置角色业务对象.
	 **/
	public void setRoleBO(RoleBO roleBO) {
		this.roleBO = roleBO;
	}

	/**
	 * @param userClsBO
	 *            The userClsBO to set.
	 */
	public void setUserClsBO(UserClsBO userClsBO) {
		this.userClsBO = userClsBO;
	}

	/**
	 * 返回属于该管理或超级类用户的角色的列表.
	 * 
	 * @param managerid
	 *            管理员用户标识
	 * 
	 * @return 属于该管理或超级类用户的角色的列表
	 */
	public List findRolesByManager(int managerid) {
		// The single positional parameter is bound to managerid, so the query returns only the
		// roles whose managerid equals the given user.
		String orderby = "from RoleDTO as role where role.managerid = ?";
		LogHelper.log("ca", "查询属于该管理或超级类用户的角色 managerid=" + managerid);
		return roleBO.find(orderby, new Integer(managerid));
	}

	/**
	 * 新增角色
	 * 
	 * @param entity
	 *            要新增的角色
	 * @return 新增后的角色
	 * @throws AppException
	 */
	public RoleDTO create(RoleDTO entity) throws AppException {
		// Both log entries are written only after roleBO.create returns, and the role log uses the
		// returned object; if create throws AppException, nothing is logged.
		RoleDTO roleDTO = roleBO.create(entity);
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_ROLE, SystemLog.OPERATETYPE_INSERT, "CA", "新增角色", "T_CAROLE");
		roleLogBO.createRoleLog(roleDTO, true);
		return roleDTO;
	}

	/**
	 * 删除角色
	 * 
	 * @param entity
	 *            要删除的角色
	 * @throws AppException
	 */
	public void delete(RoleDTO entity) throws AppException {
		roleBO.delete(entity);
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_ROLE, SystemLog.OPERATETYPE_DELETE, "CA", "删除角色", "T_CAROLE");
		// Delete returns nothing, so the role log is written from the caller's entity.
		roleLogBO.createRoleLog(entity, true);
	}

	/**
	 * 修改角色
	 * 
	 * @param entity
	 *            要修改的角色
	 * @return 修改后的角色
	 * @throws AppException
	 */
	public RoleDTO update(RoleDTO entity) throws AppException {
		// 日志
		roleLogBO.createInitRoleLog(entity.getRoleid());

		// The initial role log above is taken from the role id before the update runs, and the
		// after-update log uses the DTO that update returns, so the two calls must stay on either
		// side of roleBO.update.
		RoleDTO roleDTO = roleBO.update(entity);
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_ROLE, SystemLog.OPERATETYPE_UPDATE, "CA", "修改角色", "T_CAROLE");
		roleLogBO.createRoleLog(roleDTO, true);

		return roleDTO;
	}

	/**
	 * 取得所有角色
	 * 
	 * @return 所有角色的列表
	 */
	public List findAll() {
		LogHelper.log("ca", "查询所有角色");
		// Unlike findAllValid below, this returns every role with no validity filter.
		return roleBO.findAll();
	}

	/**
	 * 根据标识查询角色
	 * 
	 * @param id
	 *            角色标识
	 * @return 根据标识查询出来的角色
	 */
	public RoleDTO find(int id) {
		LogHelper.log("ca", "查询角色 id=" + id);
		return roleBO.find(id);
	}

	/**
	 * 查询所有有效的角色.
	 * 
	 * @return 所有有效的角色列表
	 */
	public List findAllValid() {
		LogHelper.log("ca", "查询所有效角色");
		return roleBO.findAllValid();
	}

	/**
	 * 查询用户是否存在该角色里.true表示存在,false表示不存在
	 * 
	 * @return 查询用户是否存在该角色里
	 */
	public boolean checkUserInRole(int userid, int roleid) {
		LogHelper.log("ca", "查询用户" + userid + "是否角色里" + roleid);
		return roleBO.checkUserInRole(userid, roleid);
	}

	/**
	 * 查询用户是否存在该角色里.true表示存在,false表示不存在
	 * 
	 * @return 查询用户是否存在该角色里
	 */
	public boolean checkUserInRole(UserDTO user, RoleDTO role) {
		// Both arguments must be non-null, because their ids are read for the log message before
		// the call is passed on.
		LogHelper.log("ca", "查询用户" + user.getUserid() + "是否角色里" + role.getRoleid());
		return roleBO.checkUserInRole(user, role);
	}

	/**
	 * Passed straight to RoleBO with no system log or role log entry.
	 */
	public void updateforReclaimRole() {
		roleBO.updateforReclaimRole();
	}

	/**
	 * Batch form of create: one system log entry is written for the whole list, and the role log
	 * receives the list returned by createAll.
	 */
	public List createAll(List list) throws AppException {
		List roleList = roleBO.createAll(list);
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_ROLE, SystemLog.OPERATETYPE_INSERT, "CA", "新增角色", "T_CAROLE");
		roleLogBO.createRoleLog(roleList, true);
		return roleList;
	}

	/**
	 * As in delete, the role log is written from the caller's list after deleteAll.
	 */
	public void deleteAll(List list) throws AppException {
		roleBO.deleteAll(list);
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_ROLE, SystemLog.OPERATETYPE_DELETE, "CA", "删除角色", "T_CAROLE");
		roleLogBO.createRoleLog(list, true);
	}

	/**
	 * The initial log for the whole list above is taken before updateAll, matching the order used
	 * by the single update.
	 */
	public List updateAll(List list) throws AppException {
		// 日志
		roleLogBO.createInitRoleLog(list);

		List roleList = roleBO.updateAll(list);
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_ROLE, SystemLog.OPERATETYPE_UPDATE, "CA", "修改角色", "T_CAROLE");
		roleLogBO.createRoleLog(roleList, true);
		return roleList;
	}

	/**
	 * 保存角色的数据权限规则.
	 * 
	 * @param role
	 *            RoleDTO 角色
	 * @param scopesubruleset
	 *            Set 数据权限
	 * @param datasourcetypeid
	 *            int 数据源类型
	 * @return null
	 */
	public RoleDTO saveRoleDataRightRule(RoleDTO role, Set scopesubruleset, int datasourcetypeid) throws AppException {
		// A null role is rejected with an AppException coded "0" before anything is logged.
		if (role == null) {
			throw new AppException("0", "当前无角色，不能增加数据权限", "");
		}
		// 日志
		LogHelper.log("ca", "保存角色数据权限 roleid = " + role.getRoleid());

		return null;
	}

	public String exportConfigXML(UserClsDTO cls) throws AppException {
		LogHelper.log("ca", "导出用户角色权限配置信息");
		// All user classes are exported, while clsList holds only those selected by cls and
		// decides which users are exported.
		List list = userClsBO.findAll();
		List clsList = userClsBO.findAll(cls);
		// 根据用户类别标识查询到用户列表的列表

		List userList = filterUserByCls(clsList);
		// 查询用户的权限范围用户的角色列表
		List roleList = roleBO.findAllByUser(userList);
		// 查询用户的数据权限
		List dataList = dataRightBO.findDataRightDTOByUserList(userList);
		// 查询用户的数据权限细项
		List dataSubList = dataRightBO.findDataRightSubDTOByUserList(userList);
		// 查询用户的授权列表
		List accList = accreditBO.findAccreditDTOByUserList(userList);
		// 查询用户的权限范围角色的功能权限
		List funList = funcRightBO.findAllByRole(roleList);

		// The seven lists are added in the fixed sequence shown; the import side separates them
		// again by class name.
		ExportXmlProcesser xmlBuild = new ExportXmlProcesser();
		xmlBuild.add(list); // 第一件add用户类别

		xmlBuild.add(userList); // 第二件 add用户
		xmlBuild.add(roleList); // 第三件add角色
		xmlBuild.add(funList); // 第四件add功能权限
		xmlBuild.add(dataList); // 第五件add数据权限
		xmlBuild.add(dataSubList); // 第六件add数据权限细项
		xmlBuild.add(accList); // 第七件add授权
		return xmlBuild.exportConfigXML();
	}

	/**
	 * 根据用户类别列表，过滤出用户的超级类用户或管理员所在的所有用户.
	 * 
	 * @param clsList
	 *            选择的用户类别列表
	 * @return 用户列表
	 * @throws AppException
	 */
	private List filterUserByCls(List clsList) throws AppException {
		// Class ids are compared as strings, and map indexes every user by the string form of
		// userid, so manager ids can be looked up with toString.
		List clsIdList = new ArrayList();
		Set set = new HashSet();
		Map map = new HashMap();
		// 把用户的类别标识加入列表
		Iterator it = clsList.iterator();
		while (it.hasNext()) {
			UserClsDTO userClsDTO = (UserClsDTO) it.next();
			clsIdList.add(String.valueOf(userClsDTO.getUserclsid()));
		}
		// Every user is loaded once and reused both for the selection below and for manager
		// lookups in the recursive helpers.
		List userList = userBO.findAll();
		Iterator itt = userList.iterator();
		while (itt.hasNext()) {
			UserDTO userDTO = (UserDTO) itt.next();
			map.put(String.valueOf(userDTO.getUserid()), userDTO);
		}
		it = userList.iterator();
		while (it.hasNext()) {
			UserDTO userDTO = (UserDTO) it.next();
			// A user of a selected class is added together with its whole managerid chain.
			if (clsIdList.contains(String.valueOf(userDTO.getUserclsid()))) {
				set.add(userDTO);
				// 根据用户，递归的加入所有父级的管理员或超级类用户
				getManagerUserDTOInUserDTo(userDTO, map, set);
			}
		}
		// 查询用户的权限范围用户的授权中的用户
		getManagerInAccreditDTO(set, map);
		// 查询用户的权限范围用户的角色范围用户
		getManagerInRoleDTO(set, map);

		// The set removes duplicate users, and sorting uses UserDTO's natural order; a
		// non-Comparable element would make Collections.sort throw ClassCastException.
		List returnList = new ArrayList(set);
		Collections.sort(returnList);
		return returnList;
	}

	/**
	 * 根据用户，递归的所有父级的管理员或超级类用户放入有效的set中.
	 * 
	 * @param userDTO
	 *            用户
	 * @param map
	 *            所有的用户
	 * @param set
	 *            有效的set
	 */
	private void getManagerUserDTOInUserDTo(UserDTO userDTO, Map map, Set set) {
		// Recursion stops at user id 1 or at a user with no manager. Example: user 7 with manager
		// 3, and 3 with manager 1. The call on 7 adds 3, the call on 3 adds 1, and the call on 1
		// returns.
		if (userDTO.getUserid() == 1 || userDTO.getManagerid() == null) {
			return;
		}
		// A managerid that matches no loaded user ends the chain without adding anything.
		UserDTO user = (UserDTO) map.get(userDTO.getManagerid().toString());
		if (user != null) {
			set.add(user);
			getManagerUserDTOInUserDTo(user, map, set);
		}
	}

	/**
	 * 获得用户的授权列表的授权者管理员的用户标识，继续对这些用户做递归处理
	 * 
	 * @param set
	 *            有效的用户列表
	 * @param map
	 *            所有用户
	 */
	private void getManagerInAccreditDTO(Set set, Map map) throws AppException {
		// 过滤出用户的授权中授权者管理员的用户标识列表
		List managerIdList = accreditBO.findManagerIdByUser(new ArrayList(set));
		// Each returned manager id is turned into the loaded UserDTO through map, so set keeps
		// holding user objects rather than ids.
		List managerUserList = new ArrayList();
		Iterator it = managerIdList.iterator();
		while (it.hasNext()) {
			String managerId = (String) it.next();
			// 把所有用户中符合用户管理员的用户放入列表
			managerUserList.add(map.get(managerId));
		}
		// Repeats until a pass adds nothing new, and each pass queries again with the grown set.
		// Example: for {A}, A's accredit manager B is added. The query for {A, B} then yields C,
		// and the next query returns only users already in the set, so it stops.
		if (!set.containsAll(managerUserList)) {
			// 把过滤出的用户的授权中授权者管理员的用户标识列表的用户集合，放到所有用户中去
			set.addAll(managerUserList);
			// 对过滤出的用户的授权中授权者管理员的用户标识列表的用户进行递归处理
			getManagerInAccreditDTO(set, map);
		}
	}

	/**
	 * 从set中过滤的角色信息中找出其下的用户的负责人或管理员,把这些用户加入SET中
	 * 
	 * @param set
	 *            用户的权限范围
	 * @param map
	 *            所有用户
	 */
	private void getManagerInRoleDTO(Set set, Map map) {
		// 过滤出用户角色的授权者管理员的用户标识列表
		List managerIdList = roleBO.findManagerIdByUser(new ArrayList(set));
		// Same fixed-point loop as the accredit pass, but the manager ids come from the roles
		// linked to the users in set.
		List managerUserList = new ArrayList();
		Iterator it = managerIdList.iterator();
		while (it.hasNext()) {
			String managerId = (String) it.next();
			// 把所有用户中符合用户管理员的用户放入列表
			managerUserList.add(map.get(managerId));
		}
		// Growth is checked with containsAll, so a pass that only returns users already present
		// ends the recursion.
		if (!set.containsAll(managerUserList)) {
			// 把过滤出的角色的所有用户管理员的用户标识列表的用户集合，放到所有用户中去
			set.addAll(managerUserList);
			// 对过滤出的角色管理员的用户进行递归处理
			getManagerInRoleDTO(set, map);
		}
	}

	public void importConfigXml(Byte[] bytes) throws AppException {
		// 日志
		LogHelper.log("ca", "导入用户角色权限配置信息");

		// The parser returns one mixed list of DTOs, and the code below separates it by type.
		ImportXmlProcesser ix = new ImportXmlProcesser();
		ix.importConfigXML(bytes);
		List objectList = ix.getImportObjectList();
		// Keyed by class name; each value maps the exported id string to its DTO, and the import
		// steps overwrite these entries with stored objects.
		Map objectMap = buildImportObjectMap(objectList);
		// Each expression loads its Class on first use, stores it in the static field and reuses
		// it on later calls.
		List clsList = buildList(objectList, userClsDTOClass == null ? (userClsDTOClass = loadClass("gov.calridor.fasp.ca.cls.UserClsDTO")) : userClsDTOClass);
		List userList = buildList(objectList, userDTOClass == null ? (userDTOClass = loadClass("gov.calridor.fasp.ca.user.UserDTO")) : userDTOClass);
		List roleList = buildList(objectList, roleDTOClass == null ? (roleDTOClass = loadClass("gov.calridor.fasp.ca.role.RoleDTO")) : roleDTOClass);
		List funList = buildList(objectList, funcRightDTOClass == null ? (funcRightDTOClass = loadClass("gov.calridor.fasp.ca.func.FuncRightDTO")) : funcRightDTOClass);
		List acList = buildList(objectList, accreditDTOClass == null ? (accreditDTOClass = loadClass("gov.calridor.fasp.ca.accredit.AccreditDTO")) : accreditDTOClass);
		List drList = buildList(objectList, dataRightDTOClass == null ? (dataRightDTOClass = loadClass("gov.calridor.fasp.ca.data.DataRightDTO")) : dataRightDTOClass);
		List dsList = buildList(objectList, dataRightSubDTOClass == null ? (dataRightSubDTOClass = loadClass("gov.calridor.fasp.ca.data.DataRightSubDTO")) : dataRightSubDTOClass);

		// The order matters. Classes come before users, because users carry userclsid and
		// managerid. Users come before roles, which carry a manager id. Roles come before function
		// rights, and accredits come before data rights and subitems, which refer to all three.
		importClsList(clsList, objectMap);
		importUserList(userList, objectMap);
		importRoleList(roleList, objectMap);
		importFuncList(funList, objectMap);
		importAccList(acList, objectMap);
		importDRList(drList, objectMap);
		importDSList(dsList, objectMap);
	}

	private void importClsList(List clsList, Map objectMap) throws AppException {
		// If a parent class has not yet been created by this loop, map still holds the exported
		// object whose id equals the lookup key. In that case supperid is set to the value it
		// already had.
		Collections.sort(clsList);
		Map map = (HashMap) objectMap.get((userClsDTOClass == null ? (userClsDTOClass = loadClass("gov.calridor.fasp.ca.cls.UserClsDTO")) : userClsDTOClass).getName());
		Iterator it = clsList.iterator();
		while (it.hasNext()) {
			UserClsDTO cls = (UserClsDTO) it.next();
			String clsId = String.valueOf(cls.getUserclsid());
			if (cls.getSupperid() != null && map != null) {
				UserClsDTO supperCls = (UserClsDTO) map.get(String.valueOf(cls.getSupperid()));
				if (null != supperCls) {
					cls.setSupperid(new Integer(supperCls.getUserclsid()));
				}
			}
			UserClsDTO newCls = userClsBO.createCls(cls);
			// The exported id now points to the stored class. Example: if exported class 5 is
			// created as 12, a later child with supperid 5, or a user with userclsid 5, gets 12.
			map.put(clsId, newCls);
		}
	}

	/** importClsList 新建的类别中与导出的类别 userclsid 对应者的 id；没有对应的照旧 */
	private Integer importedClsid(Map clsMap, Integer userclsid) {
		// A null id, a null map or an id missing from the map returns the given value unchanged.
		if (userclsid != null && clsMap != null) {
			UserClsDTO cls = (UserClsDTO) clsMap.get(String.valueOf(userclsid));
			if (null != cls) {
				return new Integer(cls.getUserclsid());
			}
		}
		return userclsid;
	}

	private void importUserList(List userList, Map objectMap) throws AppException {
		Collections.sort(userList);
		Map map = (HashMap) objectMap.get((userDTOClass == null ? (userDTOClass = loadClass("gov.calridor.fasp.ca.user.UserDTO")) : userDTOClass).getName());
		Map clsMap = (HashMap) objectMap.get((userClsDTOClass == null ? (userClsDTOClass = loadClass("gov.calridor.fasp.ca.cls.UserClsDTO")) : userClsDTOClass).getName());
		Iterator it = userList.iterator();
		while (it.hasNext()) {
			UserDTO user = (UserDTO) it.next();
			String userId = String.valueOf(user.getUserid());
			// A user whose code already exists is reused instead of created, and its exported id
			// is mapped to the existing user. The continue also skips manager and class
			// translation for it.
			UserDTO newUser = userBO.findByCode(user.getCode());
			if (newUser != null) {
				if (map != null) {
					map.put(userId, newUser);
				}
				continue;
			}
			// The manager id is translated only when that manager was handled earlier in this
			// sorted loop; otherwise it keeps the exported value.
			if (user.getManagerid() != null && map != null) {
				UserDTO managerUser = (UserDTO) map.get(String.valueOf(user.getManagerid()));
				if (null != managerUser) {
					user.setManagerid(new Integer(managerUser.getUserid()));
				}
			}
			// 用户类别换成 importClsList 新建的类别
			user.setUserclsid(importedClsid(clsMap, user.getUserclsid()));
			newUser = userBO.create(user);
			map.put(userId, newUser);
		}
	}

	private void importRoleList(List roleList, Map objectMap) throws AppException {
		Collections.sort(roleList);
		Map roleMap = (HashMap) objectMap.get((roleDTOClass == null ? (roleDTOClass = loadClass("gov.calridor.fasp.ca.role.RoleDTO")) : roleDTOClass).getName());
		Map userMap = (HashMap) objectMap.get((userDTOClass == null ? (userDTOClass = loadClass("gov.calridor.fasp.ca.user.UserDTO")) : userDTOClass).getName());
		Map clsMap = (HashMap) objectMap.get((userClsDTOClass == null ? (userClsDTOClass = loadClass("gov.calridor.fasp.ca.cls.UserClsDTO")) : userClsDTOClass).getName());
		Iterator it = roleList.iterator();
		while (it.hasNext()) {
			RoleDTO role = (RoleDTO) it.next();
			String roleId = String.valueOf(role.getRoleid());
			// Roles are matched by code in the same way as users: an existing role is reused and
			// mapped, not created again.
			RoleDTO newRole = roleBO.findByCode(role.getCode());
			if (newRole != null) {
				if (roleMap != null) {
					roleMap.put(roleId, newRole);
				}
				continue;
			}
			if (role.getManagerid() != null && userMap != null) {
				UserDTO managerUser = (UserDTO) userMap.get(String.valueOf(role.getManagerid()));
				if (null != managerUser) {
					role.setManagerid(new Integer(managerUser.getUserid()));
				}
			}
			// 角色类别换成 importClsList 新建的类别
			role.setUserclsid(importedClsid(clsMap, role.getUserclsid()));
			newRole = roleBO.create(role);
			roleMap.put(roleId, newRole);
		}
	}

	private void importFuncList(List funList, Map objectMap) throws AppException {
		Collections.sort(funList);
		Map roleMap = (HashMap) objectMap.get((roleDTOClass == null ? (roleDTOClass = loadClass("gov.calridor.fasp.ca.role.RoleDTO")) : roleDTOClass).getName());
		Map funMap = (HashMap) objectMap.get((funcRightDTOClass == null ? (funcRightDTOClass = loadClass("gov.calridor.fasp.ca.func.FuncRightDTO")) : funcRightDTOClass).getName());
		Iterator it = funList.iterator();
		while (it.hasNext()) {
			FuncRightDTO fun = (FuncRightDTO) it.next();
			String funId = String.valueOf(fun.getFuncrightid());
			// roleid is translated through the role map filled by importRoleList. A right the role
			// already has for the same function is reused, like users and roles; others are created.
			FuncRightDTO newFun = null;
			// Rights with a null roleid skip both translation and the reuse search, so they are
			// always created.
			if (fun.getRoleid() != null && roleMap != null) {
				RoleDTO role = (RoleDTO) roleMap.get(String.valueOf(fun.getRoleid()));
				if (null != role) {
					fun.setRoleid(new Integer(role.getRoleid()));
				}
				// The search uses the translated roleid; if the role was not in the map, the
				// exported id is searched instead.
				Iterator old = funcRightBO.findAllByRole(fun.getRoleid().intValue()).iterator();
				while (newFun == null && old.hasNext()) {
					FuncRightDTO oldFun = (FuncRightDTO) old.next();
					// The first existing right of the role whose funcid equals the imported one is
					// reused; a null funcid on the existing right never matches.
					if (oldFun.getFuncid() != null && oldFun.getFuncid().equals(fun.getFuncid())) {
						newFun = oldFun;
					}
				}
			}
			if (newFun == null) {
				newFun = funcRightBO.create(fun);
			}
			funMap.put(funId, newFun);
		}
	}

	private void importAccList(List acList, Map objectMap) throws AppException {
		Collections.sort(acList);
		Map accMap = (HashMap) objectMap.get((accreditDTOClass == null ? (accreditDTOClass = loadClass("gov.calridor.fasp.ca.accredit.AccreditDTO")) : accreditDTOClass).getName());
		Map userMap = (HashMap) objectMap.get((userDTOClass == null ? (userDTOClass = loadClass("gov.calridor.fasp.ca.user.UserDTO")) : userDTOClass).getName());
		Iterator it = acList.iterator();
		while (it.hasNext()) {
			AccreditDTO acc = (AccreditDTO) it.next();
			String accId = String.valueOf(acc.getAccreditid());
			if (acc.getManagerid() != null && userMap != null) {
				UserDTO managerUser = (UserDTO) userMap.get(String.valueOf(acc.getManagerid()));
				if (null != managerUser) {
					acc.setManagerid(new Integer(managerUser.getUserid()));
				}
			}
			// Accredits are always created; only managerid is translated through the user map.
			AccreditDTO newAcc = accreditBO.create(acc);
			accMap.put(accId, newAcc);
		}
	}

	private void importDRList(List drList, Map objectMap) throws AppException {
		Collections.sort(drList);
		Map userMap = (HashMap) objectMap.get((userDTOClass == null ? (userDTOClass = loadClass("gov.calridor.fasp.ca.user.UserDTO")) : userDTOClass).getName());
		Map roleMap = (HashMap) objectMap.get((roleDTOClass == null ? (roleDTOClass = loadClass("gov.calridor.fasp.ca.role.RoleDTO")) : roleDTOClass).getName());
		Map accMap = (HashMap) objectMap.get((accreditDTOClass == null ? (accreditDTOClass = loadClass("gov.calridor.fasp.ca.accredit.AccreditDTO")) : accreditDTOClass).getName());
		Map drMap = (HashMap) objectMap.get((dataRightDTOClass == null ? (dataRightDTOClass = loadClass("gov.calridor.fasp.ca.data.DataRightDTO")) : dataRightDTOClass).getName());
		Iterator it = drList.iterator();
		while (it.hasNext()) {
			DataRightDTO dr = (DataRightDTO) it.next();
			String drId = String.valueOf(dr.getDatarightid());
			// The user, role and accredit ids are each translated separately, and each stays
			// unchanged when its map has no entry for it.
			if (dr.getUserid() != null && userMap != null) {
				UserDTO managerUser = (UserDTO) userMap.get(String.valueOf(dr.getUserid()));
				if (null != managerUser) {
					dr.setUserid(new Integer(managerUser.getUserid()));
				}
			}
			if (dr.getRoleid() != null && roleMap != null) {
				RoleDTO role = (RoleDTO) roleMap.get(String.valueOf(dr.getRoleid()));
				if (null != role) {
					dr.setRoleid(new Integer(role.getRoleid()));
				}
			}
			if (dr.getAccreditid() != null && accMap != null) {
				AccreditDTO acc = (AccreditDTO) accMap.get(String.valueOf(dr.getAccreditid()));
				if (null != acc) {
					dr.setAccreditid(new Integer(acc.getAccreditid()));
				}
			}
			// 导入库里已有的同一用户、角色（及授权）的数据权限沿用，不再新建
			DataRightDTO newDr = null;
			// Reuse needs both userid and roleid. Accreditid must also match, with two nulls
			// counting as equal. Example: user 4 becomes 9 and role 2 becomes 6, with no accredit.
			// An existing right for (9, 6) whose accreditid is null is reused.
			if (dr.getUserid() != null && dr.getRoleid() != null) {
				Iterator old = dataRightBO.findAll(dr.getUserid().intValue(), dr.getRoleid().intValue()).iterator();
				while (newDr == null && old.hasNext()) {
					DataRightDTO oldDr = (DataRightDTO) old.next();
					if (dr.getAccreditid() == null ? oldDr.getAccreditid() == null : dr.getAccreditid().equals(oldDr.getAccreditid())) {
						newDr = oldDr;
					}
				}
			}
			if (newDr == null) {
				newDr = dataRightBO.create(dr);
			}
			drMap.put(drId, newDr);
		}
	}

	private void importDSList(List dsList, Map objectMap) throws AppException {
		Collections.sort(dsList);
		Map userMap = (HashMap) objectMap.get((userDTOClass == null ? (userDTOClass = loadClass("gov.calridor.fasp.ca.user.UserDTO")) : userDTOClass).getName());
		Map roleMap = (HashMap) objectMap.get((roleDTOClass == null ? (roleDTOClass = loadClass("gov.calridor.fasp.ca.role.RoleDTO")) : roleDTOClass).getName());
		Map accMap = (HashMap) objectMap.get((accreditDTOClass == null ? (accreditDTOClass = loadClass("gov.calridor.fasp.ca.accredit.AccreditDTO")) : accreditDTOClass).getName());
		Map dsMap = (HashMap) objectMap.get((dataRightSubDTOClass == null ? (dataRightSubDTOClass = loadClass("gov.calridor.fasp.ca.data.DataRightSubDTO")) : dataRightSubDTOClass).getName());
		Iterator it = dsList.iterator();
		while (it.hasNext()) {
			DataRightSubDTO ds = (DataRightSubDTO) it.next();
			String dsId = String.valueOf(ds.getDrsid());
			if (ds.getUserid() != null && userMap != null) {
				UserDTO managerUser = (UserDTO) userMap.get(String.valueOf(ds.getUserid()));
				if (null != managerUser) {
					ds.setUserid(new Integer(managerUser.getUserid()));
				}
			}
			if (ds.getRoleid() != null && roleMap != null) {
				RoleDTO role = (RoleDTO) roleMap.get(String.valueOf(ds.getRoleid()));
				if (null != role) {
					ds.setRoleid(new Integer(role.getRoleid()));
				}
			}
			if (ds.getAccreditid() != null && accMap != null) {
				AccreditDTO acc = (AccreditDTO) accMap.get(String.valueOf(ds.getAccreditid()));
				if (null != acc) {
					ds.setAccreditid(new Integer(acc.getAccreditid()));
				}
			}
			// Subitems are translated like data rights but are always created, with no search for
			// existing ones.
			DataRightSubDTO newDs = dataRightBO.createSub(ds);
			dsMap.put(dsId, newDs);
		}
	}

	/**
	 * 根据导入的对象列表，生成一个Map结构的对象.
	 * 
	 * @param objectList
	 *            导入的对象列表
	 * @return Map对象，key = class.getName ，值=map，此map的key=id，值=DTO对象
	 */
	private Map buildImportObjectMap(List objectList) {
		// An inner map is made for every class name met, even for types none of the branches below
		// handle, and later objects with the same id replace earlier ones.
		Map map = new HashMap();
		Iterator it = objectList.iterator();
		while (it.hasNext()) {
			Object object = it.next();
			if (map.get(object.getClass().getName()) == null) {
				map.put(object.getClass().getName(), new HashMap());
			}
			// The instanceof chain picks which id getter keys the object; the outer key is the
			// object's own class name.
			if (object instanceof UserClsDTO) {
				((Map) map.get(object.getClass().getName())).put(String.valueOf(((UserClsDTO) object).getUserclsid()), object);
			} else if (object instanceof UserDTO) {
				((Map) map.get(object.getClass().getName())).put(String.valueOf(((UserDTO) object).getUserid()), object);
			} else if (object instanceof RoleDTO) {
				((Map) map.get(object.getClass().getName())).put(String.valueOf(((RoleDTO) object).getRoleid()), object);
			} else if (object instanceof DataRightDTO) {
				((Map) map.get(object.getClass().getName())).put(String.valueOf(((DataRightDTO) object).getDatarightid()), object);
			} else if (object instanceof DataRightSubDTO) {
				((Map) map.get(object.getClass().getName())).put(String.valueOf(((DataRightSubDTO) object).getDrsid()), object);
			} else if (object instanceof AccreditDTO) {
				((Map) map.get(object.getClass().getName())).put(String.valueOf(((AccreditDTO) object).getAccreditid()), object);
			} else if (object instanceof FuncRightDTO) {
				((Map) map.get(object.getClass().getName())).put(String.valueOf(((FuncRightDTO) object).getFuncrightid()), object);
			}
		}
		return map;
	}

	/**
	 * 从导入的对象列表中，生成一个类型为cls1的List .
	 * 
	 * @param objectList
	 *            导入的对象列表
	 * @param cls1
	 *            要生成的列表类型
	 * @return cls1的列表
	 */
	private List buildList(List objectList, Class cls1) {
		// Matches by exact class name rather than instanceof, so subclasses of cls1 are left out.
		List list = new ArrayList();
		Iterator it = objectList.iterator();
		while (it.hasNext()) {
			Object object = it.next();
			if (cls1.getName().equals(object.getClass().getName())) {
				list.add(object);
			}
		}
		return list;
	}

	public void setAccreditBO(AccreditBO accreditBO) {
		this.accreditBO = accreditBO;
	}

	/**
	 * 复制角色
	 * 
	 * @param oldRoleId
	 * @param newCode
	 * @param newName
	 * @return RoleDTO
	 * @throws AppException
	 */
	public RoleDTO copyRole(int oldRoleId, String newCode, String newName) throws AppException {
		LogHelper.log("ca", new StringBuffer("复制角色 oldRoleId = ").append(oldRoleId).append("； newCode = ").append(newCode).append("； newName = ").append(newName)
				.toString());
		// The copy is done entirely by RoleBO; this method writes no system log or role log entry.
		return this.roleBO.copyRole(oldRoleId, newCode, newName);
	}

	/**
	 * @param roleLogBO
	 *            The roleLogBO to set.
	 */
	public void setRoleLogBO(RoleLogBO roleLogBO) {
		this.roleLogBO = roleLogBO;
	}

	/**
	 * These fields start null and are set by the conditional expressions in the import methods the
	 * first time each class is needed.
	 */
	static Class userClsDTOClass;
	static Class userDTOClass;
	static Class roleDTOClass;
	static Class funcRightDTOClass;
	static Class accreditDTOClass;
	static Class dataRightDTOClass;
	static Class dataRightSubDTOClass;

	/**
	 * ClassNotFoundException is wrapped as the cause of a NoClassDefFoundError, so callers need no
	 * throws clause for it.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
