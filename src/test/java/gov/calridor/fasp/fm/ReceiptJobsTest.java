/*
 * Drives the bank receipt import chain against the shared root Spring context and checks each
 * result with direct SQL. Receipt rows are saved through the import data service into the YH01
 * tables and read back from the inner table as maps. From there they are matched to ledger pay
 * bills, loaded from a download folder by the network job, or turned into a GL voucher through a
 * template keyed by the receipt type code. importFile and billsOf work as a pair: a file is
 * imported first, then its inner-table rows are read back by the file name stored in billids.
 */
package gov.calridor.fasp.fm;

import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.fm.account.bpo.IFmAccountService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.receiptimport.IReceiptBaseSetBPO;
import gov.calridor.fasp.fm.receiptimport.IReceiptImportBPO;
import gov.calridor.fasp.fm.receiptimport.IReceiptImportDataBPO;
import gov.calridor.fasp.fm.receiptimport.ReceiptFileDTO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.receiptimport.job.LoadReceiptDataFromNetJob;
import gov.calridor.fasp.fm.vouchertemplate.bo.GLVoucherGenerator;
import gov.calridor.fasp.fm.vouchertemplate.bpo.IFmVoucherTemplateService;
import gov.calridor.fasp.fm.vouchertemplate.dto.BsBillFeedBackInfoDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDetailDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateSubDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 账务（009）回单：种子回单类型 YH01 的回单文件导入、共享目录导入任务、支付单批次，回单经凭证模板生成凭证并通知银行回单队列。
 */
public class ReceiptJobsTest extends TestCase {

	/**
	 * Every bean lookup in these tests goes through this one root context, so all of them see the
	 * same services and database.
	 */
	private static ApplicationContext context() {
		return RootContext.get();
	}

	/**
	 * Builds a new JdbcTemplate on the context's dataSource bean on each call; nothing is cached
	 * between calls.
	 */
	private static JdbcTemplate jdbc() {
		return new JdbcTemplate((DataSource) context().getBean("dataSource"));
	}

	/** 导入回单文件的两行（银行单据编码、支付令号、金额、预算单位 5），返回失败信息 */
	private static String importFile(String fileName, String code1, String code2) throws Exception {
		List rows = new ArrayList();
		// Two rows, one per inner array: importFile(name, "01", "02") gives code 01 with pay order
		// 101 and amount 100, and code 02 with pay order 102 and amount 50.
		String[][] values = { { code1, "101", "100" }, { code2, "102", "50" } };
		for (int i = 0; i < values.length; i++) {
			List row = new ArrayList();
			// Columns are positional: the first slot stays null, and the file name, codes, amount
			// and agency follow in that order.
			row.add(null);
			row.add(fileName);
			row.add(values[i][0]);
			row.add(values[i][1]);
			row.add(values[i][2]);
			row.add("5");
			rows.add(row);
		}
		ReceiptFileDTO file = new ReceiptFileDTO();
		file.setFilename(fileName);
		// The returned string is the failure text, and the tests treat an empty string as a
		// successful import. The rows go to the main table T_FMYH01, while billsOf reads the inner
		// table T_FMYH01IN.
		return ((IReceiptImportDataBPO) context().getBean("fm.ReceiptImportDataBPOTx")).saveReceiptData(new Integer(2), file, "T_FMYH01", rows);
	}

	/**
	 * Each column name is lower-cased and each value is turned into text with String.valueOf, so a
	 * SQL NULL becomes the string "null" and a numeric rid becomes its digits; callers look up
	 * keys such as "rid" and parse them back.
	 */
	private static List billsOf(String fileName) {
		List bills = new ArrayList();
		List rows = jdbc().queryForList("SELECT * FROM T_FMYH01IN WHERE billids = ?", new Object[] { fileName });
		for (Iterator it = rows.iterator(); it.hasNext();) {
			Map row = (Map) it.next();
			HashMap bill = new HashMap();
			for (Iterator keys = row.keySet().iterator(); keys.hasNext();) {
				String key = (String) keys.next();
				bill.put(key.toLowerCase(), String.valueOf(row.get(key)));
			}
			bills.add(bill);
		}
		return bills;
	}

