/*
 * Integration tests that run against the Spring context from RootContext: each test fetches beans
 * by name, seeds DTOs or table rows, calls a report, ledger or migration service, and checks what
 * it returns or what JdbcTemplate reads back. The context is built once and kept in a static field
 * for all tests. The helpers list and map wrap single values for the APIs that take collections.
 * Apart from the template test, which deletes its rows first, the tests leave what they insert in
 * place. The year-2011 test logs back into 2010 in a finally block, so later tests see the usual
 * year.
 */
package gov.calridor.fasp.ifmis;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.dm.bdgswitch.bpo.IGLSwitchCfgService;
import gov.calridor.fasp.dm.bdgswitch.bpo.IGLSwitchService;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;
import gov.calridor.fasp.dm.migration.engine.SeriUtil;
import gov.calridor.fasp.dm.migration.engine.TreeNode;
import gov.calridor.fasp.dm.migration.model.ModuleRelationDespDTO;
import gov.calridor.fasp.dm.migration.service.DataMigrationService;
import gov.calridor.fasp.fm.account.bpo.IFmAccountService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.bpo.IRptManagerBPO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;
import gov.calridor.fasp.gl.ctrltype.bpo.IGeneralLedgerCfgBPO;
import gov.calridor.fasp.gl.ctrltype.dao.ControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.ifmis.report.common.action.ReportAction;
import gov.calridor.fasp.ifmis.report.common.bo.ReportFormsBO;
import gov.calridor.fasp.ifmis.report.common.dao.ReportDAO;
import gov.calridor.fasp.ifmis.report.common.dto.ConditionValueDTO;
import gov.calridor.fasp.ifmis.report.common.dto.QuerySchemaDTO;
import gov.calridor.fasp.ifmis.report.schema.bo.ReportSchemaBO;
import gov.calridor.fasp.ifmis.system.report.ReportBO;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.framework.util.PaginationDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * 报表查询（ifmis.report）与配置迁移的作业：报表目录按类别和编码查找、重复编码被拒绝，
 * 查询方案连同条件、分组和列设置保存与删除，用户备注，不带文件保存打印模板，
 * 预算切换列出仍在原版本上的控制记录，导出时可选的模块关系。
 */
public class ReportQueryJobsTest extends TestCase {

	/**
	 * Static because JUnit 3 creates a new instance for each test method; only a shared field lets
	 * setUp build the context once for the whole run.
	 */
	private static ApplicationContext context;

	protected void setUp() throws Exception {
		// The null check limits RootContext.get() to the first setUp; every later test reuses the
		// same context.
		if (context == null) {
			context = RootContext.get();
		}
	}

	public void testReportFoundByTypeAndCodeAndDuplicateCodeRefused() throws Exception {
		IRptManagerBPO bpo = (IRptManagerBPO) context.getBean("fm.RptManagerBPOTx");
		// 管理页面建的报表类别归在预算账套下，查询页面按预算账套和编码打开报表
		ReportFormsBO forms = (ReportFormsBO) context.getBean("ifmis.report.ReportFormsBO");
		// The type is created through ReportFormsBO, and the returned element replaces the local
		// copy because it is the one read for reporttypeid below.
		ReportTypeDTO type = new ReportTypeDTO();
		type.setReporttypename("测试报表类");
		type.setSystemcode("02");
		type = (ReportTypeDTO) forms.createReportType(list(type)).get(0);

		ReportDTO report = new ReportDTO();
		report.setReporttypeid(type.getReporttypeid());
		report.setReportcode("TQ01");
		report.setReportspec("测试报表");
		// createReport takes a list of reports plus a second list, passed empty here.
		bpo.createReport(list(report), new ArrayList());

		List found = bpo.findReportByTypeAndCode(type.getReporttypeid(), "TQ01");
		assertEquals(1, found.size());
		assertEquals("测试报表", ((ReportDTO) found.get(0)).getReportspec());
		// The same report must also be reachable by its code alone through
		// ReportFormsBO.getReportBigDto.
		assertEquals("测试报表", forms.getReportBigDto("TQ01").getReportspec());

		ReportDTO again = new ReportDTO();
		again.setReporttypeid(type.getReporttypeid());
		again.setReportcode("TQ01");
		again.setReportspec("重复");
		// A second report with the same type and code must make createReport throw AppException
		// with code 62007. Any other exception type fails the test, and no exception reaches
		// fail().
		try {
			bpo.createReport(list(again), new ArrayList());
			fail("同一类别下的重复编码应被拒绝");
		} catch (AppException e) {
			assertEquals("62007", e.getCode());
		}
	}

