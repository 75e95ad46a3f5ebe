/*
 * Runs the application's own SQL, through its DAOs, services and one reflected method, against the
 * database behind the root context's dataSource. The cases cover dialect features: a package
 * procedure with an output parameter, an insert sent through a query call, how nvl types its
 * result, (+) outer joins, and CONNECT BY walks, including one inside a scalar subquery. Most
 * tests seed rows with merge ... key statements, which update a row whose key already exists and
 * insert it otherwise, so reruns do not fail on duplicates. setUp builds the JdbcTemplate used for
 * seeding and for direct checks.
 */
package standin.oracle;

import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.ca.cls.UserClsDAO;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ifmis.bcommon.common.bo.IPPBO;
import gov.calridor.fasp.ifmis.datacommon.fillform.dao.BaseFormDAO;
import gov.calridor.fasp.pa.vchserialrule.dao.VchSerialRuleDAO;
import gov.calridor.fasp.service.imp.CommonQueryServiceImpl;
import gov.calridor.fasp.wf.action.ActionDescDAO;
import gov.calridor.fasp.wf.action.ActionDescDTO;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Oracle 替身上程序自己的 SQL：(+) 外连接、CONNECT BY、存储过程的输出参数、executeQuery 执行的更新语句、nvl 取第一个参数的类型。
 */
public class OracleStandInJobsTest extends TestCase {

	private ApplicationContext context;

	private JdbcTemplate jdbc;

	protected void setUp() throws Exception {
		context = RootContext.get();
		jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
	}

	/** PKG_PA.getSerialSeq 经 {call ...} 的输出参数给出流水号，按规则和要素值各自计数 */
	public void testSerialNumbersFromPackageProcedure() throws Exception {
		VchSerialRuleDAO dao = (VchSerialRuleDAO) context.getBean("fasp.pa.vchserialrule.VchSerialRuleDAO");
		// Counters are kept per rule and per value. For rule 9901, A01 gives 1 and then 2, while
		// B01 starts again at 1. The expected numbers assume that rule 9901 has no counters before
		// the test runs.
		assertEquals(1, dao.getNextSequence(9901, "A01"));
		assertEquals(2, dao.getNextSequence(9901, "A01"));
		assertEquals(1, dao.getNextSequence(9901, "B01"));
	}

	/** 通用查询服务给出的 insert 经 Statement.executeQuery 执行 */
	public void testCommonQueryRunsInsert() throws Exception {
		CommonQueryServiceImpl service = new CommonQueryServiceImpl();
		// An insert produces no result rows, so the service is expected to return an empty list.
		// The inserted value 7 is then read back through plain JDBC to prove that the statement
		// really ran.
		List rows = service.query("admin", "insert into t_paserialnumber (serialruleid, serialprefix, maxserialno)"
				+ " values (9902, 'Q', 7)", 2010);
		assertTrue(rows.isEmpty());
		assertEquals(7, jdbc.queryForInt("select maxserialno from t_paserialnumber where serialruleid = 9902"));
	}

	/** 采集任务有下级任务时，nvl(字符型上级ID, 0) 同 Oracle 一样是字符型 */
	public void testTaskTreeWithSubTasks() throws Exception {
		jdbc.update("merge into t_dctaskclassification (itemid, name, tasktype) key (itemid) values ('tc1', '月报', 120501)");
		jdbc.update("merge into t_dctask (itemid, superitemid, taskno, taskname, tasktypeid, bdgagency)"
				+ " key (itemid) values ('t-root', null, '01', '月报', 'tc1', 'a1')");
		jdbc.update("merge into t_dctask (itemid, superitemid, taskno, taskname, tasktypeid, bdgagency)"
				+ " key (itemid) values ('t-sub', 't-root', '0101', '一月', 'tc1', 'a1')");
		BaseFormDAO dao = (BaseFormDAO) context.getBean("dc.BaseFormDAO");
		// Both the root and the sub task are expected. The root's null superitemid comes back
		// through nvl as 0.
		List tasks = dao.findTaskAll("a1", "1");
		assertEquals(2, tasks.size());
		for (int i = 0; i < tasks.size(); i++) {
			Map task = (Map) tasks.get(i);
			// If nvl took the numeric type of 0, converting 't-root' to a number would fail and
			// the query would error. String.valueOf then compares both rows as text, giving
			// 't-root' for the sub task and '0' for the root.
			assertEquals("t-sub".equals(task.get("itemid")) ? "t-root" : "0", String.valueOf(task.get("superitemid")));
		}
	}

