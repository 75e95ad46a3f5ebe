/*
 * Exercises the general-ledger services against the shared database: tests build vouchers in
 * memory with glVoucher, save them with saveGLVoucher, audit them with auditVoucher, and check the
 * effect through control-record balances and direct SQL counts. Writes to the history table, and
 * some stat changes, happen in queued asynchronous messages, so tests that check them run an
 * AsynchTimerTask themselves before asserting. setUp can be repeated because it uses MERGE
 * statements and a count guard, and every test starts with control record 9029 at balance 1000.
 * The private helpers build the voucher, scope and stat-config DTOs that several tests share.
 */
package gov.calridor.fasp;

import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.IGLService;
import gov.calridor.fasp.gl.component.ElementMatchingBO;
import gov.calridor.fasp.gl.component.ElementMatchingDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.GlIncomeExpRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.IIncomeExpCfgService;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.IIncomeExpCtrlService;
import gov.calridor.fasp.gl.ctrltype.bpo.IGeneralLedgerCfgBPO;
import gov.calridor.fasp.gl.ctrltype.dao.ControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.service.query.IGLQuery;
import gov.calridor.fasp.gl.stat.bpo.IStatCfgService;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.framework.cache.ICacheManagerDAO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.AsynchTimerTask;
import gov.calridor.framework.message.IAsynchMessageDAO;
import gov.calridor.framework.message.IAsynchProcess;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 总账终审(逐张和批量)、凭证上移历史表、取消终审和删除；控制记录的来源去向查询
 */
public class GLAuditJobsTest extends TestCase {

	/**
	 * Every service in these tests is looked up from this context by bean id, so a renamed bean
	 * makes the test fail at lookup.
	 */
	private ApplicationContext context;

	/**
	 * Uses the same dataSource bean as the services, for seeding rows and for reading results the
	 * service API does not return.
	 */
	private JdbcTemplate jdbc;

	/**
	 * Runs before every test; MERGE ... KEY overwrites an existing row instead of failing on a
	 * duplicate key, so repeated runs reach the same starting state.
	 */
	protected void setUp() throws Exception {
		context = RootContext.get();
		jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// Accounts 9029, 9030 and 9031 are upserted as leaf accounts of system type 2 with dc -1,
		// and the cache is cleared afterwards so services read the new rows.
		for (int acct = 9029; acct <= 9031; acct++)
			jdbc.update("MERGE INTO t_fmaccount (acctid, acctcode, acctname, acctsystypeid, isleaf, status, dc) KEY (acctid) VALUES (" + acct
					+ ", '" + acct + "', '预算指标" + acct + "', 2, 1, 1, -1)");
		((ICacheManagerDAO) context.getBean("framework.cache.CacheManagerDAO")).clearCache();
		// typeDAO is used twice: once to read the existing control accounts, and again at the end
		// to refresh its cache.
		ControlTypeDAO typeDAO = (ControlTypeDAO) context.getBean("gl.ControlTypeDAO");
		// The registration block runs only while account 9029 has no row in t_glctrlaccount, so in
		// later runs the three accounts are not saved a second time.
		if (jdbc.queryForInt("SELECT COUNT(*) FROM t_glctrlaccount WHERE acctid = 9029") == 0) {
			IGeneralLedgerCfgBPO cfg = (IGeneralLedgerCfgBPO) context.getBean("gl.GeneralLedgerCfgBPOTx");
			// The list starts from every existing control account, and the three test accounts are
			// appended to it, so saveCtrlAccounts receives the old set plus 9029 to 9031.
			List ctrlAccounts = new ArrayList(typeDAO.findAllCtrlAccount());
			for (int acct = 9029; acct <= 9031; acct++) {
				CtrlAccountDTO ctrlAccount = new CtrlAccountDTO();
				FmAccountDTO account = new FmAccountDTO();
				account.setAcctid(acct);
				ctrlAccount.setAccount(account);
				// Each test account gets the first control type that getAllControlTypes returns;
				// an empty result makes get(0) throw.
				ctrlAccount.setCtrltype((CtrlTypeDTO) cfg.getAllControlTypes().get(0));
				ctrlAccounts.add(ctrlAccount);
			}
			cfg.saveCtrlAccounts(ctrlAccounts);
		}
		// The refresh runs even when the block above was skipped, so the DAO cache matches
		// t_glctrlaccount in either case.
		typeDAO.refreshCtrlAccountCache();
		// Control record 9029 is reset to curbal, endbal and originalbal 1000 on every run; the
		// balance assertions in the first test count from this value.
		jdbc.update("MERGE INTO t_glbdgctrl (ctrlid, acctsystype, account, bdgagency, curbal, endbal, originalbal, status) KEY (ctrlid) VALUES (9029, 2, 9029, 2, 1000, 1000, 1000, 0)");
	}

