/*
 * Exercises the permission services against the shared root context and its default database. It
 * covers user classes, role creation and rename, and how accredits and direct data rights make a
 * user a member of a role. It also covers user deletion and copying, the daily CaTask reclaiming
 * overdue users and roles, menus, and role-configuration export and import, including import into
 * the next year's data source. Many tests seed rows directly with MERGE on fixed ids in the 91xx
 * range and then call flushUserCache so the services see them. Role codes add the current time
 * modulo 100000 so they differ between runs.
 */
package gov.calridor.fasp.ca;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.ca.accredit.AccreditDTO;
import gov.calridor.fasp.ca.accredit.IAccreditBPO;
import gov.calridor.fasp.ca.cls.IUserClsBPO;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.fasp.ca.data.DataRightSubDTO;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.data.IDataRightDAO;
import gov.calridor.fasp.ca.func.FuncRightDTO;
import gov.calridor.fasp.ca.func.IFuncRightBPO;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.role.IRoleBPO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.IUserDAO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.framework.dao.MultiDataSource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 权限（/CA/*）：用户类别、角色的新增和改名、授权后的用户角色关系、每日回收过期的用户和角色（CaTask）
 */
public class CaJobsTest extends TestCase {

	/**
	 * Taken from the shared root context in setUp, which runs before each test.
	 */
	private ApplicationContext context;

	/**
	 * A JdbcTemplate over the default dataSource bean, used to seed and inspect tables without
	 * going through the services.
	 */
	private JdbcTemplate jdbc;

	protected void setUp() throws Exception {
		context = RootContext.get();
		jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
	}

	public void testCreatedUserClassIsStored() throws AppException {
		IUserClsBPO cls = (IUserClsBPO) context.getBean("fasp.ca.UserClsBPOTx");
		UserClsDTO dto = new UserClsDTO();
		dto.setName("测试类别");
		dto.setSupperid(new Integer(1));
		// Parent class 1 must already exist. create returns the DTO with its new id, which findCls
		// must then resolve.
		dto = cls.create(dto);
		assertNotNull(cls.findCls(dto.getUserclsid()));
	}

	public void testRenamedRoleIsSeenAndAccreditGrantsIt() throws AppException {
		IRoleBPO roles = (IRoleBPO) context.getBean("fasp.ca.RoleBPOTx");
		RoleDTO role = new RoleDTO();
		// The suffix is the time modulo 100000. For example, 1700000012345 ms gives 12345.
		role.setCode("catest" + System.currentTimeMillis() % 100000);
		role.setName("测试角色");
		role.setState((byte) 1);
		// 角色由系统用户 1 管理：角色的管理员本人不能再被授予该角色（40309）
		role.setManagerid(new Integer(1));
		role = roles.create(role);
		assertEquals("测试角色", roles.find(role.getRoleid()).getName());
		// The same DTO is renamed and updated, and find must then return the new name rather than
		// an earlier copy.
		role.setName("改名角色");
		roles.update(role);
		assertEquals("改名角色", roles.find(role.getRoleid()).getName());

		IUserBPO users = (IUserBPO) context.getBean("fasp.ca.UserBPOTx");
		// User 2 must not belong to the new role before the accredit below grants it.
		assertFalse(users.checkUserInRole(2, role.getRoleid()));
		AccreditDTO accredit = new AccreditDTO();
		accredit.setManagerid(new Integer(2));
		accredit.setState((byte) 1);
		// The window runs from one day ago (86400000 ms) to thirty days ahead, so the accredit is
		// in force now.
		accredit.setStartdate(new Date(System.currentTimeMillis() - 86400000L));
		accredit.setEnddate(new Date(System.currentTimeMillis() + 30 * 86400000L));
		DataRightDTO right = new DataRightDTO();
		right.setUserid(new Integer(2));
		right.setRoleid(new Integer(role.getRoleid()));
		// The accredit carries one data right that gives the role to user 2. create must return it
		// with exactly that one right.
		accredit.addDataset(right);
		accredit = ((IAccreditBPO) context.getBean("fasp.ca.AccreditBPOTx")).create(accredit);
		assertEquals(1, accredit.getDataset().size());
		// Membership now comes from the accredit's data right.
		assertTrue(users.checkUserInRole(2, role.getRoleid()));
	}

