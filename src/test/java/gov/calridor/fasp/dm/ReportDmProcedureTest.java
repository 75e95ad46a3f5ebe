/*
 * Runs report and data-management jobs against rows each test writes itself through plain SQL. The
 * jobs cover year controls listed, locked, unlocked and charged; combined controls; batch report
 * copy and delete; page statistics refused for an unknown page; a query schema copied to another
 * user; account-rule and detail-book queries; user groups read by the import DAO; and a
 * spreadsheet import. Every service comes from the shared root context, and jdbc() gives a
 * JdbcTemplate on the same "dataSource". The tests check results with SQL counts or the services'
 * return values. Several inserts use fixed ids such as 9103 or 9401 and are not deleted
 * afterwards.
 */
package gov.calridor.fasp.dm;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.ca.cls.UserClsBPO;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.dm.bdgswitch.bpo.IGLSwitchService;
import gov.calridor.fasp.dm.impelement.bpo.ImpElementService;
import gov.calridor.fasp.dm.impelement.dao.ImpElementDAO;
import gov.calridor.fasp.dm.impelement.dto.ImpSchemeDTO;
import gov.calridor.fasp.dm.impelement.dto.ImpSchemeSubDTO;
import gov.calridor.fasp.fm.rpt.rptdetailquery.bpo.IAccountRuleBPO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.bpo.IRptManagerBPO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;
import gov.calridor.fasp.fm.rpt.rptpage.IRptPageDefineBPO;
import gov.calridor.fasp.ifmis.report.common.bo.ReportFormsBO;
import gov.calridor.fasp.ifmis.report.common.dto.Rec;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 报表与数据管理中走数据库包（PKG_*）的作业：年初控制数的列出、锁定与核销，合并控制，报表批量复制与删除，科目明细查询
 */
public class ReportDmProcedureTest extends TestCase {

	/**
	 * Static so the root context is fetched once and shared by every test instance of this class.
	 */
	private static ClassPathXmlApplicationContext context;

	protected void setUp() throws Exception {
		if (context == null)
			context = RootContext.get();
	}

	/**
	 * Builds a new template on each call, always on the "dataSource" bean, so SQL written here and
	 * the services see the same database.
	 */
	private JdbcTemplate jdbc() {
		return new JdbcTemplate((DataSource) context.getBean("dataSource"));
	}

	public void testYearControlsAreListedLockedAndCharged() throws Exception {
		IGLSwitchService service = (IGLSwitchService) context.getBean("dm.GLSwitchBPOTx");
		// 工资生成的直接支付申请记账时用掉 9101 的余额（OutsideSystemJobsTest），这里取回种子的余额
		jdbc().update("UPDATE t_glbdgctrl SET curbal = 8000 WHERE ctrlid = 9101");
		// Both seeded controls, 9101 and 9102, must be listed before charging. After
		// chargeYearCtrl, neither is listed and both carry bdgversion 83.
		assertEquals(2, yearCtrlSeeds(service));
		List recs = new ArrayList();
		// One map per control, holding ctrlid and ctrltypeid 1; lockCtrlData, unlock and
		// chargeYearCtrl all take this list of maps.
		for (int ctrlid = 9101; ctrlid <= 9102; ctrlid++) {
			Map rec = new HashMap();
			rec.put("ctrlid", new Integer(ctrlid));
			rec.put("ctrltypeid", new Integer(1));
			recs.add(rec);
		}
		// The controls go through a full lock and unlock before they are charged.
		service.lockCtrlData(recs);
		service.unlock(recs);
		service.chargeYearCtrl(recs);
		assertEquals(2, jdbc().queryForInt("SELECT count(*) FROM t_glbdgctrl WHERE ctrlid IN (9101, 9102) AND bdgversion = 83"));
		assertEquals(0, yearCtrlSeeds(service));
	}