	/**
	 * 两张凭证：一张逐张终审(有关联)，一张批量终审(新指标)；审核后上移历史表、余额记上；逐张审核的取消终审、删除后余额恢复
	 */
	public void testAuditMovesToHistoryAndUndoRestoresBalance() throws Exception {
		IGLService gl = (IGLService) context.getBean("gl.GeneralLedgerBPOTx");
		ICtrlService ctrl = (ICtrlService) context.getBean("gl.ControlBPOTx");
		// Voucher 9291 posts 100 with dc 1 against record 9029, and saving it alone lowers curbal
		// from 1000 to 900, before any audit.
		gl.saveGLVoucher(glVoucher(9291, 9029, 1));
		assertEquals(0, new BigDecimal("900").compareTo(ctrl.getCtrlRecord(9029, 1, false).getCurbal()));
		// The voucher passed to the audit is a new DTO built with the same bill id 9291, not the
		// object that was saved.
		VoucherDTO linked = ((GLVoucherDTO) glVoucher(9291, 9029, 1).get(0)).getVoucher();
		linked.setConnect(true);
		gl.auditVoucher(list(linked));

		// Voucher 9292 has ctrlid 0, so glVoucher also gives it ctrltypeid 0, and it uses dc -1;
		// it is audited through setTo(true) rather than setConnect.
		gl.saveGLVoucher(glVoucher(9292, 0, -1));
		VoucherDTO batch = ((GLVoucherDTO) glVoucher(9292, 0, -1).get(0)).getVoucher();
		batch.setTo(true);
		gl.auditVoucher(list(batch));
		// After the audit the service has written the new control record's id back into the DTO
		// that was passed in, and that record holds the 100 posted.
		assertTrue(batch.getToctrlid() > 0);
		assertEquals(0, new BigDecimal("100").compareTo(ctrl.getCtrlRecord(batch.getToctrlid(), 1, false).getCurbal()));
		// Both vouchers must be at status 3 in t_glvoucher right after the audit.
		assertEquals(2, jdbc.queryForInt("SELECT COUNT(*) FROM t_glvoucher WHERE billids IN ('9291', '9292') AND status = 3"));
		// The history rows and the end-balance check below are read only after this task has
		// processed the queued messages for the current data source.
		new AsynchTimerTask(MultiDataSource.getCurrentDSName()).process();
		assertEquals(2, jdbc.queryForInt("SELECT COUNT(*) FROM t_glvoucherbdghis WHERE billids IN ('9291', '9292')"));
		// End balance of 9029 after processing is 1000 - 100 = 900; the batch voucher posted to a
		// new record and does not touch 9029.
		assertEquals(0, new BigDecimal("900").compareTo(ctrl.getCtrlRecord(9029, 1, false).getEndbal()));

		// After undo the history row for 9291 is gone and endbal is back to 1000; curbal is
		// checked only after the delete.
		gl.undoAuditVoucher(linked);
		assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM t_glvoucherbdghis WHERE billids = '9291'"));
		assertEquals(0, new BigDecimal("1000").compareTo(ctrl.getCtrlRecord(9029, 1, false).getEndbal()));
		// After the delete, curbal of 9029 is back to 1000 and findGlRecordByBillId(2, 9291) finds
		// nothing.
		gl.deleteGLVoucher(linked, true);
		assertEquals(0, new BigDecimal("1000").compareTo(ctrl.getCtrlRecord(9029, 1, false).getCurbal()));
		assertEquals(0, gl.findGlRecordByBillId(2, 9291).size());
	}