	public void testAReceiptFileIsImportedAndItsPayBillsFoundInOneBatch() throws Exception {
		// Codes 01 and 02 are both expected to be registered, so the import returns an empty
		// message and both rows reach the inner table.
		assertEquals("", importFile("YH01-201001-001-20100105.xml", "01", "02"));
		assertEquals(2, billsOf("YH01-201001-001-20100105.xml").size());
		// Here the first row, at index 0, carries code 09, and the call returns the not-registered
		// message prefixed with [0].
		assertEquals("[0]银行回单未在t_fmbankreceipttype中注册，请和管理员联系！", importFile("YH01-201001-001-20100109.xml", "09", "01"));
		// Seeds two budget ledger rows whose objectids equal the pay numbers 8101 and 8102 built
		// below, with amounts 100 and 50 on account 9001 and dc -1, so the batch lookup has
		// records to find.
		jdbc().update("INSERT INTO t_glrecordbdg (recid, objectids, amt, dc, account) VALUES (99101, '8101', 100, -1, 9001)");
		jdbc().update("INSERT INTO t_glrecordbdg (recid, objectids, amt, dc, account) VALUES (99102, '8102', 50, -1, 9001)");
		List payBills = new ArrayList();
		for (int i = 1; i <= 2; i++) {
			HashMap bill = new HashMap();
			bill.put("datatablecode", "01");
			// "810" + i gives the pay numbers 8101 and 8102 for i = 1 and 2.
			bill.put("payno", "810" + i);
			payBills.add(bill);
		}
		List batch = ((IReceiptImportBPO) context().getBean("fm.ReceiptImportBPOTx")).findPayBillBatch(payBills, "YH01");
		assertEquals(2, batch.size());
		// The assertion relies on the batch listing the record for 8101 first.
		assertEquals("8101", ((Map) batch.get(0)).get("objectids"));
	}

	public void testTheNetJobLoadsTheReceiptFilesOfTheDownloadFolder() throws Exception {
		// Each run works in a fresh temp folder named with the current millisecond time, so files
		// left by earlier runs do not interfere.
		File dir = new File(System.getProperty("java.io.tmpdir"), "fasp-receipt-" + System.currentTimeMillis());
		ISystemSetService systemSet = (ISystemSetService) context().getBean("fasp.systemset.systemSetBPO");
		String[] codes = { "receipt_file_download_path", "receipt_file_bake_path", "receipt_file_fail_path" };
		List params = new ArrayList();
		for (int i = 0; i < codes.length; i++) {
			SystemSetDTO path = systemSet.findSystemSetByCode(codes[i]);
			// Index i picks the subfolder: the download path gets 0, the bake path 1 and the fail
			// path 2.
			path.setParamdata(new File(dir, String.valueOf(i)).getPath());
			params.add(path);
		}
		// The three paths are saved before the job runs, because the job finds its folders through
		// these system parameters.
		systemSet.updateSystemSet(params);
		new File(dir, "0").mkdirs();
		FileWriter writer = new FileWriter(new File(dir, "0/YH01-201001-002-20100106.xml"));
		writer.write("<rows><row><DATATABLECODE>01</DATATABLECODE><PAYNO>201</PAYNO><AMT>30</AMT></row>"
				+ "<row><DATATABLECODE>01</DATATABLECODE><PAYNO>202</PAYNO><AMT>40</AMT></row></rows>");
		writer.close();
		// Runs the job directly with a null execution context instead of through a scheduler.
		new LoadReceiptDataFromNetJob().execute(null);
		// The expected period code equals the second dash-separated segment of the file name.
		assertEquals("201001", ((IReceiptImportBPO) context().getBean("fm.ReceiptImportBPOTx")).findReceiptFileByFileName("YH01-201001-002-20100106.xml").getPeriodcode());
		assertEquals(2, jdbc().queryForInt("SELECT COUNT(*) FROM T_FMYH01 WHERE billids = 'YH01-201001-002-20100106.xml'"));
		assertFalse(new File(dir, "0/YH01-201001-002-20100106.xml").exists());
	}

