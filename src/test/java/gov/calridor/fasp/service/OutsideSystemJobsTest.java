/*
 * Integration tests that call the outside-system service implementations against the database
 * behind RootContext's dataSource bean, then check the resulting rows directly with a
 * JdbcTemplate. Most tests build DTOs with the static helpers at the bottom (payVoucher,
 * glVoucher, printed, one), pass them to a service or to the workflow bean, and then query tables
 * such as T_BDGMAIN, T_PLANMAIN, T_PAYVCH or t_glrecord to confirm the effect. Workflow audits
 * need a logged-in user, so tests call login() before doAction2. tearDown then resets the thread's
 * data source so that a login does not carry into the next test. Several tests expect seed rows,
 * such as control record 9101, to exist already.
 */
package gov.calridor.fasp.service;

import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.MainVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SubVouDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.ipay.PayVCHBO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dto.PlanDTO;
import gov.calridor.fasp.ifmis.ltinspect.exchange.bpo.IInspectExchangeClientBPO;
import gov.calridor.fasp.ifmis.ltinspect.exchange.dto.InspectFlowCacheDTO;
import gov.calridor.fasp.service.imp.AccountServiceImpl;
import gov.calridor.fasp.service.imp.BankServiceImpl;
import gov.calridor.fasp.service.imp.PayServiceImpl;
import gov.calridor.fasp.service.imp.PlanServiceImpl;
import gov.calridor.fasp.service.imp.WageServiceImpl;
import gov.calridor.fasp.service.imp.ElementServiceImpl;
import gov.calridor.fasp.dic.table.bpo.ITableService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ex.remote.IExService;
import gov.calridor.fasp.service.dto.UserDTO;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.fasp.service.imp.IndexServiceImplForIfmis;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.acegisecurity.context.SecurityContextHolder;
import org.springframework.jdbc.core.JdbcTemplate;

import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.HessianOutput;

/**
 * 外部系统经适配器所调的服务（001 service.imp）：单据查询，经工作流的指标、计划、支付凭证（也经 Hessian 送来），冻结，
 * 外部总账凭证的新增与删除，监控结果，监控系统的存疑、发送与退回，银行打印状态，公务卡状态。
 */
public class OutsideSystemJobsTest extends TestCase {

	/**
	 * Used for direct SQL setup and assertions that bypass the services under test.
	 */
	private JdbcTemplate jdbc;

	protected void setUp() throws Exception {
		// The template is new for each test, but the DataSource is the shared container bean, so
		// rows written by one test stay for later ones unless deleted; tests that reuse fixed ids
		// remove them first.
		jdbc = new JdbcTemplate((DataSource) RootContext.get().getBean("dataSource"));
	}

	/** 冻结、监控结果以用户登录：本线程回到缺省数据源，不影响之后的测试 */
	protected void tearDown() throws Exception {
		MultiDataSource.cleanupUserContext();
	}

	/** 控制记录号为空的指标能查出（NULL 不交给 setCtrlID(GLVoucherDTO)） */
	public void testIndexQueryWithNullCtrlid() throws Exception {
		// Removes a leftover row from an earlier run, so the insert with the fixed billid 990001
		// cannot hit a duplicate key.
		jdbc.update("DELETE FROM T_BDGMAIN WHERE billid = 990001");
		jdbc.update("INSERT INTO T_BDGMAIN (billid, vchtypeid, amt, ctrlid) VALUES (990001, 110001, 5, NULL)");
		// Passes 990000, just below the inserted id, and expects the inserted bill to come back
		// first in the list.
		List found = new IndexServiceImplForIfmis().queryIndexVoucher("admin", 990000L, 1);
		assertEquals(990001, ((MainVouDTO) found.get(0)).getBillid());
	}