	/**
	 * 一次逐张终审两张：第一张找不到总账凭证，第二张(有关联)照常终审
	 */
	public void testAuditListGoesOnPastAVoucherWithoutLedger() throws Exception {
		IGLService gl = (IGLService) context.getBean("gl.GeneralLedgerBPOTx");
		gl.saveGLVoucher(glVoucher(9299, 9029, 1));
		// Voucher 9290 was never saved, so it has no ledger voucher; it comes first in the list so
		// the audit reaches it before the valid 9299.
		List vouchers = list(((GLVoucherDTO) glVoucher(9290, 9029, 1).get(0)).getVoucher());
		VoucherDTO linked = ((GLVoucherDTO) glVoucher(9299, 9029, 1).get(0)).getVoucher();
		linked.setConnect(true);
		vouchers.add(linked);
		gl.auditVoucher(vouchers);
		// Only 9299 is counted at status 3, which shows that the list audit kept going past 9290.
		assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM t_glvoucher WHERE billids = '9299' AND status = 3"));
	}

	/**
	 * 按权限查控制记录的图：没有路由的控制记录得到空图
	 */
	public void testControlGraphByUserRightWithoutRoutes() throws Exception {
		// Record 9039 on account 9031 is created without any routes, so its graph is expected to
		// hold no records in the ctrlrecord list.
		jdbc.update("MERGE INTO t_glbdgctrl (ctrlid, acctsystype, account, bdgagency, curbal, endbal, originalbal, status) KEY (ctrlid) VALUES (9039, 2, 9031, 2, 700, 700, 700, 0)");
		Map graph = ((IGLQuery) context.getBean("gl.GLQueryBPOTx")).findCtrlGraphByUserRight(0, 2, 9039);
		assertEquals(0, ((List) graph.get("ctrlrecord")).size());
	}

	/**
	 * 终审后的异步上移：本年度的任务在停在另一年度(2011)的线程上运行(启动后第一次)，按本年度处理
	 */
	public void testAsynchTaskRunsItsYearsStepsFromAnotherYearsThread() throws Exception {
		IGLService gl = (IGLService) context.getBean("gl.GeneralLedgerBPOTx");
		gl.saveGLVoucher(glVoucher(9295, 9029, 1));
		VoucherDTO voucher = ((GLVoucherDTO) glVoucher(9295, 9029, 1).get(0)).getVoucher();
		voucher.setConnect(true);
		gl.auditVoucher(list(voucher));
		// The current data source name is saved before the thread is switched, so the task is
		// built for the original year.
		String year = MultiDataSource.getCurrentDSName();
		MultiDataSource.setCurrentDS("2011");
		try {
			// The thread's current data source is the other year while the task runs; the history
			// row for 9295 must still appear.
			new AsynchTimerTask(year).process();
		} finally {
			// Cleanup runs in finally, so a failing task does not leave the thread switched to the
			// other year for the tests that follow.
			MultiDataSource.cleanupUserContext();
		}
		assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM t_glvoucherbdghis WHERE billids = '9295'"));
	}

	/**
	 * 终审后的异步消息处理完记为已调用(2)，并记下完成时间
	 */
	public void testProcessedAsynchMessageKeepsItsEndDate() throws Exception {
		// Only messages with an id above the current maximum were created by this test; COALESCE
		// returns 0 when the table is empty.
		int before = jdbc.queryForInt("SELECT COALESCE(MAX(id), 0) FROM t_pubasynchmessage");
		IGLService gl = (IGLService) context.getBean("gl.GeneralLedgerBPOTx");
		gl.saveGLVoucher(glVoucher(9296, 9029, 1));
		VoucherDTO voucher = ((GLVoucherDTO) glVoucher(9296, 9029, 1).get(0)).getVoucher();
		voucher.setConnect(true);
		gl.auditVoucher(list(voucher));
		new AsynchTimerTask(MultiDataSource.getCurrentDSName()).process();
		assertTrue(jdbc.queryForInt("SELECT COUNT(*) FROM t_pubasynchmessage WHERE id > " + before + " AND status = 2") > 0);
		// Of the new messages at status 2, none may have a null enddate.
		assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM t_pubasynchmessage WHERE id > " + before + " AND status = 2 AND enddate IS NULL"));
	}

