/*
 * Business logic for user accounts: create, update and delete, moving subordinates and roles to a
 * new manager, role and data-right lookups, copying a user with its grants, organisation-type
 * upkeep and login-mode parsing. Nearly all reads and writes go through IUserDAO, using query
 * strings over mapped DTOs. Writes run validation first (checkUser, plus existence and degrade
 * checks on update), upper-case the code, hash passwords when Globals.PASSWORDHASH is on, and then
 * flush the DAO user cache. Updates also flush the workflow action and step caches for the user.
 * Batch methods call the single-item method for each element and then record one T_CAUSER
 * dictionary sync version.
 */
package gov.calridor.fasp.ca.user;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ca.accredit.AccreditBO;
import gov.calridor.fasp.ca.accredit.AccreditDTO;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.data.DataRightBO;
import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.fasp.ca.data.DataRightLogBO;
import gov.calridor.fasp.ca.data.DataRightSubDTO;
import gov.calridor.fasp.ca.role.RoleBO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.sec.util.EncryptUtil;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.wf.action.ActionDescBO;
import gov.calridor.fasp.wf.step.StepDescBO;
import gov.calridor.framework.cache.Request;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-user state of its own; every field is a collaborator injected through the setters
 * at the end, plus a logger, so those setters must have run before any method is used.
 */
public class UserBO {

	// 用户数据访问接口
	private IUserDAO userDAO;
	// 代理业务层接口
	private AccreditBO accreditBO;
	// 授权业务层接口
	private DataRightBO dataRightBO;
	// 字典数据管理
	private IDictionaryService dictionaryService;
	// 步骤业务逻辑接口
	private StepDescBO stepDescBO;

	/**
	 * After each user update, its cache is flushed for that user so that workflow permissions are
	 * rebuilt.
	 */
	private ActionDescBO actionDescBO;

	/**
	 * Turns role ids into RoleDTOs in findAssignedRoleByUser.
	 */
	private RoleBO roleBO;

	/**
	 * Supplies the accounting date used to reclaim overdue users and the ca_login_mode parameter.
	 */
	private ISystemSetService sysSetService;

	// 日志类
	LogHelper logger = new LogHelper(this.getClass().getName());
	/**
	 * Logs the data rights and sub-rights that copyUser creates.
	 */
	private DataRightLogBO dataRightLogBO;
	/**
	 * Writes the user log entry for a user made by copyUser.
	 */
	private UserLogBO userLogBO;

	/**
	 * 创建用户
	 * @param user
	 * @return
	 * @throws gov.calridor.fasp.AppException
	 */
	public UserDTO create(UserDTO user) throws AppException {
		//检查数据的正确性
		checkUser(user, 0);
		// checkUser runs before any field is set, so a rejected user comes back unchanged; its
		// code check ignores case, so upper-casing afterwards cannot create a clash that the check
		// missed.
		user.setCreatedate(new Date());
		//java中将极大小写统一避免出现问题
		user.setCode(user.getCode().toUpperCase());

		// 将明文密码转为密文秘密
		if (Globals.PASSWORDHASH) {
			// The plaintext is replaced by its hash on the same DTO, so the returned object no
			// longer holds the password as given.
			user.setPassword(EncryptUtil.hash(user.getPassword()));
		}

		//调用用户数据访问接口,在数据库中创建用户
		userDAO.create(user);

		//清楚用户缓存
		userDAO.flushUserCache();

		// 记录创建日志
		logger.log("用户",new StringBuffer().append("增加用户").append(user.getCode())
				.toString());
		// Returns the same instance the caller passed, now carrying the creation date, the
		// upper-cased code and, if hashing is on, the hashed password.
		return user;
	}

	/**
	 * 创建用户
	 * @param user
	 * @param managerid
	 * @return
	 * @throws AppException
	 */
	public UserDTO create(UserDTO user, int managerid) throws AppException {
		// The manager id is set before create so that checkUser validates against this manager,
		// not whatever was on the DTO before.
		user.setManagerid(new Integer(managerid));
		create(user);
		return user;
	}

	/**
	 * 批量创建用户
	 * @param list
	 * @return
	 * @throws AppException
	 */
	public List createAll(List list) throws AppException {

		// A null or empty list returns a fresh empty list and records no sync version.
		if (list == null || list.isEmpty()) {
			return new ArrayList();
		}
		Iterator it = list.iterator();
		while (it.hasNext()) {
			UserDTO user = (UserDTO) it.next();
			// An exception on any element stops the loop, so the users before it have already been
			// passed to the DAO and no sync version is written.
			create(user);
		}
		// Recorded once for the whole list, only after every create has returned.
		dictionaryService.createSyncVersion("T_CAUSER", list);
		return list;
	}

	/**
	 * 根据用户Code模糊查询 加入私有数据
	 * @param condition
	 * @return
	 * @throws AppException
	 */
	public List findUserByCondition(String condition) throws AppException {
		return userDAO.findUserByCondition(condition);
	}

	/**
	 * 根据id查找用户
	 * @param id
	 * @return
	 */
	public UserDTO find(int id) {
		return userDAO.find(id);
	}

	/**
	 * 检查用户是否存在
	 * @param user
	 * @throws AppException
	 */
	private void checkUserExist(UserDTO user) throws AppException {
		StringBuffer buf = new StringBuffer();
		buf.append("select count(u.userid) from UserDTO  u where u.userid = ");
		buf.append(user.getUserid());
		// The count query yields a single Integer row; zero means no user has this id, and update
		// stops before any validation.
		if (((Integer) this.userDAO.find(buf.toString()).iterator().next())
				.intValue() == 0) {
			throw new AppException("40220");
		}
	}

