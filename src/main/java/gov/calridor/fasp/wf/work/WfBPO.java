/*
 * Workflow service facade that takes the current user from SecureUtil.getCurrentUser(), normalizes
 * the accuser (on-behalf-of) id, and delegates each call to one of five business objects injected
 * through setters. Batch actions split the incoming vouchers by voucher type, run each group
 * through wfBO, and merge the per-group results into one list or map. When
 * PerformanceTest.Debug_PerfTest is positive, doAction, doAction2 and findProcess add their
 * elapsed time to the shared static PerformanceTest.exceWfTime counter. Each field is assigned
 * only through its setter, so a method whose business object was never set fails with a
 * NullPointerException.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.PerformanceTest;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class WfBPO implements IWfBPO {

	/**
	 * Core workflow object used by most methods; it also supplies the descriptor objects reached
	 * through getWfDescBO, getStepDescBO and getActionDescBO.
	 */
	private WfBO wfBO;

	private WfJumpBO wfJumpBO;

	private WfManagerBO wfManagerBO;

	/**
	 * Used by findActionByStep, findAllProcess, findCanOperateNextStep and findWfStatusByStep.
	 */
	private WfQueryBO wfQueryBO;
	
	/**
	 * Used by findProcess and findCountProcess.
	 */
	private WfQueryBySQLBO wfQueryBySQLBO;

	/**
	 * Returns the concatenation of the lists that wfBO.doActions returns for each voucher-type
	 * group. An empty inputs list makes no wfBO call and returns an empty list. Every element must
	 * be a VoucherDTO, or the cast throws ClassCastException.
	 */
	public List doAction(int operattype, boolean cancel, int accuser,
			List inputs) throws AppException {
		long start=0;
    	// Timing runs only when the debug level is positive; otherwise start stays 0 and is never
    	// read.
    	if(PerformanceTest.Debug_PerfTest > 0)
    	{
    		PerformanceTest.InitExceTime();
    		start=System.currentTimeMillis();
    	}
		UserDTO user = SecureUtil.getCurrentUser();
		// An accuser equal to the caller's own id is sent as 0, so acting for oneself reaches wfBO
		// the same way as acting with no accuser.
		if(accuser==user.getUserid())
			accuser=0;
		// 按单据类型分组，逐组执行工作流动作
		HashSet voucherTypeSet = new HashSet();
		// Maps each voucher type id to the vouchers of that type, kept in input order. The key set
		// matches voucherTypeSet, which drives the second loop.
		HashMap voucherMap = new HashMap();
		List result = new ArrayList();
		Iterator itervou = inputs.iterator();
		while (itervou.hasNext()) {
			VoucherDTO voucher = (VoucherDTO) itervou.next();
			// Example: inputs A (type 5), B (type 7), C (type 5) give {5: [A, C], 7: [B]}, so
			// wfBO.doActions runs twice.
			Integer vouchertype = new Integer(voucher.getVchtypeid());
			voucherTypeSet.add(vouchertype);
			List vouchers = (List) voucherMap.get(vouchertype);
			if (vouchers == null) {
				vouchers = new ArrayList();
				voucherMap.put(vouchertype, vouchers);
			}
			vouchers.add(voucher);
		}
		// Groups are visited in HashSet iteration order, so the order of the types in the result
		// can differ from their order in the input.
		Iterator itertype = voucherTypeSet.iterator();
		while (itertype.hasNext()) {
			Integer vouchertype = (Integer) itertype.next();
			List vouchers = (List) voucherMap.get(vouchertype);
			// The operating user is always the session user's id; the accuser is the value
			// normalized above.
			List ret = wfBO.doActions(vouchertype, operattype, cancel, user
					.getUserid(), accuser, vouchers);
			result.addAll(ret);
		}

		LogHelper
				.log("wf", "执行工作流 operattype = " + operattype);
    	// The elapsed time is added to a static total shared by all timed calls. At level 2 that
    	// running total is also printed to standard output.
    	if(PerformanceTest.Debug_PerfTest > 0)
    	{
	    	long exceTime = System.currentTimeMillis() - start;
	    	PerformanceTest.exceWfTime += exceTime;
	 		if(PerformanceTest.Debug_PerfTest == 2) 
	 			System.out.println(">>>>>>工作流处理：wfBPO.doAction工作流处理=" + PerformanceTest.exceWfTime + "(毫秒)");
	    	PerformanceTest.printExceTime();
    	}
		return result;
	}

	/**
	 * Works like doAction but merges the maps that wfBO.doActions2 returns. If two type groups
	 * return the same key, the group iterated later overwrites the earlier value. An empty input
	 * gives an empty map.
	 */
	public HashMap doAction2(int operattype, boolean cancel, int accuser,
			List inputs) throws AppException {
		long start=0;
    	if(PerformanceTest.Debug_PerfTest > 0)
    	{
    		PerformanceTest.InitExceTime();
    		start=System.currentTimeMillis();
    	}
		
		UserDTO user = SecureUtil.getCurrentUser();
		if(accuser==user.getUserid())
			accuser=0;
		// 按单据类型分组，逐组执行工作流动作
		HashSet voucherTypeSet = new HashSet();
		// The generic type saves a cast on lookup; the values are still raw Lists of VoucherDTO.
		HashMap<Integer, List> voucherMap = new HashMap();
		HashMap result = new HashMap();
		Iterator itervou = inputs.iterator();
		while (itervou.hasNext()) {
			VoucherDTO voucher = (VoucherDTO) itervou.next();
			Integer vouchertype = new Integer(voucher.getVchtypeid());
			voucherTypeSet.add(vouchertype);
			List vouchers = voucherMap.get(vouchertype);
			if (vouchers == null) {
				vouchers = new ArrayList();
				voucherMap.put(vouchertype, vouchers);
			}
			vouchers.add(voucher);
		}
		Iterator itertype = voucherTypeSet.iterator();
		while (itertype.hasNext()) {
			Integer vouchertype = (Integer) itertype.next();
			List vouchers = voucherMap.get(vouchertype);
			HashMap ret = wfBO.doActions2(vouchertype, operattype, cancel,
					user.getUserid(), accuser, vouchers);
			// putAll copies entries from the group map into the shared result map, replacing any
			// existing key.
			result.putAll(ret);
		}

		// Unlike doAction, the log line here is written only when Globals.DEBUG is on.
		if (Globals.DEBUG) {
			LogHelper
					.log("wf", "执行工作流 operattype = " + operattype);
		}
    	if(PerformanceTest.Debug_PerfTest > 0)
    	{
	    	long exceTime = System.currentTimeMillis() - start;
	    	PerformanceTest.exceWfTime += exceTime;
	 		if(PerformanceTest.Debug_PerfTest == 2) 
	 			System.out.println(">>>>>>工作流处理：wfBPO.doAction工作流处理=" + PerformanceTest.exceWfTime + "(毫秒)");
	    	PerformanceTest.printExceTime();
    	}
		return result;
	}

	/**
	 * Runs one wfBO.doActions call for the whole list under the given voucher type, with no
	 * grouping by each voucher's own type. The accuser is passed as given, without the reset to 0.
	 */
	public List doActionByVoucherType(int voucherTypeId, int operattype,
			boolean cancel, int accuser, List inputs) throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();

		LogHelper
				.log("wf", "执行工作流 operattype = " + operattype);
		return wfBO.doActions(voucherTypeId, operattype, cancel, user
				.getUserid(), accuser, inputs);
	}

	public List findCurrentStep(int workflow, int user) {
		LogHelper.log("wf", "查找当前节点实例");
		return wfBO.findCurrentStep(workflow, user);
	}

	public List findAction(int workflow, int user, VoucherDTO input)
			throws AppException {
		LogHelper.log("wf", "查找工作流动作");
		return wfBO.findAction(workflow, user, input);
	}

	public List findHistoryStep(int workflow) {
		LogHelper.log("wf", "查找历史节点");
		return wfBO.findHistoryStep(workflow);
	}

	public WfBO getWfBO() {
		return wfBO;
	}

	public void setWfBO(WfBO wfBO) {
		this.wfBO = wfBO;
	}

	public void deleteAll(int workflow) {

		wfBO.deleteAll(workflow);
	}

	/**
	 * Returns true only if the workflow re-read after the change reports the requested state.
	 */
	public boolean changeState(int workflow, byte state) {
		WfDTO wf;
		LogHelper.log("wf", "更改工作流实例状态");
		// The instance is loaded by id first because wfBO.changeState takes the DTO, not the id.
		wfBO.changeState(wfBO.findWfByID(workflow), state);
		// A second fresh read, rather than the DTO passed above, is what the state check is made
		// against.
		wf = wfBO.findWfByID(workflow);
		if (wf.getState() == state)
			return true;
		else
			return false;
	}

	public List findCurrentStepInfo(Date startdate, Date enddate)
			throws AppException {
		LogHelper.log("wf", "查找当前节点实例信息");
		return wfManagerBO.findCurrentStepInfo(startdate, enddate);
	}

	public List findHistoryStepInfo(Date startdate, Date enddate)
			throws AppException {
		LogHelper.log("wf", "查找历史节点实例信息");
		return wfManagerBO.findHistoryStepInfo(startdate, enddate);
	}

	public void autoDoAction() {
		wfBO.autoDoAction();
	}

	public boolean checkPermission(int userid, int accuser, StepDescDTO step,
			WfDescDTO wf) throws AppException {
		LogHelper.log("wf", "检查用户在节点的权限");
		return wfBO.checkPermission(userid, accuser, step, wf);
	}

	/**
	 * The user id comes from the session, not from a parameter, so callers cannot query jumps for
	 * another user.
	 */
	public List findJumpedVoucher(int menuid, int stepdescid, int actiondescid)
			throws AppException {
		LogHelper.log("wf", "查找需要跳转的业务单据");
		int userid = SecureUtil.getCurrentUser().getUserid();
		return wfJumpBO.findJumpedVoucher(menuid, userid, stepdescid,
				actiondescid);
	}

	/**
	 * The session user's id is passed to wfJumpBO as the one performing the transfer of the given
	 * bills.
	 */
	public void transferSteptoCurrentStep(List bill, int stepdescid,
			int actiondescid) throws AppException {
		LogHelper.log("wf", "跳转业务单据");
		int userid = SecureUtil.getCurrentUser().getUserid();
		wfJumpBO.transferSteptoCurrentStep(userid, bill, stepdescid,
				actiondescid);
	}

	/**
	 * An accuser of 0 or equal to the caller both become 0; any other value is forwarded as the
	 * on-behalf-of user.
	 */
	public List findMainSubActionByStep(int step, int accuser)
			throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();
		LogHelper.log("wf", "查找动作");
		if(user.getUserid()==accuser||accuser==0)
			return wfBO.findMainSubActionByStep(step, user.getUserid(), 0);
		else
			return wfBO.findMainSubActionByStep(step, user.getUserid(), accuser);
	}

	public List findStepdescByUser(int wfdescid, int userid)
			throws AppException {
		LogHelper.log("wf", "查找工作流定义id=" + wfdescid + ",能被用户 id="
				+ userid + "操作的节点定义");
		return wfBO.findStepdescByUser(wfdescid, userid);
	}

	public List findStepInfoByWf(int billid) throws AppException {
		LogHelper.log("wf", "查找节点实例信息");
		return wfBO.findStepInfoByWf(billid);
	}

	public List findCurrentStepInfoByPage(Date startdate, Date enddate,
			PaginationDTO page) throws AppException {
		LogHelper.log("wf", "查找当前节点实例信息");
		return wfManagerBO.findCurrentStepInfoByPage(startdate, enddate, page);
	}

	public PaginationDTO findCurrentStepInfoByPage2(Date startdate,
			Date enddate, PaginationDTO page) throws AppException {
		LogHelper.log("wf", "查找当前节点实例信息");
		return wfManagerBO
				.findCurrentStepInfoByPage2(startdate, enddate, page);
	}

	public List findHistoryStepInfoByPage(Date startdate, Date enddate,
			PaginationDTO page) throws AppException {
		LogHelper.log("wf", "查找历史节点实例信息");
		return wfManagerBO.findHistoryStepInfoByPage(startdate, enddate, page);
	}

	public PaginationDTO findHistoryStepInfoByPage2(Date startdate,
			Date enddate, PaginationDTO page) throws AppException {
		LogHelper.log("wf", "查找历史节点实例信息");
		return wfManagerBO
				.findHistoryStepInfoByPage2(startdate, enddate, page);
	}

	public void setWfJumpBO(WfJumpBO wfJumpBO) {
		this.wfJumpBO = wfJumpBO;
	}

	public void setWfManagerBO(WfManagerBO wfManagerBO) {
		this.wfManagerBO = wfManagerBO;
	}

	public void setWfQueryBO(WfQueryBO wfQueryBO) {
		this.wfQueryBO = wfQueryBO;
	}

	/**
	 * Both descriptor lookups go through the descriptor object owned by wfBO.
	 */
	public List findWfDescByBilltype(int type) throws AppException {
		LogHelper.log("wf", "查找交易凭证ID=" + type + "的工作流定义");
		return wfBO.getWfDescBO().findWfDescByBilltype(type);
	}

	public WfDescDTO findRunWfDescByBilltype(int type) throws AppException {
		LogHelper.log("wf", "查找交易凭证ID=" + type + "的处于运行状态的工作流定义");
		return wfBO.getWfDescBO().findRunWfDescByBilltype(type);
	}

	/**
	 * Turns the id into a step descriptor first, because the action lookup takes the StepDescDTO.
	 */
	public List findActionBySrcStep(int srcstepdescid) throws AppException {
		LogHelper.log("wf", "查询动作，源节点id=" + srcstepdescid);
		StepDescDTO src = wfBO.getStepDescBO().find(
				srcstepdescid);
		return wfBO.getActionDescBO().findAllBySrcStep(src);
	}

	public List findActionByDestStep(int deststepdescid) throws AppException {
		LogHelper.log("wf", "查询动作，目标节点id=" + deststepdescid);
		StepDescDTO dest = wfBO.getStepDescBO().find(
				deststepdescid);
		return wfBO.getActionDescBO().findAllByDestStep(dest);
	}


	public List findActionByWf(int wfdescid) throws AppException {
		LogHelper.log("wf", "查找工作流wfdescid=" + wfdescid + "的所有动作");

		return wfBO.getActionDescBO().findAllByWf(wfdescid);
	}

	public List findStepDescByWf(int wfdescid) throws AppException {
		LogHelper.log("wf", "查找工作流定义ID=" + wfdescid + "的所有节点");
		return wfBO.getStepDescBO().findAllByWf(wfdescid);
	}

	/**
	 * Two lookups: the workflow descriptor by id, then its start step.
	 */
	public StepDescDTO findStartStep(int wfdescid) throws AppException {
		LogHelper.log("wf", "查找工作流定义ID=" + wfdescid + "的开始节点");
		WfDescDTO wfdesc=wfBO.getWfDescBO().findWfDescByID(wfdescid);
		return wfBO.getStepDescBO().findStartStep(wfdesc);
	}

	public List doProcess(List wfContextList) throws AppException {
		return wfBO.doProcess(wfContextList);
	}

	public void doJoin(List wfContextList, int[] wfids) throws AppException{
		wfBO.doJoin(wfContextList, wfids);
		}

	/**
	 * Paged workflow query through the SQL-based object, with the same accuser rule as
	 * findMainSubActionByStep. The debug branch runs the same query as the plain branch and only
	 * adds timing around it.
	 */
	public PaginationDTO findProcess(int operattype, boolean cancel,
			int menuid, int stepdescid, int accuser, List queryList,
			PaginationDTO page) throws AppException {
		PaginationDTO oPaginationDTO=null;
		UserDTO user = SecureUtil.getCurrentUser();
		long start=0;
		
		if(PerformanceTest.Debug_PerfTest > 0)
		{
			PerformanceTest.InitExceTime();
			start=System.currentTimeMillis();
			// Example: a session user 12 with accuser 12 queries as (12, 0); with accuser 30 it
			// queries as (12, 30).
			if(accuser==0||accuser==user.getUserid())
				oPaginationDTO= wfQueryBySQLBO.findProcess(operattype,cancel,menuid,stepdescid,user.getUserid(),0,queryList,page);
			else
				oPaginationDTO=wfQueryBySQLBO.findProcess(operattype,cancel,menuid,stepdescid,user.getUserid(),accuser,queryList,page);
			long exceTime = System.currentTimeMillis() - start;
			PerformanceTest.exceWfTime += exceTime;
			if(PerformanceTest.Debug_PerfTest == 2) 
				System.out.println(">>>>>>工作流处理：wfBPO.findProcess工作流查询=" + PerformanceTest.exceWfTime + "(毫秒)");
			PerformanceTest.printExceTime();
		}
		else{
			if(accuser==0||accuser==user.getUserid())
				oPaginationDTO= wfQueryBySQLBO.findProcess(operattype,cancel,menuid,stepdescid,user.getUserid(),0,queryList,page);
			else
				oPaginationDTO=wfQueryBySQLBO.findProcess(operattype,cancel,menuid,stepdescid,user.getUserid(),accuser,queryList,page);
		}
		return oPaginationDTO;
		
	}

	/**
	 * Same accuser rule as findMainSubActionByStep, but the lookup goes to wfQueryBO.
	 */
	public List findActionByStep(int step, int accuser) throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();

		if(user.getUserid()==accuser||accuser==0)
			return wfQueryBO.findActionByStep(step, user.getUserid(), 0);
		else
			return wfQueryBO.findActionByStep(step, user.getUserid(),accuser);
	}

	public List getNextStepInfo(VoucherDTO voucher) throws AppException {
		return wfBO.getNextStepInfo(voucher);
	}

	/**
	 * Neither the session user nor an accuser is used; the query goes to wfQueryBO with only type,
	 * operation type, menu and paging.
	 */
	public PaginationDTO findAllProcess(int voucherTypeId, int operattype,
			int menuid, List queryList, PaginationDTO page) throws AppException {
		return wfQueryBO.findProcess(voucherTypeId,operattype,menuid,queryList,page);
	}
	/**
	 * Uses the four-argument findProcess overload of the SQL object, which returns a HashMap
	 * instead of a page. It applies the same accuser rule as findProcess.
	 */
	public HashMap findCountProcess(int voucherTypeId, int menuid, int accuser) throws AppException 
	{
		UserDTO user = SecureUtil.getCurrentUser();
		
		if(user.getUserid()==accuser||accuser==0)
			return wfQueryBySQLBO.findProcess(voucherTypeId,menuid, user.getUserid(),0);
		return wfQueryBySQLBO.findProcess(voucherTypeId,menuid, user.getUserid(),accuser);
	}

	public WfQueryBySQLBO getWfQueryBySQLBO() {
		return wfQueryBySQLBO;
	}

	public void setWfQueryBySQLBO(WfQueryBySQLBO wfQueryBySQLBO) {
		this.wfQueryBySQLBO = wfQueryBySQLBO;
	}

	public void autoFinishWf() {
		wfBO.autoFinishWf();
	}
	/**
	 * Passes the whole session UserDTO and the accuser exactly as given, without the reset to 0.
	 */
	public List nextOperate(List vch,int accuser) throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();
		return wfBO.nextOperate(vch,user,accuser);
	}

	/**
	 * The user is the session user; the accuser and voucher type list are forwarded unchanged.
	 */
	public HashMap findWaitOperate(int accuser,List vchtype) throws AppException {
		UserDTO user=SecureUtil.getCurrentUser();
		return wfBO.findWaitOperate(user.getUserid(),accuser,vchtype);
	}
	public HashMap findWaitOperate2(int accuser,List vchtype) throws AppException {
		UserDTO user=SecureUtil.getCurrentUser();
		return wfBO.findWaitOperate2(user.getUserid(),accuser,vchtype);
	}

	public List findCanOperateNextStep(List startStepList) throws AppException {
		return wfQueryBO.findCanOperateNextStep(startStepList);
	}

	/**
	 * The user id here is a parameter, not the session user.
	 */
	public HashMap findWaitCondition(int userid, int accuserid, List vchtype,
			String tablealias, String tablecode) throws AppException {
		return wfBO.findWaitCondition(userid,accuserid,vchtype,tablealias,tablecode);
	}
	
	public List findWfStatusByStep(List stepids) throws AppException{
		return wfQueryBO.findWfStatusByStep(stepids);
	}

	/**
	 * Queries for any given user id through the two-argument findWaitOperate overload, without a
	 * voucher type filter.
	 */
	public HashMap findWaitOperateByUser(int userid, int accuserid) throws AppException {
		return wfBO.findWaitOperate(userid,accuserid);
	}

}