	/**
	 * 异步消息的处理写了一部分后出错：已写的随本消息的事务撤回，消息记为错误(3)
	 */
	public void testFailedAsynchMessageLeavesNoPartialWrites() throws Exception {
		// dao is final because the anonymous process below writes through it.
		final IAsynchMessageDAO dao = (IAsynchMessageDAO) context.getBean("frame.AsynchMessageDAO");
		// Registering a singleton under an existing name throws in Spring, so the bean is
		// registered only if the context does not already have it.
		if (!context.containsBean("test.FailingAsynchProcess"))
			((ConfigurableApplicationContext) context).getBeanFactory().registerSingleton("test.FailingAsynchProcess", new IAsynchProcess() {
				public void asynchProcess(AsynchMessage msg) {
				}

				// Writes one message row and then throws, so the test can check that the write was
				// rolled back together with the failing message.
				public void asynch(AsynchMessage msg) {
					dao.create(asynchMessage("gl.StatBPO", 2, "9298 partial"));
					throw new IllegalStateException("9298 fails after its first write");
				}
			});
		// Queued at status 0 for the stub bean; once the timer task has processed it, the status
		// must be 3.
		dao.create(asynchMessage("test.FailingAsynchProcess", 0, "9298"));
		new AsynchTimerTask(MultiDataSource.getCurrentDSName()).process();
		// No row carrying the partial marker may remain after the failure.
		assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM t_pubasynchmessage WHERE string1 = '9298 partial'"));
		assertEquals(3, jdbc.queryForInt("SELECT status FROM t_pubasynchmessage WHERE string1 = '9298'"));
	}

	/**
	 * 不带条件取控制记录的 id：得到该类型的全部控制记录
	 */
	public void testCtrlRecordIdsWithoutFilterListEveryRecord() throws Exception {
		// Both filters are null, and the expected size is the total row count of t_glbdgctrl.
		List ids = ((ICtrlService) context.getBean("gl.ControlBPOTx")).findCtrlRecordIDs(1, null, null);
		assertEquals(jdbc.queryForInt("SELECT COUNT(*) FROM t_glbdgctrl"), ids.size());
	}

	/**
	 * 按文本列匹配控制记录(控制表的 TEXT1 登记了文本数据项 TEXT1)：只得到该列值相同的一条
	 */
	public void testMatchingByTextColumnKeepsItsCondition() throws Exception {
		// Records 9041 and 9042 on account 9030 differ only in text1 (W9041 and W9042), so
		// matching on the account alone would return both.
		for (int id = 9041; id <= 9042; id++)
			jdbc.update("MERGE INTO t_glbdgctrl (ctrlid, acctsystype, account, bdgagency, text1, curbal, endbal, originalbal, status) KEY (ctrlid) VALUES ("
					+ id + ", 2, 9030, 2, 'W" + id + "', 100, 100, 100, 0)");
		// Registers a TEXT1 element and points column T_GLBDGCTRL.TEXT1 at it, then clears the
		// cache so the matching code reads the changed dictionary.
		jdbc.update("MERGE INTO t_dicelement (elementcode, elementid, name, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode)"
				+ " VALUES ('TEXT1', 9041, '文本1', 1, '1', 'C', 200, 0)");
		// The same parameterised statement sets the source element here and sets it back to null
		// in finally.
		String column = "UPDATE t_diccolumn SET sourceelement = ? WHERE tablecode = 'T_GLBDGCTRL' AND columncode = 'TEXT1'";
		jdbc.update(column, new Object[] { "TEXT1" });
		ICacheManagerDAO cache = (ICacheManagerDAO) context.getBean("framework.cache.CacheManagerDAO");
		cache.clearCache();
		try {
			ElementMatchingBO matching = (ElementMatchingBO) context.getBean("gl.ElementMatchingBO");
			// The first condition selects account 9030 and the second selects TEXT1 = W9041; only
			// 9041 meets both.
			PaginationDTO page = matching.findCtrlRecords(new ElementMatchingDTO(1), " ACCOUNT = 9030", "TEXT1='W9041'");
			assertEquals(1, page.getResult().size());
			assertEquals(9041, ((CtrlRecordDTO) page.getResult().get(0)).getCtrlid());
		} finally {
			// The dictionary changes are undone and the cache cleared even if an assertion fails,
			// so later tests see the dictionary as it was.
			jdbc.update(column, new Object[] { null });
			jdbc.update("DELETE FROM t_dicelement WHERE elementcode = 'TEXT1'");
			cache.clearCache();
		}
	}