	/** 锁定控制记录时它的录入状态凭证一并锁定（状态 4），解锁时回到录入 */
	public void testVouchersOfALockedControlAreLockedWithIt() throws Exception {
		JdbcTemplate jdbc = jdbc();
		// MERGE with KEY (ctrlid) inserts or replaces control 9103, so the control row does not
		// clash with an earlier run. The voucher and record below are plain inserts.
		jdbc.update("MERGE INTO t_glbdgctrl (ctrlid, acctsystype, account, bdgagency, expfunc, bdgversion, bdgyear, originalbal, endbal, curbal, status) KEY (ctrlid)"
				+ " VALUES (9103, 2, 9001, 1, 3, 81, 2010, 100, 100, 100, 0)");
		jdbc.update("INSERT INTO t_glvoucher (vchid, acctsystype, acctyear, term, acctdate, vchno, status) VALUES (9103, 2, 2010, 1, '20100105', 1, 0)");
		// The record links voucher 9103, whose status starts at 0, to control 9103 with type 1.
		// Locking the control must set the voucher to 4, and unlocking must return it to 0.
		jdbc.update("INSERT INTO t_glrecord (recid, vchid, account, ctrlid, ctrltypeid, dc, amt) VALUES (9103, 9103, 9001, 9103, 1, 1, 0)");
		IGLSwitchService service = (IGLSwitchService) context.getBean("dm.GLSwitchBPOTx");
		Map rec = new HashMap();
		rec.put("ctrlid", new Integer(9103));
		rec.put("ctrltypeid", new Integer(1));
		List recs = new ArrayList();
		recs.add(rec);
		service.lockCtrlData(recs);
		assertEquals(4, jdbc.queryForInt("SELECT status FROM t_glvoucher WHERE vchid = 9103"));
		service.unlock(recs);
		assertEquals(0, jdbc.queryForInt("SELECT status FROM t_glvoucher WHERE vchid = 9103"));
	}

	/** 年初控制数列表中种子的两条控制记录（9101、9102）有几条 */
	private static int yearCtrlSeeds(IGLSwitchService service) throws Exception {
		// Lists with no conditions and a default page, then counts only ids 9101 and 9102, so
		// other control rows in the table do not change the result.
		List listed = service.findYearCtrl(new ArrayList(), new PaginationDTO()).getResult();
		int count = 0;
		for (int i = 0; i < listed.size(); i++) {
			int ctrlid = ((CtrlRecordDTO) listed.get(i)).getCtrlid();
			if (ctrlid == 9101 || ctrlid == 9102)
				count++;
		}
		return count;
	}

	public void testSameElementControlsAreCombined() throws Exception {
		JdbcTemplate jdbc = jdbc();
		// Two controls share account 9002, agency 3 and function 3. Their current balances, 60 and
		// 50, are expected to combine into 9201 as 110, with 9202 recorded against it in
		// t_glswitchcom. findComCtrl then finds 0 left to combine, down from 2.
		jdbc.update("INSERT INTO t_glbdgctrl (ctrlid, acctsystype, account, bdgagency, expfunc, originalbal, endbal, curbal) VALUES (9201, 2, 9002, 3, 3, 100, 100, 60)");
		jdbc.update("INSERT INTO t_glbdgctrl (ctrlid, acctsystype, account, bdgagency, expfunc, originalbal, endbal, curbal) VALUES (9202, 2, 9002, 3, 3, 50, 50, 50)");
		IGLSwitchService service = (IGLSwitchService) context.getBean("dm.GLSwitchBPOTx");
		assertEquals(2, service.findComCtrl(9002));
		service.comCtrl(9002);
		assertEquals(110, jdbc.queryForInt("SELECT curbal FROM t_glbdgctrl WHERE ctrlid = 9201"));
		assertEquals(1, jdbc.queryForInt("SELECT count(*) FROM t_glswitchcom WHERE ctrlid = 9201 AND comctrlid = 9202"));
		assertEquals(0, service.findComCtrl(9002));
	}

