/*
 * Runs platform B2 jobs end to end against the root context and its database: UI definitions,
 * code-to-ID conversion, text and Excel import, import formats, attachments, convey XML, control
 * types, GL vouchers on control records, and income-expenditure and flex rules. Services are
 * looked up by bean name from the context that setUp fetches before each test. Where needed, rows
 * are seeded or checked directly through a JdbcTemplate on the dataSource bean. Private builders
 * create the import rows and columns, GL vouchers, income-expenditure rules, combination rules and
 * year scopes. Several tests depend on seeded data, such as UI define 1, the first control type
 * and agency 2.
 */
package gov.calridor.fasp;

import gov.calridor.app.attachment.bpo.IAttachmentItemBPO;
import gov.calridor.app.attachment.dto.AttachmentItemDTO;
import gov.calridor.app.conveyxml.ConveyXmlBO;
import gov.calridor.app.conveyxml.IConveyXmlBPO;
import gov.calridor.app.importmod.bpo.IImportBPO;
import gov.calridor.app.importmod.format.bpo.IImportFormatBPO;
import gov.calridor.app.importmod.format.dto.ImportFormatDTO;
import gov.calridor.app.uiframe.bpo.IUISettingBPO;
import gov.calridor.app.uiframe.bpo.IUiServiceBPO;
import gov.calridor.app.uiframe.dto.IDDTO;
import gov.calridor.app.uiframe.dto.UiDefineDTO;
import gov.calridor.app.vouframe.template.dto.MainVouDTO;
import gov.calridor.app.vouframe.template.dto.SubVouDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.IGLService;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.GlIncomeExpRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.IIncomeExpCfgService;
import gov.calridor.fasp.gl.ctrltype.bpo.IGeneralLedgerCfgBPO;
import gov.calridor.fasp.gl.ctrltype.dao.ControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.framework.cache.ICacheManagerDAO;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import gov.calridor.app.test.IAppTestService;

import junit.framework.TestCase;

import javax.sql.DataSource;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 平台 B2 的作业：界面定义、文本导入、附件、指标下达 XML、控制类型。
 */
public class PlatformB2JobsTest extends TestCase {

	/**
	 * Assigned again before every test method by setUp.
	 */
	private ApplicationContext context;

	protected void setUp() {
		context = RootContext.get();
	}

	/**
	 * 预置的界面有一个模块、两个控件；界面设置按映射新增、查出、删除界面
	 */
	public void testUiDefineIsReadAndMaintained() {
		IUiServiceBPO ui = (IUiServiceBPO) context.getBean("app.UiServiceBPOTx");
		// Seed data must hold UI define 1 with exactly one module, named 指标信息, and module 1 must
		// have two controls.
		List modules = ui.findUiModuleByUiDefine(1);
		assertEquals(1, modules.size());
		assertEquals("指标信息", ((Map) modules.get(0)).get("name"));
		assertEquals(2, ui.findUiControlByUiModule(1).size());

		IUISettingBPO setting = (IUISettingBPO) context.getBean("app.UISettingBPOTx");
		UiDefineDTO define = new UiDefineDTO();
		// The new uiid is taken from the first entry returned for the S_UIDEFINE sequence, so it
		// differs from the seeded ids.
		define.setUiid(new Integer(((IDDTO) setting.getID("S_UIDEFINE").get(0)).getId()));
		define.setName("测试界面");
		List dtos = new ArrayList();
		dtos.add(define);
		setting.add(dtos);
		// The HQL lookup by the new uiid finds one row after add and none after delete.
		assertEquals(1, setting.find("from UiDefineDTO u where u.uiid = " + define.getUiid()).size());
		setting.delete(dtos);
		assertEquals(0, setting.find("from UiDefineDTO u where u.uiid = " + define.getUiid()).size());
	}

	/**
	 * 文本导入同 Excel：同一批次号写入导入表，并按凭证类型和制单人查回
	 */
	/** 代码转 ID(/APP/AppTestService)：按字典里字段的来源数据元，把代码换成代码项 ID */
	public void testCodeIsConvertedToItemId() throws Exception {
		// The key is the lower-case column code of T_BDGMAIN. convertCodeToID is expected to
		// replace the value inside this same map, so the assertion reads the row after the call.
		Map row = new HashMap();
		row.put("bdgagency", "001001");
		List rows = new ArrayList();
		rows.add(row);
		((IAppTestService) context.getBean("app.AppTestBPOTx")).convertCodeToID("T_BDGMAIN", rows);
		// String.valueOf compares the converted value as text whatever type the conversion stores.
		assertEquals("2", String.valueOf(row.get("bdgagency")));
	}

