/*
 * Integration tests for the fund accounting module's links to other systems and other years. They
 * cover translating non-tax bills, exporting non-tax base codes, listing bank income for auto
 * vouchers, importing and posting old vouchers, looking up voucher number rows, deleting payments,
 * checking account combination rules, and reversing last year's dummy vouchers. Each test calls
 * Spring beans from a single shared ApplicationContext. It seeds and checks tables directly
 * through a JdbcTemplate on the same data source. Many assertions expect rows that must already be
 * in the database, such as income rows 1 and 2 and accounts 9002 and 9003.
 */
package gov.calridor.fasp.fm;

import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.fm.coaflexibility.dto.AccountBalDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaCompagesDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.fm.dummy.IFmDummyVoucherBPO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bpo.IFmVoucherManageService;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.fm.importdata.IFmImportDataService;
import gov.calridor.fasp.fm.nontax.IFmNontaxManageBPO;
import gov.calridor.fasp.fm.pay.dto.FmElementMappingDTO;
import gov.calridor.fasp.fm.payment.FmPaymentDTO;
import gov.calridor.fasp.fm.payment.IPaymentServer;
import gov.calridor.fasp.fm.vch.autovch.bpo.IFmAutoVchBPO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 账务（009）与其他系统、其他年度的接口：非税缴款书转入非税总表，银行收入流水供自动凭证，旧凭证导入并记账后的科目余额，科目组合规则冲突检查，上年的假凭证在本年冲正
 */
public class FundAccountingIntegrationJobsTest extends TestCase {

	/**
	 * Static so the context survives across test instances, because JUnit 3 builds a new instance
	 * for every test method.
	 */
	private static ApplicationContext context;

	/**
	 * Rebuilt in each setUp and used to seed and verify rows without going through the services.
	 */
	private JdbcTemplate jdbc;

	/**
	 * Logs in as admin for year 2010 before every test, so services treat 2010 as the current
	 * year. The dummy-voucher test depends on this when it expects 2009 to have no data source.
	 */
	protected void setUp() throws Exception {
		// The context is built only on the first setUp in the JVM; later tests reuse it.
		if (context == null)
			context = RootContext.get();
		((IUserIdentityService) context.getBean("fasp.sec.userIdentityBPOTx")).login("admin", "admin", "2010");
		jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
	}

	/**
	 * Maps source agency code 001 to target element 101, syncs the non-tax data, then generates
	 * rows. It expects two rows: the first carries the translated agency "101", the second carries
	 * agency "0".
	 */
	public void testNontaxBillsAreTranslatedIntoTheNontaxData() throws Exception {
		IFmNontaxManageBPO service = (IFmNontaxManageBPO) context.getBean("fm.FmNontaxManageBPOTx");
		List mappings = new ArrayList();
		FmElementMappingDTO mapping = new FmElementMappingDTO();
		mapping.setSourceelementcord("AGENCY");
		mapping.setSourcecord("001");
		mapping.setTargetelementid(101);
		mapping.setType(101);
		mappings.add(mapping);
		service.saveCodeMapping(mappings, "AGENCY", 101);
		service.synFmNontaxData(0);
		List data = service.generatorNontaxData(0, 0);
		assertEquals(2, data.size());
		HashMap first = (HashMap) data.get(0);
		assertEquals("FS2010000001", first.get("billids"));
		assertEquals("101", first.get("agency"));
		assertEquals("2", first.get("appenum"));
		assertEquals("0", ((HashMap) data.get(1)).get("agency"));
		// Two fi04 rows with afi031 = '1' are expected after the sync.
		assertEquals(new Integer(2), jdbc.queryForObject("select count(*) from NONTAX.fi04 where afi031 = '1'", Integer.class));
	}

