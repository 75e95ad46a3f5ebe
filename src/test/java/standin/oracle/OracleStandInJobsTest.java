package standin.oracle;

import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.ifmis.datacommon.fillform.dao.BaseFormDAO;
import gov.calridor.fasp.pa.vchserialrule.dao.VchSerialRuleDAO;
import gov.calridor.fasp.service.imp.CommonQueryServiceImpl;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Oracle 替身上程序自己的 SQL：存储过程的输出参数、executeQuery 执行的更新语句、nvl 取第一个参数的类型。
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
		assertEquals(1, dao.getNextSequence(9901, "A01"));
		assertEquals(2, dao.getNextSequence(9901, "A01"));
		assertEquals(1, dao.getNextSequence(9901, "B01"));
	}

	/** 通用查询服务给出的 insert 经 Statement.executeQuery 执行 */
	public void testCommonQueryRunsInsert() throws Exception {
		CommonQueryServiceImpl service = new CommonQueryServiceImpl();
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
		List tasks = dao.findTaskAll("a1", "1");
		assertEquals(2, tasks.size());
		for (int i = 0; i < tasks.size(); i++) {
			Map task = (Map) tasks.get(i);
			assertEquals("t-sub".equals(task.get("itemid")) ? "t-root" : "0", String.valueOf(task.get("superitemid")));
		}
	}
}