	/**
	 * 更新用户
	 * @param user
	 * @return
	 * @throws AppException
	 */
	public UserDTO update(UserDTO user) throws AppException {
		//检查用户是否存在
		checkUserExist(user);
		//检查数据的正确性
		checkUser(user, 1);
		//检查是否是降级用户
		checkDegradeUser(user);

		// Checks ran in order: existence, field validation, then the degrade check. None of them
		// changes the DTO, so a failure leaves the stored user as it was.
		user.setUpdatedate(new Date());
		// Freezing a user also sets state 0 on each accreditation that user manages, with one
		// accreditBO.update call per accreditation.
		if (user.getState() == UserDTO.INVALID) {
			// 冻结委托人
			List list = accreditBO.findAllByManager(user.getUserid());
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				AccreditDTO acc = (AccreditDTO) iter.next();

				acc.setState((byte) 0);
				accreditBO.update(acc);
			}
		}
		//判断并检查是否修改了密码
		if (Globals.PASSWORDHASH) {
			// Must run before userDAO.update, because it compares against the password still
			// stored in the database.
			checkPassword(user);
		}
		// Upper-cased again because update does not go through create's normalisation.
		user.setCode(user.getCode().toUpperCase());
		//更新用户
		userDAO.update(user);
		// 清楚用户缓存
		userDAO.flushUserCache();
		// 更新用户以后,用户
		// 的权限可能变化了,所以清除该用户的权限（工作流）
		actionDescBO.fulshActionCache(user, null);
		// Both workflow caches are flushed for this user, with a null second argument, only after
		// the DAO update, so later reads rebuild from the new data.
		stepDescBO.fulshStepDescCache(user, null);
		logger.log("用户",new StringBuffer().append("修改用户").append(user.getCode())
				.toString());
		return user;
	}

	/**
	 * 更新用户时，判断是否修改了密码
	 * @param user
	 * @throws AppException
	 */
	private void checkPassword(UserDTO user) throws AppException {
		// Reads the password column stored for this user id.
		String query = new StringBuffer().append(
				"select user.password from UserDTO user where user.userid=")
				.append(user.getUserid()).toString();
		// Takes the first row without a size check; update has already confirmed the user exists.
		String password = (String) userDAO.find(query).iterator().next();
		// An incoming value equal to the stored one is taken as the unchanged hash and kept. Any
		// other value, or a null stored password, is treated as new plaintext and hashed. For
		// example, stored "h1" with DTO "h1" stays "h1"; DTO "new" becomes hash("new").
		if (null != password && password.equals(user.getPassword())) {
		} else {
			// 将明文密码转为密文秘密
			String newPassword = EncryptUtil.hash(user.getPassword());
			user.setPassword(newPassword);
		}
	}

	/**
	 * 检查是否是降级用户
	 * @param user
	 * @throws AppException
	 */
	private void checkDegradeUser(UserDTO user) throws AppException {
		// flag marks a change that removes management rights: a user whose stored type is 1 or 2
		// being set to COMMON, or an ADMIN or MANAGER being set to INVALID.
		boolean flag = false;
		if (user.getType() == UserDTO.COMMON) {
			StringBuffer query = new StringBuffer();
			query.append("select count(*) from UserDTO user");
			query.append(" where (user.type = 1 or user.type = 2)");
			query.append(" and user.userid = ").append(user.getUserid());
			if (((Integer) userDAO.find(query.toString()).iterator().next())
					.intValue() > 0) {
				flag = true;
			}
		} else if ((user.getType() == UserDTO.ADMIN || user.getType() == UserDTO.MANAGER)
				&& user.getState() == UserDTO.INVALID) {
			// TODO 被冻结的管理员就不能被修改了么？？？出于什么考虑？
			flag = true;
		}
		if (flag) {
			// 如果是一般业务用户还有下级用户
			String queryu = new StringBuffer().append(
					"select count(*) from UserDTO user where user.managerid = ")
					.append(user.getUserid()).toString();
			// When flagged, the user must manage no users (else 40217) and no roles (else 40218);
			// otherwise the update is refused.
			if (((Integer) userDAO.find(queryu).iterator().next()).intValue() > 0) {
				throw new AppException("40217");
			}
			// 如果被管理了角色，就不能修改了
			String queryr = new StringBuffer().append(
					"select count(*) from RoleDTO role where role.managerid = ")
					.append(user.getUserid()).toString();
			if (((Integer) userDAO.find(queryr).iterator().next()).intValue() > 0) {
				throw new AppException("40218");
			}
		}
	}

	/**
	 * 更新用户
	 * @param user
	 * @param managerid
	 * @return
	 * @throws AppException
	 */
	public UserDTO update(UserDTO user, int managerid) throws AppException {
		// Sets the manager before delegating so that checkUser in update validates the new
		// manager.
		user.setManagerid(new Integer(managerid));
		//更新用户
		update(user);
		return user;
	}

	/**
	 * 批量修改用户
	 * @param list
	 * @return
	 * @throws AppException
	 */
	public List updateAll(List list) throws AppException {
		// Same batch pattern as createAll: an empty input returns a new empty list, and a failure
		// partway skips the sync version.
		if (list == null || list.isEmpty()) {
			return new ArrayList();
		}
		Iterator it = list.iterator();
		while (it.hasNext()) {
			UserDTO user = (UserDTO) it.next();
			update(user);
		}
		// One T_CAUSER sync version covers every updated user.
		dictionaryService.createSyncVersion("T_CAUSER", list);
		return list;
	}

	/**
	 * 用户变更业务管理员
	 * @param manager
	 * @param newmanagerid
	 * @return
	 * @throws AppException
	 */
	public UserDTO updateManager(UserDTO manager, int newmanagerid)
			throws AppException {
		//查询当前用户将要更换管理员
		UserDTO newmanager = userDAO.find(newmanagerid);
		// The replacement must exist; an unknown id fails with 40211 before anything is read or
		// changed.
		if (newmanager == null) {
			throw new AppException("40211");
		}
		//查询被变更管理员的类型
		String querytype = new StringBuffer().append(
				"select u.type from UserDTO u where u.userid = ").append(
				manager.getUserid()).toString();
		// The type is read from the stored row, not from the DTO, so a type change carried on the
		// DTO does not affect this comparison.
		List list = userDAO.find(querytype);
		if (list.size() == 0) {
			throw new AppException("40211");
		} else {
			// The type column comes back as a Byte, and it must equal the new manager's type
			// exactly, otherwise 40212.
			if (((Byte) list.get(0)).byteValue() != newmanager.getType()) {
				// 如果新管理员的类型和被变更的管理员的类型不一样？？？出于什么考虑？
				throw new AppException("40212");
			}
		}
		// Subordinates and roles move before update(manager) runs, so checkDegradeUser no longer
		// finds any and lets a demotion of this manager through.
		changeManager(manager.getUserid(), newmanagerid);
		update(manager);
		return manager;
	}

	/**
	 * 判断用户是否在用户或者流程中被引用
	 * @param userid
	 * @throws AppException
	 */
	public void checkUserBeRefered(int userid) throws AppException {
		// 判断是否在流程中被引用
		String querywfp = new StringBuffer().append(
				"select count(*) from PermissionDescDTO p where p.userid = ")
				.append(userid).toString();
		// Each kind of reference is checked in turn, and the first one found throws; nothing is
		// changed here.
		if (((Integer) userDAO.find(querywfp).iterator()
				.next()).intValue() > 0) {
			throw new AppException("40213");
		}
		// 判断是否在步骤中被引用
		String querywfs = new StringBuffer().append(
				"select count(*) from StepDTO s where s.caller = ").append(
				userid).toString();
		if (((Integer) userDAO.find(querywfs).iterator()
				.next()).intValue() > 0) {
			throw new AppException("40214");
		}
		
		// 判断是否在流程实例中被引用
		querywfs = new StringBuffer().append(
		"select count(*) from WfDTO w where w.owner = ").append(
		userid).toString();
		// Workflow-instance ownership reuses code 40214, the same code as step references.
		if (((Integer) userDAO.find(querywfs).iterator()
		.next()).intValue() > 0) {
			throw new AppException("40214");
		}
		
		// 判断是否在字典中被引用
		String refMessage = dictionaryService.existRefDataTips("T_CAUSER",userid);
		// An empty tips string means no dictionary references; any other text is placed into the
		// exception message.
		if(!refMessage.equals("")){
			String returnMsg = new StringBuffer().append(
					"删除失败,用户被引用: \n").append(refMessage)
					.toString();
			throw new AppException("0",returnMsg,"");
		}
	}

	/**
	 * 根据用户ID删除指定用户
	 * @param user
	 * @throws AppException
	 */
	public void delete(UserDTO user) throws AppException {
		// admin
		// 再说了，这样也太依赖名字给硬编码了
		if (user.getType() == UserDTO.ADMIN && user.getCode().equals("ADMIN")) {
			// Only the account that is both of ADMIN type and coded exactly "ADMIN" is protected
			// here, and the code comparison is case-sensitive.
			throw new AppException("40201");
		}

		// A user who is currently online cannot be deleted.
		if (SecureUtil.checkOnlineUser(user)) {
			throw new AppException("40208");
		}

		// All reference checks finish before the first delete, so a referenced user leaves the
		// database untouched.
		checkUserBeRefered(user.getUserid());
		Integer userid = new Integer(user.getUserid());
		// Admins and managers must first hand off subordinates (40215) and roles (40216), for
		// example through deleteManager, which moves them and then calls this method.
		if (user.getType() == UserDTO.ADMIN || user.getType() == UserDTO.MANAGER) {
			String queryu = new StringBuffer().append(
					"select count(*) from UserDTO user where user.managerid = ")
					.append(user.getUserid()).toString();
			if (((Integer) userDAO.find(queryu).iterator().next()).intValue() > 0) {
				throw new AppException("40215");
			}
			String queryr = new StringBuffer().append(
					"select count(*) from RoleDTO role where role.managerid = ")
					.append(user.getUserid()).toString();
			if (((Integer) userDAO.find(queryr).iterator().next()).intValue() > 0) {
				throw new AppException("40216");
			}
		}

		StringBuffer querysb = new StringBuffer();
		querysb.append("delete t_caDataRightSub d where d.userid = ").append(
				userid);

		// Sub-rights for the user are removed with a single statement, before the data rights are
		// handled.
		userDAO.execute(querysb.toString(), null);
		String querydr = "from DataRightDTO dr where dr.userid = ?";
		Iterator iterdr = userDAO.find(querydr, userid).iterator();
		while (iterdr.hasNext()) {
			DataRightDTO dr = (DataRightDTO) iterdr.next();
			// A right that came through an accreditation is checked for other holders. If no other
			// user holds a right from that accreditation, the accreditation itself is deleted;
			// otherwise only this right is. Example: accreditation 7 also granted to user 12 gives
			// count 1, so only this right goes; with no other holder the count is 0 and
			// accreditation 7 is deleted.
			if (dr.getAccreditid() != null && dr.getAccreditid().intValue() > 0) {
				StringBuffer str = new StringBuffer();
				str.append("select count(*) from DataRightDTO dr where ");
				str.append(" dr.accreditid = ").append(
						dr.getAccreditid().intValue());
				str.append(" and dr.userid != ").append(userid);
				if (((Integer) userDAO.find(str.toString()).iterator().next())
						.intValue() == 0) {
					AccreditDTO acc = accreditBO.find(dr.getAccreditid());
					if (acc != null) {
						accreditBO.delete(acc);
					}
				} else {
					dataRightBO.delete(dr);
				}
			} else {
				// Direct grants, with a null or non-positive accreditation id, are deleted one by
				// one.
				dataRightBO.delete(dr);
			}
		}
		String queryac = "from AccreditDTO acc where acc.managerid = ?";
		List listac = userDAO.find(queryac, userid);
		if (listac.size() > 0) {
			// Accreditations this user manages are removed in a single batch.
			accreditBO.deleteAll(listac);
		}
		// 先删除用户的工作流权限
		String querywf = "from PermissionDescDTO per where per.userid = ?";
		List listwf = userDAO.find(querywf, userid);
		if (listwf.size() > 0) {
			userDAO.deleteAll(listwf);
		}
		// The user row is deleted last, after every dependent record, and then the cache is
		// flushed.
		userDAO.delete(user);
		userDAO.flushUserCache();
		logger.log("用户",new StringBuffer().append("删除用户").append(user.getCode())
				.toString());
	}

	/**
	 * 根据用户ID删除用户
	 * @param user
	 * @param managerid
	 * @throws AppException
	 */
	public void delete(UserDTO user, int managerid) throws AppException {
		// The caller must pass the user's current manager id; any other value refuses the delete
		// before any check runs.
		if (user.getManagerid().intValue() != managerid) {
			throw new AppException("40202");
		}
		delete(user);
	}

	/**
	 * 批量删除用户
	 * @param list
	 * @throws AppException
	 */
	public void deleteAll(List list) throws AppException {
		// An empty or null list returns at once, with no sync version recorded.
		if (list == null || list.isEmpty()) {
			return;
		}
		Iterator it = list.iterator();
		while (it.hasNext()) {
			UserDTO user = (UserDTO) it.next();
			delete(user);
		}
		// Reached only if every delete succeeded.
		dictionaryService.createSyncVersion("T_CAUSER", list);
		return;
	}

	/**
	 * 变更业务管理员并删除原管理员
	 * @param manager
	 * @param newmanagerid
	 * @throws AppException
	 */
	public void deleteManager(UserDTO manager, int newmanagerid)
			throws AppException {
		UserDTO newmanager = userDAO.find(newmanagerid);
		if (newmanager == null) {
			throw new AppException("40211");
		}
		// Unlike updateManager, this compares the manager DTO's own type, not the stored one.
		if (manager.getType() != newmanager.getType()) {
			throw new AppException("40212");
		}
		// Subordinates and roles move first so that delete's manager checks find nothing left to
		// block the removal.
		changeManager(manager.getUserid(), newmanagerid);
		delete(manager);
	}

	/**
	 * 查询所有用户
	 * @return
	 */
	public List findAll() {
		return this.userDAO.findAll();
	}

	/**
	 * 查询所有有效用户
	 * @return
	 */
	public List findAllValid() {
		// Uses state 1 as the valid state, the same literal used by the card-code lookup and by
		// reclaim.
		String query = "from UserDTO where state=1";
		return this.userDAO.find(query);
	}

	/**
	 * 根据业务管理员查询所有用户
	 * @param managerid
	 * @return
	 */
	public List findAllByManager(int managerid) {
		// The id is loaded as a full DTO only so the overload can read its userid; the overload
		// needs a non-null manager.
		UserDTO manager = userDAO.find(managerid);
		return findAllByManager(manager);
	}

	/**
	 * 查找所有有效地
	 * @param managerid
	 * @return
	 */
	public List findAllValidByManager(int managerid) {
		String query = "from UserDTO where state=1 and managerid = ?";
		// Same managerid filter as findAllByManager, limited to state 1.
		return this.userDAO.find(query, new Integer(managerid));
	}

	/**
	 * 根据业务管理员查询所用用户
	 * @param manager
	 * @return
	 */
	public List findAllByManager(UserDTO manager) {
		//TODO 版本加载怎么办？
		String query = "from UserDTO as user where user.managerid = ?";
		return this.userDAO.find(query, new Integer(manager.getUserid()));
	}

	/**
	 * 根据用户类别查询用户
	 * @param clsid
	 * @return
	 * @throws AppException
	 */
	public List findAllByCls(int clsid) throws AppException {
		String query = "from UserDTO  where userclsid = ?";
		// Matches on the user class id column only, with no state filter.
		return this.userDAO.find(query, new Integer(clsid));
	}

	/**
	 * 查询用户中的角色，可以身份被代理的角色和代理的角色
	 * @param userid
	 * @return
	 */
	public List findRolesInUser(int userid) {
		List listadd = new ArrayList();
		StringBuffer query1 = new StringBuffer();
		// The first query collects direct grants only, those with no accreditation, on active
		// roles.
		query1.append("select role from RoleDTO role,DataRightDTO dr ");
		query1.append(" where dr.userid = ").append(userid);
		query1.append(" and dr.roleid = role.roleid ");
		query1.append(" and role.state = 1");
		query1.append(" and dr.accreditid is null");
		listadd.addAll(userDAO.find(query1.toString()));
		StringBuffer query2 = new StringBuffer();
		query2
				.append("select role from RoleDTO role,DataRightDTO dr,AccreditDTO acc");
		query2.append(" where dr.userid = ").append(userid);
		query2.append(" and dr.roleid = role.roleid ");
		query2.append(" and role.state = 1");
		query2.append(" and dr.accreditid = acc.accreditid");
		query2.append(" and acc.state = 1");
		listadd.addAll(userDAO.find(query2.toString()));
		return listadd;
	}

	/**
	 * 查询用户拥有的有效角色，不包括代理的角色
	 * @param userid
	 * @return
	 */
	public List findValidRolesInUser(int userid) {
		StringBuffer query = new StringBuffer();
		query.append("select role from RoleDTO role,DataRightDTO dr ");
		query.append(" where dr.userid = ?");
		query.append(" and dr.roleid = role.roleid ");
		query.append(" and role.state = 1");
		query.append(" and dr.accreditid is null");
		// Same filter as the first query in findRolesInUser, but with the user id bound as a
		// parameter.
		return userDAO.find(query.toString(),new Integer(userid));
	}

	/**
	 * 返回用户拥有角色ID列表，结果缓存在当前请求中
	 * @param userid
	 * @return
	 */
	public List findAssignedRoleIdByUser(int userid) {
		// The cache key is per user, for example RoleIdByUser_42, and lives only for the current
		// request, so repeated calls in one request reach the data-right layer once.
		String key = new StringBuffer().append("RoleIdByUser_").append(userid)
				.toString();
		List roleids = (List) Request.getProperty(key);
		// A null result is never cached, so it is queried again on each call.
		if (null != roleids) {
			// cached
			return roleids;
		}

		roleids = dataRightBO.findAssignedRoleIdByUser(userid);
		Request.setProperty(key, roleids);
		return roleids;
	}

	/**
	 * 列出用户授权的角色
	 * @param userid
	 * @return
	 */
	public List findAssignedRoleByUser(int userid) {
		List roleids = findAssignedRoleIdByUser(userid);
		int size = roleids.size();
		List roles = new ArrayList(size);
		// Keeps the order of the cached id list and resolves each id with its own roleBO.find
		// call.
		for (int i = 0; i < size; i++) {
			Integer roleid = (Integer) roleids.get(i);
			RoleDTO role = roleBO.find(roleid.intValue());
			roles.add(role);
		}
		return roles;
	}


	
	/**
	 * 查询代理角色
	 *
	 * @param userid 
	 * @param accuserid 
	 * @return
	 */
	public List findAccRoleByUser(int userid,int accuserid) {
		StringBuffer query = new StringBuffer();
		query
				.append("select role from RoleDTO role,DataRightDTO dr,AccreditDTO acc ");
		query.append(" where dr.userid = ?");
		query.append(" and acc.managerid = ?");
		query.append(" and dr.roleid = role.roleid ");
		query.append(" and role.state = 1");
		query.append(" and  dr.accreditid = acc.accreditid");
		query.append(" and acc.state = 1");
		// The parameters bind in order: the holder (userid), then the accreditation manager
		// (accuserid). Only active roles and active accreditations count.
		Object[] param = {new Integer(userid),new Integer(accuserid)};
		return userDAO.find(query.toString(),param);
	}
	
	/**
	 * 判断用户拥有的角色
	 * @param userid
	 * @param roleid
	 * @return
	 */
	public boolean checkUserInRole(int userid, int roleid) {
		StringBuffer query = new StringBuffer();
		query
				.append("select count(*) from DataRightDTO as dr,RoleDTO role ");
		query.append(" where dr.userid = ? and dr.roleid = ? and ");
		query.append(" dr.roleid = role.roleid and role.state = 1 and ");
		// A right counts if it is direct or tied to any accreditation in state 1, and only when
		// the role itself is active.
		query
				.append(" (dr.accreditid is null or dr.accreditid in (select accredit.accreditid from AccreditDTO accredit ");
		query.append(" where accredit.state = 1 ))");
		Object[] values = { new Integer(userid), new Integer(roleid) };
		if (((Integer) userDAO.find(query.toString(), values).iterator()
				.next()).intValue() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断用户拥有的角色
	 * @param user
	 * @param role
	 * @return
	 */
	public boolean checkUserInRole(UserDTO user, RoleDTO role) {
		// Reads only the two ids, so the DTOs need no other fields set.
		return checkUserInRole(user.getUserid(), role.getRoleid());
	}


	/**
	 * 用户管理员是否管理了下级
	 * @param managerid
	 * @return
	 */
	public boolean checkManagerHasUserRole(int managerid) {
		// 如果有下级用户
		String queryu = new StringBuffer().append(
				"select count(*) from UserDTO user where user.managerid = ")
				.append(managerid).toString();
		// Returns true as soon as any subordinate user exists, without running the role query.
		if (((Integer) userDAO.find(queryu).iterator().next()).intValue() > 0) {
			return true;
		}
		// 如果管理了角色
		String queryr = new StringBuffer().append(
				"select count(*) from RoleDTO role where role.managerid = ")
				.append(managerid).toString();
		if (((Integer) userDAO.find(queryr).iterator().next()).intValue() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 变更业务管理员
	 * @param oldManager
	 * @param newManager
	 * @throws AppException
	 */
	public void changeManager(int oldManager, int newManager)
			throws AppException {
		Integer newm = new Integer(newManager);
		Integer oldm = new Integer(oldManager);

		// The target must be in VALID state; otherwise the exception carries its code as the
		// message argument. Types are not compared here; updateManager and deleteManager do that
		// themselves.
		UserDTO manager = find(newManager);
		if (manager.getState() != UserDTO.VALID) {
			throw new AppException("40219", new String[] { manager.getCode() },
					null);
		}
		// 处理人员
		String queryu = "from UserDTO user where user.managerid = ?";
		// Subordinates are given the new manager in memory, written with one updateAll call, and a
		// T_CAUSER sync version is recorded only when at least one user moved.
		List listu = userDAO.find(queryu, oldm);
		if (listu.size() > 0) {
			Iterator iteru = listu.iterator();
			while (iteru.hasNext()) {
				UserDTO user = (UserDTO) iteru.next();
				user.setManagerid(newm);
			}
			userDAO.updateAll(listu);
			// 更新用户,立即更新版本
			dictionaryService.createSyncVersion("T_CAUSER", listu);
		}

		String queryr = "from RoleDTO role where role.managerid = ?";
		// Roles follow the same pattern, with a T_CAROLE sync version recorded only when at least
		// one role moved.
		List listr = userDAO.find(queryr, oldm);
		if (listr.size() > 0) {
			Iterator iterrole = listr.iterator();
			while (iterrole.hasNext()) {
				RoleDTO role = (RoleDTO) iterrole.next();
				role.setManagerid(newm);
			}
			userDAO.updateAll(listr);
			// 更新角色,立即更新版本
			dictionaryService.createSyncVersion("T_CAROLE", listr);
		}

	}

	/**
	 * 更新超期用户为回收状态
	 */
	public void updateforReclaimUser() {
		// TODO 这里需要用到 工作日 来回收用户
		Date date = sysSetService.getAcctdate();
		// Active users whose overdue date is on or before that date move to state 2, one update
		// each, and the cache is flushed once at the end. Example: accounting date D and
		// overduedate D means the user is reclaimed; overduedate D+1 means the user is kept.
		String query = "from UserDTO user where user.state = 1 and  user.overduedate <= ?";
		Iterator iter = userDAO.find(query, date).iterator();
		while (iter.hasNext()) {
			UserDTO user = (UserDTO) iter.next();
			user.setState((byte) 2);
			userDAO.update(user);
		}
		// 清除用户缓存
		userDAO.flushUserCache();
		// TODO 用户被回收后用户需要 清空T_CAPERMISSIONDESC 表中的关联信息，以免留有脏数据
	}

	/**
	 * 根据编号查用户
	 * @param code
	 * @return
	 */
	public UserDTO findByCode(String code) {
		String query = "from UserDTO user where user.code = ?";
		// Create and update store codes upper-cased, so the search term is upper-cased too. The
		// first match is returned, or null if none; code must not be null.
		List list = userDAO.find(query, code.toUpperCase());
		if (list.size() > 0) {
			return (UserDTO) list.get(0);
		}
		return null;
	}

	/**
	 * 检查用户状态
	 * @param state
	 * @return
	 */
	private boolean checkState(byte state) {
		// Accepts only 0, 1 and 2; any other value makes checkUser fail with 40205.
		if (state == 0 || state == 1 || state == 2) {
			return true;
		}
		return false;
	}

	/**
	 * 检查用户类型
	 * @param type
	 * @return
	 */
	private boolean checkType(byte type) {
		// The same three values are accepted for the type, also failing with 40205.
		if (type == 0 || type == 1 || type == 2) {
			return true;
		}
		return false;
	}

	/**
	 * 检查用户类型属性
	 * @param userclsid
	 * @throws AppException
	 */
	private void checkUsercls(Integer userclsid) throws AppException {
		String queryCls = "from UserClsDTO cls where cls.userclsid = ?";
		// The class must exist (else 40210) and its type must be UserClsDTO.USERCLS (else 40209).
		List list = userDAO.find(queryCls, userclsid);
		if (list.size() > 0) {
			UserClsDTO usercls = (UserClsDTO) list.get(0);
			if (usercls.getType() != UserClsDTO.USERCLS) {
				throw new AppException("40209");
			}
		} else {
			throw new AppException("40210");
		}
	}

	/**
	 * 检查用户编号正确性
	 * @param user
	 * @param flag
	 * @return
	 * @throws AppException
	 */
	private boolean checkCode(UserDTO user, int flag) throws AppException {
		StringBuffer buf = new StringBuffer();
		buf
				.append("select count(*) from UserDTO as user where upper(user.code) = upper(?)");
		// Flag 1, used on update, leaves out the user's own row so an unchanged code passes.
		// Example: updating user 5 with code ABC, held only by user 5, gives count 0, so the check
		// passes. Flag 0 checks against all users.
		if (flag == 1) {
			buf.append(" and user.userid != ").append(user.getUserid());
		}
		if (((Integer) userDAO.find(buf.toString(), user.getCode()).iterator()
				.next()).intValue() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 检查用户正确性
	 * @param user
	 * @param flag
	 * @throws AppException
	 */
	private void checkUser(UserDTO user, int flag) throws AppException {
		String code = user.getCode();
		// Precondition: the manager id is set, because it is unboxed here before any other check.
		// The manager is loaded first because both the null check and the type rules need it.
		UserDTO manager = userDAO.find(user.getManagerid()
				.intValue());
		if (code == null || user.getName() == null || manager == null) {
			throw new AppException("40203");
		}
		// 用户编号不能与ADMIN相同（不区分大小写）
		if (code.equalsIgnoreCase("ADMIN")) {
			throw new AppException("0","用户编号不能与系统ADMIN相似","");
		}
		// 业务管理员类型
		if (manager.getType() != UserDTO.MANAGER && manager.getType() != UserDTO.ADMIN) {
			// 如果业务管理员不是业务管理员或者系统管理员
			throw new AppException("40204");
		}
		// 如果用户，比如系统管理员，的业务管理员
		// 也不是系统管理员
		// TODO 为什么要求系统管理员的业务管理员必须是系统管理员呢？
		if (user.getType() == UserDTO.ADMIN && manager.getType() != UserDTO.ADMIN) {
			throw new AppException("40207");
		}

		// The cheap field checks run before the uniqueness query and the class lookup, which both
		// go to the database.
		if (!checkState(user.getState()) || !checkType(user.getType())) {
			throw new AppException("40205");
		}
		if (!checkCode(user, flag)) {
			throw new AppException("40206");
		}
		this.checkUsercls(user.getUserclsid());
	}
	
	/**
	 * 获得机构类型
	 * @return
	 */
	public List getOrganTypeParam() {
		return this.userDAO.findOrganType();
	}

	/**
	 * 根据要素编码查找机构类型
	 */
	public Map findOrganType(String elementcode) {
		if (null == elementcode) {
			return null;
		}

		// Scans every organisation type in turn, matching elementcode without regard to case. The
		// first match wins, and null is returned when nothing matches or elementcode is null.
		List organTypes = getOrganTypeParam();
		int size = organTypes.size();
		for (int i = 0; i < size; i++) {
			Map row = (Map) organTypes.get(i);
			if (elementcode.equalsIgnoreCase(row.get("elementcode").toString())) {
				return row;
			}
		}

		return null;
	}
	/**
	 * 拷贝用户
	 * @param oldUserId
	 * @param newCode
	 * @param newName
	 * @param passwd
	 * @return
	 * @throws AppException
	 */
	public UserDTO copyUser(int oldUserId, String newCode, String newName,
			String passwd) throws AppException {
	    
	    // 拷贝用户信息
		UserDTO newUser = copyUserDTO(oldUserId, newCode, newName, passwd);
		//记录系统日志
	    FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER,
                SystemLog.OPERATETYPE_INSERT, "CA", "拷贝用户", "T_CAUSER");
        //记录用户日志
        userLogBO.createUserLog(newUser, false);
        
        // 拷贝授权信息
		List newDataRightList = new ArrayList();
		// Sub-rights are collected per copied data right so that they can be logged as one batch.
		List newDataRightSubList = new ArrayList();
		// Only rights not obtained through accreditation are copied; accreditation grants stay
		// with the original user.
		List oldDataRights = dataRightBO.findnonAccDataRightByUser(oldUserId);
		for (int i = 0; i < oldDataRights.size(); i++) {
			// DataRight
			DataRightDTO oldDataRight = (DataRightDTO) oldDataRights.get(i);
			DataRightDTO newDataRight = copyDataRightDTO(newUser, oldDataRight);
			newDataRightList.add(newDataRight);

			// SubDataRight
			int roleid = oldDataRight.getRoleid();
			List subList = copyDataRightSubDTO(newUser, roleid, oldUserId);
			newDataRightSubList.addAll(subList);
		}
		//记录系统日志
		if(newDataRightList.size() > 0){
	        // Log entries are written only when something was copied, so a user with no rights
	        // gets only the user log.
	        FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER,
	                SystemLog.OPERATETYPE_UPDATE, "CA", "拷贝用户", "T_CAUSER");
	        //记录授权日志
	        dataRightLogBO.createDataRightLog(newDataRightList, true);
		}
        //记录系统日志
		if(newDataRightSubList.size() > 0){
	        FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT,
	                SystemLog.OPERATETYPE_INSERT, "CA", "拷贝用户", "T_CADATARIGHTSUB");
	        //记录子授权日志
			dataRightLogBO.createDataRightSubLog(newDataRightSubList);
		}
		return newUser;
	}

	/**
	 * 拷贝授权信息
	 * @param newUser
	 * @param oldDataRight
	 * @return
	 * @throws AppException
	 */
	private DataRightDTO copyDataRightDTO(UserDTO newUser,
			DataRightDTO oldDataRight) throws AppException {
		// Only the user and role are copied; the accreditation id stays unset, so each copy is a
		// direct grant.
		DataRightDTO newDataRight = new DataRightDTO();
		newDataRight.setUserid(new Integer(newUser.getUserid()));
		newDataRight.setRoleid(oldDataRight.getRoleid());
		dataRightBO.create(newDataRight);
		return newDataRight;
	}

	/**
	 * 拷贝子授权信息
	 * @param newUser
	 * @param roleid
	 * @param oldUserId
	 * @return
	 * @throws AppException
	 */
	private List copyDataRightSubDTO(UserDTO newUser, int roleid, int oldUserId)
			throws AppException {
		List newSubList = new ArrayList();
		// The lookup returns sub-rights for the whole role. Entries from accreditations, entries
		// for all users, and entries belonging to other users are filtered out, so only the old
		// user's own items are recreated.
		List oldDataRightSubs = dataRightBO.findSubByRole(roleid);
		Iterator it = oldDataRightSubs.iterator();
		while (it.hasNext()) {
			DataRightSubDTO oldSub = (DataRightSubDTO) it.next();
			// 不复制代理授权
			Integer accreditid = oldSub.getAccreditid();
			if (null != accreditid && accreditid.intValue() > 0) { 
				continue;
			}

			// 如果是所有用户，所有功能，则不需要生成这条授权了。
			if (oldSub.isAlluser()) {
				// An all-user sub-right is skipped, and the scan goes on with the rest.
				continue;
			}

			// 如果不是拷贝自己的授权子项，不复制
			if (oldUserId != oldSub.getUserid().intValue()) {
				// The old entry's user id is unboxed here, so it must be non-null on entries that
				// reach this point.
				continue;
			}

			DataRightSubDTO newSub = new DataRightSubDTO();
			newSub.setUserid(new Integer(newUser.getUserid()));
			newSub.setRoleid(oldSub.getRoleid());
			newSub.setFuncid(oldSub.getFuncid());
			newSub.setRuleid(oldSub.getRuleid());
			newSub.setAllfunc(oldSub.isAllfunc());
			newSub.setAlluser(oldSub.isAlluser());

			// Each new sub-right is saved as soon as it is built; the returned list is used only
			// for logging.
			dataRightBO.createSub(newSub);
			newSubList.add(newSub);
		}

		return newSubList;
	}

	/**
	 * 拷贝用户
	 * @param oldUserId
	 * @param newCode
	 * @param newName
	 * @param passwd
	 * @return
	 * @throws AppException
	 */
	private UserDTO copyUserDTO(int oldUserId, String newCode, String newName,
			String passwd) throws AppException {
		UserDTO newUser = new UserDTO();
		newUser.setCode(newCode);
		newUser.setName(newName);
		newUser.setPassword(passwd);
		// The state is forced to 1, and the password is passed as given, so create hashes it when
		// hashing is on.
		newUser.setState((byte) 1);
		UserDTO oldUser = find(oldUserId);
		
		// Organisation, type, manager, class and remark come from the old user, and create then
		// validates that manager and class as for any new user.
		newUser.setOrgantype(oldUser.getOrgantype());
		newUser.setOrganid(oldUser.getOrganid());
		newUser.setType(oldUser.getType());
		newUser.setManagerid(oldUser.getManagerid());
		newUser.setUserclsid(oldUser.getUserclsid());
		newUser.setRemark(oldUser.getRemark());
		create(newUser);
		return newUser;
	}
	
	/**
	 * 更新机构类型
	 * @param organType
	 */
	public void updateOrganType(Map organType) throws AppException{
		// The fields are checked for presence first; the DAO does the write.
		checkOrganType(organType);
		this.userDAO.updateOrganType(organType);
	}
	
	/**
	 * 新增机构类型
	 * @param organType
	 */
	public void createOrganType(Map organType)throws AppException {
		checkOrganType(organType);
		this.userDAO.createOrganType(organType);
	}
	/**
	 * 检查organType属性正确性
	 * @param organType
	 * @throws AppException
	 */
	private void checkOrganType(Map organType) throws AppException{
		// Only presence is checked, for elementcode, organtype and disableall; the values
		// themselves are not validated.
		if( organType.get("elementcode") == null ){
			throw new AppException("0","elementcode字段不能为空！");
		}
		if( organType.get("organtype") == null ){
			throw new AppException("0","organtype字段不能为空！");
		}
		if( organType.get("disableall") == null ){
			throw new AppException("0","disableall字段不能为空！");
		}		
	}
	
	/**
	 * 删除机构类型
	 * @param organType
	 */
	public void deleteOrganType(Map organType)throws AppException {
		checkOrganType(organType);
		String elementcode = (String)organType.get("elementcode");
		// The delete is refused while any user still uses this element code.
		if( userDAO.checkUsedOrganType(elementcode) ){
			throw new AppException("0",new StringBuffer()
					.append("该机构类型已经使用，不能删除：").append(elementcode)
					.toString());
		}
		this.userDAO.deleteOrganType(organType);
	}
	
	/**
	 * 提供登录模式
	 * @return
	 * @throws AppException
	 */
	public List findAllLoginMode() throws AppException {
		List result = new ArrayList();
		// The parameter holds pairs separated by semicolons, each pair being an id and a name
		// joined by a hyphen, for example "1-A;2-B", which yields ids 1 and 2.
		String sLoginMode = sysSetService.findSystemSetByCode("ca_login_mode").getParamdata();
		if(null == sLoginMode)throw new AppException("0","请设置登录模式的系统参数：ca_login_mode，paramdata不能为空！");
		String[] modes = sLoginMode.split(";");
		for(int i = 0; i < modes.length; i++) {
			try {
				// Only the text between the first and second hyphen becomes the name. A
				// non-numeric id or a pair without a hyphen makes the whole call fail with a
				// format error.
				String[] oneMode = modes[i].split("-");
				LoginModeDTO dto = new LoginModeDTO();
				dto.setId(Integer.parseInt(oneMode[0]));
				dto.setName(oneMode[1]);
				result.add(dto);
			} catch (Exception e) {
				e.printStackTrace();
				throw new AppException("0",new StringBuffer().append("系统参数ca_login_mode格式错误！").append(e.getMessage()).toString());
			}
		}
		return result;
	}

	/**
	 * 根据证书编号查找用户
	 * @param cardcode
	 * @return
	 */
	public List findUserByCardcode(String cardcode) {
		// Only users in state 1 are matched, so a frozen or reclaimed user is not found by card
		// code.
		String query = "from UserDTO where state=1 and cardcode = ?";
		return this.userDAO.find(query, cardcode);
	}


	public IUserDAO getUserDAO() {
		return userDAO;
	}

	/**
	 * Setter injection: each collaborator field is assigned only through these setters and stays
	 * null until it is set.
	 */
	public void setUserDAO(IUserDAO userDAO) {
		this.userDAO = userDAO;
	}

	public void setAccreditBO(AccreditBO accreditBO) {
		this.accreditBO = accreditBO;
	}

	public void setDataRightBO(DataRightBO dataRightBO) {
		this.dataRightBO = dataRightBO;
	}

	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	public ISystemSetService getSysSetService() {
		return sysSetService;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	public ActionDescBO getActionDescBO() {
		return actionDescBO;
	}

	public void setActionDescBO(ActionDescBO actionDescBO) {
		this.actionDescBO = actionDescBO;
	}

	public StepDescBO getStepDescBO() {
		return stepDescBO;
	}

	public void setStepDescBO(StepDescBO stepDescBO) {
		this.stepDescBO = stepDescBO;
	}

	public RoleBO getRoleBO() {
		return roleBO;
	}

	public void setRoleBO(RoleBO roleBO) {
		this.roleBO = roleBO;
	}
	
	public void setDataRightLogBO(DataRightLogBO dataRightLogBO) {
		this.dataRightLogBO = dataRightLogBO;
	}
	
	public void setUserLogBO(UserLogBO userLogBO) {
		this.userLogBO = userLogBO;
	}
	
	
}