	/** 指标（带发文文号）经工作流新增、修改、审核后按其控制记录冻结（增加额度单）、删除；不存在的用户不能冻结 */
	public void testIndicatorThroughWorkflow() throws Exception {
		IndexService service = new IndexServiceImplForIfmis();
		List vouchers = new ArrayList();
		// Builds two vouchers: i = 1 gives amount 100 and number 11, and i = 2 gives amount 200
		// and number 12 (10 + i).
		for (int i = 1; i <= 2; i++) {
			MainVouDTO vou = new MainVouDTO();
			vou.setVchtypeid(110001);
			vou.setAmt(new BigDecimal(100 * i));
			vou.setBdgagency(1);
			vou.setText3("财预[2010]" + (10 + i) + "号");
			SubVouDTO detail = new SubVouDTO();
			detail.setVchtypeid(110001);
			detail.setAmt(vou.getAmt());
			detail.setBdgagency(2);
			// Each main voucher carries one detail of the same amount but with agency 2, which is
			// the agency the later freeze voucher is checked against.
			vou.setDetails(one(detail));
			vouchers.add(vou);
		}
		List created = service.addIndexList("admin", vouchers);
		MainVouDTO first = (MainVouDTO) created.get(0);
		MainVouDTO second = (MainVouDTO) created.get(1);
		// The second voucher's document number (10 + 2 = 12) is expected to be copied down to its
		// detail row in T_BDGSUB.
		assertEquals("财预[2010]12号", jdbc.queryForObject("SELECT text3 FROM T_BDGSUB WHERE mainid = " + second.getBillid(), String.class));
		first.setAmt(new BigDecimal("150"));
		first.setModify(true);
		service.updateIndexList("admin", one(first));
		assertEquals(150, jdbc.queryForInt("SELECT amt FROM T_BDGMAIN WHERE billid = " + first.getBillid()));
		// 审核后指标明细记入控制记录，按它冻结：额度单的明细来自该控制记录（单位 2）
		login();
		// Action 7 runs only after login(), because the audit must be done by a logged-in user;
		// only after the audit does the detail get a toctrlid to freeze against.
		workflow().doAction2(7, false, 0, one(first));
		// Reads the control record id that the audit wrote on the detail; freezeIndexList works
		// from the DTO's ctrlid, so the id is copied onto first.
		int ctrlid = jdbc.queryForInt("SELECT toctrlid FROM T_BDGSUB WHERE mainid = " + first.getBillid());
		first.setCtrlid(ctrlid);
		service.freezeIndexList("admin", one(first));
		// Expects exactly one freeze detail: voucher type 110008, element14 = 1 and agency 2,
		// pointing back to that control record.
		assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM T_BDGSUB WHERE vchtypeid = 110008 AND element14 = 1 AND bdgagency = 2 AND fromctrlid = "
				+ ctrlid));
		// An unknown user name must raise an exception whose message contains the name.
		try {
			service.freezeIndexList("nobody", one(first));
			fail("不存在的用户冻结了指标");
		} catch (Exception e) {
			assertTrue(e.getMessage().indexOf("nobody") >= 0);
		}
		// Success is judged only by the main row disappearing from T_BDGMAIN.
		service.deleteIndexList("admin", one(second));
		assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM T_BDGMAIN WHERE billid = " + second.getBillid()));
	}

	/** 用款计划（来源为指标控制记录 9101）、直接支付凭证经工作流新增、查询、修改、删除，实拨退回凭证新增 */
	public void testPlanAndPayThroughWorkflow() throws Exception {
		PlanService plans = new PlanServiceImpl();
		List vouchers = new ArrayList();
		// Builds two plans of 10 and 20, both drawing on control record 9101 with source type 1.
		for (int i = 1; i <= 2; i++) {
			PlanDTO plan = new PlanDTO();
			plan.setVchtypeid(110005);
			plan.setAmt(new BigDecimal(10 * i));
			plan.setBdgagency(1);
			plan.setFromctrlid(9101);
			plan.setFromctrltype(1);
			vouchers.add(plan);
		}
		List created = plans.addPlan("admin", vouchers);
		PlanDTO first = (PlanDTO) created.get(0);
		PlanDTO second = (PlanDTO) created.get(1);
		// The bound is one below first's billid; the test expects exactly the two plans it just
		// created to come back.
		assertEquals(2, plans.queryPlanVoucher("admin", first.getBillid() - 1, 0).size());
		first.setAmt(new BigDecimal("15"));
		first.setModify(true);
		// Operation type 3 is the case covered here; testPlanOfOtherOperationTypeIsModified covers
		// a plan without it.
		first.setOpertype(3);
		plans.updatePlan("admin", one(first));
		assertEquals(15, jdbc.queryForInt("SELECT amt FROM T_PLANMAIN WHERE billid = " + first.getBillid()));
		plans.deletePlan("admin", one(second));
		assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM T_PLANMAIN WHERE billid = " + second.getBillid()));

		PayService pays = new PayServiceImpl();
		// Adds an amount-2 voucher built by payVoucher (type 2126, agency 1) through the workflow.
		List pay = pays.addPay("admin", one(payVoucher(2)));
		PayVoucherDTO vou = (PayVoucherDTO) pay.get(0);
		vou.setAmt(new BigDecimal("1.5"));
		vou.setModify(true);
		pays.updatePay("admin", one(vou));
		// Uses compareTo rather than equals, because BigDecimal.equals also compares scale and the
		// column may come back with a different number of decimals.
		assertEquals(0, new BigDecimal("1.5").compareTo((BigDecimal) jdbc.queryForObject("SELECT amt FROM T_PAYVCH WHERE billid = " + vou.getBillid(), BigDecimal.class)));
		pays.deletePay("admin", one(vou));
		assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM T_PAYVCH WHERE billid = " + vou.getBillid()));
		PayVoucherDTO back = payVoucher(1);
		// Type 110340 marks the refund voucher; addbackbill must store it under that type.
		back.setVchtypeid(110340);
		back = (PayVoucherDTO) pays.addbackbill("admin", one(back)).get(0);
		assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM T_PAYVCH WHERE vchtypeid = 110340 AND billid = " + back.getBillid()));
	}

	/** 用款计划的修改：操作类型不是 3（不按来源控制记录重算余额）的计划也改为新金额 */
	public void testPlanOfOtherOperationTypeIsModified() throws Exception {
		PlanService plans = new PlanServiceImpl();
		PlanDTO plan = new PlanDTO();
		plan.setVchtypeid(110005);
		plan.setAmt(new BigDecimal(30));
		plan.setBdgagency(1);
		plan.setFromctrlid(9101);
		plan.setFromctrltype(1);
		// No opertype is set, so the update must still change the amount from 30 to 25 without the
		// type 3 path.
		plan = (PlanDTO) plans.addPlan("admin", one(plan)).get(0);
		plan.setAmt(new BigDecimal("25"));
		plan.setModify(true);
		plans.updatePlan("admin", one(plan));
		assertEquals(25, jdbc.queryForInt("SELECT amt FROM T_PLANMAIN WHERE billid = " + plan.getBillid()));
	}

	/** 动态监控的结果（通过）记到支付凭证上并审核它 */
	public void testMonitoringResultAuditsPayVoucher() throws Exception {
		// Amount 3, control type "0" and the passing result; the helper hands the result to the
		// pay voucher bean's inspection interface.
		PayVoucherDTO vou = inspectPayVoucher(3, "0", "通过");
		Map row = jdbc.queryForMap("SELECT wfstatus, inspectresult FROM T_PAYVCH WHERE billid = " + vou.getBillid());
		// Status "10" is the value the audited voucher is expected to show.
		assertEquals("10", row.get("wfstatus"));
		assertEquals("通过", row.get("inspectresult"));
	}

	/**
	 * 监控不通过的单据在起始步骤时以操作类型 2 处理、否则退回：PayVCHBO.checkIsFromStart 的 SQL（三表 ANSI JOIN 中不加限定、
	 * t_wfactiondesc 与 t_wfstep 都有的 actiondescid）照 Oracle 执行；凭证类型 1 的单据新增后在起始步骤，送审后不在
	 */
	public void testMonitoringNotPassedFindsStartStep() throws Exception {
		login();
		IWfBPO wf = workflow();
		PayVCHBO pay = (PayVCHBO) RootContext.get().getBean("gov.calridor.fasp.ifmis.pay.ipay.payvch");
		VoucherDTO bill = new VoucherDTO();
		bill.setVchtypeid(1);
		bill.setBillid(8839);
		// Fixed voucher type 1 and billid 8839; action 1 creates the workflow instance and fills
		// in the bill's wfid, which the check below needs.
		wf.doAction(1, false, 0, one(bill));
		assertTrue(pay.checkIsFromStart(bill.getWfid()));
		// Action 4 sends the bill on and moves it off the start step, so the same check must now
		// return false.
		wf.doAction(4, false, 0, one(bill));
		assertFalse(pay.checkIsFromStart(bill.getWfid()));
	}

	/** 监控不通过（控制方式 1）的直接支付凭证不在起始步骤，经操作类型 13 退回录入人：仍在录入步骤，状态 001 */
	public void testMonitoringNotPassedSendsPayVoucherBack() throws Exception {
		PayVoucherDTO vou = inspectPayVoucher(4, "1", "不通过");
		// Counts the steps of this workflow whose action description has function 13, the
		// send-back operation; exactly one is expected.
		assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM t_wfstep s, t_wfactiondesc d WHERE s.actiondescid = d.actiondescid"
				+ " AND d.funcid = 13 AND s.wfid = " + vou.getWfid()));
		assertEquals("001", jdbc.queryForObject("SELECT wfstatus FROM T_PAYVCH WHERE billid = " + vou.getBillid(), String.class));
	}

	/** 新增一张直接支付凭证，把动态监控对它的结果（控制方式、结论）交给支付凭证的监控接口 */
	private static PayVoucherDTO inspectPayVoucher(int amt, String controltype, String inspectresult) throws Exception {
		// Each call creates a new voucher, so tests that use this helper share no bills.
		PayVoucherDTO vou = (PayVoucherDTO) new PayServiceImpl().addPay("admin", one(payVoucher(amt))).get(0);
		InspectFlowCacheDTO result = new InspectFlowCacheDTO();
		result.setBillid(vou.getBillid());
		// Object code and the empty wfstatus are the same for every caller; only the control type
		// and the result vary.
		result.setObjectcodecode("016");
		result.setControltypecode(controltype);
		result.setWfstatus("");
		result.setInspectresult(inspectresult);
		IInspectExchangeClientBPO client = (IInspectExchangeClientBPO) RootContext.get().getBean(
				"gov.calridor.fasp.ifmis.pay.ipay.payvchTx");
		// receiveLTInspectData must return true; a false return fails the calling test here rather
		// than at its later row checks.
		assertTrue(client.receiveLTInspectData(one(result), false));
		return vou;
	}

	/** 外部系统的总账凭证按记账模板记入 t_glrecord；未启用的交易令被拒绝 */
	public void testGLVoucherFromOutside() throws Exception {
		AccountService account = new AccountServiceImpl();
		// One voucher with trade type 1 is expected to yield exactly two ledger rows tagged with
		// billids '7701'.
		account.createAccountVoucher("admin", 2010, 1, one(glVoucher(7701, 1)));
		assertEquals(2, jdbc.queryForInt("SELECT COUNT(*) FROM t_glrecord WHERE billids = '7701'"));
		// Trade type 99 is not enabled, so the call must throw a RuntimeException and leave no
		// rows for 7702.
		try {
			account.createAccountVoucher("admin", 2010, 1, one(glVoucher(7702, 99)));
			fail("交易令 99 的凭证被接受");
		} catch (RuntimeException e) {
			assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM t_glrecord WHERE billids = '7702'"));
		}
	}

	/** 外部系统删除总账凭证：分录连同预算分录表中的副本一并删去，删除不被拒绝 */
	public void testGLVoucherDeletedFromOutside() throws Exception {
		AccountService account = new AccountServiceImpl();
		List vouchers = new ArrayList();
		vouchers.add(glVoucher(7711, 1));
		vouchers.add(glVoucher(7712, 1));
		account.createAccountVoucher("admin", 2010, 1, vouchers);
		// Two vouchers with two budget-ledger rows each give 4; after the delete, none may remain.
		assertEquals(4, jdbc.queryForInt("SELECT COUNT(*) FROM t_glrecordbdg WHERE billids IN ('7711', '7712')"));
		account.deleteAccountVoucher("admin", 2010, 1, vouchers);
		assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM t_glrecordbdg WHERE billids IN ('7711', '7712')"));
	}

	/** 外部系统直接执行 SQL：登录的调用者的语句照常执行；空账号、口令不登录，其语句被拒绝(21002) */
	public void testExecuteSQLOnlyForLoggedInCaller() throws Exception {
		// The upsert guarantees the parameter row exists with value '0', whatever earlier runs
		// left behind.
		jdbc.update("MERGE INTO t_pubsystemset (paramcode, paramdata) KEY (paramcode) VALUES ('ex_sqltest', '0')");
		// Clears any login left on this thread, so the call with empty credentials cannot use an
		// earlier authentication.
		SecurityContextHolder.clearContext();
		try {
			checkSystem().executeSQL(new UserDTO("", "", "2010"), "UPDATE t_pubsystemset SET paramdata = '1' WHERE paramcode = 'ex_sqltest'");
			fail("a caller that does not log in must be refused");
		} catch (AppException e) {
			assertEquals("21002", e.getCode());
		}
		checkSystem().executeSQL(new UserDTO("admin", "admin", "2010"), "UPDATE t_pubsystemset SET paramdata = '2' WHERE paramcode = 'ex_sqltest'");
		// The value '2' shows the second statement ran; the refused statement would have written
		// '1'.
		assertEquals("2", jdbc.queryForObject("SELECT paramdata FROM t_pubsystemset WHERE paramcode = 'ex_sqltest'", String.class));
	}

	/** 监控系统把已审核的直接支付凭证存疑：凭证留在审核步骤，状态 121，监控标志 1 */
	public void testCheckSystemDoubt() throws Exception {
		// Two vouchers already audited through workflow action 7.
		List vouchers = auditedPayVouchers();
		checkSystem().doubtVoucherFromCheck(new UserDTO("admin", "admin", "2010"), vouchers);
		assertEquals(2, jdbc.queryForInt("SELECT COUNT(*) FROM T_PAYVCH WHERE wfstatus = '121' AND checedkflag = 1 AND billid IN "
				+ billids(vouchers)));
	}

	/** 监控系统发送已审核的与存疑的直接支付凭证：都已发送，监控标志 3 */
	public void testCheckSystemSend() throws Exception {
		List vouchers = auditedPayVouchers();
		UserDTO user = new UserDTO("admin", "admin", "2010");
		// Only the second voucher is put in doubt first, so the send covers one audited and one
		// doubted voucher; both must end at status 30 with flag 3.
		checkSystem().doubtVoucherFromCheck(user, one(vouchers.get(1)));
		checkSystem().sendVoucherFromCheck(user, vouchers);
		assertEquals(2, jdbc.queryForInt("SELECT COUNT(*) FROM T_PAYVCH WHERE wfstatus = '30' AND checedkflag = 3 AND billid IN "
				+ billids(vouchers)));
	}

	/** 监控系统退回已审核的直接支付凭证（操作类型 51 作废）：流程结束，状态 101，监控标志 2 */
	public void testCheckSystemReturn() throws Exception {
		List vouchers = auditedPayVouchers();
		checkSystem().returnVoucherFromCheck(new UserDTO("admin", "admin", "2010"), vouchers);
		assertEquals(2, jdbc.queryForInt("SELECT COUNT(*) FROM T_PAYVCH WHERE wfstatus = '101' AND checedkflag = 2 AND billid IN "
				+ billids(vouchers)));
	}

	/** 经 Hessian 送来（远程服务的缺省协议）的支付凭证带着单位（BaseDTO.copyTo 取的也是它），经工作流新增后存入的是这个单位 */
	public void testPayVoucherOverHessianKeepsAgency() throws Exception {
		// Round-trips the list through Hessian in memory, as a remote call would, so the test sees
		// the DTO the way a server receives it.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new HessianOutput(bytes).writeObject(one(payVoucher(4)));
		List sent = (List) new HessianInput(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		VoucherDTO copy = new VoucherDTO();
		((PayVoucherDTO) sent.get(0)).copyTo(copy);
		// copyTo must carry agency 1 over from the deserialized voucher.
		assertEquals(1, copy.getBdgagency());
		// doAction2 returns a map; its wfcontext entry is a list of WfContextDTO whose vouchers
		// hold the new billid.
		List created = (List) workflow().doAction2(1, false, 0, sent).get("wfcontext");
		PayVoucherDTO vou = (PayVoucherDTO) ((WfContextDTO) created.get(0)).getVoucher();
		assertEquals(1, jdbc.queryForInt("SELECT bdgagency FROM T_PAYVCH WHERE billid = " + vou.getBillid()));
	}

	/** 公务卡状态按卡号汇总消费记录（视图 v_bank_cardStatus） */
	public void testOfficeCardStatus() throws Exception {
		jdbc.update("INSERT INTO T_CARDCONSUME (posno, account, cardholdername, busidate, busimoney_yuan) VALUES ('P39001', '6222390', '李四', '20100301', '10.5')");
		jdbc.update("INSERT INTO T_CARDCONSUME (posno, account, cardholdername, busidate, busimoney_yuan) VALUES ('P39002', '6222390', '李四', '20100302', '2')");
		// The finally block removes the two consumption rows, so a failed assertion does not leave
		// them for later runs.
		try {
			// Element 0 of the result is the list of card rows for account 6222390; null is passed
			// for the third argument.
			List status = (List) new BankServiceImpl().getOfficeCardStatus("admin", "admin", null, "2010", "6222390").get(0);
			Map card = (Map) status.get(0);
			// Two inserted records give a count of 2, and the later business date, 20100302, is
			// reported as the last one.
			assertEquals(2, ((Number) card.get("CONSUMECOUNT")).intValue());
			assertEquals("20100302", card.get("LASTBUSIDATE"));
		} finally {
			jdbc.update("DELETE FROM T_CARDCONSUME WHERE posno IN ('P39001', 'P39002')");
		}
	}

	/** 按批次、单位把工资汇总匹配到指标控制记录 9101，生成直接支付申请并审核；再生成时该批次已没有未生成凭证的工资 */
	public void testWagePayCreatesApplication() throws Exception {
		jdbc.update("DELETE FROM t_exwage WHERE itemid = 9930");
		jdbc.update("INSERT INTO t_exwagedetail (itemid, batchcode, bdgagency, month, year, amt) VALUES (9930, 'WB30', 1, '3', '2010', 120)");
		jdbc.update("INSERT INTO t_exwage (itemid, bdgagency, expfunc, month, year, amt) VALUES (9930, 1, 1, '3', '2010', 120)");
		WageService wage = new WageServiceImpl();
		assertTrue(wage.addWagePay("admin", "WB30", "001"));
		// Finds the generated application through t_wage2apply by wage id 9930; the amount must
		// match the 120 summed for batch WB30, and the source must be 9101.
		Map apply = jdbc.queryForMap("SELECT a.amt, a.fromctrlid, a.wfstatus FROM t_payapp a, t_wage2apply w WHERE a.billid = w.applyid AND w.wageid = 9930");
		assertEquals(120, ((Number) apply.get("AMT")).intValue());
		assertEquals(9101, ((Number) apply.get("FROMCTRLID")).intValue());
		// genvoucher '2' marks the summary as having produced a voucher, which is why the
		// addWagePlan call for the same batch must fail with a message naming WB30.
		assertEquals("2", jdbc.queryForObject("SELECT genvoucher FROM t_exwage WHERE itemid = 9930", String.class));
		try {
			wage.addWagePlan("admin", "WB30");
			fail("已生成凭证的工资再次生成申请");
		} catch (AppException e) {
			assertTrue(e.getMessage().indexOf("WB30") >= 0);
		}
	}

	/** 数据字典设为同步的代码表上新增数据元代码时记下版本，外部系统按数据元查到它 */
	public void testElementVersionAfterCodeCreated() throws Exception {
		ITableService tables = (ITableService) RootContext.get().getBean("fasp.dic.table.tableBPOTx");
		TableDTO table = tables.findTableByCode("T_PUBFUNDTYPE");
		// Synctag 1 turns on synchronisation for the table; the finally block sets it back to 0 so
		// that other tests see the table unchanged.
		table.setSynctag((short) 1);
		tables.updateTable(one(table));
		try {
			ElementService service = new ElementServiceImpl();
			// Before any code is added, the element has no version entry.
			assertNull(service.queryElementVersion("admin", 2010, one("FUNDTYPE")).get("FUNDTYPE"));
			Map code = new HashMap();
			code.put("code", "93");
			code.put("name", "试验资金");
			code.put("levelno", new Integer(1));
			service.createElementCode("admin", "FUNDTYPE", 2010, one(code));
			// String.valueOf lets the version come back as either a number or a string; the first
			// code added gives version 1.
			assertEquals("1", String.valueOf(service.queryElementVersion("admin", 2010, one("FUNDTYPE")).get("FUNDTYPE")));
		} finally {
			table.setSynctag((short) 0);
			tables.updateTable(one(table));
		}
	}

	/** 银行回写打印状态记入 t_vouprintlog，同一批凭证再打印取同一印刷序号；单据类型不对的拒绝 */
	public void testBankPrintStatus() throws Exception {
		BankServiceImpl bank = new BankServiceImpl();
		List vouchers = new ArrayList();
		vouchers.add(printed("PT001", "01"));
		vouchers.add(printed("PT002", "01"));
		// The same batch is confirmed twice; the distinct-billnum count for the joined code string
		// ',PT001,PT002,' expects both calls to share one print sequence number.
		bank.confirmPrintStatus("admin", "admin", "2010", vouchers);
		bank.confirmPrintStatus("admin", "admin", "2010", vouchers);
		assertEquals(1, jdbc.queryForInt("SELECT COUNT(DISTINCT billnum) FROM t_vouprintlog WHERE billcodes = ',PT001,PT002,'"));
		try {
			// Bill type 09 must be refused with a message that mentions billtype, while 01 above
			// was accepted.
			bank.confirmPrintStatus("admin", "admin", "2010", one(printed("PT003", "09")));
			fail("单据类型 09 被接受");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().indexOf("billtype") >= 0);
		}
	}

	/**
	 * Direct payment voucher template (type 2126, agency 1, given amount); callers change fields
	 * afterwards as needed.
	 */
	private static PayVoucherDTO payVoucher(int amt) {
		PayVoucherDTO vou = new PayVoucherDTO();
		vou.setVchtypeid(2126);
		vou.setAmt(new BigDecimal(amt));
		vou.setBdgagency(1);
		return vou;
	}

	/** 经工作流新增并审核的两张直接支付凭证 */
	private static List auditedPayVouchers() throws Exception {
		List vouchers = new ArrayList();
		vouchers.add(payVoucher(5));
		vouchers.add(payVoucher(6));
		vouchers = new PayServiceImpl().addPay("admin", vouchers);
		login();
		// Passes a copy, so the list given to the workflow is separate from the one returned to
		// callers.
		workflow().doAction2(7, false, 0, new ArrayList(vouchers));
		return vouchers;
	}

	/** 工作流的审核以登录用户办理 */
	private static void login() throws Exception {
		((IUserIdentityService) RootContext.get().getBean("fasp.sec.userIdentityBPOTx")).login("admin", "admin", "2010");
	}

	/**
	 * Looked up from the root container on each call.
	 */
	private static IWfBPO workflow() {
		return (IWfBPO) RootContext.get().getBean("fasp.wf.WfBPOTx");
	}

	private static IExService checkSystem() {
		return (IExService) RootContext.get().getBean("ex.remote.ExServiceBPOTx");
	}

	/**
	 * Builds an SQL IN list from the first two vouchers only, for example (101, 102); a list with
	 * fewer than two entries throws IndexOutOfBoundsException.
	 */
	private static String billids(List vouchers) {
		return "(" + ((PayVoucherDTO) vouchers.get(0)).getBillid() + ", " + ((PayVoucherDTO) vouchers.get(1)).getBillid() + ")";
	}

	/**
	 * Ledger voucher of type 2, amount 500 and agency 2; billid is also used for billids and for
	 * the code GL-<id>, which the tests use to find ledger rows, and bctypeid selects the trade
	 * type (1 enabled, 99 not).
	 */
	private static VoucherDTO glVoucher(int billid, int bctypeid) {
		VoucherDTO vou = new VoucherDTO();
		vou.setBctypeid(bctypeid);
		vou.setVchtypeid(2);
		vou.setBillid(billid);
		vou.setBillids(String.valueOf(billid));
		vou.setBillcode("GL-" + billid);
		vou.setAmt(new BigDecimal(500));
		vou.setAcctsystype(2);
		vou.setBdgagency(2);
		vou.setTo(true);
		EnumItemDTO node = new EnumItemDTO();
		node.setItemid(3106);
		node.setCode("3");
		vou.setAccountnode(node);
		return vou;
	}

	/**
	 * Returns a mutable single-element ArrayList, so callers and services may add to it.
	 */
	private static List one(Object o) {
		List list = new ArrayList();
		list.add(o);
		return list;
	}

	/**
	 * Print-status record as the map the bank service reads: code, type, printer and a fixed
	 * print-time string.
	 */
	private static Map printed(String billcode, String billtype) {
		Map voucher = new HashMap();
		voucher.put("billcode", billcode);
		voucher.put("billtype", billtype);
		voucher.put("printer", "bank");
		voucher.put("printtime", "20100105120000");
		return voucher;
	}
}