	/** 直接分配（不经授权）的角色：没有任何授权记录时用户也在该角色里 */
	public void testUserGivenARoleDirectlyIsInIt() throws AppException {
		// MERGE lets reruns overwrite user 9104. Flushing the user cache afterwards makes the
		// services see the new row.
		jdbc.update("MERGE INTO t_causer (userid, code, name, state, type) KEY (userid) VALUES (9104, 'DIRECTUSER', '直接分配用户', 1, 0)");
		((IUserDAO) context.getBean("fasp.ca.UserDAO")).flushUserCache();
		RoleDTO role = new RoleDTO();
		role.setCode("cadirect" + System.currentTimeMillis() % 100000);
		role.setName("直接分配角色");
		role.setState((byte) 1);
		role.setManagerid(new Integer(2));
		role = ((IRoleBPO) context.getBean("fasp.ca.RoleBPOTx")).create(role);
		IUserBPO users = (IUserBPO) context.getBean("fasp.ca.UserBPOTx");
		assertFalse(users.checkUserInRole(9104, role.getRoleid()));
		DataRightDTO right = new DataRightDTO();
		right.setUserid(new Integer(9104));
		right.setRoleid(new Integer(role.getRoleid()));
		((IDataRightBPO) context.getBean("fasp.ca.DataRightBPOTx")).create(right);
		// With no accredit at all, creating the data right is enough to make the user a member.
		assertTrue(users.checkUserInRole(9104, role.getRoleid()));
	}

	/** 没有选用户的数据权限：新增和修改都答 40401 */
	public void testGrantWithoutUserIsRefused() {
		IDataRightBPO rights = (IDataRightBPO) context.getBean("fasp.ca.DataRightBPOTx");
		DataRightDTO right = new DataRightDTO();
		right.setRoleid(new Integer(1));
		// Sends the same right with no user through create on the first pass and through update on
		// the second. Both must raise AppException with code 40401, and reaching fail means the
		// right was saved.
		for (int i = 0; i < 2; i++) {
			try {
				if (i == 0)
					rights.create(right);
				else
					rights.update(right);
				fail("没有用户的数据权限也保存了");
			} catch (AppException e) {
				assertEquals("40401", e.getCode());
			}
		}
	}

	/** 删除经授权取得角色的用户：同一授权也给了别的用户时，删去该用户的数据权限，别的用户的数据权限留下 */
	public void testDeletedUserLosesItsRightUnderAnAccreditSharedWithAnother() throws AppException {
		jdbc.update("MERGE INTO t_causer (userid, code, name, state, type) KEY (userid) VALUES (9105, 'DELETEDUSER', '删除用户', 1, 0)");
		jdbc.update("MERGE INTO t_causer (userid, code, name, state, type) KEY (userid) VALUES (9106, 'KEPTUSER', '保留用户', 1, 0)");
		((IUserDAO) context.getBean("fasp.ca.UserDAO")).flushUserCache();
		RoleDTO role = new RoleDTO();
		role.setCode("cashared" + System.currentTimeMillis() % 100000);
		role.setName("共用授权角色");
		role.setState((byte) 1);
		role.setManagerid(new Integer(1));
		role = ((IRoleBPO) context.getBean("fasp.ca.RoleBPOTx")).create(role);
		AccreditDTO accredit = new AccreditDTO();
		accredit.setManagerid(new Integer(2));
		accredit.setState((byte) 1);
		accredit.setStartdate(new Date(System.currentTimeMillis() - 86400000L));
		accredit.setEnddate(new Date(System.currentTimeMillis() + 30 * 86400000L));
		// One accredit carries two data rights on the same role, one for user 9105 and one for
		// user 9106.
		for (int userid = 9105; userid <= 9106; userid++) {
			DataRightDTO right = new DataRightDTO();
			right.setUserid(new Integer(userid));
			right.setRoleid(new Integer(role.getRoleid()));
			accredit.addDataset(right);
		}
		accredit = ((IAccreditBPO) context.getBean("fasp.ca.AccreditBPOTx")).create(accredit);
		IUserBPO users = (IUserBPO) context.getBean("fasp.ca.UserBPOTx");
		// delete receives the user DTO returned by find, not just the id.
		users.delete(users.find(9105));
		// Every right of 9105 must be gone, while 9106's right remains and still refers to the
		// same accredit id.
		assertEquals(0, jdbc.queryForInt("SELECT count(*) FROM t_cadataright WHERE userid = 9105"));
		assertEquals(1, jdbc.queryForInt("SELECT count(*) FROM t_cadataright WHERE userid = 9106 AND accreditid = ?",
				new Object[] { new Integer(accredit.getAccreditid()) }));
	}