	/** 流程动作缓存（权限由 (+) 外连接用户和角色）：按源步骤取到送审动作 */
	public void testWorkflowActionCacheJoinsPermissions() throws Exception {
		ActionDescDAO dao = (ActionDescDAO) context.getBean("fasp.wf.ActionDescDAO");
		// Flushing first makes the cache rebuild from the current tables instead of reusing
		// actions loaded by an earlier test.
		dao.flushActionCache();
		// The cache is a map keyed by source step id as a string. The list for step 2 must have
		// the submit-for-review action first.
		List actions = (List) dao.getActionsFromCache(ActionDescDAO.ACTIONKEY_ALIAS_SRC).get("2");
		assertEquals("送审", ((ActionDescDTO) actions.get(0)).getName());
	}

	/** 用户类别从所选类别沿上级向上（START WITH ... CONNECT BY PRIOR） */
	public void testUserClassesUpToTheRoot() throws Exception {
		jdbc.update("merge into t_causercls (userclsid, name, supperid) key (userclsid) values (9901, '财政局', 0)");
		jdbc.update("merge into t_causercls (userclsid, name, supperid) key (userclsid) values (9902, '国库处', 9901)");
		jdbc.update("merge into t_causercls (userclsid, name, supperid) key (userclsid) values (9903, '预算处', 9901)");
		// There are three classes: 9901 at the top with parent 0, and 9902 and 9903 under it.
		// Walking up from 9902 gives 9902 and 9901 but not the sibling 9903. The expected order is
		// the top class first.
		List classes = ((UserClsDAO) context.getBean("fasp.ca.UserClsDAO")).findAll(9902);
		assertEquals(2, classes.size());
		assertEquals(9901, ((UserClsDTO) classes.get(0)).getUserclsid());
		assertEquals(9902, ((UserClsDTO) classes.get(1)).getUserclsid());
	}

	/** 凭证按汇总规则合并：单位取其第 2 级上级（标量子查询中的 CONNECT BY 以外层的列开始），单号由 wmsys.wm_concat 连接 */
	public void testVoucherMergeTakesUpperAgency() throws Exception {
		jdbc.update("merge into t_pubagency (itemid, superitemid, levelno) key (itemid) values (9911, null, 1)");
		jdbc.update("merge into t_pubagency (itemid, superitemid, levelno) key (itemid) values (9912, 9911, 2)");
		jdbc.update("merge into t_pubagency (itemid, superitemid, levelno) key (itemid) values (9913, 9912, 3)");
		// Agencies form the chain 9911, 9912, 9913 at levels 1 to 3. Voucher 9911 (agency 9913)
		// maps up to 9912, and voucher 9912 (agency 9912) stays 9912. Voucher 9913 (agency 9911)
		// has no level-2 ancestor and gets null. That gives two groups: "9911,9912" under 9912,
		// and "9913" under null.
		jdbc.update("merge into t_payvch (billid, bdgagency, vchtypeid) key (billid) values (9911, 9913, 2126)");
		jdbc.update("merge into t_payvch (billid, bdgagency, vchtypeid) key (billid) values (9912, 9912, 2126)");
		jdbc.update("merge into t_payvch (billid, bdgagency, vchtypeid) key (billid) values (9913, 9911, 2126)");
		HashMap rule = new HashMap();
		rule.put("matchtypeid", "15");
		rule.put("columncode", "BDGAGENCY");
		rule.put("sourcetable", "T_PUBAGENCY");
		List rules = new ArrayList();
		rules.add(rule);
		// The method is looked up with getDeclaredMethod and made accessible so the test can call
		// it whatever its visibility. The Class array must match its declared parameters exactly.
		Method tempTableSql = IPPBO.class.getDeclaredMethod("getTempTableSql", new Class[] { String.class, String.class, List.class, String.class });
		tempTableSql.setAccessible(true);
		Object sql = tempTableSql.invoke(context.getBean("ifmis.common.bo.IPPBO"), new Object[] { "t_payvch", "billid", rules,
				"billid between 9911 and 9913" });
		// The generated SQL is wrapped as a subquery so it can be ordered here. "9911,9912" sorts
		// before "9913", which puts the 9912 group first.
		List rows = jdbc.queryForList("select * from (" + sql + ") order by billcode");
		assertEquals(2, rows.size());
		assertEquals("9912", String.valueOf(((Map) rows.get(0)).get("BDGAGENCY")));
		assertEquals(2, ((Map) rows.get(0)).get("BILLCODE").toString().split(",").length);
		assertNull(((Map) rows.get(1)).get("BDGAGENCY"));
	}
}