	public void testTextImportStoresOneBatch() throws Exception {
		ImportFormatDTO format = new ImportFormatDTO();
		format.setFromtablecode("T_BDGIMPORT");
		format.setType("txt");
		// importRows supplies two rows with creater 9003; the returned list holds the stored row
		// maps.
		List stored = ((IImportBPO) context.getBean("app.ImportBPOTx")).doFileImport(format, importRows("9003", 2), importColumns());
		assertEquals(2, stored.size());
		// Both stored rows must carry the single batch number that the call assigns.
		Object batchno = ((Map) stored.get(0)).get("batchno");
		assertNotNull(batchno);
		assertEquals(batchno, ((Map) stored.get(1)).get("batchno"));
	}

	/** 超过1000行的导入：单据ID不越出本批次的号段，与下一批次的单据ID不重 */
	public void testImportOverThousandRowsKeepsBillIdsApart() throws Exception {
		ImportFormatDTO format = new ImportFormatDTO();
		format.setFromtablecode("T_BDGIMPORT");
		format.setType("xls");
		IImportBPO imports = (IImportBPO) context.getBean("app.ImportBPOTx");
		// The 1001 rows cross the thousand-row boundary; the next one-row import, under creater
		// 9005, is the batch that must not reuse those ids.
		imports.doFileImport(format, importRows("9004", 1001), importColumns());
		imports.doFileImport(format, importRows("9005", 1), importColumns());
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// 1001 + 1 = 1002 distinct billids means no id was shared. Filtering on creaters 9004 and
		// 9005 keeps out rows left by other imports.
		assertEquals(1002, jdbc.queryForInt("SELECT COUNT(DISTINCT billid) FROM t_bdgimport WHERE creater IN (9004, 9005)"));
	}

	/** 导入格式改名为另一格式的名称：同新增一样被拒绝(20008)，存着的名称不变 */
	public void testImportFormatUpdateRefusesTakenName() throws Exception {
		IImportFormatBPO formats = (IImportFormatBPO) context.getBean("app.ImportFormatBPOTx");
		List created = new ArrayList();
		for (int i = 0; i < 2; i++) {
			ImportFormatDTO format = new ImportFormatDTO();
			format.setName("改名格式" + i);
			format.setTovchtypeid(2);
			format.setTotablecode("T_BDGMAIN");
			format.setFromtablecode("T_BDGIMPORT");
			format.setType("xls");
			created.add(format);
		}
		// The later lookup by second.getBillid() relies on createImportFormat filling the billid
		// into these DTOs.
		formats.createImportFormat(created);
		ImportFormatDTO second = (ImportFormatDTO) created.get(1);
		second.setName("改名格式0");
		try {
			formats.updateImportFormat(created.subList(1, 2));
			fail("a format renamed to another format's name must be refused");
		} catch (AppException e) {
			assertEquals("20008", e.getCode());
		}
		// Reading the format back by primary key shows the old name, so the refused update wrote
		// nothing.
		assertEquals("改名格式1", formats.findImportFormatByPK(second.getBillid()).getName());
	}

	/**
	 * Keeps the dictionary columns of T_BDGIMPORT whose code is one of five. They stay in
	 * dictionary order, and each column is added at most once because the codes differ.
	 */
	private List importColumns() throws Exception {
		IDictionaryService dic = (IDictionaryService) context.getBean("fasp.dic.dictionaryService");
		List columns = new ArrayList();
		List all = dic.findColumnByTableCode("T_BDGIMPORT");
		String[] codes = { "VCHTYPEID", "CREATER", "AMT", "BATCHNO", "BILLID" };
		for (int i = 0; i < all.size(); i++) {
			for (int j = 0; j < codes.length; j++) {
				if (codes[j].equals(((gov.calridor.fasp.dic.column.dto.ColumnDTO) all.get(i)).getColumncode()))
					columns.add(all.get(i));
			}
		}
		return columns;
	}