	/** 拷贝用户：角色下排在前面的全体用户子授权不拷，其后源用户自己的子授权照样拷给新用户 */
	public void testCopiedUserGetsItsOwnSubRightsListedAfterAnAllUserOne() throws AppException {
		// Seeds user class 9107 and user 9107, who is managed by user 2 and belongs to that class.
		// The user then gets a direct data right on a new role.
		jdbc.update("MERGE INTO t_causercls (userclsid, name, supperid, type) KEY (userclsid) VALUES (9107, '拷贝用户类别', 0, 0)");
		jdbc.update("MERGE INTO t_causer (userid, code, name, state, type, managerid, userclsid) KEY (userid) VALUES (9107, 'COPIEDUSER', '被拷贝用户', 1, 0, 2, 9107)");
		((IUserDAO) context.getBean("fasp.ca.UserDAO")).flushUserCache();
		RoleDTO role = new RoleDTO();
		role.setCode("cacopy" + System.currentTimeMillis() % 100000);
		role.setName("拷贝用户角色");
		role.setState((byte) 1);
		role.setManagerid(new Integer(1));
		role = ((IRoleBPO) context.getBean("fasp.ca.RoleBPOTx")).create(role);
		DataRightDTO right = new DataRightDTO();
		right.setUserid(new Integer(9107));
		right.setRoleid(new Integer(role.getRoleid()));
		((IDataRightBPO) context.getBean("fasp.ca.DataRightBPOTx")).create(right);
		Object[] roleid = new Object[] { new Integer(role.getRoleid()) };
		// Adds two sub-rights on the role. Sub-right 9107 has alluser and allfunc set to 1. It is
		// inserted before sub-right 9108, which is for user 9107 and function 1.
		jdbc.update("MERGE INTO t_cadatarightsub (drsid, roleid, alluser, allfunc) KEY (drsid) VALUES (9107, ?, 1, 1)", roleid);
		jdbc.update("MERGE INTO t_cadatarightsub (drsid, roleid, userid, funcid) KEY (drsid) VALUES (9108, ?, 9107, 1)", roleid);
		// The source user id, the role's code, a name and '1' are passed in. The copy must end
		// with exactly one sub-right for function 1.
		UserDTO copy = ((IUserBPO) context.getBean("fasp.ca.UserBPOTx")).copyUser(9107, role.getCode(), "拷贝的用户", "1");
		assertEquals(1, jdbc.queryForInt("SELECT count(*) FROM t_cadatarightsub WHERE userid = ? AND funcid = 1",
				new Object[] { new Integer(copy.getUserid()) }));
	}