	/**
	 * Builds an unsaved message for a bean id, with a status and a marker in string1 and a start
	 * date of now; callers store it through the DAO.
	 */
	private AsynchMessage asynchMessage(String beanid, int status, String string1) {
		AsynchMessage msg = new AsynchMessage();
		msg.setBeanid(beanid);
		msg.setStatus((byte) status);
		msg.setString1(string1);
		msg.setStartdate(new Date());
		return msg;
	}

	/**
	 * 上级 9029 下达到 9030(新指标 C1)，C1 再下达到 9031(C2)：C1 的图有上级一条、下级一条路由，来源去向按科目查得
	 */
	public void testControlGraphAndSourceTargetQueries() throws Exception {
		IGLService gl = (IGLService) context.getBean("gl.GeneralLedgerBPOTx");
		ICtrlService ctrl = (ICtrlService) context.getBean("gl.ControlBPOTx");
		// C1 is a new indicator on 9030 that takes 50 from record 9029, and C2 is a new indicator
		// on 9031 that takes 50 from C1, giving the chain 9029 to C1 to C2.
		int c1 = transfer(gl, 9293, 9029, 9029, 9030);
		int c2 = transfer(gl, 9294, 9030, c1, 9031);
		Map graph = ((IGLQuery) context.getBean("gl.GLQueryBPOTx")).findCtrlGraph(c1);
		List routes = (List) graph.get("route");
		// C1's graph holds two routes, in from 9029 and out to C2, and three records: 9029, C1 and
		// C2.
		assertEquals(2, routes.size());
		assertEquals(3, ((List) graph.get("ctrlrecord")).size());
		// 9029 只有流出到 C1 的路由：图中也有它自己的科目
		assertEquals(2, ((List) ((IGLQuery) context.getBean("gl.GLQueryBPOTx")).findCtrlGraph(9029).get("ctrlrecord")).size());
		// The source of C2 on account 9030 is C1, and the target of 9029 on account 9031 is C2,
		// two steps down the chain.
		assertEquals(c1, ((CtrlRecordDTO) ctrl.findSourceCtrlRecordsByAccount(c2, 9030, "").get(0)).getCtrlid());
		assertEquals(c2, ((CtrlRecordDTO) ctrl.findTargetCtrlRecordsByAccount(9029, 9031, "").get(0)).getCtrlid());
		// Sources and targets of C1 taken together come to three records.
		assertEquals(3, ctrl.findSourceAndTargetCtrlRecord(c1).size());
		// Every entry here uses bdgagency 2, so the extra condition bdgagency = 99 leaves nothing.
		assertEquals(0, ctrl.findTargetCtrlRecordsByAccount(9029, 9031, "t.bdgagency = 99").size());
		// 含未审核凭证的来源去向分录：凭证均已终审，与不含时一样多
		assertEquals(gl.findSourceGlRecordByCtrlId(c1, false).size(), gl.findSourceGlRecordByCtrlId(c1, true).size());
		assertEquals(gl.findTargetGlRecordByCtrlId(c1, false).size(), gl.findTargetGlRecordByCtrlId(c1, true).size());
	}

