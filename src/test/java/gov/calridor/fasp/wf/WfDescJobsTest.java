/*
 * Checks workflow definition creation and the scheduled task, through the definition service and
 * direct SQL. Creation is expected to validate the name and any overlap per voucher type, derive
 * the state from the dates, and add three step definitions. The timer test seeds rows by SQL, runs
 * the task bean once, and reads the resulting states back with JDBC.
 */
package gov.calridor.fasp.wf;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.wf.desc.IWfDescBPO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.IStepDescBPO;

import java.util.Date;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 工作流定义：按预置的凭证类型新建流程（自动带开始、新节点、结束三个节点），状态按账务日期定；
 * 定时任务把到期的流程定义和超期的流程实例结束。
 */
public class WfDescJobsTest extends TestCase {

	private ApplicationContext context;

	private IWfDescBPO wfDescService;

	protected void setUp() throws Exception {
		context = RootContext.get();
		wfDescService = (IWfDescBPO) context.getBean("fasp.wf.WfDescBPOTx");
	}

	public void testWorkflowIsDefinedForSeededVoucherType() throws AppException {
		assertFalse(wfDescService.findAllVoucherType().isEmpty());
		WfDescDTO wf = new WfDescDTO();
		wf.setName("试验流程");
		wf.setVouchertype(2);
		// The deprecated Date constructor counts years from 1900 and months from 0, so this range
		// runs from year 2000 to the end of year 2200 and covers the seeded running workflow.
		wf.setStartdate(new Date(100, 0, 1));
		wf.setEnddate(new Date(300, 11, 31));
		// State 0 is passed in, but the service is expected to replace it from the dates rather
		// than keep it.
		wf.setState((byte) 0);
		// 凭证类型 2 已有预置的运行中流程（2010-01-01 至 2099-12-31，含账务日期 2010-01-01）：
		// 与之重叠、按账务日期将转为运行的新流程被拒绝，一个凭证类型不能有两个运行中的流程
		try {
			wfDescService.create(wf);
			fail("同一凭证类型建了两个运行中的流程");
		} catch (AppException e) {
			assertEquals("100001", e.getCode());
		}
		wf = new WfDescDTO();
		wf.setName("试验流程");
		wf.setVouchertype(2);
		wf.setStartdate(new Date(100, 0, 1));
		// Year 109 is 2009 here, so this range ends before the seeded one starts.
		wf.setEnddate(new Date(109, 11, 31));
		wf.setState((byte) 0);
		wf = wfDescService.create(wf);
		// 结束日期在账务日期之前：已结束
		assertEquals(3, wf.getState());
		IStepDescBPO stepService = (IStepDescBPO) context.getBean("fasp.wf.StepDescBPOTx");
		assertEquals(3, stepService.findAllByWf(wf.getWfdescid()).size());
	}

	public void testWorkflowWithoutNameIsRefused() {
		WfDescDTO wf = new WfDescDTO();
		// Only the name is left unset; both dates are now, so the missing name is the field the
		// refusal with code 100000 points at.
		wf.setVouchertype(2);
		wf.setStartdate(new Date());
		wf.setEnddate(new Date());
		try {
			wfDescService.create(wf);
			fail("没有名称的流程也建了");
		} catch (AppException e) {
			assertEquals("100000", e.getCode());
		}
	}

	public void testTimerTaskEndsExpiredDefinitionsAndOverdueWorkflows() {
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// H2 MERGE ... KEY inserts or overwrites by id, so rerunning the test reuses rows 9901
		// instead of failing on duplicate keys. The definition has a 2001 end date but is still in
		// state 2, and the workflow in state 1 has an undone step, on an action of type 3, started
		// in 2001.
		jdbc.update("MERGE INTO t_wfdesc (wfdescid, vouchertype, name, startdate, enddate, state) KEY (wfdescid) "
				+ "VALUES (9901, 1, '已到期', DATE '2001-01-01', DATE '2001-12-31', 2)");
		jdbc.update("MERGE INTO t_wf (wfid, owner, state, bussistate, wfdescid) KEY (wfid) VALUES (9901, 2, 1, 1, 1)");
		jdbc.update("MERGE INTO t_wfactiondesc (actiondescid, name, type, wfdescid, srcstepid, deststepid, endstatus, cancelflag) "
				+ "KEY (actiondescid) VALUES (9901, '挂起', 3, 1, 2, 2, '80', 1)");
		jdbc.update("MERGE INTO t_wfstep (stepid, actiondescid, wfid, stepdescid, startdate, done) KEY (stepid) "
				+ "VALUES (9901, 9901, 9901, 2, DATE '2001-01-01', 0)");
		((WfTask) context.getBean("fasp.wf.WfTask")).run();
		// run() is called directly and synchronously, so the states can be read straight after.
		// Both the definition and the workflow are expected to reach state 3.
		assertEquals(3, jdbc.queryForInt("SELECT state FROM t_wfdesc WHERE wfdescid = 9901"));
		assertEquals(3, jdbc.queryForInt("SELECT state FROM t_wf WHERE wfid = 9901"));
	}
}