	public void testReportsAreCopiedAndDeletedInABatch() throws Exception {
		IRptManagerBPO service = (IRptManagerBPO) context.getBean("fm.RptManagerBPOTx");
		ReportTypeDTO type = new ReportTypeDTO();
		type.setReporttypename("批量测试");
		type.setAcctsystypeid(new Integer(1));
		List types = new ArrayList();
		types.add(type);
		// The report type is passed in a list; the reports below read its id from the same DTO
		// after creation.
		service.createReportType(types);
		String ids = "";
		for (int i = 1; i <= 2; i++) {
			ReportDTO report = new ReportDTO();
			report.setReportcode("B0" + i);
			report.setReportspec("批量表" + i);
			report.setReporttypeid(type.getReporttypeid());
			report.setCreater(new Integer(2));
			List reports = new ArrayList();
			reports.add(report);
			// After createReport, each DTO carries its new id. The ids are joined as "id1,id2" (no
			// comma before the first), the form the batch copy and delete take.
			service.createReport(reports, new ArrayList());
			ids += (i > 1 ? "," : "") + report.getReportid();
		}
		// Counts reports under a type named 批量测试 in account system type 2, which is where
		// batchCopyReport(ids, "2") is expected to put the copies.
		String copied = "SELECT count(*) FROM t_rptmanager r, t_rpttype t WHERE r.reporttypeid = t.reporttypeid AND t.acctsystypeid = 2"
				+ " AND t.reporttypename = '批量测试'";
		service.batchCopyReport(ids, "2");
		assertEquals(2, jdbc().queryForInt(copied));
		// Besides the created type, the query above finds copies under a same-named type of set 2,
		// so at least two report types are listed.
		assertTrue(service.findAllReportType().size() >= 2);
		service.batchDeleteReport(ids, "2");
		assertEquals(0, jdbc().queryForInt(copied));
		try {
			// An id that names no report makes the copy fail with AppException code 101006.
			service.batchCopyReport("999999", "2");
			fail("不存在的报表应当报错");
		} catch (AppException e) {
			assertEquals("101006", e.getCode());
		}
	}

	public void testPageStatisticsOfAnUnknownPageAreRefused() throws Exception {
		IRptPageDefineBPO service = (IRptPageDefineBPO) context.getBean("fm.RptPageDefineBPOTx");
		try {
			service.statPageData("NOPAGE", 1, 1, 12);
			fail("不存在的页面定义应当报错");
		} catch (DataAccessException e) {
			// The package's error surfaces as a Spring DataAccessException whose message carries
			// ORA-20001.
			assertTrue(e.getMessage(), e.getMessage().indexOf("ORA-20001") >= 0);
		}
	}

	public void testQuerySchemaIsCopiedToAnotherUser() throws Exception {
		JdbcTemplate jdbc = jdbc();
		// Schema 9401 of report 94 belongs to user 2 and is the default, with one condition on
		// BDGAGENCY. After the copy, user 1 must own one schema with the same name and condition,
		// and isdefault 0.
		jdbc.update("INSERT INTO t_rptqueryschema (schemaid, reportid, userid, schemaname, isdefault, acctsystype) VALUES (9401, 94, 2, '按单位', 1, 1)");
		jdbc.update("INSERT INTO t_rptconditionschema (reportid, schemaid, elementcode) VALUES (94, 9401, 'BDGAGENCY')");
		((ReportFormsBO) context.getBean("ifmis.report.ReportFormsBO")).saveCopyReportSchemaToOtherUsers(94, 2, "9401", "1", 1);
		assertEquals(1, jdbc.queryForInt("SELECT count(*) FROM t_rptqueryschema s, t_rptconditionschema c WHERE s.userid = 1"
				+ " AND s.reportid = 94 AND s.schemaname = '按单位' AND s.isdefault = 0 AND c.schemaid = s.schemaid AND c.elementcode = 'BDGAGENCY'"));
	}

