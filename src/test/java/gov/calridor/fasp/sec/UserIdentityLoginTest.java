/*
 * Tests login, year selection, logout and data source choice against users written straight into
 * t_causer. setUp inserts the fixed users once per class load and fetches the transactional
 * service before each test. Login sets thread-bound state in SecureUtil and MultiDataSource, so
 * tests that log in clear that state themselves before the next test runs.
 */
package gov.calridor.fasp.sec;

import gov.calridor.fasp.RootContext;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.PlatformAContextTest;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.fasp.sec.user.dto.UserInfo;
import gov.calridor.fasp.sec.util.EncryptUtil;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.dao.MultiDataSource;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.acegisecurity.GrantedAuthority;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 登录（/SEC/UserAuthService）：按用户编码（不分大小写）找用户，口令按库中的摘要比较，
 * 停用的用户和口令错误分别报 21004 和 21002。
 */
public class UserIdentityLoginTest extends TestCase {

	/**
	 * Static, so the user rows are written once per class load rather than before every test.
	 */
	private static ApplicationContext context;

	private IUserIdentityService service;

	protected void setUp() throws Exception {
		if (context == null) {
			context = RootContext.get();
			JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
			// Deleting first lets the inserts run again on the same database; 9001 stores the hash
			// of "secret", while 9002 stores plain "secret" with state 0.
			jdbc.update("DELETE FROM t_causer WHERE userid IN (9001, 9002)");
			jdbc.update("INSERT INTO t_causer (userid, code, name, password, state, type) VALUES (9001, 'tester', '测试员', ?, 1, 1)",
					new Object[] { EncryptUtil.hash("secret") });
			jdbc.update("INSERT INTO t_causer (userid, code, name, password, state, type) VALUES (9002, 'stopped', '停用员', 'secret', 0, 1)");
		}
		service = (IUserIdentityService) context.getBean("fasp.sec.userIdentityBPOTx");
	}

	public void testLoginComparesHashedPassword() throws AppException {
		// The code is given as "Tester" while the row holds "tester", so lookup must ignore case.
		UserDTO user = service.login("Tester", "secret", "2010");
		assertEquals(9001, user.getUserid());
		assertEquals("测试员", user.getName());
	}

	/**
	 * 登录的年度记为该年度数据源的标识（定时任务、资金账务按它查找），用户记入在线用户
	 */
	public void testLoginSelectsYearDataSourceAndGoesOnline() throws AppException {
		UserDTO user = service.login("tester", "secret", "2010");
		// The selected year is recorded as a key that starts with the year and a semicolon.
		assertTrue(SecureUtil.getUserSelectYear(), SecureUtil.getUserSelectYear().startsWith("2010;"));
		assertTrue(SecureUtil.getOnlineUsers().contains(user));
		// Clears the current user and the data source context so later tests do not start logged
		// in.
		SecureUtil.removeCurrentUser();
		MultiDataSource.cleanupUserContext();
	}

	/** 口令本身有 32 位的用户同样按摘要比较，能登录 */
	public void testPasswordOf32CharactersIsComparedHashed() throws AppException {
		// The password is itself 32 characters long, yet the stored value is its hash, and login
		// must still hash it before comparing.
		String password = "abcdefghijklmnopqrstuvwxyz012345";
		new JdbcTemplate((DataSource) context.getBean("dataSource")).update(
				"MERGE INTO t_causer (userid, code, name, password, state, type) KEY (userid) VALUES (9004, 'long32', '长口令员', ?, 1, 1)",
				new Object[] { EncryptUtil.hash(password) });
		assertEquals(9004, service.login("long32", password, "2010").getUserid());
	}

	public void testWrongPasswordIsRefused() {
		try {
			service.login("tester", "wrong", "2010");
			fail("口令错误也登录了");
		} catch (AppException e) {
			assertEquals("21002", e.getCode());
		}
	}

	public void testStoppedUserIsRefused() {
		try {
			service.login("stopped", "secret", "2010");
			fail("停用的用户也登录了");
		} catch (AppException e) {
			assertEquals("21004", e.getCode());
		}
	}

	/**
	 * 登录进所选的年度：只在 2011 年度有的用户能登录 2011，此后 2010 的用户仍能登录 2010；
	 * 换年度记为年度数据源的标识；登出后会话不再是登录用户
	 */
	public void testLoginChangeYearAndLogoutFollowTheSelectedYear() throws AppException {
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// The user exists only in the FASP2011 schema, so logging in to 2011 must read that year's
		// tables.
		jdbc.update("MERGE INTO FASP2011.t_causer (userid, code, name, password, state, type) KEY (userid) VALUES (9003, 'only2011', '2011年度用户', ?, 1, 1)",
				new Object[] { EncryptUtil.hash("secret") });
		assertEquals(9003, service.login("only2011", "secret", "2011").getUserid());
		assertTrue(SecureUtil.getUserSelectYear().startsWith("2011;"));
		// After the 2011 login, a 2010 user still logs in to 2010.
		assertEquals(9001, service.login("tester", "secret", "2010").getUserid());
		service.changeYear("2011");
		assertTrue(SecureUtil.getUserSelectYear(), SecureUtil.getUserSelectYear().startsWith("2011;"));
		service.logout();
		// After logout there is no authenticated user.
		assertNull(SecureUtil.getAuthUser());
		MultiDataSource.cleanupUserContext();
	}

	/**
	 * 所选年度只有年度（如 DataSourceManager.changeDataSourceToYear("2011")）、用户没有数据源上下文时，
	 * 连接取该年度的数据源，当前数据源标识也是该年度的
	 */
	public void testSelectedYearWithoutDataSourceKeyUsesThatYear() {
		UserDTO user = new UserDTO();
		user.setUserid(9001);
		user.setCode("tester");
		MultiDataSource.cleanupUserContext();
		// The UserInfo carries only the year "2011" and the data source context was cleared just
		// before, so the connection has to be chosen from the year alone.
		SecureUtil.authentication(new UserInfo(user, "2011"), "secret", new GrantedAuthority[0]);
		try {
			MultiDataSource dataSource = (MultiDataSource) context.getBean("dataSource");
			// The data source picked for the year must be the very bean registered as "2011".
			assertSame(context.getBean("2011"), dataSource.getDataSourceByYear());
			assertTrue(MultiDataSource.getCurrentDSName(), MultiDataSource.getCurrentDSName().startsWith("2011;"));
		} finally {
			MultiDataSource.cleanupUserContext();
		}
	}
}
