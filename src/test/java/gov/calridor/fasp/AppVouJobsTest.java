/*
 * Integration tests that drive the voucher services from the Spring context returned by
 * RootContext.get. They cover creating single-table, double-table and main/sub vouchers through a
 * workflow action and reading them back, audit information, per-step workflow counts, imports into
 * the workflow, and exported transfer XML read back into the detail table. Several tests log in as
 * admin and build two vouchers through the contexts helper; tearDown clears the current user and
 * the data-source user context after every test. Several assertions compare counts taken before
 * and after, or use lower bounds, so rows already in the database do not break them.
 */
package gov.calridor.fasp;

import gov.calridor.app.bpo.IAppVouBPO;
import gov.calridor.app.conveyxml.IConveyXmlBPO;
import gov.calridor.app.dto.AppVouDTO;
import gov.calridor.app.importmod.bpo.IImportBPO;
import gov.calridor.app.importmod.bpo.IImportVouBPO;
import gov.calridor.app.importmod.format.dto.ImportFormatDTO;
import gov.calridor.app.test.IAppTestService;
import gov.calridor.app.vouframe.template.bpo.IDoubleTableVouBPO;
import gov.calridor.app.vouframe.template.bpo.IMainSubVouBPO;
import gov.calridor.app.vouframe.template.bpo.ISingleTableVouBPO;
import gov.calridor.app.vouframe.template.dto.DoubleTableVouDTO;
import gov.calridor.app.vouframe.template.dto.MainVouDTO;
import gov.calridor.app.vouframe.template.dto.SingleTableVouDTO;
import gov.calridor.app.vouframe.template.dto.SubVouDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.IActionDescBPO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.PaginationDTO;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 通用单据：经工作流新增并查回(单表、双表、主从)，审核信息；导入入工作流；指标下达 XML 读入指标明细表；清除通用单据的测试数据
 */
public class AppVouJobsTest extends TestCase {

	/**
	 * Looked up again in each setUp.
	 */
	private ApplicationContext context;

	protected void setUp() {
		context = RootContext.get();
	}

	protected void tearDown() {
		// Both are cleared after every test so a login made in one test does not carry over into
		// the next one.
		SecureUtil.removeCurrentUser();
		MultiDataSource.cleanupUserContext();
	}

	/**
	 * 单表、双表和主从单据各新增两张(预算指标，工作流的“新增”动作)，按单号编号并在各自的菜单(1、2、3，管理员有数据权限)下查回，
	 * 主从单据按流程状态计数(00 待发送)；无单号规则的凭证类型被拒绝(80026)
	 */
	public void testVoucherScreensCreateThroughWorkflowAndReadBack() throws Exception {
		((IUserIdentityService) context.getBean("fasp.sec.userIdentityBPOTx")).login("admin", "admin", "2010");
		ActionDescDTO add = ((IActionDescBPO) context.getBean("fasp.wf.ActionDescBPOTx")).find(1);
		ISingleTableVouBPO single = (ISingleTableVouBPO) context.getBean("app.SingleTableVouBPOTx");
		// The count is taken before creation so the check holds however many vouchers menu 1
		// already shows.
		int before = single.findVouNum(1, new ArrayList(), "");
		// contexts sets voucher type 2, agency 2 and amounts 100 and 101 on both DTOs.
		List created = single.createVou(contexts(add, new SingleTableVouDTO(), new SingleTableVouDTO(), 2));
		assertEquals(before + 2, single.findVouNum(1, new ArrayList(), ""));
		AppVouDTO first = (AppVouDTO) ((WfContextDTO) created.get(0)).getVoucher();
		// A positive wfid shows the voucher was attached to a workflow instance.
		assertTrue(first.getWfid() > 0);
		// A freshly started workflow is expected to have exactly one audit record.
		assertEquals(1, ((IAppVouBPO) context.getBean("app.AppVouBPOTx")).findAuditInfo(first).size());
		// 没有流转历史的工作流：没有稽核信息
		first.setWfid(99999);
		assertEquals(0, ((IAppVouBPO) context.getBean("app.AppVouBPOTx")).findAuditInfo(first).size());

		IDoubleTableVouBPO twin = (IDoubleTableVouBPO) context.getBean("app.DoubleTableVouBPOTx");
		twin.createVou(contexts(add, new DoubleTableVouDTO(), new DoubleTableVouDTO(), 2));
		List found = twin.findVou(2, new ArrayList(), "", new PaginationDTO()).getResult();
		// The result's second element is itself a list; it has to hold at least the two new
		// vouchers, so older rows can only make it larger.
		assertTrue(((List) found.get(1)).size() >= 2);

		IMainSubVouBPO mainSub = (IMainSubVouBPO) context.getBean("app.MainSubVouBPOTx");
		// Before any main/sub voucher of type 2 exists, findVouCount may have no entry for it; the
		// start is then 0, because toSend would fail on the missing map.
		int entered = mainSub.findVouCount().containsKey(new Integer(2)) ? toSend(mainSub) : 0;
		mainSub.createVou(contexts(add, new MainVouDTO(), new MainVouDTO(), 2));
		PaginationDTO page = mainSub.findVou(3, new ArrayList(), "", new PaginationDTO());
		assertTrue(page.getResult().size() >= 2);
		// Both new vouchers should be waiting to be sent (00), which raises that count by exactly
		// two.
		assertEquals(entered + 2, toSend(mainSub));
		try {
			// Voucher type 1 has no numbering rule, so creation must throw AppException with code
			// 80026; reaching fail means it was accepted.
			single.createVou(contexts(add, new SingleTableVouDTO(), new SingleTableVouDTO(), 1));
			fail("a voucher type without a numbering rule must be refused");
		} catch (AppException e) {
			assertEquals("80026", e.getCode());
		}
	}

