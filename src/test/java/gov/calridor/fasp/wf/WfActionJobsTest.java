/*
 * Exercises the workflow service against a seeded process for voucher type 1. Each test logs in,
 * wraps a VoucherDTO in a one-element list and passes it to doAction or a lookup method, then
 * checks the returned WfContextDTO or lists. The tests expect the service to write the new
 * workflow id back into the same bill object, and later calls and history lookups read it through
 * getWfid.
 */
package gov.calridor.fasp.wf;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.dao.MultiDataSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;

/**
 * 工作流动作：凭证类型 1 的单据按预置的审核流程新增、送审、取消送审（退回录入），历史可查回。
 */
public class WfActionJobsTest extends TestCase {

	private ApplicationContext context;

	private IWfBPO wfService;

	/**
	 * Logging in before the service is fetched makes every call in a test run under the admin
	 * user. tearDown removes that user and the user context so the next test starts without them.
	 */
	protected void setUp() throws Exception {
		context = RootContext.get();
		((IUserIdentityService) context.getBean("fasp.sec.userIdentityBPOTx")).login("admin", "admin", "2010");
		wfService = (IWfBPO) context.getBean("fasp.wf.WfBPOTx");
	}

	protected void tearDown() throws Exception {
		SecureUtil.removeCurrentUser();
		MultiDataSource.cleanupUserContext();
	}

	public void testBillRunsThroughSeededWorkflowAndBack() throws AppException {
		VoucherDTO bill = new VoucherDTO();
		bill.setVchtypeid(1);
		bill.setBillid(8801);
		List inputs = new ArrayList();
		inputs.add(bill);
		// The first argument picks the action. Action 1 is expected to start the bill at status
		// "00" and to set a positive workflow id on the bill.
		WfContextDTO started = (WfContextDTO) wfService.doAction(1, false, 0, inputs).get(0);
		assertEquals("00", started.getStatus());
		int wfid = bill.getWfid();
		assertTrue(wfid > 0);
		// A fresh list is built for each call instead of reusing the previous one, so each
		// doAction receives exactly the one bill.
		inputs = new ArrayList();
		inputs.add(bill);
		WfContextDTO sent = (WfContextDTO) wfService.doAction(4, false, 0, inputs).get(0);
		assertEquals("01", sent.getStatus());
		inputs = new ArrayList();
		inputs.add(bill);
		// The same action with the boolean flag set reverses the send, and the bill status is
		// expected to be 2. History then holds 3 steps, one per doAction call above.
		WfContextDTO back = (WfContextDTO) wfService.doAction(4, true, 0, inputs).get(0);
		assertEquals(2, back.getBillstatus().intValue());
		assertEquals(3, wfService.findHistoryStep(wfid).size());
	}

	/**
	 * 全部流程的历史（工作流 0）也列出各流程已办的步骤，与该流程自己的历史相同
	 */
	public void testHistoryOfAllWorkflowsListsEachWorkflowsDoneSteps() throws AppException {
		VoucherDTO bill = new VoucherDTO();
		bill.setVchtypeid(1);
		bill.setBillid(8802);
		List inputs = new ArrayList();
		inputs.add(bill);
		wfService.doAction(1, false, 0, inputs);
		int steps = 0;
		// History for workflow 0 mixes every workflow, so only entries whose step carries this
		// bill's workflow id are counted. After the single start action, exactly one is expected,
		// the same count as the per-workflow history.
		for (Iterator it = wfService.findHistoryStep(0).iterator(); it.hasNext();) {
			if (((WfContextDTO) it.next()).getStep().getWfid() == bill.getWfid()) {
				steps++;
			}
		}
		assertEquals(1, steps);
		assertEquals(1, wfService.findHistoryStep(bill.getWfid()).size());
	}

	/**
	 * 待办（PKG_WF2.findwaitoperate）：开始步骤可新增，录入状态可送审，已送审可审核
	 */
	public void testWaitOperateListsOperationsByStepAndStatus() throws AppException {
		List vchtypes = new ArrayList();
		vchtypes.add(new Integer(1));
		// The result is keyed by voucher type as a string. Under it, step "00" maps straight to a
		// list, while steps "2" and "3" map to a further map keyed by status, which is why the
		// casts differ in depth.
		Map steps = (Map) wfService.findWaitOperate2(0, vchtypes).get("1");
		assertEquals(1, ((OperatTypeDTO) ((List) steps.get("00")).get(0)).getOperattype());
		assertEquals(4, ((OperatTypeDTO) ((List) ((Map) steps.get("2")).get("00")).get(0)).getOperattype());
		assertEquals(5, ((OperatTypeDTO) ((List) ((Map) steps.get("3")).get("01")).get(0)).getOperattype());
	}
}
