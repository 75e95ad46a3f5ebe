/*
 * Checks that the dictionary service verifies a code against one seeded element. setUp creates a
 * small table with two rows (itemid 11 code "01", itemid 12 code "02") and registers it in
 * t_dictable with ITEMID as key column and CODE as code column. It then describes the table's
 * three columns in t_diccolumn and maps element TESTFUNDTYPE to the table in t_dicelement. The two
 * tests ask the service whether a string code or an integer id belongs to that element.
 */
package gov.calridor.fasp.dic;

import gov.calridor.fasp.RootContext;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.PlatformAContextTest;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 数据字典（fasp.dic.dictionaryService）：按数据元找到它的对照表，按对照表定义的代码列和主键列验证值集中的代码。
 */
public class DictionaryVerifyCodeTest extends TestCase {

	/**
	 * Static because JUnit 3 builds a new instance for every test method; keeping the context here
	 * makes the seeding block run only once per JVM.
	 */
	private static ApplicationContext context;

	private IDictionaryService service;

	protected void setUp() throws Exception {
		if (context == null) {
			context = RootContext.get();
			JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
			jdbc.execute("CREATE TABLE IF NOT EXISTS t_testfundtype (itemid NUMBER(10) PRIMARY KEY, code VARCHAR2(20), name VARCHAR2(100))");
			// Each table is cleared of this element's rows before inserting, so a second run in
			// the same database starts from the same two rows.
			jdbc.update("DELETE FROM t_testfundtype");
			jdbc.update("INSERT INTO t_testfundtype VALUES (11, '01', '一般预算')");
			jdbc.update("INSERT INTO t_testfundtype VALUES (12, '02', '基金预算')");
			jdbc.update("DELETE FROM t_dictable WHERE tablecode = 'T_TESTFUNDTYPE'");
			jdbc.update("INSERT INTO t_dictable (tablecode, name, keycolumn, codecolumn, namecolumn, tabletype) "
					+ "VALUES ('T_TESTFUNDTYPE', '资金性质', 'ITEMID', 'CODE', 'NAME', 1)");
			jdbc.update("DELETE FROM t_diccolumn WHERE tablecode = 'T_TESTFUNDTYPE'");
			jdbc.update("INSERT INTO t_diccolumn (columnid, tablecode, columncode, name, datatype) VALUES (9101, 'T_TESTFUNDTYPE', 'ITEMID', '主键', 'N')");
			jdbc.update("INSERT INTO t_diccolumn (columnid, tablecode, columncode, name, datatype) VALUES (9102, 'T_TESTFUNDTYPE', 'CODE', '代码', 'S')");
			jdbc.update("INSERT INTO t_diccolumn (columnid, tablecode, columncode, name, datatype) VALUES (9103, 'T_TESTFUNDTYPE', 'NAME', '名称', 'S')");
			jdbc.update("DELETE FROM t_dicelement WHERE elementcode = 'TESTFUNDTYPE'");
			jdbc.update("INSERT INTO t_dicelement (elementcode, name, tablecode, elementtype, status) "
					+ "VALUES ('TESTFUNDTYPE', '资金性质', 'T_TESTFUNDTYPE', 1, 0)");
		}
		// The service bean is fetched for every test instance, because the instance field is not
		// shared across tests.
		service = (IDictionaryService) context.getBean("fasp.dic.dictionaryService");
	}

	public void testCodeOfElementIsVerified() throws AppException {
		// The lower-case element code is expected to pass, so the element is expected to be found
		// whatever the case; "02" is seeded row 12 and "99" matches no row.
		assertTrue(service.verifyElemementCode("testfundtype", "02"));
		assertFalse(service.verifyElemementCode("TESTFUNDTYPE", "99"));
	}

	public void testIdOfElementIsVerified() throws AppException {
		// The int overload checks the key column: 11 is a seeded itemid, 13 is not.
		assertTrue(service.verifyElemementCode("TESTFUNDTYPE", 11));
		assertFalse(service.verifyElemementCode("TESTFUNDTYPE", 13));
	}
}