	/** 主从单据查回的明细带各自的文本字段(text1、text2 ...) */
	public void testMainSubDetailsReadBackTheirTextFields() throws Exception {
		((IUserIdentityService) context.getBean("fasp.sec.userIdentityBPOTx")).login("admin", "admin", "2010");
		List contexts = contexts(((IActionDescBPO) context.getBean("fasp.wf.ActionDescBPOTx")).find(1), new MainVouDTO(), new MainVouDTO(), 2);
		// The detail is built inside contexts, so it is fetched out of the first context to set
		// its text fields before saving.
		SubVouDTO sub = (SubVouDTO) ((AppVouDTO) ((WfContextDTO) contexts.get(0)).getVoucher()).getDetails().get(0);
		sub.setText1("T1");
		sub.setText2("T2");
		IMainSubVouBPO mainSub = (IMainSubVouBPO) context.getBean("app.MainSubVouBPOTx");
		List created = mainSub.createVou(contexts);
		// The billid assigned on save picks this voucher out of every row that menu 3 returns.
		int billid = ((AppVouDTO) ((WfContextDTO) created.get(0)).getVoucher()).getBillid();
		List found = mainSub.findVou(3, new ArrayList(), "", new PaginationDTO()).getResult();
		SubVouDTO read = null;
		// If no row matches, read stays null and the assertions below fail with a
		// NullPointerException instead of an assertion message.
		for (int i = 0; i < found.size(); i++)
			if (((MainVouDTO) found.get(i)).getBillid() == billid)
				read = (SubVouDTO) ((MainVouDTO) found.get(i)).getDetails().get(0);
		assertEquals("T1", read.getText1());
		assertEquals("T2", read.getText2());
	}

	/** 工作流各步骤的单据数(总数功能按步骤数主从凭证类型 2 的主单)：导入两张预算指标、送审其一后，录入(202)、审核(203)各多一张；总账凭证(类型 1)没有总数功能(100313) */
	public void testWorkflowCountsVouchersByStep() throws Exception {
		((IUserIdentityService) context.getBean("fasp.sec.userIdentityBPOTx")).login("admin", "admin", "2010");
		IWfBPO wf = (IWfBPO) context.getBean("fasp.wf.WfBPOTx");
		// Counts are keyed by step code as a String, with Integer values.
		Map before = wf.findCountProcess(2, 0, 0);
		// Only the voucher objects are taken from these contexts; they are then passed to
		// doAction.
		List contexts = contexts(((IActionDescBPO) context.getBean("fasp.wf.ActionDescBPOTx")).find(201), new MainVouDTO(), new MainVouDTO(), 2);
		List bills = new ArrayList();
		for (int i = 0; i < contexts.size(); i++)
			bills.add(((WfContextDTO) contexts.get(i)).getVoucher());
		// Action 10 on both bills and then action 4 on the first alone should leave one more bill
		// at step 202 and one more at step 203 than before.
		wf.doAction(10, false, 0, bills);
		wf.doAction(4, false, 0, list(bills.get(0)));
		Map after = wf.findCountProcess(2, 0, 0);
		assertEquals(((Integer) before.get("202")).intValue() + 1, ((Integer) after.get("202")).intValue());
		assertEquals(((Integer) before.get("203")).intValue() + 1, ((Integer) after.get("203")).intValue());
		try {
			wf.findCountProcess(1, 0, 0);
			fail("a voucher type without a count must be refused");
		} catch (AppException e) {
			assertEquals("100313", e.getCode());
		}
	}