	/** 内部表数据不带主键保存时，每行的 RID 取自序列 */
	public void testInnerRowsWithoutRidGetTheirOwnIdsFromTheSequence() throws Exception {
		List rows = new ArrayList();
		for (int i = 1; i <= 2; i++) {
			HashMap row = new HashMap();
			row.put("billids", "YH01-201001-003-20100107.xml");
			row.put("datatablecode", "01");
			row.put("payno", "30" + i);
			row.put("amt", "10");
			row.put("bdgagency", "5");
			rows.add(row);
		}
		((IReceiptImportBPO) context().getBean("fm.ReceiptImportBPOTx")).saveReceiptFileDataInner("T_FMYH01IN", rows);
		// Two distinct rids, both at least 1000, show that each row saved without a rid received
		// its own sequence value.
		assertEquals(2, jdbc().queryForInt("SELECT COUNT(DISTINCT rid) FROM T_FMYH01IN WHERE billids = 'YH01-201001-003-20100107.xml' AND rid >= 1000"));
	}

	/** 删除回单类型：删除其登记，并删除其数据表 */
	public void testDeletingAReceiptTypeDropsItsDataTable() throws Exception {
		IReceiptBaseSetBPO service = (IReceiptBaseSetBPO) context().getBean("fm.ReceiptBaseSetBPOTx");
		ReceiptTableDTO type = new ReceiptTableDTO();
		type.setDatatablecode("DR");
		type.setCodespec("待删除回单");
		type.setTablecode("T_FMDROPTEST");
		type.setTablecodeinner("T_FMDROPTESTIN");
		List types = new ArrayList();
		types.add(type);
		// Registers the type first; the two tables are then created by hand so the delete call has
		// real tables to drop.
		service.createReceiptTables(types);
		jdbc().execute("CREATE TABLE T_FMDROPTEST (rid NUMBER(10))");
		jdbc().execute("CREATE TABLE T_FMDROPTESTIN (rid NUMBER(10))");
		service.deleteReceiptTables(types);
		assertEquals(0, jdbc().queryForInt("SELECT COUNT(*) FROM t_fmrceiptimporttable WHERE datatablecode = 'DR'"));
		// tab is the dictionary view of the current schema's tables, so a count of zero means
		// T_FMDROPTEST is gone.
		assertEquals(0, jdbc().queryForInt("SELECT COUNT(*) FROM tab WHERE tname = 'T_FMDROPTEST'"));
		// DROP TABLE throws for a missing table, so the test relies on T_FMDROPTESTIN still
		// existing here; dropping it lets the next run create it again.
		jdbc().execute("DROP TABLE T_FMDROPTESTIN");
	}