	public void testDailyTaskReclaimsOverdueUserAndRole() throws AppException {
		// Deleting first lets the plain INSERTs below succeed on reruns.
		jdbc.update("DELETE FROM t_causer WHERE userid = 9101");
		jdbc.update("DELETE FROM t_carole WHERE roleid = 9101");
		// Both rows get an overdue date one day in the past and start in state 1, so the task must
		// treat them as already overdue.
		Date yesterday = new Date(System.currentTimeMillis() - 86400000L);
		jdbc.update("INSERT INTO t_causer (userid, code, name, state, type, overduedate) VALUES (9101, 'overdue', '过期', 1, 1, ?)",
				new Object[] { yesterday });
		jdbc.update("INSERT INTO t_carole (roleid, code, name, state, type, overduedate) VALUES (9101, 'overdue', '过期', 1, 0, ?)",
				new Object[] { yesterday });
		// 用户缓存在该用户已存在时载入
		((IUserDAO) context.getBean("fasp.ca.UserDAO")).flushUserCache();
		IUserBPO users = (IUserBPO) context.getBean("fasp.ca.UserBPOTx");
		// Confirms the cached user is in state 1 before the task, so the later find shows that the
		// task also updated the cache.
		assertEquals(1, users.find(9101).getState());
		((CaTask) context.getBean("fasp.ca.CaTask")).run();
		// Both the table and the cached user must show state 2, and so must the role's row.
		assertEquals(2, jdbc.queryForInt("SELECT state FROM t_causer WHERE userid = 9101"));
		assertEquals(2, users.find(9101).getState());
		assertEquals(2, jdbc.queryForInt("SELECT state FROM t_carole WHERE roleid = 9101"));
	}

	public void testCreatedMenuIsSeenAfterMenusWereRead() throws AppException {
		IMenuBPO menus = (IMenuBPO) context.getBean("fasp.ca.MenuBPOTx");
		// Reading all menus first happens before the create, so the second count must include the
		// new menu and not repeat a result from before it.
		int before = menus.findAllMenu().size();
		MenuDTO menu = new MenuDTO();
		menu.setCode("catest");
		menu.setName("新菜单");
		menus.create(menu);
		assertEquals(before + 1, menus.findAllMenu().size());
	}

	/**
	 * 角色配置导出后再导入：导出类别及其上级类别的用户，导入时导出的用户类别（两个以上时按编号排序）都新建一份
	 */
	public void testRoleConfigExportedIsImported() throws AppException {
		IUserClsBPO cls = (IUserClsBPO) context.getBean("fasp.ca.UserClsBPOTx");
		UserClsDTO dto = new UserClsDTO();
		dto.setName("导出类别");
		dto.setSupperid(new Integer(0));
		// Creates a top-level class with a subclass under it, then inserts user 9102 directly into
		// the subclass.
		dto = cls.create(dto);
		UserClsDTO sub = new UserClsDTO();
		sub.setName("导出子类别");
		sub.setSupperid(new Integer(dto.getUserclsid()));
		sub = cls.create(sub);
		jdbc.update("DELETE FROM t_causer WHERE userid = 9102");
		jdbc.update("INSERT INTO t_causer (userid, code, name, state, type, userclsid) VALUES (9102, 'CLSUSER', '类别用户', 1, 1, ?)",
				new Object[] { new Integer(sub.getUserclsid()) });
		((IUserDAO) context.getBean("fasp.ca.UserDAO")).flushUserCache();
		IRoleBPO roles = (IRoleBPO) context.getBean("fasp.ca.RoleBPOTx");
		// The export starts from the subclass, and the user's code must appear in the XML.
		String exported = roles.exportConfigXML(sub);
		assertTrue(exported.indexOf("CLSUSER") > 0);
		int before = jdbc.queryForInt("SELECT count(*) FROM t_causercls");
		// Importing the same XML must add at least two user classes.
		roles.importConfigXml(bytes(exported));
		assertTrue(jdbc.queryForInt("SELECT count(*) FROM t_causercls") >= before + 2);
	}