	public void testReportRelationIsFoundByAccountSystemAndMenu() throws Exception {
		IRptManagerBPO bpo = (IRptManagerBPO) context.getBean("fm.RptManagerBPOTx");
		// The relation row is written straight through JdbcTemplate, so findReportByAcctAndMenu is
		// checked against table data alone, matching account system type 01 and menu M9401.
		new JdbcTemplate((DataSource) context.getBean("dataSource")).update(
				"INSERT INTO t_rptrelation (itemid, reportcode, sysaccttypecode, menucode) VALUES (9401, 'TR01', '01', 'M9401')");
		assertEquals(1, bpo.findReportByAcctAndMenu("01", "M9401").size());
	}

	public void testQuerySchemaIsSavedWithItsSettingsAndDeleted() throws Exception {
		ReportSchemaBO bo = (ReportSchemaBO) context.getBean("reportSchemaBOTx");
		QuerySchemaDTO schema = new QuerySchemaDTO();
		schema.setReportid(9101);
		schema.setUserid(2);
		schema.setSchemaname("按单位");
		schema.setSchemaorder("1");
		schema.setAcctsystype(2);
		// One condition setting and one group-sum setting are attached; the column list is set to
		// an empty list rather than left null.
		schema.setConditionSchemas(list(map("elementcode", "AGENCY")));
		Map group = map("elementcode", "AGENCY");
		group.put("isshow", new Integer(1));
		group.put("displaylevel", new Integer(2));
		group.put("istotal", new Integer(1));
		schema.setGroupSumSchemas(list(group));
		schema.setColumnSchemas(new ArrayList());
		// saveQuerySchemas takes the schemas to save and an array of schema ids to delete; null
		// means nothing to delete.
		bo.saveQuerySchemas(list(schema), null);

		// Raw SQL condition matching the report, user and account system set above.
		String where = "reportid=9101 and userid=2 and acctsystype=2";
		List saved = bo.findQuerySchemas(where, "SCHEMAORDER");
		assertEquals(1, saved.size());
		QuerySchemaDTO found = (QuerySchemaDTO) saved.get(0);
		assertEquals("按单位", found.getSchemaname());
		// One condition and one group setting on the loaded schema show that the child settings
		// are saved and read back with it, not just the schema row.
		assertEquals(1, found.getConditionSchemas().size());
		assertEquals(1, found.getGroupSumSchemas().size());

		// Deletion goes through the same save call: an empty list to save and the found schema's
		// id as the only id to delete.
		bo.saveQuerySchemas(new ArrayList(), new String[] { String.valueOf(found.getSchemaid()) });
		assertEquals(0, bo.findQuerySchemas(where, "SCHEMAORDER").size());
	}

	public void testUserRemarkIsReplacedAndClearedPerReport() throws Exception {
		ReportDAO dao = (ReportDAO) context.getBean("ifmis.report.ReportDAO");
		// Each entry is reportid:remark. Saving twice for report 9102 and user 2 must leave only
		// the later remark, 季报.
		dao.saveUserRemarkInfo(new String[] { "9102:月报" }, 2);
		dao.saveUserRemarkInfo(new String[] { "9102:季报" }, 2);
		assertEquals("季报", dao.queryUserRemarkInfoByReportId(2, 9102));
		// An entry with no colon and no remark clears it; the lookup then returns the empty
		// string, not null.
		dao.saveUserRemarkInfo(new String[] { "9102" }, 2);
		assertEquals("", dao.queryUserRemarkInfoByReportId(2, 9102));
	}

	/** 用户换用另一个查询方案保存条件值后，最近使用的方案是后一个 */
	public void testLatestSchemaIsTheOneTheConditionsWereLastSavedWith() throws Exception {
		ReportFormsBO forms = (ReportFormsBO) context.getBean("ifmis.report.ReportFormsBO");
		// Saves condition values first for schema 1 and then for schema 2 in separate calls, so
		// schema 2 is the later save and queryUserLatestSchemaid must return 2. Report and user
		// ids are passed there as strings.
		for (int schemaid = 1; schemaid <= 2; schemaid++) {
			ConditionValueDTO cv = new ConditionValueDTO();
			cv.setReportid(9103);
			cv.setUserid(2);
			cv.setSchemaid(schemaid);
			cv.setName("startterm");
			cv.setValue("1");
			forms.updateConditionValues(list(cv));
		}
		assertEquals(2, forms.queryUserLatestSchemaid("9103", "2"));
	}