	public void testAccountRuleQueriesReadTheRecords() throws Exception {
		JdbcTemplate jdbc = jdbc();
		// Accounts 9301 and 9302 in set 1; MERGE with KEY lets the rows be written again without a
		// clash.
		jdbc.update("MERGE INTO t_fmaccount (acctid, acctcode, acctname, acctsystypeid, isleaf, dc) KEY (acctid) VALUES (9301, '9301', '测试支出', 1, 1, 1)");
		jdbc.update("MERGE INTO t_fmaccount (acctid, acctcode, acctname, acctsystypeid, isleaf, dc) KEY (acctid) VALUES (9302, '9302', '测试存款', 1, 1, 1)");
		// Voucher 9301 (term 1) debits 9301 by 100 and credits 9302 by 100; voucher 9302 (term 2)
		// debits 9301 by 40. Both have status 3.
		jdbc.update("INSERT INTO t_glvoucher (vchid, acctsystype, acctyear, term, acctdate, vchno, status) VALUES (9301, 1, 2010, 1, '20100105', 1, 3)");
		jdbc.update("INSERT INTO t_glvoucher (vchid, acctsystype, acctyear, term, acctdate, vchno, status) VALUES (9302, 1, 2010, 2, '20100203', 2, 3)");
		jdbc.update("INSERT INTO t_glrecord (recid, vchid, account, bdgagency, fundtype, dc, amt, digest) VALUES (9301, 9301, 9301, 1, 1, 1, 100, '购置')");
		jdbc.update("INSERT INTO t_glrecord (recid, vchid, account, bdgagency, fundtype, dc, amt, digest) VALUES (9302, 9301, 9302, 1, 1, -1, 100, '购置')");
		jdbc.update("INSERT INTO t_glrecord (recid, vchid, account, bdgagency, fundtype, dc, amt, digest) VALUES (9303, 9302, 9301, 1, 1, 1, 40, '维修')");
		// Only account 9301 gets a rule, on BDGAGENCY.
		jdbc.update("INSERT INTO t_fmaccountrule (acctruleid, acctsystypeid, acctid, rulecodes, rulenames) VALUES (9301, 1, 9301, 'BDGAGENCY', '预算单位')");
		IAccountRuleBPO service = (IAccountRuleBPO) context.getBean("fm.AccountRuleBPOTx");
		// Expected sizes: two accounts with activity in set 1 (9301 and 9302), then one entry in
		// each rule-based tree, for account 9301.
		assertEquals(2, service.findAccountHappen(new Integer(1)).size());
		assertEquals(1, service.createCOATree(new Integer(1)).size());
		assertEquals(1, service.getAccountTreeByRuleID(new Integer(1), new Integer(1), new Integer(1), new Integer(12), new Integer(0), "9301",
				new ArrayList()).size());
		// Each pair becomes an "=" condition typed "N" and joined with AND. Together they select
		// set 1, year 2010, terms 1 to 12, account 9301, fund type 1 and agency 1.
		String[][] items = { { "AcctSysTypeId", "1" }, { "AcctYear", "2010" }, { "AmtUnit", "1" }, { "StartTerm", "1" }, { "EndTerm", "12" },
				{ "IsUnAcct", "0" }, { "Acctrule", "ACCOUNT" }, { "Acctvalues", "9301" }, { "AcctWholeName", "测试支出" }, { "IsSum", "0" }, { "FUNDTYPE", "1" }, { "BDGAGENCY", "1" } };
		List sqlDTOs = new ArrayList();
		for (int i = 0; i < items.length; i++) {
			SQLDTO sqlDTO = new SQLDTO();
			sqlDTO.setItem(items[i][0]);
			sqlDTO.setMinvalue(items[i][1]);
			sqlDTO.setOperator("=");
			sqlDTO.setDatatype("N");
			sqlDTO.setLogical("AND");
			sqlDTOs.add(sqlDTO);
		}
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		List rows = service.queryAccountDetailData(null, sqlDTOs, page).getResult();
		// Only the two debits of 9301 match. The second row carries the running balance 100 + 40 =
		// 140.
		assertEquals(2, rows.size());
		assertEquals(140, ((gov.calridor.fasp.fm.rpt.rptdetailquery.dto.AcctDetailDTO) rows.get(1)).getBal().intValue());
		List book = ((ReportFormsBO) context.getBean("ifmis.report.ReportFormsBO")).detailAccountBookReport(2, 0, 1, 1, 0, 1, 12, 0, "");
		// The detail book for set 1 returns three rows, and its second row shows the same 140, as
		// text with two decimals.
		assertEquals(3, book.size());
		assertEquals("140.00", ((Rec) book.get(1)).getBalance());
	}