	/** 非税基础数据导出：首次导出各配置要素的全部代码，再导出时只写新增和已删除的代码 */
	public void testNontaxBaseInfoIsExportedToFI01AndOnlyChangesAfterwards() throws Exception {
		IFmNontaxManageBPO service = (IFmNontaxManageBPO) context.getBean("fm.FmNontaxManageBPOTx");
		service.exportNontaxBaseInfo();
		// codes is the combined row count of t_pubagency and t_pubexpfunc, so the first export
		// must write exactly one INSERT row per code in those two tables.
		int codes = jdbc.queryForInt("select (select count(*) from t_pubagency) + (select count(*) from t_pubexpfunc) from dual");
		assertEquals(codes, jdbc.queryForInt("select count(*) from NONTAX.fi01 where aaz009 = 'INSERT'"));
		// Adds one agency. The next export must add exactly one INSERT row (codes + 1), which
		// shows that codes already exported are not written again.
		jdbc.update("insert into t_pubagency (itemid, code, name, levelno, isleaf) values (99301, '993', '非税新单位', 1, 1)");
		service.exportNontaxBaseInfo();
		assertEquals(codes + 1, jdbc.queryForInt("select count(*) from NONTAX.fi01 where aaz009 = 'INSERT'"));
		// After the agency is removed, the third export writes a DELETE row that keeps the removed
		// code's name.
		jdbc.update("delete from t_pubagency where itemid = 99301");
		service.exportNontaxBaseInfo();
		assertEquals("非税新单位", jdbc.queryForObject("select afi012 from NONTAX.fi01 where aaz009 = 'DELETE'", String.class));
		// t_fmnontaxexportbaseinfo is back to codes rows, so the removed agency's entry was
		// dropped there as well.
		assertEquals(codes, jdbc.queryForInt("select count(*) from t_fmnontaxexportbaseinfo"));
	}

	/** 非税基础数据导出：同一次同步中删去两个代码、新增一个代码，写入 FI01 的三行行号各不相同 */
	public void testNontaxRowsOfOneSyncGetTheirOwnRowNumbers() throws Exception {
		IFmNontaxManageBPO service = (IFmNontaxManageBPO) context.getBean("fm.FmNontaxManageBPOTx");
		jdbc.update("insert into t_pubagency (itemid, code, name, levelno, isleaf) values (99302, '994', '非税甲', 1, 1)");
		jdbc.update("insert into t_pubagency (itemid, code, name, levelno, isleaf) values (99303, '995', '非税乙', 1, 1)");
		// The first export records the two new agencies, so the second export sees them as
		// deleted.
		service.exportNontaxBaseInfo();
		jdbc.update("delete from t_pubagency where itemid in (99302, 99303)");
		jdbc.update("insert into t_pubagency (itemid, code, name, levelno, isleaf) values (99304, '996', '非税丙', 1, 1)");
		// This single export must write two DELETE rows and one INSERT row.
		service.exportNontaxBaseInfo();
		String rows = " from NONTAX.fi01 where (aaz009 = 'DELETE' and afi012 in ('非税甲', '非税乙')) or (aaz009 = 'INSERT' and afi012 = '非税丙')";
		assertEquals(3, jdbc.queryForInt("select count(*)" + rows));
		// Three distinct afi010 values across the three rows means no two rows of the same sync
		// share a row number.
		assertEquals(3, jdbc.queryForInt("select count(distinct afi010)" + rows));
		// Cleanup removes the new agency, its export record (flowno 99304) and the three fi01
		// rows. Without this they would add to the counts that the export test compares.
		jdbc.update("delete from t_pubagency where itemid = 99304");
		jdbc.update("delete from t_fmnontaxexportbaseinfo where flowno = 99304");
		jdbc.update("delete from NONTAX.fi01 where afi012 in ('非税甲', '非税乙', '非税丙')");
	}