	/** 用户有角色的数据权限：导出带上角色及其管理员（角色的管理员、数据权限的各列） */
	public void testRoleConfigExportListsTheRolesManager() throws AppException {
		jdbc.update("MERGE INTO t_causercls (userclsid, name, supperid) KEY (userclsid) VALUES (9103, '角色导出类别', 0)");
		jdbc.update("MERGE INTO t_causer (userid, code, name, state, type, userclsid) KEY (userid) VALUES (9103, 'ROLEUSER', '角色用户', 1, 1, 9103)");
		// Gives user 9103 a data right on role 1, so the export must include that role's manager,
		// expected as the element text ADMIN.
		jdbc.update("MERGE INTO t_cadataright (datarightid, roleid, userid) KEY (datarightid) VALUES (9103, 1, 9103)");
		((IUserDAO) context.getBean("fasp.ca.UserDAO")).flushUserCache();
		UserClsDTO cls = new UserClsDTO();
		cls.setUserclsid(9103);
		try {
			String exported = ((IRoleBPO) context.getBean("fasp.ca.RoleBPOTx")).exportConfigXML(cls);
			assertTrue(exported.indexOf("ROLEUSER") > 0);
			assertTrue(exported.indexOf(">ADMIN<") > 0);
		} finally {
			jdbc.update("DELETE FROM t_cadataright WHERE datarightid = 9103");
		}
	}

	/** 用户的数据权限来自下级授权：导出带上该授权及其上级授权的管理人 */
	public void testRoleConfigExportListsTheParentAccreditsManager() throws AppException {
		jdbc.update("MERGE INTO t_causercls (userclsid, name, supperid) KEY (userclsid) VALUES (9105, '授权导出类别', 0)");
		jdbc.update("MERGE INTO t_causer (userid, code, name, state, type, userclsid) KEY (userid) VALUES (9105, 'ACCUSER', '授权用户', 1, 1, 9105)");
		jdbc.update("MERGE INTO t_causer (userid, code, name, state, type) KEY (userid) VALUES (9106, 'PARENTMGR', '上级授权管理人', 1, 1)");
		jdbc.update("MERGE INTO t_causer (userid, code, name, state, type) KEY (userid) VALUES (9107, 'CHILDMGR', '下级授权管理人', 1, 1)");
		// Accredit 9107, managed by 9107, has parent accredit 9106, managed by 9106. User 9105's
		// data right points at the child, so the export must follow the parent link and list both
		// managers.
		jdbc.update("MERGE INTO t_caaccredit (accreditid, managerid, state) KEY (accreditid) VALUES (9106, 9106, 1)");
		jdbc.update("MERGE INTO t_caaccredit (accreditid, managerid, supperid, state) KEY (accreditid) VALUES (9107, 9107, 9106, 1)");
		jdbc.update("MERGE INTO t_cadataright (datarightid, roleid, userid, accreditid) KEY (datarightid) VALUES (9105, 1, 9105, 9107)");
		((IUserDAO) context.getBean("fasp.ca.UserDAO")).flushUserCache();
		UserClsDTO cls = new UserClsDTO();
		cls.setUserclsid(9105);
		try {
			String exported = ((IRoleBPO) context.getBean("fasp.ca.RoleBPOTx")).exportConfigXML(cls);
			assertTrue(exported.indexOf(">CHILDMGR<") > 0);
			assertTrue(exported.indexOf(">PARENTMGR<") > 0);
		} finally {
			jdbc.update("DELETE FROM t_cadataright WHERE datarightid = 9105");
		}
	}