	/**
	 * 写出的指标下达 XML 读回指标明细表(单位、金额、文号)；非 XML 文件被拒绝；清除测试数据后明细表为空
	 */
	public void testConveyXmlImportStoresDetailsAndAppDataClears() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// start is set one second back so that a file written in the same second still passes the
		// lastModified check on file systems with coarse timestamps.
		long start = System.currentTimeMillis() - 1000;
		MainVouDTO main = new MainVouDTO();
		SubVouDTO sub = new SubVouDTO();
		sub.setBdgagency(2);
		sub.setAmt(new BigDecimal("123.45"));
		sub.setBillcode("XML29");
		List details = new ArrayList();
		details.add(sub);
		main.setDetails(details);
		IConveyXmlBPO convey = (IConveyXmlBPO) context.getBean("app.ConveyXmlBPOTx");
		convey.exportXml(list(main));
		File written = null;
		// The exported file is found in /tmp by name prefix and time; if several match, the last
		// in listing order wins, and if none match, written stays null.
		File[] files = new File("/tmp").listFiles();
		for (int i = 0; i < files.length; i++)
			if (files[i].getName().startsWith("BDG-BDGCONVEY-") && files[i].lastModified() >= start)
				written = files[i];
		convey.importXml(written.getPath());
		written.delete();
		// The column keys are read in upper case, hence BDGAGENCY and AMT.
		Map row = jdbc.queryForMap("SELECT bdgagency, amt FROM t_bdgsub WHERE billcode = 'XML29'");
		assertEquals(2, ((Number) row.get("BDGAGENCY")).intValue());
		// compareTo ignores scale, so 123.45 also matches a value stored as 123.450.
		assertEquals(0, new BigDecimal("123.45").compareTo((BigDecimal) row.get("AMT")));
		// An empty .txt temp file serves as input that is not transfer XML; the error message must
		// mention XML.
		File text = File.createTempFile("convey", ".txt");
		text.deleteOnExit();
		try {
			convey.importXml(text.getPath());
			fail("a file that is not convey XML must be refused");
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("XML") >= 0);
		}
		((IAppTestService) context.getBean("app.AppTestBPOTx")).clearAppData();
		assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM t_bdgsub"));
	}

	/**
	 * 导入入工作流：暂存的三行(预算指标，单位 1101、1102、1201)按单位 ID 前两位分成两张主单，各开一个工作流，
	 * 由导入功能存入主单和明细
	 */
	public void testImportIntoWorkflowGroupsByAgency() throws Exception {
		List columns = new ArrayList();
		List all = ((IDictionaryService) context.getBean("fasp.dic.dictionaryService")).findColumnByTableCode("T_BDGIMPORT");
		// Only these six dictionary columns are passed to the import, kept in dictionary order
		// because the outer loop runs over all.
		String[] codes = { "VCHTYPEID", "CREATER", "AMT", "BDGAGENCY", "BATCHNO", "BILLID" };
		for (int i = 0; i < all.size(); i++)
			for (int j = 0; j < codes.length; j++)
				if (codes[j].equals(((ColumnDTO) all.get(i)).getColumncode()))
					columns.add(all.get(i));
		String[] agencies = { "1101", "1102", "1201" };
		List rows = new ArrayList();
		for (int i = 0; i < agencies.length; i++) {
			Map row = new HashMap();
			row.put("vchtypeid", "2");
			row.put("creater", "2");
			// String concatenation gives "200", "201" and "202".
			row.put("amt", "20" + i);
			row.put("bdgagency", agencies[i]);
			rows.add(row);
		}
		ImportFormatDTO format = new ImportFormatDTO();
		format.setFromtablecode("T_BDGIMPORT");
		format.setType("txt");
		List stored = ((IImportBPO) context.getBean("app.ImportBPOTx")).doFileImport(format, rows, columns);
		// The batch number given by the file import is read from the first stored row and used to
		// load that batch into the workflow.
		int batchno = Integer.parseInt(String.valueOf(((Map) stored.get(0)).get("batchno")));
		List started = new ArrayList(((IImportVouBPO) context.getBean("app.ImportVouBPOTx")).importLoadBdgInWfMainSub(format, 2, batchno));
		assertEquals(2, started.size());
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// Agencies 1101 and 1102 share the prefix 11, giving 200 + 201 = 401 with two details,
		// while 1201 alone gives 202 with one detail; the loop expects the started contexts in
		// that order.
		String[] amts = { "401", "202" };
		for (int i = 0; i < amts.length; i++) {
			Object billid = new Integer(((AppVouDTO) ((WfContextDTO) started.get(i)).getVoucher()).getBillid());
			assertEquals(0, new BigDecimal(amts[i]).compareTo((BigDecimal) jdbc.queryForObject("SELECT amt FROM t_bdgmain WHERE billid = ?",
					new Object[] { billid }, BigDecimal.class)));
			// 2 - i expects two detail rows under the first main bill and one under the second.
			assertEquals(2 - i, jdbc.queryForInt("SELECT COUNT(*) FROM t_bdgsub WHERE mainid = ?", new Object[] { billid }));
		}
	}

	/** 单表的导入入工作流：两行(指标单表)各开一个工作流，由导入功能存入单表 */
	public void testLoadImportIntoWorkflowStoresRows() throws Exception {
		List rows = new ArrayList();
		for (int i = 0; i < 2; i++) {
			Map row = new HashMap();
			row.put("vchtypeid", "3");
			// The amounts are "300" and "301"; each row should become a bill of its own in
			// t_bdgload.
			row.put("amt", "30" + i);
			row.put("bdgagency", "2");
			rows.add(row);
		}
		List started = new ArrayList(((IImportVouBPO) context.getBean("app.ImportVouBPOTx")).importLoadBdgInWf(new ImportFormatDTO(), 0, 2, rows));
		assertEquals(2, started.size());
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// Expects the started contexts to follow row order, pairing 300 with the first and 301
		// with the second.
		for (int i = 0; i < 2; i++) {
			Object billid = new Integer(((AppVouDTO) ((WfContextDTO) started.get(i)).getVoucher()).getBillid());
			assertEquals(0, new BigDecimal("30" + i).compareTo((BigDecimal) jdbc.queryForObject("SELECT amt FROM t_bdgload WHERE billid = ?",
					new Object[] { billid }, BigDecimal.class)));
		}
	}

	/** 凭证类型 2 的主单中待发送(00)的张数 */
	private int toSend(IMainSubVouBPO mainSub) throws AppException {
		// A missing type-2 entry or a missing "00" entry raises a NullPointerException, which is
		// why the first test checks containsKey before calling this.
		return ((Integer) ((Map) mainSub.findVouCount().get(new Integer(2))).get("00")).intValue();
	}

	private List list(Object o) {
		List list = new ArrayList();
		list.add(o);
		return list;
	}

	/** 两张凭证的工作流上下文：动作 add，凭证类型 vchtypeid，单位 2 */
	private List contexts(ActionDescDTO add, AppVouDTO v1, AppVouDTO v2, int vchtypeid) {
		// Both vouchers get the given type, agency 2, account system 2 and the amount 100 + i.
		// Each context carries the same action object and its id, with owner 2.
		List contexts = new ArrayList();
		AppVouDTO[] vouchers = { v1, v2 };
		for (int i = 0; i < vouchers.length; i++) {
			AppVouDTO v = vouchers[i];
			v.setVchtypeid(vchtypeid);
			v.setAmt(new BigDecimal(100 + i));
			v.setBdgagency(2);
			v.setAcctsystype(2);
			// A MainVouDTO gets one SubVouDTO copying those values as its details, so the main and
			// detail amounts match.
			if (v instanceof MainVouDTO) {
				SubVouDTO sub = new SubVouDTO();
				sub.setVchtypeid(vchtypeid);
				sub.setAmt(v.getAmt());
				sub.setBdgagency(2);
				sub.setAcctsystype(2);
				v.setDetails(list(sub));
			}
			WfContextDTO c = new WfContextDTO();
			c.setAction(add);
			c.setActiondescid(add.getActiondescid());
			c.setOwner(2);
			c.setVoucher(v);
			contexts.add(c);
		}
		return contexts;
	}
}