	/**
	 * Bill type "1001" lists two incomes, and the first was created by the system administrator.
	 * Bill type "1002" must fail with an AppException saying the business bill type does not
	 * exist.
	 */
	public void testBankIncomeIsListedForAutoVouchersByItsBillType() throws Exception {
		IFmAutoVchBPO service = (IFmAutoVchBPO) context.getBean("fm.FmAutoVchBPOTx");
		List incomes = service.findDataFromGlView(1, "1001", new ArrayList());
		assertEquals(2, incomes.size());
		assertEquals("系统管理员", ((HashMap) incomes.get(0)).get("creater"));
		try {
			service.findDataFromGlView(1, "1002", new ArrayList());
			fail();
		} catch (gov.calridor.fasp.AppException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("当前业务单据类型不存在") >= 0);
		}
	}

	/** 另一请求已锁住并入账的银行收入流水：本请求等锁放开后不再读到它们，不生成凭证 */
	public void testBankIncomeTakenByAnotherRequestMakesNoVoucher() throws Exception {
		// One connection locks and updates the income rows while a worker thread asks the service
		// for an auto voucher on those same rows. After the lock holder commits, the service must
		// return an empty map.
		final IFmAutoVchBPO service = (IFmAutoVchBPO) context.getBean("fm.FmAutoVchBPOTx");
		// ready makes sure the worker has logged in before the rows are locked. go holds the
		// service call back until the lock and the wfstatus update are in place.
		final java.util.concurrent.CountDownLatch ready = new java.util.concurrent.CountDownLatch(1), go = new java.util.concurrent.CountDownLatch(1);
		// A one-element array lets the anonymous thread hand back either the service result or the
		// Throwable it caught.
		final Object[] answer = new Object[1];
		Thread call = new Thread() {
			public void run() {
				try {
					((IUserIdentityService) context.getBean("fasp.sec.userIdentityBPOTx")).login("admin", "admin", "2010");
					ready.countDown();
					go.await();
					answer[0] = service.createAutoVoucherByGlViewData(1, "1001", "20100110", new ArrayList());
				} catch (Throwable t) {
					answer[0] = t;
				}
			}
		};
		// Sets rid 1 and 2 up for this test. The finally block puts expfunc back to null and
		// wfstatus back to '09'.
		jdbc.update("update t_incomemain set expfunc = '2' where rid in (1, 2)");
		java.sql.Connection other = ((DataSource) context.getBean("dataSource")).getConnection();
		try {
			call.start();
			ready.await();
			other.setAutoCommit(false);
			// select for update on a connection with auto-commit off locks every t_incomemain row
			// until the commit.
			other.createStatement().executeQuery("select * from t_incomemain for update");
			other.createStatement().executeUpdate("update t_incomemain set wfstatus = '19' where rid in (1, 2)");
			go.countDown();
			// The 300 ms pause gives the service call time to reach the locked rows before the
			// commit releases them.
			Thread.sleep(300);
			other.commit();
			// join makes the main thread wait until answer[0] has been written.
			call.join();
		} finally {
			other.close();
			jdbc.update("update t_incomemain set expfunc = null, wfstatus = '09' where rid in (1, 2)");
		}
		// An empty HashMap means no voucher was made. A caught exception stored in answer[0] would
		// fail this equality.
		assertEquals(new HashMap(), answer[0]);
	}

	/** 旧凭证（tmp_autovoucher_dc 和 t_md_truedata4）导入新账套并记账，以科目约定值取该科目的余额 */
	public void testOldVouchersAreImportedPostedAndTheirBalanceRead() throws Exception {
		// Builds account set H1 with its accounts and looks up the ids of accounts 101 and 201.
		int sid = FundAccountingContextTest.createSet("H1").getAcctsystypeid();
		FundAccountingContextTest.saveAccounts(sid);
		int debit = jdbc.queryForInt("select acctid from t_fmaccount where acctsystypeid = ? and acctcode = '101'", new Object[] { new Integer(sid) });
		int credit = jdbc.queryForInt("select acctid from t_fmaccount where acctsystypeid = ? and acctcode = '201'", new Object[] { new Integer(sid) });
		// Gives the debit account the alias H1XJ, which findAccountBal uses below to find it.
		jdbc.update("update t_fmaccount set codealias = 'H1XJ' where acctid = ?", new Object[] { new Integer(debit) });
		// The old voucher's header (voucher 7, period 1) goes into tmp_autovoucher_dc. The set id
		// is bound as a string.
		jdbc.update("insert into tmp_autovoucher_dc (acctsystypeid, termno, vchno, vchclsid, vchattr, acctdate) values (?, '1', '7', '90001', '2', '20100103')",
				new Object[] { String.valueOf(sid) });
		// Two passes: dc = 1 writes a debit line of 450 on account 101, then dc = -1 writes a
		// credit line of 450 on account 201. The loop stops when dc reaches -3.
		for (int dc = 1; dc >= -1; dc -= 2)
			jdbc.update("insert into t_md_truedata4 (b_accsystypespec, c_termno, g_v_vchno, h_r_digest, i_r_dc, j_cctcode, p_code, r_code, element20) "
					+ "values (?, '1', '7', '旧凭证', ?, ?, '1', '450', '0')", new Object[] { String.valueOf(sid), String.valueOf(dc),
					String.valueOf(dc == 1 ? debit : credit) });
		((IFmImportDataService) context.getBean("fm.FmImportData")).saveHistoryData2GL();
		// Clears the header table after the import so later imports do not pick it up.
		jdbc.update("delete from tmp_autovoucher_dc");
		// Status 3 is the value keepAccount returns after posting in the dummy-voucher test, so
		// the imported voucher was posted.
		assertEquals(new Integer(3), jdbc.queryForObject("select status from t_glvoucher where acctsystype = ? and vchno = 7",
				new Object[] { new Integer(sid) }, Integer.class));
		// Reading H1XJ up to 20100131 must give one balance row whose period debit and end balance
		// are both 450.
		List bals = ((IFlexInfoService) context.getBean("fm.FlexInfoBPOTx")).findAccountBal("H1XJ", "", new GLRecordDTO(), "20100131");
		assertEquals(1, bals.size());
		assertEquals(0, new BigDecimal(450).compareTo(((AccountBalDTO) bals.get(0)).getEndBal()));
		assertEquals(0, new BigDecimal(450).compareTo(((AccountBalDTO) bals.get(0)).getTermdebit()));
	}

	/** 凭证号行按类别取：账套 1 的 2009 年 1 期两个凭证类别各有一行，取到所给类别的那一行 */
	public void testTheVoucherNumberRowOfTheGivenClassIsFound() throws Exception {
		// Inserts two rows for set 1, 2009, period 1: class 90001 with curvchno 1 and class 90002
		// with curvchno 2.
		for (int cls = 90001; cls <= 90002; cls++)
			jdbc.update("insert into t_glvchno (id, acctsystypeid, vchclsid, acctyear, term, curvchno) values (s_glvchno.nextval, 1, ?, 2009, 1, ?)",
					new Object[] { new Integer(cls), new Integer(cls - 90000) });
		// Getting curvchno 2 shows the lookup filters by voucher class and does not just return
		// the first row for that period.
		GLVchNoDTO vchno = ((IFmImportDataService) context.getBean("fm.FmImportData")).findGLVchno(1, 90002, 1, 2009);
		assertEquals(90002, vchno.getVchclsid());
		assertEquals(2, vchno.getCurvchno());
	}

	/** 缴款登记：一张凭证登记的缴款书存下它的冲销凭证（vchattr 10），按 id 删除时连同冲销凭证和对应关系一起删除 */
	public void testAPaymentIsDeletedByItsId() throws Exception {
		GLVoucherDTO voucher = FundAccountingContextTest.saveVoucher(2);
		IPaymentServer service = (IPaymentServer) context.getBean("fm.FmPaymentServerBPOTx");
		// Registering the payment against the voucher's id writes one relation row pointing to a
		// reversing voucher with vchattr 10.
		int paymentid = service.savePayment(1, String.valueOf(voucher.getVchid()), new FmPaymentDTO(), new ArrayList()).getPaymentid();
		Object[] id = new Object[] { new Integer(paymentid) };
		assertEquals(1, jdbc.queryForInt("select count(*) from t_fmpaymentrelation where paymentid = ?", id));
		Object[] reversing = new Object[] { new Integer(jdbc.queryForInt("select vchattr_paymantid from t_fmpaymentrelation where paymentid = ?", id)) };
		assertEquals(10, jdbc.queryForInt("select vchattr from t_glvoucher where vchid = ?", reversing));
		// Deleting by id must remove the reversing voucher, the payment and its relation row.
		service.deleteFmpayment(String.valueOf(paymentid));
		assertEquals(0, jdbc.queryForInt("select count(*) from t_glvoucher where vchid = ?", reversing));
		assertEquals(0, jdbc.queryForInt("select count(*) from t_fmpayment where paymentid = ?", id));
		assertEquals(0, jdbc.queryForInt("select count(*) from t_fmpaymentrelation where paymentid = ?", id));
	}

	/**
	 * Creates combination C1 on account set 1 and adds account 901 with two rules,
	 * "AGENCY,EXPFUNC" and "AGENCY". It then checks which rules match a given element.
	 */
	public void testCompagesOfTheAccountWithTheRuleElementsConflict() throws Exception {
		IFlexInfoService service = (IFlexInfoService) context.getBean("fm.FlexInfoBPOTx");
		FlexInfoDTO flex = new FlexInfoDTO();
		flex.setFlexibilitycode("C1");
		flex.setFlexibilityname("组合检查");
		flex.setFmaccountsystemtype(((IFmAccountSystemTypeService) context.getBean("fm.FmAccountSystemTypeBPOTx")).find(1));
		flex.setDatatablename("T_COAFLEXIRECORD");
		flex.setTogltablename("T_COAFLEXITOGL");
		flex.setIsdisenable(new Integer(0));
		List list = new ArrayList();
		list.add(flex);
		service.createCoaFlexibility(list);
		// The combination is read back through the service so its flexibilityid is set for the
		// rules and queries that follow.
		flex = (FlexInfoDTO) service.findCoaFlexInfoByAcctSysID(new Integer(1)).get(0);
		int acct = jdbc.queryForInt("select s_fmaccount.nextval from dual");
		jdbc.update("insert into t_fmaccount (acctid, acctcode, acctname, acctsystypeid, isleaf) values (?, '901', '组合科目', 1, 1)",
				new Object[] { new Integer(acct) });
		list = new ArrayList();
		String[] rules = { "AGENCY,EXPFUNC", "AGENCY" };
		for (int i = 0; i < rules.length; i++) {
			CoaCompagesDTO compages = new CoaCompagesDTO();
			compages.setFlexibilitydto(flex);
			compages.setAccount(new Integer(acct));
			compages.setCoacompagesrule(rules[i]);
			compages.setCoaaccountcode("901." + i);
			list.add(compages);
		}
		service.createCoaValues(list);
		// Index 1 of the result holds the matched rules and index 0 holds messages. EXPFUNC 201
		// matches only the two-element rule and reports that it conflicts with a lower-level rule.
		List matched = service.findMatchedCoaCompages(new Integer(1), flex.getFlexibilityid(), null, new Integer(acct), "EXPFUNC", "EXPFUNC", "201");
		assertEquals(1, ((List) matched.get(1)).size());
		assertEquals("AGENCY,EXPFUNC", ((CoaCompagesDTO) ((List) matched.get(1)).get(0)).getCoacompagesrule());
		assertEquals("科目组合规则与下级规则冲突：AGENCY,EXPFUNC", ((List) matched.get(0)).get(0));
		// PROGRAM matches no rule, and the first message slot is null.
		matched = service.findMatchedCoaCompages(new Integer(1), flex.getFlexibilityid(), null, new Integer(acct), "PROGRAM", "PROGRAM", "1");
		assertEquals(0, ((List) matched.get(1)).size());
		assertNull(((List) matched.get(0)).get(0));
	}

	/** 2010 年预算账套 2 记账的假凭证（vchattr 13）在 2011 年生成一张借贷相反的冲正凭证（vchattr 14），再生成时不重复；2010 年没有上年 */
	public void testLastYearsDummyVouchersAreReversedInTheNextYear() throws Exception {
		IFmDummyVoucherBPO dummy = (IFmDummyVoucherBPO) context.getBean("fm.FmDummyVoucherBPO");
		try {
			// In 2010 the previous year 2009 has no data source, so generation must fail with that
			// message.
			dummy.generatorFmDummyVoucher(2);
			fail();
		} catch (RuntimeException e) {
			assertEquals("年度2009的数据源不存在", e.getMessage());
		}
		// setAuditor returns the previous setting, which the finally block puts back even if the
		// voucher steps fail.
		String sameAuditor = FundAccountingContextTest.setAuditor("1");
		IFmVoucherManageService vouchers = (IFmVoucherManageService) context.getBean("fm.FmVoucherManageBPOTx");
		try {
			GLVoucherDTO voucher = new GLVoucherDTO();
			voucher.setAcctsystype(2);
			voucher.setTerm(1);
			voucher.setVchclsid(90001);
			voucher.setAcctdate("20100101");
			voucher.setVchattr(13);
			List subs = new ArrayList();
			// Builds a balanced pair of lines: debit 66 on account 9003 and credit 66 on account
			// 9002.
			for (int i = 0; i < 2; i++) {
				VoucherSubDTO sub = new VoucherSubDTO();
				sub.setAcctid(i == 0 ? 9003 : 9002);
				sub.setDcflag(i == 0 ? 1 : -1);
				sub.setAcctseq(i + 1);
				if (i == 0)
					sub.setDebitamt(new BigDecimal(66));
				else
					sub.setCreditamt(new BigDecimal(66));
				subs.add(sub);
			}
			voucher = (GLVoucherDTO) vouchers.createFmVoucher(voucher, subs, new ArrayList()).get(GLVoucherDTO.class.getName());
			// Audits and then posts the dummy voucher; status 3 means it was posted.
			assertEquals(3, vouchers.keepAccount(vouchers.auditFmVoucher(voucher)).getStatus());
		} finally {
			FundAccountingContextTest.setAuditor(sameAuditor);
		}
		IUserIdentityService users = (IUserIdentityService) context.getBean("fasp.sec.userIdentityBPOTx");
		// Switching to 2011 makes 2010 the previous year, so the dummy voucher just posted is
		// reversed.
		users.login("admin", "admin", "2011");
		try {
			// The first call returns null and the second returns an empty result. Only one vchattr
			// 14 voucher exists, so nothing is reversed twice.
			assertNull(dummy.generatorFmDummyVoucher(2));
			assertTrue(dummy.generatorFmDummyVoucher(2).isEmpty());
			assertEquals(new Integer(1), jdbc.queryForObject("select count(*) from t_glvoucher where acctsystype = 2 and vchattr = 14", Integer.class));
			// The reversal's line on account 9003 has dc -1, the opposite of the original debit.
			assertEquals(new Integer(-1), jdbc.queryForObject("select r.dc from t_glrecord r, t_glvoucher v where r.vchid = v.vchid and v.vchattr = 14 "
					+ "and r.account = 9003", Integer.class));
		} finally {
			// Logs back into 2010 so the tests that run after this one see the year that setUp
			// expects.
			users.login("admin", "admin", "2010");
		}
	}
}