	/** 角色的数据权限细项已读过（按功能计算数据权限时按角色读取）后再新增一条，按角色再读时有这一条 */
	public void testSubRightAddedAfterTheRolesSubRightsWereRead() throws AppException {
		RoleDTO role = new RoleDTO();
		role.setCode("casub" + System.currentTimeMillis() % 100000);
		role.setName("细项角色");
		role.setState((byte) 1);
		role.setManagerid(new Integer(1));
		role = ((IRoleBPO) context.getBean("fasp.ca.RoleBPOTx")).create(role);
		IDataRightDAO dao = (IDataRightDAO) context.getBean("fasp.ca.DataRightDAO");
		// A new role has no sub-rights. After createSub, the same DAO call must return the new
		// entry rather than the earlier empty result.
		assertEquals(0, dao.findDataRightSubByRole(role.getRoleid()).size());
		DataRightSubDTO sub = new DataRightSubDTO();
		sub.setRoleid(new Integer(role.getRoleid()));
		// User 0 with alluser set stands for all users on function 1.
		sub.setUserid(new Integer(0));
		sub.setFuncid(new Integer(1));
		sub.setRuleid(new Integer(29001));
		sub.setAlluser(true);
		((IDataRightBPO) context.getBean("fasp.ca.DataRightBPOTx")).createSub(sub);
		assertEquals(1, dao.findDataRightSubByRole(role.getRoleid()).size());
	}

	/**
	 * 管理员导出的角色配置导入 2011 年度：用户、角色取 2011 年度新建的类别，功能与数据权限指向 2011 年度的角色和用户；
	 * 一并导出的管理员及其角色 1 的功能与数据权限在 2011 年度已有，沿用而不重复
	 */
	public void testRoleConfigImportsIntoTheNextYear() throws Exception {
		String code = "Y" + System.currentTimeMillis() % 100000;
		// Reads the next year's tables directly through that year's data source bean. Role 1's
		// function-right count is taken before the import so it can be compared afterwards.
		JdbcTemplate year2011 = new JdbcTemplate((DataSource) context.getBean("2011"));
		int adminRights = year2011.queryForInt("SELECT count(*) FROM t_cafuncright WHERE roleid = 1");
		IUserDAO userDAO = (IUserDAO) context.getBean("fasp.ca.UserDAO");
		userDAO.flushUserCache();
		IUserClsBPO cls = (IUserClsBPO) context.getBean("fasp.ca.UserClsBPOTx");
		UserClsDTO userCls = new UserClsDTO();
		userCls.setName("用户类别" + code);
		userCls.setSupperid(new Integer(0));
		userCls = cls.create(userCls);
		UserClsDTO roleCls = new UserClsDTO();
		roleCls.setName("角色类别" + code);
		roleCls.setSupperid(new Integer(0));
		// This class has type 1 and becomes the role's class, while the user class keeps the
		// default type.
		roleCls.setType((byte) 1);
		roleCls = cls.create(roleCls);
		IRoleBPO roles = (IRoleBPO) context.getBean("fasp.ca.RoleBPOTx");
		RoleDTO role = new RoleDTO();
		role.setCode(code);
		role.setName("导入角色");
		role.setManagerid(new Integer(2));
		role.setUserclsid(new Integer(roleCls.getUserclsid()));
		role = roles.create(role);
		FuncRightDTO func = new FuncRightDTO();
		func.setRoleid(new Integer(role.getRoleid()));
		func.setFuncid(new Integer(1));
		((IFuncRightBPO) context.getBean("fasp.ca.FuncRightBPOTx")).create(func);
		UserDTO user = new UserDTO();
		user.setCode(code);
		user.setName("导入用户");
		user.setState((byte) 1);
		user.setManagerid(new Integer(2));
		user.setUserclsid(new Integer(userCls.getUserclsid()));
		user = ((IUserBPO) context.getBean("fasp.ca.UserBPOTx")).create(user);
		DataRightDTO right = new DataRightDTO();
		right.setUserid(new Integer(user.getUserid()));
		right.setRoleid(new Integer(role.getRoleid()));
		((IDataRightBPO) context.getBean("fasp.ca.DataRightBPOTx")).create(right);
		// Exports the configuration starting from the class that holds the new user.
		Byte[] exported = bytes(roles.exportConfigXML(userCls));
		// Switches this thread to the next year's data source so the import writes there. The
		// finally block returns the thread to the default source even if the import throws, which
		// the other tests depend on.
		MultiDataSource.setLoginDS("2011");
		try {
			// The user cache is flushed again under the next year's source before the import reads
			// it.
			userDAO.flushUserCache();
			roles.importConfigXml(exported);
		} finally {
			MultiDataSource.cleanupUserContext();
		}
		// The imported user and role must belong to next-year classes that carry the same names as
		// the classes created here.
		assertEquals(userCls.getName(), year2011.queryForObject("SELECT c.name FROM t_causer u, t_causercls c WHERE u.userclsid = c.userclsid AND u.code = ?",
				new Object[] { code }, String.class));
		assertEquals(roleCls.getName(), year2011.queryForObject("SELECT c.name FROM t_carole r, t_causercls c WHERE r.userclsid = c.userclsid AND r.code = ?",
				new Object[] { code }, String.class));
		// The imported role must have function right 1, and exactly one data right must link the
		// imported user to the imported role.
		assertEquals(1, year2011.queryForInt("SELECT f.funcid FROM t_cafuncright f, t_carole r WHERE f.roleid = r.roleid AND r.code = ?", new Object[] { code }));
		assertEquals(1, year2011.queryForInt("SELECT count(*) FROM t_cadataright d, t_causer u, t_carole r WHERE d.userid = u.userid AND d.roleid = r.roleid"
				+ " AND u.code = ? AND r.code = ?", new Object[] { code, code }));
		// An unchanged count for role 1 shows that its existing rights were reused rather than
		// inserted again.
		assertEquals(adminRights, year2011.queryForInt("SELECT count(*) FROM t_cafuncright WHERE roleid = 1"));
	}