	public void testTemplateSavedWithoutFileKeepsItsFileAndAddsNoRow() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// Removes rows from earlier runs, so the insert below and the zero count for T_NOFILE
		// start from a known state.
		jdbc.update("delete from IFMIS_T_REPORT where ID in ('T_KEEP', 'T_NOFILE')");
		// The seeded file is three bytes long; a length of 3 after saving shows the stored file
		// was kept.
		jdbc.update("insert into IFMIS_T_REPORT(ID,NAME,REPORTFILE,NUM) values(?,?,?,?)", new Object[] { "T_KEEP", "税票",
				new byte[] { 1, 2, 3 }, new Integer(1) });
		ReportBO bo = (ReportBO) context.getBean("ifmis.system.report.ReportBO");
		Map keep = map("id", "T_KEEP");
		keep.put("rptname", "电子税票");
		keep.put("num", "2");
		// The map carries no file, and the test expects saveReport to update the name while
		// keeping the existing REPORTFILE.
		bo.saveReport(keep);
		Map saved = bo.getReportById("T_KEEP");
		assertEquals("电子税票", saved.get("rptname"));
		assertEquals(3, ((byte[]) saved.get("rptfile")).length);

		Map none = map("id", "T_NOFILE");
		none.put("rptname", "无文件");
		none.put("num", "");
		// For an id with no existing row, no file and an empty num, saveReport is expected to
		// insert nothing, checked by a count of zero.
		bo.saveReport(none);
		assertEquals(0, jdbc.queryForInt("select count(*) from IFMIS_T_REPORT where ID='T_NOFILE'"));
	}

	public void testSwitchListsTheControlRecordsStillOnTheOldVersion() throws Exception {
		// A leaf account in account system type 2 is created first, because the control-account
		// setting and the T_GLBDGCTRL rows below need its generated acctid.
		FmAccountDTO account = new FmAccountDTO();
		account.setAcctcode("T9301");
		account.setAcctname("年初控制数");
		account.setDc(1);
		account.setLevelno(1);
		account.setIsleaf(1);
		account.setStatus(1);
		account.setStartdate(new Date());
		FmAccountSystemTypeDTO acctsys = new FmAccountSystemTypeDTO();
		acctsys.setAcctsystypeid(2);
		account.setFmacctsystype(acctsys);
		IFmAccountService accounts = (IFmAccountService) context.getBean("fm.FmAccountBPOTx");
		Map created = accounts.createFmAccount(list(account), new ArrayList(), 1);
		// createFmAccount returns a map keyed by DTO class name; the created account, now carrying
		// its acctid, is the first element of that entry's list.
		account = (FmAccountDTO) ((List) created.get(FmAccountDTO.class.getName())).get(0);
		int acctid = account.getAcctid();
		CtrlAccountDTO ctrlAccount = new CtrlAccountDTO();
		CtrlTypeDTO ctrlType = new CtrlTypeDTO();
		// Control type 1 is set both as the nested CtrlTypeDTO and as ctrltypeid, and the account
		// both as an object and as acctid.
		ctrlType.setCtrltypeid(1);
		ctrlAccount.setCtrltype(ctrlType);
		ctrlAccount.setAccount(account);
		ctrlAccount.setCtrltypeid(1);
		ctrlAccount.setAcctid(acctid);
		// 控制科目按整表保存：带上已有的(如种子的月度计划科目)，否则它们被删去
		List ctrlAccounts = new ArrayList(((ControlTypeDAO) context.getBean("gl.ControlTypeDAO")).findAllCtrlAccount());
		ctrlAccounts.add(ctrlAccount);
		((IGeneralLedgerCfgBPO) context.getBean("gl.GeneralLedgerCfgBPOTx")).saveCtrlAccounts(ctrlAccounts);
		// 控制科目缓存在保存的事务里刷新，新行尚未写入；先前已加载过缓存时要在提交后再刷新一次
		((ControlTypeDAO) context.getBean("gl.ControlTypeDAO")).refreshCtrlAccountCache();
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// Two control records on the same account: 930101 on budget version 1 and 930102 on
		// version 3.
		jdbc.update("insert into T_GLBDGCTRL (CTRLID, ACCOUNT, BDGVERSION) values (?, ?, 1)", new Object[] { new Integer(930101), new Integer(acctid) });
		jdbc.update("insert into T_GLBDGCTRL (CTRLID, ACCOUNT, BDGVERSION) values (?, ?, 3)", new Object[] { new Integer(930102), new Integer(acctid) });
		// The switch maps the account onto itself from version 1 to version 3, so only 930101,
		// still on version 1, should be listed; 930102 is already on the new version.
		GLSwitchCfgDTO cfg = new GLSwitchCfgDTO();
		cfg.setCode("TEMPBDG_T9");
		cfg.setSourceacctid(acctid);
		cfg.setTargetacctid(acctid);
		cfg.setBdgversionold(1);
		cfg.setBdgversionnew(3);
		((IGLSwitchCfgService) context.getBean("dm.GlSwitchCfgBPOTx")).saveGLSwitchCfg(cfg);

		// Looks up by switch code with a null second argument and a fresh PaginationDTO; totalrows
		// 1 and ctrlid 930101 confirm the single record.
		PaginationDTO page = ((IGLSwitchService) context.getBean("dm.GLSwitchBPOTx")).findCtrlRecordBySwitch("TEMPBDG_T9", null, new PaginationDTO());
		assertEquals(1, page.getTotalrows());
		assertEquals(930101, ((CtrlRecordDTO) page.getResult().get(0)).getCtrlid());
	}

	public void testConfigExportOffersTheOuterRelationsOfVoucherTypes() throws Exception {
		DataMigrationService service = (DataMigrationService) context.getBean("dm.DataMigrationServiceTx");
		// Every returned outer relation must start from the voucher type module; the loop checks
		// that and collects the names for the checks after it.
		List relations = service.getAlloutterRelationsDesp();
		List names = new ArrayList();
		for (int i = 0; i < relations.size(); i++) {
			ModuleRelationDespDTO desp = (ModuleRelationDespDTO) relations.get(i);
			assertEquals("dm.module.VoucherType", desp.getOrginModuleClassName());
			names.add(desp.getName());
		}
		assertTrue(names.contains("dm.relation.VoucherTypeBctype"));
		assertTrue(names.contains("dm.relation.VoucherTypeWfDesc"));
		// A relation that does not start from voucher types must not be offered.
		assertFalse(names.contains("dm.relation.TableColumn"));
	}

	/** 导入的配置数据中有配置对象以外的类（文件）：不读它，导入报错 */
	public void testConfigImportHoldingAFileIsRefused() throws Exception {
		// The node's target is a java.io.File, a class outside the configuration objects.
		TreeNode root = new TreeNode("文件");
		root.setExportversion(TreeNode.DMG_VERSION);
		root.setTarget(new File("voucher.txt"));
		byte[] data = SeriUtil.seri(root);
		// doImportEx takes boxed Byte values, so the serialized bytes are copied one by one into a
		// Byte array.
		Byte[] buffer = new Byte[data.length];
		for (int i = 0; i < data.length; i++)
			buffer[i] = new Byte(data[i]);
		try {
			((DataMigrationService) context.getBean("dm.DataMigrationServiceTx")).doImportEx(buffer);
			fail("导入了文件对象");
		} catch (AppException e) {
			// The message must name java.io.File with the 不允许读取的类 text; if it does not, the full
			// message becomes the failure text.
			assertTrue(e.getMessage(), e.getMessage().indexOf("java.io.File; 不允许读取的类") >= 0);
		}
	}

	/** 报表类别页：年度库里还没有报表类别和报表时（2011 年度），类别和报表的查找答空表，页面打开、列表为空 */
	public void testTheCategoryScreenOpensBeforeAnyReportTypeIsMade() throws Exception {
		IUserIdentityService users = (IUserIdentityService) context.getBean("fasp.sec.userIdentityBPOTx");
		// Logging in as admin for 2011 switches to a year database with no report types or
		// reports; the finally block logs back into 2010.
		users.login("admin", "admin", "2011");
		try {
			ReportFormsBO forms = (ReportFormsBO) context.getBean("ifmis.report.ReportFormsBO");
			assertEquals(0, forms.findAllReportTypeDTO().size());
			assertEquals(0, forms.findAllReportDTO().size());
			MockHttpServletRequest request = new MockHttpServletRequest("GET", "/report/categorizeReportAction.do");
			request.addParameter("submenu", "1");
			// A bare ActionMapping with only a success forward to /report/json.jsp; the action is
			// called with a null form.
			ActionMapping mapping = new ActionMapping();
			mapping.addForwardConfig(new ActionForward("success", "/report/json.jsp", false));
			assertEquals("/report/json.jsp", new ReportAction().categorizeReportAction(mapping, null, request, new MockHttpServletResponse()).getPath());
			// With no categories, the action still forwards to success and sets the json request
			// attribute to an empty JSON array.
			assertEquals("[]", request.getAttribute("json"));
		} finally {
			users.login("admin", "admin", "2010");
		}
	}

	/**
	 * Wraps one object in a new mutable ArrayList for the services that take lists.
	 */
	private static List list(Object o) {
		List l = new ArrayList();
		l.add(o);
		return l;
	}

	/**
	 * Returns a mutable HashMap with one entry, so callers can put more keys into it.
	 */
	private static Map map(String key, Object value) {
		Map m = new HashMap();
		m.put(key, value);
		return m;
	}
}