	/** 明细账的“日”取账务日期（yyyyMMdd）的后两位：15 日记为 15 */
	public void testDetailAccountBookShowsBothDigitsOfTheDay() throws Exception {
		JdbcTemplate jdbc = jdbc();
		// Set 93 keeps this book apart from the other seeded rows. One voucher dated 20100315
		// gives one row, whose day must read "15".
		jdbc.update("MERGE INTO t_fmaccount (acctid, acctcode, acctname, acctsystypeid, isleaf, dc) KEY (acctid) VALUES (9311, '9311', '测试往来', 93, 1, 1)");
		jdbc.update("MERGE INTO t_glvoucher (vchid, acctsystype, acctyear, term, acctdate, vchno, status) KEY (vchid) VALUES (9311, 93, 2010, 3, '20100315', 1, 3)");
		jdbc.update("MERGE INTO t_glrecord (recid, vchid, account, bdgagency, fundtype, dc, amt, digest) KEY (recid) VALUES (9311, 9311, 9311, 1, 1, 1, 10, '往来')");
		List book = ((ReportFormsBO) context.getBean("ifmis.report.ReportFormsBO")).detailAccountBookReport(2, 0, 93, 0, 0, 1, 12, 0, "");
		assertEquals(1, book.size());
		assertEquals("15", ((Rec) book.get(0)).getDay());
	}

	public void testUserGroupMadeAfterAnImportIsFoundByTheNextImport() throws Exception {
		ImpElementDAO dao = (ImpElementDAO) context.getBean("dm.ImpElementDAO");
		UserClsBPO bpo = (UserClsBPO) context.getBean("fasp.ca.UserClsBPO");
		// Each group must be found by a fresh findUserCls call right after it is made, so a group
		// created after an earlier lookup is still seen.
		bpo.create(userCls("先建用户组"));
		assertNotNull(dao.findUserCls().get("先建用户组"));
		bpo.create(userCls("后建用户组"));
		assertNotNull(dao.findUserCls().get("后建用户组"));
	}

	/** 按方案从表格导入功能科目：空行跳过，其后已有的编码报为已存在 */
	public void testAnExistingCodeAfterAnEmptyRowIsReportedOnImport() throws Exception {
		ImpElementService service = (ImpElementService) context.getBean("dm.ImpElementBPOTx");
		// The scheme maps spreadsheet columns in order: CODE at position 0 and NAME at position 1.
		ImpSchemeDTO scheme = new ImpSchemeDTO();
		scheme.setSchemename("功能科目导入");
		scheme.setTablecode("T_PUBFUNC");
		scheme.setElementcode("FUNC");
		String[] columns = { "CODE", "NAME" };
		for (int i = 0; i < columns.length; i++) {
			ImpSchemeSubDTO sub = new ImpSchemeSubDTO();
			sub.setColumncode(columns[i]);
			sub.setColumnname(columns[i]);
			sub.setOrderno(i);
			scheme.getSubs().add(sub);
		}
		service.createImpScheme(scheme);
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet();
		// Row index 0 is the header, index 2 is never created (an empty row), and index 3 carries
		// code 205. The expected error names data row 4, the one-based number of index 3.
		String[][] rows = { { "编码", "名称" }, { "208", "社会保障" }, null, { "205", "教育" } };
		for (int r = 0; r < rows.length; r++) {
			if (rows[r] == null)
				continue;
			HSSFRow row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++)
				row.createCell((short) c).setCellValue(new HSSFRichTextString(rows[r][c]));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.write(out);
		try {
			// The workbook is serialised to bytes and imported under the saved scheme id; the
			// import must throw rather than return.
			service.impElement(scheme.getSchemeid(), out.toByteArray());
			fail("已有的编码应当报出");
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("该记录已经存在，请检查数据！ 错误数据行：4") >= 0);
		}
	}

	/**
	 * Builds a user group with the given name under parent 0.
	 */
	private static UserClsDTO userCls(String name) {
		UserClsDTO cls = new UserClsDTO();
		cls.setName(name);
		cls.setSupperid(new Integer(0));
		return cls;
	}
}