	/**
	 * Values are strings, as if read from a file, keyed by lower-case column code. billid and
	 * batchno are left out for the import to fill. For example, amt is "10" + i, so row 0 gets
	 * "100" and row 12 gets "1012".
	 */
	private List importRows(String creater, int count) {
		List rows = new ArrayList();
		for (int i = 0; i < count; i++) {
			Map row = new HashMap();
			row.put("vchtypeid", "2");
			row.put("creater", creater);
			row.put("amt", "10" + i);
			rows.add(row);
		}
		return rows;
	}

	/** 导入中间表按字段整批改值：文字值照样存入，写成SQL常量（'O''Brien'）的存入其值 */
	public void testImportBatchUpdateStoresTextValue() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// Seeds row 9901 directly, so the batch update has a row whose remark can be read back.
		jdbc.update("INSERT INTO t_bdgimport (billid, vchtypeid) VALUES (9901, 2)");
		ImportFormatDTO format = new ImportFormatDTO();
		format.setFromtablecode("T_BDGIMPORT");
		((IImportBPO) context.getBean("app.ImportBPOTx")).updateImportForBatch(format, "remark", "年初调整");
		assertEquals("年初调整", jdbc.queryForObject("SELECT remark FROM t_bdgimport WHERE billid = 9901", String.class));
		((IImportBPO) context.getBean("app.ImportBPOTx")).updateImportForBatch(format, "remark", "'O''Brien'");
		assertEquals("O'Brien", jdbc.queryForObject("SELECT remark FROM t_bdgimport WHERE billid = 9901", String.class));
		// Removes the seeded row so billid 9901 is free on the next run.
		jdbc.update("DELETE FROM t_bdgimport WHERE billid = 9901");
	}

	/**
	 * 附件分两段上传后存在本机上，读回的内容相同
	 */
	public void testAttachmentUploadIsReadBack() throws Exception {
		IAttachmentItemBPO items = (IAttachmentItemBPO) context.getBean("app.AttachmentItemBPOTx");
		// "attachment content" is 18 bytes in UTF-8, split into a 10-byte head and an 8-byte tail.
		byte[] data = "attachment content".getBytes("UTF-8");
		byte[] head = new byte[10];
		byte[] tail = new byte[data.length - 10];
		System.arraycopy(data, 0, head, 0, 10);
		System.arraycopy(data, 10, tail, 0, tail.length);
		AttachmentItemDTO item = new AttachmentItemDTO();
		item.setDocid(9003);
		// Offset 0 with a null uuid starts a new upload and returns its uuid. The second call
		// passes that uuid and offset 10 to continue the same file.
		String uuid = items.uploadFile(head, 0, data.length, null, "a.txt", item);
		items.uploadFile(tail, 10, data.length, uuid, "a.txt", item);
		AttachmentItemDTO saved = (AttachmentItemDTO) items.findAttachmentItemByDocId(9003).get(0);
		// A download from offset 0 must return all 18 bytes in their original order.
		assertEquals(new String(data, "UTF-8"), new String(items.downloadFile(saved, 0), "UTF-8"));
		items.deleteAttachment(saved);
		assertEquals(0, items.findAttachmentItemByDocId(9003).size());
	}

	/**
	 * 指标下达：按单位写出 XML（字段按 convey/T_BDGSUB 的对照），写出的文件能再读入
	 */
	public void testConveyXmlIsWrittenAndReadBack() throws Exception {
		// The one-second margin lets a file written during this test match, even if its
		// modification time is rounded down.
		long start = System.currentTimeMillis() - 1000;
		MainVouDTO main = new MainVouDTO();
		SubVouDTO sub = new SubVouDTO();
		sub.setBdgagency(2);
		sub.setAmt(new BigDecimal("100.00"));
		List details = new ArrayList();
		details.add(sub);
		main.setDetails(details);
		List mains = new ArrayList();
		mains.add(main);
		((IConveyXmlBPO) context.getBean("app.ConveyXmlBPOTx")).exportXml(mains);
		// The exported file is looked up in /tmp by name prefix and modification time. If several
		// files match, the last one in the listing is used.
		File[] files = new File("/tmp").listFiles();
		File written = null;
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().startsWith("BDG-BDGCONVEY-") && files[i].lastModified() >= start)
				written = files[i];
		}
		assertNotNull(written);
		// Reading the file back must yield one entry, matching the single detail that was written.
		assertEquals(1, ((ConveyXmlBO) context.getBean("app.ConveyXmlBO")).importConveyXml(written.getPath()).size());
		written.delete();
	}

	/** 指标下达到两个单位：每个单位的文件名带其单位编码，同一毫秒写出的文件也不相互覆盖 */
	public void testConveyXmlNamesEachAgencyFile() throws Exception {
		long start = System.currentTimeMillis() - 1000;
		MainVouDTO main = new MainVouDTO();
		List details = new ArrayList();
		// Agency ids 2 and 3; the file names are expected to carry the codes 001001 and 002.
		int[] agencies = { 2, 3 };
		for (int i = 0; i < agencies.length; i++) {
			SubVouDTO sub = new SubVouDTO();
			sub.setBdgagency(agencies[i]);
			sub.setAmt(new BigDecimal("100.00"));
			details.add(sub);
		}
		main.setDetails(details);
		List mains = new ArrayList();
		mains.add(main);
		((IConveyXmlBPO) context.getBean("app.ConveyXmlBPOTx")).exportXml(mains);
		int written = 0;
		File[] files = new File("/tmp").listFiles();
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			// A file counts only if its delete succeeds, so two counted files show that neither
			// export overwrote the other.
			if ((name.startsWith("BDG-BDGCONVEY-001001-") || name.startsWith("BDG-BDGCONVEY-002-")) && files[i].lastModified() >= start
					&& files[i].delete())
				written++;
		}
		assertEquals(2, written);
	}

	/**
	 * 控制类型的说明可改，控制表中取自数据元的字段可查；两个总账字段取同一数据元时被拒绝(70047)
	 */
	public void testControlTypeUpdate() throws Exception {
		IGeneralLedgerCfgBPO cfg = (IGeneralLedgerCfgBPO) context.getBean("gl.GeneralLedgerCfgBPOTx");
		// Uses the first configured control type; updateControlType returns the updated DTOs, so
		// the new remark is read from its result.
		CtrlTypeDTO type = (CtrlTypeDTO) cfg.getAllControlTypes().get(0);
		type.setRemark("改过的说明");
		List types = new ArrayList();
		types.add(type);
		assertEquals("改过的说明", ((CtrlTypeDTO) cfg.updateControlType(types).get(0)).getRemark());
		// The control table of this type must expose six element-sourced columns.
		assertEquals(6, cfg.findColumnByControlTable(type).size());
		List columns = new ArrayList();
		for (int i = 1; i <= 2; i++) {
			GLColumnDTO column = new GLColumnDTO();
			// ELEMENT01 and ELEMENT02 both take INCOMESORT as source element, which triggers the
			// duplicate-element refusal.
			column.setColumncode("ELEMENT0" + i);
			column.setSourceelement("INCOMESORT");
			columns.add(column);
		}
		try {
			cfg.updateGLColumn(columns);
			fail("two GL columns of one element must be refused");
		} catch (AppException e) {
			assertEquals("70047", e.getCode());
		}
	}

	/**
	 * 总账凭证记在控制科目的控制记录上：保存减少当前余额并能按单据查回；控制记录锁定后再记账被拒绝(70037)，解锁后恢复；再终审
	 */
	public void testGLVoucherOnLockedControlRecord() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// MERGE ... KEY (acctid) inserts or updates, so rerunning does not fail on an existing
		// account 9093.
		jdbc.update("MERGE INTO t_fmaccount (acctid, acctcode, acctname, acctsystypeid, isleaf, status, dc) KEY (acctid) VALUES (9093, '9093', '预算指标', 2, 1, 1, -1)");
		// 科目是直接写进库的：清掉服务器缓存，科目缓存重新从库里取
		((ICacheManagerDAO) context.getBean("framework.cache.CacheManagerDAO")).clearCache();
		IGeneralLedgerCfgBPO cfg = (IGeneralLedgerCfgBPO) context.getBean("gl.GeneralLedgerCfgBPOTx");
		CtrlAccountDTO ctrlAccount = new CtrlAccountDTO();
		FmAccountDTO account = new FmAccountDTO();
		account.setAcctid(9093);
		ctrlAccount.setAccount(account);
		ctrlAccount.setCtrltype((CtrlTypeDTO) cfg.getAllControlTypes().get(0));
		// 控制科目按整表保存：带上已有的(如种子的月度计划科目)，否则它们被删去
		List ctrlAccounts = new ArrayList(((ControlTypeDAO) context.getBean("gl.ControlTypeDAO")).findAllCtrlAccount());
		ctrlAccounts.add(ctrlAccount);
		cfg.saveCtrlAccounts(ctrlAccounts);
		// 控制科目缓存在保存的事务里刷新；别的测试先加载过缓存时，提交后再刷新一次(同 ReportQueryJobsTest)
		((ControlTypeDAO) context.getBean("gl.ControlTypeDAO")).refreshCtrlAccountCache();
		// Control record 9093 starts with current, end and original balance 1000 and status 0.
		jdbc.update("INSERT INTO t_glbdgctrl (ctrlid, acctsystype, account, bdgagency, curbal, endbal, originalbal, status) VALUES (9093, 2, 9093, 2, 1000, 1000, 1000, 0)");

		IGLService gl = (IGLService) context.getBean("gl.GeneralLedgerBPOTx");
		ICtrlService ctrl = (ICtrlService) context.getBean("gl.ControlBPOTx");
		gl.saveGLVoucher(glVoucher(9003));
		// The 100.00 record on control record 9093 brings the current balance from 1000 to 900.
		// compareTo ignores scale, so 900 equals 900.00. The arguments 9093 and 1 match the
		// record's ctrlid and ctrltypeid.
		assertEquals(0, new BigDecimal("900").compareTo(ctrl.getCtrlRecord(9093, 1, false).getCurbal()));
		// Looked up by voucher type 2 and bill 9003, exactly one GL record must come back.
		assertEquals(1, gl.findGlRecordByBillId(2, 9003).size());

		gl.lock(9093, 1);
		try {
			gl.saveGLVoucher(glVoucher(9004));
			fail("a voucher on a locked control record must be refused");
		} catch (AppException e) {
			// The code is searched for in the message text rather than read through getCode.
			assertTrue(e.getMessage(), e.getMessage().indexOf("70037") >= 0);
		}
		gl.unlock(9093, 1);
		// After unlocking, the status must be back at 0, the value the record was inserted with.
		assertEquals(0, ctrl.getCtrlRecord(9093, 1, false).getStatus());

		// 有关联的凭证逐张终审(无关联的走 Oracle 的批量终审包)
		VoucherDTO voucher = ((GLVoucherDTO) glVoucher(9003).get(0)).getVoucher();
		voucher.setConnect(true);
		List vouchers = new ArrayList();
		vouchers.add(voucher);
		gl.auditVoucher(vouchers);
		// Exactly one voucher for bills '9003' must reach status 3.
		assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM t_glvoucher WHERE billids = '9003' AND status = 3"));
	}

	/**
	 * 以收定支规则：范围为预算年度 2010 的规则保存后，同一范围的第二条规则被冲突检查拒绝；余额查询按存下的范围规则取分录的条件
	 */
	public void testIncomeExpRuleScopeConflictAndCondition() throws Exception {
		IIncomeExpCfgService cfg = (IIncomeExpCfgService) context.getBean("gl.IncomeExpCfgBPOTx");
		// The returned rule carries the ids of the flex, scope and combination rules stored with
		// it.
		GlIncomeExpRuleDTO rule = cfg.saveIncomeExpRule(incomeExpRule("IE1"), yearScope(), comRule());
		try {
			// IE2 uses the same 2010 year scope, so the conflict check must refuse it with a
			// message containing 冲突.
			cfg.saveIncomeExpRule(incomeExpRule("IE2"), yearScope(), comRule());
			fail("a rule on the same scope must be refused");
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("冲突") >= 0);
		}
		IScopeRuleService scope = (IScopeRuleService) context.getBean("fasp.rule.ScopeRuleServiceBPO");
		// Builds the condition for alias 'X' on T_GLRECORD; the stored year scope must show up as
		// X.BDGYEAR.
		String where = scope.getDynamicSQLExpression(rule.getScoperuleid().intValue(), 'X', "T_GLRECORD");
		assertTrue(where, where.indexOf("X.BDGYEAR") >= 0);

		// 修改规则：改过的余额查询过程名存下
		GlIncomeExpRuleDTO edit = incomeExpRule("IE1");
		// With the three ids of the saved rule carried over, saving IE1 again on the same scope is
		// expected to succeed.
		edit.setFlexruleid(rule.getFlexruleid());
		edit.setScoperuleid(rule.getScoperuleid());
		edit.setComruleid(rule.getComruleid());
		edit.setProcedurename("PKG_GL_INCOMEEXP.P_FindIncExpBal");
		GlIncomeExpRuleDTO saved = cfg.saveIncomeExpRule(edit, yearScope(), comRule());
		assertEquals("PKG_GL_INCOMEEXP.P_FindIncExpBal", saved.getProcedurename());
	}

	/** 松紧度规则的范围规则和组合规则一起查回，各在自己的键下 */
	public void testFlexRuleScopeAndComRuleAreBothFound() throws Exception {
		ICtrlRuleCfgService cfg = (ICtrlRuleCfgService) context.getBean("gl.CtrlRuleCfgServiceBPOTx");
		FlexRuleDTO flex = new FlexRuleDTO();
		flex.setName("松紧度");
		flex.setAcctid(9093);
		FlexRuleDTO saved = cfg.saveFlexRule(flex, yearScope(), 0, comRule());
		// Both rules come back in one map, under the keys "scoperule" and "comrule".
		Map rules = cfg.findScopeAndComRule(saved.getScoperuleid().intValue(), saved.getComruleid().intValue());
		assertTrue(rules.get("scoperule") instanceof RuScopeMainDTO);
		assertTrue(rules.get("comrule") instanceof RuComMainDTO);
	}

	/**
	 * The code doubles as the name; account system type and expenditure type are fixed at 1.
	 */
	private GlIncomeExpRuleDTO incomeExpRule(String code) {
		GlIncomeExpRuleDTO rule = new GlIncomeExpRuleDTO();
		rule.setCode(code);
		rule.setName(code);
		rule.setAcctsystype(1);
		rule.setExptype(1);
		return rule;
	}

	private RuComMainDTO comRule() {
		RuComMainDTO com = new RuComMainDTO();
		com.setComrulename("合并");
		return com;
	}

	/** 一个子规则：预算年度包含 2010(元素值 91) */
	private Set yearScope() {
		RuBaseValueDTO value = new RuBaseValueDTO();
		value.setBasevalue(91);
		RuScopeItemDTO item = new RuScopeItemDTO();
		item.setElementcode("BDGYEAR");
		item.setIsinclude(1);
		item.setMatchtypeid(3);
		item.setBasevalue("2010");
		item.setSequenceno(1);
		// Each call builds new sets, so rules saved by different calls never share scope objects.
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

	/**
	 * Builds a one-element list holding one GL voucher, since saveGLVoucher takes a list. The
	 * voucher wraps a VoucherDTO and one record for 100.00 with dc 1 on account and control record
	 * 9093, control type 1. The billid is repeated as the billids string at every level, and
	 * account node 3106 is set as an item on the voucher and as an id on the GL voucher.
	 */
	private List glVoucher(int billid) {
		VoucherDTO voucher = new VoucherDTO();
		voucher.setVchtypeid(2);
		voucher.setBillid(billid);
		voucher.setBillids(String.valueOf(billid));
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
		// Marks the GL voucher as new.
		glVoucher.setNewrecord(true);
		glVoucher.setVoucher(voucher);
		GLRecordDTO record = new GLRecordDTO();
		record.setAcctsystype(2);
		record.setAccount(9093);
		record.setCtrlid(9093);
		record.setCtrltypeid(1);
		record.setAmt(new BigDecimal("100.00"));
		record.setDc(1);
		record.setVchtypeid(2);
		record.setBillid(billid);
		record.setBillids(String.valueOf(billid));
		List records = new ArrayList();
		records.add(record);
		glVoucher.setRecords(records);
		List vouchers = new ArrayList();
		vouchers.add(glVoucher);
		return vouchers;
	}
}