	/**
	 * 算式统计(类型 6)保存后重算：AMT02 = CURBAL - AMT01(AMT01 为已审核的发生数)；引用自己的算式被拒绝(30034)，字段与数字之外的算式(子查询)亦然
	 */
	public void testExpressionStatSavesAndRecalculates() throws Exception {
		// Resets record 9039 on account 9031 to 700, the value the expression result is checked
		// against.
		jdbc.update("MERGE INTO t_glbdgctrl (ctrlid, acctsystype, account, bdgagency, curbal, endbal, originalbal, status) KEY (ctrlid) VALUES (9039, 2, 9031, 2, 700, 700, 700, 0)");
		IStatCfgService stat = (IStatCfgService) context.getBean("gl.StatCfgBPOTx");
		// AMT01 is configured before AMT02, whose expression reads it.
		stat.saveStatCfg(list(statCfg(2, "AMT01", null)));
		stat.saveStatCfg(list(statCfg(6, "AMT02", "curbal - amt01")));
		try {
			stat.saveStatCfg(list(statCfg(6, "AMT03", "amt03 + 1")));
			fail("an expression on its own column must be refused");
		} catch (AppException e) {
			assertEquals("30034", e.getCode());
		}
		try {
			// A subquery is refused with code "0", not the 30034 given for an expression that
			// reads its own column.
			stat.saveStatCfg(list(statCfg(6, "AMT04", "(select max(curbal) from t_glbdgctrl)")));
			fail("an expression that is not columns and numbers must be refused");
		} catch (AppException e) {
			assertEquals("0", e.getCode());
		}
		// The expected AMT02 of 700 equals curbal, so AMT01 for 9039 must be 0 here: 700 - 0 =
		// 700.
		stat.reCalByAcct(9031, 9039);
		assertEquals(0, new BigDecimal("700").compareTo(
				(BigDecimal) jdbc.queryForObject("SELECT amt02 FROM t_glstatdata WHERE ctrlid = 9039", BigDecimal.class)));
		// The page holds one row and starts at page 1; getTotalrows counts every match, and the
		// filter leaves only 9039.
		PaginationDTO page = new PaginationDTO();
		page.setRows(1);
		page.setCurrpage(1);
		((ICtrlService) context.getBean("gl.ControlBPOTx")).findStatDataOfCurMonth("T_GLBDGCTRL", "T_GLVOUCHER", "T_GLRECORD", 1,
				12, "t.ctrlid = 9039", page);
		assertEquals(1, page.getTotalrows());
		assertEquals(0, new BigDecimal("700").compareTo(((GLStatDataDTO) page.getResult().get(0)).getCurbal()));
	}

	/**
	 * 未审核的减少数(统计类型 1)：录入凭证后重算记上 100，删除凭证后冲回
	 */
	public void testDeletedVoucherTakesBackItsUnauditedStat() throws Exception {
		jdbc.update("MERGE INTO t_glbdgctrl (ctrlid, acctsystype, account, bdgagency, curbal, endbal, originalbal, status) KEY (ctrlid) VALUES (9039, 2, 9031, 2, 700, 700, 700, 0)");
		IStatCfgService stat = (IStatCfgService) context.getBean("gl.StatCfgBPOTx");
		stat.saveStatCfg(list(statCfg(1, "AMT05", null)));
		IGLService gl = (IGLService) context.getBean("gl.GeneralLedgerBPOTx");
		// A single entry: account 9031, record 9039, dc 1, amount 100.
		int[][] recs = { { 9031, 9039, 1, 100 } };
		gl.saveGLVoucher(glVoucher(9298, recs));
		// The voucher is saved but not audited, and the recalculation puts its 100 into AMT05.
		stat.reCalByAcct(9031, 9039);
		assertEquals(0, new BigDecimal("100").compareTo(
				(BigDecimal) jdbc.queryForObject("SELECT amt05 FROM t_glstatdata WHERE ctrlid = 9039", BigDecimal.class)));
		// Deletes using a rebuilt copy of the voucher; AMT05 is checked for 0 only after the
		// queued messages have been processed.
		gl.deleteGLVoucher(((GLVoucherDTO) glVoucher(9298, recs).get(0)).getVoucher(), true);
		new AsynchTimerTask(MultiDataSource.getCurrentDSName()).process();
		assertEquals(0, BigDecimal.ZERO.compareTo(
				(BigDecimal) jdbc.queryForObject("SELECT amt05 FROM t_glstatdata WHERE ctrlid = 9039", BigDecimal.class)));
	}