	/**
	 * Builds two leaf accounts and a template of two sub lines, each with its own agency-5 scope
	 * rule, then imports two bills, previews and posts the voucher, and finally deletes it.
	 * System.out is captured because the queue messages are observed only through the printed
	 * lines.
	 */
	public void testABillBecomesAVoucherThroughItsTemplateAndTheBankReturnQueueIsTold() throws Exception {
		List accounts = new ArrayList();
		for (int i = 1; i <= 2; i++) {
			FmAccountDTO account = new FmAccountDTO();
			account.setAcctcode("8" + i);
			account.setAcctname("回单科目" + i);
			// i = 1 gives account code 81 with dc 1, and i = 2 gives code 82 with dc -1, matching
			// the debit and credit sub lines below.
			account.setDc(i == 1 ? 1 : -1);
			account.setLevelno(1);
			account.setIsleaf(1);
			account.setAcctsystypeid(new Integer(1));
			account.setCyid(new Integer(1));
			accounts.add(account);
		}
		((IFmAccountService) context().getBean("fm.FmAccountBPOTx")).saveFmAccount(accounts);
		IFmVoucherTemplateService service = (IFmVoucherTemplateService) context().getBean("fm.FmVoucherTemplateBPOTx");
		Set subs = new HashSet();
		for (int i = 0; i < 2; i++) {
			// 借贷两方各一条范围规则：预算单位为 5 的回单
			RuBaseValueDTO value = new RuBaseValueDTO();
			value.setBasevalue(5);
			RuScopeItemDTO item = new RuScopeItemDTO();
			item.setElementcode("AGENCY");
			item.setIsinclude(1);
			item.setSequenceno(1);
			item.setMatchtypeid(3);
			item.setBasevalueset(new HashSet());
			item.getBasevalueset().add(value);
			RuScopeSubDTO scope = new RuScopeSubDTO();
			scope.setScopesubname("AGENCY");
			scope.setSequenceno(1);
			scope.setScopeitemset(new HashSet());
			scope.getScopeitemset().add(item);
			Set scopes = new HashSet();
			scopes.add(scope);
			FmVchTemplateRelationDTO relation = new FmVchTemplateRelationDTO();
			relation.setAcctsystypeid(new Integer(1));
			relation.setApptype(new Integer(90001));
			relation.setName("单位5-" + i);
			// The returned relation carries the relationid that the detail below uses as its scope
			// rule id.
			relation = service.createVchTemplateScopeRule(relation, scopes, 0);
			FmVoucherTemplateSubDTO sub = new FmVoucherTemplateSubDTO();
			// i = 0 makes the debit line on the first account, and i = 1 makes the credit line on
			// the second.
			sub.setDcflag(i == 0 ? 1 : -1);
			// Reads acctid from the same DTOs passed to saveFmAccount, so this depends on the save
			// filling the ids into them.
			sub.setAcctid(((FmAccountDTO) accounts.get(i)).getAcctid());
			sub.setDigestname("银行回单");
			FmVoucherTemplateDetailDTO detail = new FmVoucherTemplateDetailDTO();
			detail.setScoperuleid(relation.getRelationid());
			detail.setAcctid(new Integer(sub.getAcctid()));
			sub.getDetails().add(detail);
			subs.add(sub);
		}
		FmVoucherTemplateDTO template = new FmVoucherTemplateDTO();
		// The template code YH01 is the same receipt type code later passed to the voucher
		// generator.
		template.setVchmouldcode("YH01");
		template.setVchmouldname("银行回单模板");
		template.setAcctsystypeid(1);
		template.setVchclsid(90001);
		template.setApptype(new Integer(90001));
		service.createFmVchTemplate(template, subs);

		// Both rows use code 01 this time, and their agency 5 matches the scope rules.
		assertEquals("", importFile("YH01-201001-003-20100108.xml", "01", "01"));
		// The preview map is keyed by class names; its voucher, record and feedback entries are
		// handed unchanged to createVoucherAndFeedBack.
		Map preview = ((GLVoucherGenerator) context().getBean("fm.GLVoucherGenerator")).geneVoucherAndFeedBackByBsBillDataList("YH01",
				billsOf("YH01-201001-003-20100108.xml"));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, so each printed line reaches the buffer at once and the polling below
		// can see it.
		System.setOut(new PrintStream(printed, true));
		try {
			Map created = service.createVoucherAndFeedBack((GLVoucherDTO) preview.get(GLVoucherDTO.class.getName()), new ArrayList(),
					(List) preview.get(GLRecordDTO.class.getName()), (List) preview.get(BsBillFeedBackInfoDTO.class.getName()));
			int vchid = ((GLVoucherDTO) created.get(GLVoucherDTO.class.getName())).getVchid();
			// One feedback row per imported bill gives 2 for this voucher.
			assertEquals(2, jdbc().queryForInt("SELECT COUNT(*) FROM t_fmbsbillfeedback WHERE vchid = ?", new Object[] { new Integer(vchid) }));
			assertEquals(2, jdbc().queryForInt("SELECT COUNT(*) FROM t_fmbankdatashare WHERE bstypecode = 'YH01' AND status = 1"));
			// 删除凭证时银行回单数据标为已删除（4），队列收到 201
			Integer rid = new Integer((String) ((Map) billsOf("YH01-201001-003-20100108.xml").get(0)).get("rid"));
			service.deleteVoucherAndFeedBacks(new Integer(1), new Integer(90001), rid);
			assertEquals(0, jdbc().queryForInt("SELECT COUNT(*) FROM t_glvoucher WHERE vchid = ?", new Object[] { new Integer(vchid) }));
			assertEquals(4, jdbc().queryForInt("SELECT status FROM t_fmbankdatashare WHERE bstypecode = 'YH01' AND rid = ?", new Object[] { rid }));
			// Waits at most 50 times 100 ms, about 5 seconds, and stops early once the 201 message
			// has been printed.
			for (int i = 0; i < 50 && printed.toString().indexOf("Message Received: 201") < 0; i++)
				Thread.sleep(100);
		} finally {
			// Restoring in finally keeps a failed assertion from leaving System.out redirected for
			// later tests.
			System.setOut(out);
		}
		// The captured output is the failure message, so a miss shows what the queue printed.
		assertTrue(printed.toString(), printed.toString().indexOf("Message Received: 101") >= 0);
		assertTrue(printed.toString(), printed.toString().indexOf("Message Received: 201") >= 0);
	}
}