	/** importConfigXml 所收的导出文件字节 */
	private static Byte[] bytes(String exported) {
		// getBytes uses the platform default charset, so the XML's Chinese text is encoded that
		// way. Each byte is then boxed into a Byte.
		byte[] xml = exported.getBytes();
		Byte[] bytes = new Byte[xml.length];
		for (int i = 0; i < xml.length; i++)
			bytes[i] = new Byte(xml[i]);
		return bytes;
	}
	/** 已回收的授权修改为以后才开始时仍为已回收，每日任务不会使其重新生效 */
	public void testReclaimedAccreditStaysReclaimedWhenMovedToALaterStart() throws AppException {
		RoleDTO role = new RoleDTO();
		role.setCode("careclaim" + System.currentTimeMillis() % 100000);
		role.setName("回收授权角色");
		role.setState((byte) 1);
		role.setManagerid(new Integer(1));
		role = ((IRoleBPO) context.getBean("fasp.ca.RoleBPOTx")).create(role);
		IAccreditBPO accredits = (IAccreditBPO) context.getBean("fasp.ca.AccreditBPOTx");
		AccreditDTO accredit = new AccreditDTO();
		accredit.setManagerid(new Integer(2));
		accredit.setState((byte) 1);
		// A window from the far past to the far future makes the accredit active when it is
		// created.
		accredit.setStartdate(java.sql.Date.valueOf("2000-01-01"));
		accredit.setEnddate(java.sql.Date.valueOf("2099-12-31"));
		DataRightDTO right = new DataRightDTO();
		right.setUserid(new Integer(2));
		right.setRoleid(new Integer(role.getRoleid()));
		accredit.addDataset(right);
		int id = accredits.create(accredit).getAccreditid();
		List list = new ArrayList();
		list.add(accredits.find(id));
		// reclaimAccreditAll takes a list of accredits, after which the stored state must be 2.
		accredits.reclaimAccreditAll(list);
		assertEquals(2, jdbc.queryForInt("SELECT state FROM t_caaccredit WHERE accreditid = ?",
				new Object[] { new Integer(id) }));
		accredit = accredits.find(id);
		// Moving the start into the future and updating must leave the state at 2.
		accredit.setStartdate(java.sql.Date.valueOf("2090-01-01"));
		accredits.update(accredit);
		assertEquals(2, jdbc.queryForInt("SELECT state FROM t_caaccredit WHERE accreditid = ?",
				new Object[] { new Integer(id) }));
	}
}