	/**
	 * Every config built here is for account 9031; the callers pass a null expression for types 1
	 * and 2 and an expression for type 6.
	 */
	private GLStatCfgDTO statCfg(int type, String column, String expression) {
		GLStatCfgDTO cfg = new GLStatCfgDTO();
		FmAccountDTO account = new FmAccountDTO();
		account.setAcctid(9031);
		cfg.setCtrlacct(account);
		cfg.setStattype(type);
		cfg.setColumncode(column);
		cfg.setExpression(expression);
		return cfg;
	}

	/**
	 * 以收定支余额：规则的过程按范围(预算年度 2011)合计收入科目与支出科目的实际金额；不存在的规则被拒绝
	 */
	public void testIncomeExpenseBalance() throws Exception {
		// Expense account 9033 has dc 1, while income account 9029 has dc -1; it is linked to
		// reference account 9029 with exptype 1, the same exptype the rule uses.
		jdbc.update("MERGE INTO t_fmaccount (acctid, acctcode, acctname, acctsystypeid, isleaf, status, dc) KEY (acctid) VALUES (9033, '9033', '支出29', 2, 1, 1, 1)");
		jdbc.update("MERGE INTO t_glexpaccount (id, expacctid, refacctid, exptype) KEY (id) VALUES (9033, 9033, 9029, 1)");
		GlIncomeExpRuleDTO rule = new GlIncomeExpRuleDTO();
		rule.setCode("IE29");
		rule.setName("IE29");
		rule.setAcctsystype(2);
		rule.setExptype(1);
		rule.setAcctid(9029);
		rule.setBalanceacctid(9029);
		rule.setProcedurename("PKG_GL_INCOMEEXP.P_FindIncExpBal");
		RuComMainDTO com = new RuComMainDTO();
		com.setComrulename("合并");
		((IIncomeExpCfgService) context.getBean("gl.IncomeExpCfgBPOTx")).saveIncomeExpRule(rule, yearScope(), com);
		// Income of 300 on 9029 and expense of 120 on 9033, both as new indicators; the expected
		// balance is 300 - 120 = 180.
		List recs = glVoucher(9297, new int[][] { { 9029, 0, -1, 300 }, { 9033, 0, 1, 120 } });
		// Both entries get bdgyear 92, the value that yearScope includes, so the rule's scope
		// selects them.
		for (int i = 0; i < 2; i++)
			((GLRecordDTO) ((GLVoucherDTO) recs.get(0)).getRecords().get(i)).setBdgyear(92);
		((IGLService) context.getBean("gl.GeneralLedgerBPOTx")).saveGLVoucher(recs);
		IIncomeExpCtrlService ie = (IIncomeExpCtrlService) context.getBean("gl.IncomeExpCtrlBPOTx");
		// The date range covers any posting date, and the first row of the result carries
		// incomebal and balance.
		Map bal = (Map) ie.findIncExpBal("IE29", "2000-01-01", "2099-12-31", 0).get(0);
		assertEquals(0, new BigDecimal("300").compareTo(new BigDecimal(String.valueOf(bal.get("incomebal")))));
		assertEquals(0, new BigDecimal("180").compareTo(new BigDecimal(String.valueOf(bal.get("balance")))));
		try {
			ie.findIncExpBal("NOSUCH", "2000-01-01", "2099-12-31", 0);
			fail("an unknown rule must be refused");
		} catch (AppException e) {
			// The error message must contain the unknown rule code.
			assertTrue(e.getMessage(), e.getMessage().indexOf("NOSUCH") >= 0);
		}
	}

