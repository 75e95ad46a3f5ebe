package gov.calridor.fasp.service;

import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.MainVouDTO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dto.PlanDTO;
import gov.calridor.fasp.service.imp.BankServiceImpl;
import gov.calridor.fasp.service.imp.PlanServiceImpl;
import gov.calridor.fasp.service.imp.IndexServiceImplForIfmis;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 外部系统经适配器所调的服务（001 service.imp）：单据查询、经工作流的指标新增修改删除与冻结、银行打印状态。
 */
public class OutsideSystemJobsTest extends TestCase {

	private JdbcTemplate jdbc;

	protected void setUp() throws Exception {
		jdbc = new JdbcTemplate((DataSource) RootContext.get().getBean("dataSource"));
	}

	/** 控制记录号为空的指标能查出（NULL 不交给 setCtrlID(GLVoucherDTO)） */
	public void testIndexQueryWithNullCtrlid() throws Exception {
		jdbc.update("DELETE FROM T_BDGMAIN WHERE billid = 990001");
		jdbc.update("INSERT INTO T_BDGMAIN (billid, vchtypeid, amt, ctrlid) VALUES (990001, 110001, 5, NULL)");
		List found = new IndexServiceImplForIfmis().queryIndexVoucher("admin", 990000L, 1);
		assertEquals(990001, ((MainVouDTO) found.get(0)).getBillid());
	}

	/** 指标经工作流新增、修改、冻结（增加额度单）、删除；不存在的用户不能冻结 */
	public void testIndicatorThroughWorkflow() throws Exception {
		IndexService service = new IndexServiceImplForIfmis();
		List vouchers = new ArrayList();
		for (int i = 1; i <= 2; i++) {
			MainVouDTO vou = new MainVouDTO();
			vou.setVchtypeid(110001);
			vou.setAmt(new BigDecimal(100 * i));
			vou.setBdgagency(1);
			vouchers.add(vou);
		}
		List created = service.addIndexList("admin", vouchers);
		MainVouDTO first = (MainVouDTO) created.get(0);
		MainVouDTO second = (MainVouDTO) created.get(1);
		first.setAmt(new BigDecimal("150"));
		first.setModify(true);
		service.updateIndexList("admin", one(first));
		assertEquals(150, jdbc.queryForInt("SELECT amt FROM T_BDGMAIN WHERE billid = " + first.getBillid()));
		int quotas = jdbc.queryForInt("SELECT COUNT(*) FROM T_BDGMAIN WHERE vchtypeid = 110008 AND element14 = 1");
		service.freezeIndexList("admin", one(first));
		assertEquals(quotas + 1, jdbc.queryForInt("SELECT COUNT(*) FROM T_BDGMAIN WHERE vchtypeid = 110008 AND element14 = 1"));
		try {
			service.freezeIndexList("nobody", one(first));
			fail("不存在的用户冻结了指标");
		} catch (Exception e) {
			assertTrue(e.getMessage().indexOf("nobody") >= 0);
		}
		service.deleteIndexList("admin", one(second));
		assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM T_BDGMAIN WHERE billid = " + second.getBillid()));
	}

	/** 用款计划、直接支付凭证经工作流新增、查询、修改、删除 */
	public void testPlanAndPayThroughWorkflow() throws Exception {
		PlanService plans = new PlanServiceImpl();
		List vouchers = new ArrayList();
		for (int i = 1; i <= 2; i++) {
			PlanDTO plan = new PlanDTO();
			plan.setVchtypeid(110005);
			plan.setAmt(new BigDecimal(10 * i));
			plan.setBdgagency(1);
			vouchers.add(plan);
		}
		List created = plans.addPlan("admin", vouchers);
		PlanDTO first = (PlanDTO) created.get(0);
		PlanDTO second = (PlanDTO) created.get(1);
		assertEquals(2, plans.queryPlanVoucher("admin", first.getBillid() - 1, 0).size());
		first.setAmt(new BigDecimal("15"));
		first.setModify(true);
		plans.updatePlan("admin", one(first));
		assertEquals(15, jdbc.queryForInt("SELECT amt FROM T_PLANMAIN WHERE billid = " + first.getBillid()));
		plans.deletePlan("admin", one(second));
		assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM T_PLANMAIN WHERE billid = " + second.getBillid()));
	}

	/** 银行回写打印状态记入 t_vouprintlog，同一批凭证再打印取同一印刷序号；单据类型不对的拒绝 */
	public void testBankPrintStatus() throws Exception {
		BankServiceImpl bank = new BankServiceImpl();
		List vouchers = new ArrayList();
		vouchers.add(printed("PT001", "01"));
		vouchers.add(printed("PT002", "01"));
		bank.confirmPrintStatus("admin", "admin", "2010", vouchers);
		bank.confirmPrintStatus("admin", "admin", "2010", vouchers);
		assertEquals(1, jdbc.queryForInt("SELECT COUNT(DISTINCT billnum) FROM t_vouprintlog WHERE billcodes = ',PT001,PT002,'"));
		try {
			bank.confirmPrintStatus("admin", "admin", "2010", one(printed("PT003", "09")));
			fail("单据类型 09 被接受");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().indexOf("billtype") >= 0);
		}
	}

	private static List one(Object o) {
		List list = new ArrayList();
		list.add(o);
		return list;
	}

	private static Map printed(String billcode, String billtype) {
		Map voucher = new HashMap();
		voucher.put("billcode", billcode);
		voucher.put("billtype", billtype);
		voucher.put("printer", "bank");
		voucher.put("printtime", "20100105120000");
		return voucher;
	}
}
