/*
 * Business logic for roles. It validates and saves, updates and deletes RoleDTO rows, checks role
 * membership, expires overdue roles, and copies a role together with its function rights. Every
 * create and update passes checkRole, which requires a manager of type 1 or 2, a state of 0 to 2,
 * a unique code and, when set, a user class of type 1. Delete refuses roles still referenced by
 * data rights, workflow permissions or the dictionary service, then removes function rights and
 * scope rules before the role itself. The batch methods loop over the single-role ones and then
 * record one T_CAROLE sync version.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.data.DataRightBO;
import gov.calridor.fasp.ca.func.FuncRightDTO;
import gov.calridor.fasp.ca.user.IUserDAO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.wf.action.ActionDescBO;
import gov.calridor.fasp.wf.step.StepDescBO;
import gov.calridor.framework.log.LogHelper;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class RoleBO {
	/**
	 * No collaborator is created here. Each must be injected through its setter before the methods
	 * that use it run.
	 */
	private IRoleDAO roleDAO;

	private IUserDAO userDAO;

	private DataRightBO dataRightBO;

	private IDictionaryService dictionaryService;
	
	private StepDescBO stepDescBO;
	
	private ActionDescBO actionDescBO;
	
	private ISystemSetService sysSetService;

	LogHelper logger = new LogHelper(this.getClass().getName());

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
	 * @param role
	 *            要保存的角色
	 * @return RoleDTO 返回保存的角色
	 * @throws AppException
	 */
	public RoleDTO create(RoleDTO role) throws AppException {
		// Flag 0 marks a new role, so checkCode counts every role with this code and excludes no
		// id.
		checkRole(role,0);
		role.setCreatedate(new Date());
		roleDAO.create(role);

		LogHelper.log("角色", new StringBuffer("增加角色").append(role.getName())
				.toString());
		return role;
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
		if (list == null || list.isEmpty()) {
			return new ArrayList();
		}
		Iterator it = list.iterator();
		while (it.hasNext()) {
			RoleDTO role = (RoleDTO)it.next();
			// An AppException from any role stops the loop. Roles already created stay created,
			// and no sync version is written.
			create(role);
		}
		// One sync version covers the whole list rather than one per role.
		dictionaryService.createSyncVersion("T_CAROLE", list);
		return list;
	}

	/*
	 * 判断该Role是否被引用
	 */
	private void checkRoleBeRefered(RoleDTO role) throws AppException{
		String querywfp = new StringBuffer(
				"select count(*) from PermissionDescDTO p where p.roleid = ")
				.append(role.getRoleid()).toString();
		// Any workflow permission that names this role blocks the delete with 40308.
		if (((Integer) userDAO.find(querywfp).iterator().next()).intValue() > 0) {
			throw new AppException("40308");
		}
		String refMessage = dictionaryService.existRefDataTips("T_CAROLE", role
				.getRoleid());

		// An empty tip string means no references. Any other text is shown after the "delete
		// failed" prefix.
		if (!refMessage.equals("")) {
			String returnMsg = new StringBuffer("删除失败,角色被引用: \n").append(
					refMessage).toString();
			throw new AppException("0", returnMsg, "");
		}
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
	 * @param role
	 *            要删除的角色信息
	 * @throws AppException
	 */
	public void delete(RoleDTO role) throws AppException {
		// All checks run before anything is removed, so a role with user data rights (40301),
		// workflow permissions or dictionary references is left untouched.
		String queryRole = "select count(*) from DataRightDTO as dataright where dataright.roleid = ?";

		if (((Integer) roleDAO.find(queryRole,
				new Integer(role.getRoleid())).iterator().next()).intValue() > 0) {
			throw new AppException("40301");
		}
		//判断被删除对象是否被外部引用通过dictionaryService
		checkRoleBeRefered(role);
		
		// 删除权限
		String query = "from FuncRightDTO as func where func.roleid = ?";
		// Function rights go before the role row, so no rights are left pointing at a missing
		// role.
		List list = roleDAO.find(query, new Integer(role.getRoleid()));
		if (list != null && list.size() > 0) { //删除功能授权
			roleDAO.deleteAll(list);
		}
		//删除角色数据权限托付
		if(role.getRuleid() != null && role.getRuleid().intValue() > 0){
			// Removes the scope rule that the passed-in DTO points at.
			dataRightBO.deleteScopeRule(role.getRuleid().intValue());
		}
		//删除角色下的用户数据权限信息
		String queryrule = new StringBuffer("select r.ruleid from RoleDTO r where r.roleid = ").append(role.getRoleid()).toString();
		// Reads the ruleid stored in the database, which may differ from the DTO's. For example,
		// if the DTO has 5 and the database has 8, rule 5 is removed above and rule 8 here. Equal
		// ids skip the second removal, so one rule is never deleted twice.
		Integer ruleid = (Integer)roleDAO.find(queryrule).iterator().next();//数据库中该角色的数据权限ID
		if(ruleid != null && ruleid.intValue() > 0){
			if(role.getRuleid() != null){//判断托付是否被更新
				if(role.getRuleid().intValue() != ruleid.intValue()){
					dataRightBO.deleteScopeRule(ruleid.intValue());
				}
			}else{
				// The DTO carries no rule, so the stored rule is the only one left to remove.
				dataRightBO.deleteScopeRule(ruleid.intValue());
			}
		}		
		//删除角色
		roleDAO.delete(role);
		LogHelper.log("角色", new StringBuffer("删除角色").append(role.getName())
				.toString());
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
		if (list == null || list.isEmpty()) {
			return;
		}
		Iterator it = list.iterator();
		while (it.hasNext()) {
			RoleDTO role = (RoleDTO)it.next();
			delete(role);
		}
		dictionaryService.createSyncVersion("T_CAROLE", list);
	}
	
	/**
	 * <p>
	 * Title: 更新角色
	 * </p>
	 * <p>
	 * Description: 更新角色,给定角色信息,自动根据角色ID进行映射并在数据库中更新
	 * </p>
	 * 
	 * @param role
	 *            要更新的角色
	 * @return RoleDTO 返回更新过的角色
	 * @throws AppException
	 */
	public RoleDTO update(RoleDTO role) throws AppException {
		
		// An unknown roleid fails with 40310 before validation. Flag 1 then keeps the role's own
		// code from counting as a duplicate.
		checkRoleExist(role);

		checkRole(role,1);

		role.setUpdatedate(new Date());

		// The action and step-description caches are flushed for this role only after validation
		// and the save succeed.
		roleDAO.update(role);
		
		//刷新缓存
		actionDescBO.fulshActionCache(null ,role);
		stepDescBO.fulshStepDescCache(null, role);	

		LogHelper.log("角色", new StringBuffer("修改角色").append(role.getName())
				.toString());
		return role;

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
		// Null or empty input returns a new empty list and writes no sync version.
		if (list == null || list.isEmpty()) {
			return new ArrayList();
		}
		Iterator it = list.iterator();
		while (it.hasNext()) {
			RoleDTO role = (RoleDTO)it.next();
			update(role);
		}
		dictionaryService.createSyncVersion("T_CAROLE", list);
		return list;
	}
	
	/**
	 * 按角色ID查询角色信息
	 */
	public RoleDTO find(int id) {
		return roleDAO.find(id);
	}

	public List findAll() {
		return roleDAO.findAll();
	}

	public List findAllValid() {
		// State 1 is the active state. updateforReclaimRole moves roles from 1 to 2, and
		// checkUserInRole counts only state-1 roles.
		String query = "from RoleDTO where state = 1";
		return find(query);
	}

	public List find(String queryString){
		return roleDAO.find(queryString);
	}

	/**
	 * 根据给定的属性查询数据列表。
	 * @param value 属性值
	 * @return 根据给定的属性查询出来的数据对象列表
	 */
	public List find(String queryString,Object value) {
		return roleDAO.find(queryString,value);
	}
	
	/**
	 * 根据给定的多个属性查询数据列表。
	 * @param values 多个属性值的数组
	 * @return 根据给定的多个属性查询出来的数据对象列表
	 */	
	public List find(String queryString,Object[] values){
		// Values are bound to the ? placeholders in array order.
		return roleDAO.find(queryString, values);
	}

	/**
	 * <p>
	 * Title:查询所有的管理角色
	 * </p>
	 * <p>
	 * Description:查询管理员为给定用户的所有角色
	 * </p>
	 * 
	 * @param managerid
	 *            管理员的用户ID
	 * @return List 用户所有的管理角色
	 */
	public List findAllbyManager(int managerid) {
		// managerid is appended straight into the query text.
		String query = new StringBuffer("from RoleDTO r where r.managerid = ")
				.append(managerid).toString();
		return roleDAO.find(query);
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
		// Counts data-right rows that tie the user to an active role. Each right must be direct
		// (accreditid null) or come from an accreditation with state 1. Any count above zero means
		// true, so a right held only through a state-0 accreditation gives 0 and false.
		StringBuffer query = new StringBuffer();
		query.append("select count(*) ");
		query.append("from DataRightDTO as dr,RoleDTO role ");
		query.append(" where dr.userid = ? and dr.roleid = ? and ");
		query.append(" dr.roleid = role.roleid and role.state = 1 and ");
		query.append(" (dr.accreditid is null or dr.accreditid in (select accredit.accreditid from AccreditDTO accredit ");
		query.append(
				" where accredit.state = 1 ))");
		Object[] values = { new Integer(userid), new Integer(roleid) };
		if (((Integer) userDAO.find(query.toString(), values).iterator()
				.next()).intValue() > 0) {
			return true;
		} else {
			return false;
		}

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
		// Only the two ids are used, and both arguments must be non-null.
		return checkUserInRole(user.getUserid(), role.getRoleid());
	}

	public void updateforReclaimRole() {
		// The accounting date comes from system setting "acctdate" in yyyy-MM-dd form. Roles whose
		// overduedate falls on or before midnight of that day are expired.
		String str = sysSetService.findSystemSetByCode("acctdate").getParamdata();
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
		Date date = sim.parse(str,new ParsePosition(0));
		
		String query = "from RoleDTO role where role.state = 1 and role.overduedate <= ?";
		Iterator iter = roleDAO.find(query,date).iterator();
		while(iter.hasNext()){
			RoleDTO role = (RoleDTO)iter.next();
			// Each expired role is saved on its own with state 2. Unlike update, this skips
			// validation, cache flushing and sync versions.
			role.setState((byte)2);
			roleDAO.update(role);				
		}
	}

	private void checkState(byte state) throws AppException {
		// Only states 0, 1 and 2 pass; anything else fails with 40302.
		if (state != 0 && state != 1 && state != 2) {
			throw new AppException("40302");
		}
	}

	private void checkUsercls(Integer userclsid) throws AppException {
		// A null user class is allowed. An unknown id fails with 40307, and a class whose type is
		// not 1 fails with 40303.
		if (userclsid != null) {
			String queryCls = "from UserClsDTO as usercls where usercls.userclsid = ?";
			List list = roleDAO.find(queryCls, userclsid);
			if (list.size() > 0) {
				UserClsDTO usercls = (UserClsDTO) list.get(0);
				if (usercls.getType() != 1) {
					throw new AppException("40303");
				}
			} else {
				throw new AppException("40307");
			}
		}

	}

	private void checkCode(RoleDTO role, int flag) throws AppException {
		StringBuffer buf = new StringBuffer();
		buf.append("select count(*) from RoleDTO as roledto where roledto.code = ?");
		if (flag == 1) {
			// On update the role's own row is excluded. Updating role 12 therefore counts only
			// other roles with the same code, and any nonzero count fails with 40304.
			buf.append(" and roledto.roleid != ").append(role.getRoleid());
		}

		if (((Integer) roleDAO.find(buf.toString(), role.getCode()).iterator()
				.next()).intValue() != 0) {
			throw new AppException("40304");
		}

	}

	private void checkRoleExist(RoleDTO role) throws AppException {
		StringBuffer buf = new StringBuffer();
		buf.append("select count(r.roleid) from RoleDTO  r where r.roleid = ");

		buf.append(role.getRoleid());
		if (((Integer) roleDAO.find(buf.toString()).iterator().next()).intValue() == 0) {
			throw new AppException("40310");
		}
	}

	private void checkRole(RoleDTO role,int flag) throws AppException {
		// The manager id is unboxed, so the role must carry one. A null code or name, or an id
		// with no matching user, fails with 40305 before any other check.
		UserDTO manager = userDAO.find(role.getManagerid().intValue());
		if (role.getCode() != null && role.getName() != null && manager != null) {
			// 管理员必须是管理类(1)或超级类(2)用户
			if (manager.getType() != 1
					&& manager.getType() != 2) {
				throw new AppException("40306");
			}
			// Checks run in this order: state, then code, then user class, and the first failure
			// is thrown.
			checkState(role.getState());
			checkCode(role,flag);
			checkUsercls(role.getUserclsid());
		} else {
			throw new AppException("40305");
		}
	}

	/**
	 * 查找这些用户（UserDTO）所属的角色
	 */
	public List findAllByUser(List userList) {
		return roleDAO.findAllByUser(userList);
	}

	/**
	 * 查找这些用户的管理者id
	 */
	public List findManagerIdByUser(List userList) {
		return roleDAO.findManagerIdByUser(userList);
	}

	/**
	 * 按编码查找角色，没有时返回null
	 */
	public RoleDTO findByCode(String code) {
		return roleDAO.findByCode(code);
	}

	/**
	 * 复制角色：新角色取新的编码和名称，其余属性和功能授权取自原角色；数据权限规则不复制
	 * 
	 * @param oldRoleId 原角色id
	 * @param newCode 新角色编码
	 * @param newName 新角色名称
	 * @return RoleDTO 新角色
	 * @throws AppException
	 */
	public RoleDTO copyRole(int oldRoleId, String newCode, String newName) throws AppException {
		// Copies the settings listed below but not roleid, ruleid or dates. create validates the
		// copy like any new role, so a duplicate newCode fails with 40304 before any rights are
		// copied.
		RoleDTO oldRole = find(oldRoleId);
		if (oldRole == null) {
			throw new AppException("0", "角色" + oldRoleId + "不存在", "");
		}
		RoleDTO newRole = new RoleDTO();
		newRole.setCode(newCode);
		newRole.setName(newName);
		newRole.setManagerid(oldRole.getManagerid());
		newRole.setUserclsid(oldRole.getUserclsid());
		newRole.setDatasourcetypeid(oldRole.getDatasourcetypeid());
		newRole.setType(oldRole.getType());
		newRole.setState(oldRole.getState());
		newRole.setOverduedate(oldRole.getOverduedate());
		newRole.setRemark(oldRole.getRemark());
		create(newRole);

		// Rights are read after the new role is saved, so each copy can carry the new role's id.
		// Unlike createAll, no sync version is written here.
		List funcRights = roleDAO.find("from FuncRightDTO as func where func.roleid = ?", new Integer(oldRoleId));
		for (int i = 0; i < funcRights.size(); i++) {
			FuncRightDTO oldFunc = (FuncRightDTO) funcRights.get(i);
			FuncRightDTO newFunc = new FuncRightDTO();
			newFunc.setRoleid(new Integer(newRole.getRoleid()));
			newFunc.setFuncid(oldFunc.getFuncid());
			newFunc.setMinor(oldFunc.isMinor());
			newFunc.setRuleclsid(oldFunc.getRuleclsid());
			newFunc.setRemark(oldFunc.getRemark());
			// Each copied right is stamped with the copy time, not the original right's date.
			newFunc.setCreatedate(new Date());
			roleDAO.create(newFunc);
		}
		return newRole;
	}

	public IRoleDAO getRoleDAO() {
		return roleDAO;
	}

	public void setRoleDAO(IRoleDAO roleDAO) {
		this.roleDAO = roleDAO;
	}

	public IUserDAO getUserDAO() {
		return userDAO;
	}

	public void setUserDAO(IUserDAO userDAO) {
		this.userDAO = userDAO;
	}

	public DataRightBO getDataRightBO() {
		return dataRightBO;
	}

	public void setDataRightBO(DataRightBO dataRightBO) {
		this.dataRightBO = dataRightBO;
	}

	/**
	 * No getter exists for this field. It is used by the batch methods and by the reference check
	 * in delete.
	 */
	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	public ISystemSetService getSysSetService() {
		return sysSetService;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}
	/**
	 * @param actionDescBO the actionDescBO to set
	 */
	public void setActionDescBO(ActionDescBO actionDescBO) {
		this.actionDescBO = actionDescBO;
	}
	/**
	 * @return the actionDescBO
	 */
	public ActionDescBO getActionDescBO() {
		return actionDescBO;
	}
	/**
	 * @param stepDescBO the stepDescBO to set
	 */
	public void setStepDescBO(StepDescBO stepDescBO) {
		this.stepDescBO = stepDescBO;
	}
	/**
	 * @return the stepDescBO
	 */
	public StepDescBO getStepDescBO() {
		return stepDescBO;
	}
}