	/** 一个子规则：预算年度包含 2011(元素值 92) */
	private Set yearScope() {
		// One include item on BDGYEAR with match type 3; both the string base value and a
		// one-element base-value set are filled, and the item is wrapped in one sub-rule.
		RuBaseValueDTO value = new RuBaseValueDTO();
		value.setBasevalue(92);
		RuScopeItemDTO item = new RuScopeItemDTO();
		item.setElementcode("BDGYEAR");
		item.setIsinclude(1);
		item.setMatchtypeid(3);
		item.setBasevalue("2011");
		item.setSequenceno(1);
		item.setBasevalueset(new HashSet());
		item.getBasevalueset().add(value);
		RuScopeSubDTO sub = new RuScopeSubDTO();
		sub.setScopesubname("年度");
		sub.setSequenceno(1);
		sub.setScopeitemset(new HashSet());
		sub.getScopeitemset().add(item);
		Set subs = new HashSet();
		subs.add(sub);
		return subs;
	}

	/** 从控制记录 from(科目 fromAcct)下达 50 元到科目 toAcct 的新指标，逐张终审，返回新控制记录 */
	private int transfer(IGLService gl, int billid, int fromAcct, int from, int toAcct) throws Exception {
		// dc 1 takes 50 from the source record, and dc -1 posts 50 into a new indicator on toAcct.
		int[][] recs = { { fromAcct, from, 1, 50 }, { toAcct, 0, -1, 50 } };
		gl.saveGLVoucher(glVoucher(billid, recs));
		VoucherDTO voucher = ((GLVoucherDTO) glVoucher(billid, recs).get(0)).getVoucher();
		voucher.setConnect(true);
		gl.auditVoucher(list(voucher));
		// The new record's id is read from the ledger entry for toAcct, since that entry had
		// ctrlid 0 before the audit.
		return jdbc.queryForInt("SELECT ctrlid FROM t_glrecord WHERE billids = '" + billid + "' AND account = " + toAcct);
	}

	/**
	 * Returns a list that can still be changed; the second test adds another voucher to it.
	 */
	private List list(Object o) {
		List list = new ArrayList();
		list.add(o);
		return list;
	}

	/** 一张凭证，每条分录为 {科目, 控制记录(0 为新指标), 方向, 金额} */
	private List glVoucher(int billid, int[][] recs) {
		VoucherDTO voucher = new VoucherDTO();
		voucher.setVchtypeid(2);
		voucher.setBillid(billid);
		voucher.setBillids(String.valueOf(billid));
		// The voucher amount is the first entry's amount, not the sum: in the income test the
		// amount is 300 although the entries are 300 and 120.
		voucher.setAmt(new BigDecimal(recs[0][3]));
		// The voucher and the ledger voucher carry the same account node id, 3106.
		EnumItemDTO node = new EnumItemDTO();
		node.setItemid(3106);
		node.setCode("3");
		voucher.setAccountnode(node);
		GLVoucherDTO glVoucher = new GLVoucherDTO();
		glVoucher.setAcctsystype(2);
		glVoucher.setVchtypeid(2);
		glVoucher.setBillid(billid);
		glVoucher.setBillids(String.valueOf(billid));
		glVoucher.setAccountnode(3106);
		glVoucher.setNewrecord(true);
		glVoucher.setVoucher(voucher);
		List records = new ArrayList();
		for (int i = 0; i < recs.length; i++) {
			GLRecordDTO record = new GLRecordDTO();
			record.setAcctsystype(2);
			record.setAccount(recs[i][0]);
			record.setCtrlid(recs[i][1]);
			// ctrltypeid is 1 when an entry points at an existing record and 0 when ctrlid is 0.
			record.setCtrltypeid(recs[i][1] > 0 ? 1 : 0);
			record.setAmt(new BigDecimal(recs[i][3]));
			record.setDc(recs[i][2]);
			record.setBdgagency(2);
			record.setVchtypeid(2);
			record.setBillid(billid);
			record.setBillids(String.valueOf(billid));
			record.setObjectids(String.valueOf(billid));
			records.add(record);
		}
		glVoucher.setRecords(records);
		return list(glVoucher);
	}

	/**
	 * Shortcut for one entry: account 9029 with the given record and direction and an amount of
	 * 100.
	 */
	private List glVoucher(int billid, int ctrlid, int dc) {
		return glVoucher(billid, new int[][] { { 9029, ctrlid, dc, 100 } });
	}
}
