/*
 * Workflow facade that takes the current user from SecureUtil and forwards each request to one of
 * five injected business objects, writing most calls to the "wf" log channel. The batch methods
 * group incoming vouchers by voucher type, call wfBO once per type and merge what each call
 * returns. When PerformanceTest.Debug_PerfTest is above zero, elapsed milliseconds are added to
 * the shared static PerformanceTest.exceWfTime and reported. Each collaborator is used without a
 * null check, so its setter must run before any method that needs it.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.AppException;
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

/*
 * 工作流BPO，负责工作流的执行、删除、改变 以及查询处理中的工作流和业务单据的查询
 */
public class WfBPO implements IWfBPO {
	
	/**
	 * Main collaborator: runs actions, finds steps and actions, and also exposes the description
	 * BOs (getWfDescBO, getStepDescBO, getActionDescBO) that the definition lookups below reach
	 * through.
	 */
	private WfBO wfBO;
	
	/**
	 * Used only by the two jump methods, findJumpedVoucher and transferSteptoCurrentStep.
	 */
	private WfJumpBO wfJumpBO;
	
	/**
	 * Used only by the date-range step info queries, paged and unpaged.
	 */
	private WfManagerBO wfManagerBO;
	
	/**
	 * Serves findActionByStep and findAllProcess.
	 */
	private WfQueryBO wfQueryBO;
	
	/**
	 * Serves the SQL-backed findProcess and findCountProcess queries.
	 */
	private WfQueryBySQLBO wfQueryBySQLBO;

	
    /*
     *  批处理，在一次会话中，对不同业务单据类型的业务单据执行相同的工作流操作
     *  进行一次工作流操作
     *  operattype	工作流操作的动作类型 
     *	cancel 取消操作或是执行操作
     *	accuser	授权用户的id
     *	inputs	业务单据列表
    */
    public List doAction(int operattype,boolean cancel,int accuser,List inputs)
    			throws AppException{	
    	// start stays 0 when timing is off; it is only read inside the matching Debug_PerfTest
    	// check at the end.
    	long start=0;
    	if(PerformanceTest.Debug_PerfTest>0){
    		PerformanceTest.InitExceTime();		
    		start= System.currentTimeMillis();
    	}
    	UserDTO user =SecureUtil.getCurrentUser();
    	// An accuser equal to the caller is collapsed to 0, so acting for oneself is passed down
    	// the same as no delegation. Example: caller 17 with accuser 17 sends 0; accuser 23 stays
    	// 23.
    	if(accuser==user.getUserid()) accuser=0;
    	// The set holds the same keys as voucherMap and drives the second loop, so types are
    	// processed in HashSet order, not input order; within one type the input order is kept.
    	HashSet voucherTypeSet=new HashSet();
		HashMap voucherMap=new HashMap();
		List result=new ArrayList();
		Iterator itervou=inputs.iterator();
		while(itervou.hasNext()){
			// Every element must be a VoucherDTO, otherwise the cast throws. Example: types 5, 7,
			// 5 in that order give {5:[first, third], 7:[second]} and two wfBO calls.
			VoucherDTO voucher=(VoucherDTO)itervou.next();
			Integer vouchertype=new Integer(voucher.getVchtypeid());
			voucherTypeSet.add(vouchertype);
			List vouchers=(List)voucherMap.get(vouchertype);
			if(vouchers==null){
				vouchers=new ArrayList();
				voucherMap.put(vouchertype,vouchers);
			}
			vouchers.add(voucher);
		}
		Iterator itertype=voucherTypeSet.iterator();
		while(itertype.hasNext()){
			Integer vouchertype=(Integer)itertype.next();						
				List vouchers=(List)voucherMap.get(vouchertype);
				// One wfBO call per type; an AppException stops the loop after the types already
				// handed to wfBO, and nothing is logged below.
				List ret=wfBO.doActions(vouchertype.intValue(),operattype,cancel,
					user.getUserid(),accuser,vouchers);
				result.addAll(ret);					
		}
    	LogHelper.log("wf","执行工作流 operattype = " + operattype);
		if(PerformanceTest.Debug_PerfTest>0){
			long exceTime=System.currentTimeMillis()-start;
			// The elapsed time is added to a static total shared by every caller; level 2 also
			// prints the running total.
			PerformanceTest.exceWfTime=PerformanceTest.exceWfTime+exceTime;
			if(PerformanceTest.Debug_PerfTest==2)
		    	System.out.println(">>>>>>工作流处理：wfBPO.doAction工作流处理="+PerformanceTest.exceWfTime+"(毫秒)");
			PerformanceTest.printExceTime();
		}
		return result;
	}

    /**
     * Same grouping as doAction, but each per-type map is merged with putAll, so a key returned
     * for two types keeps the value from whichever type is iterated last. Its timing printout
     * reuses doAction's label.
     */
    public HashMap doAction2(int operattype,boolean cancel,int accuser,List inputs)
    			throws AppException{	
    	long start=0;
    	if(PerformanceTest.Debug_PerfTest>0){
    		PerformanceTest.InitExceTime();		
    		start= System.currentTimeMillis();
    	}
    	
    	UserDTO user =SecureUtil.getCurrentUser();
    	if(accuser==user.getUserid()) accuser=0;
    	
    	HashSet voucherTypeSet=new HashSet();
		HashMap voucherMap=new HashMap();
		HashMap result=new HashMap();

		Iterator itervou=inputs.iterator();
						
		while(itervou.hasNext()){
			VoucherDTO voucher=(VoucherDTO)itervou.next();
			Integer vouchertype=new Integer(voucher.getVchtypeid());
			voucherTypeSet.add(vouchertype);
			List vouchers=(List)voucherMap.get(vouchertype);
			if(vouchers==null){
				vouchers=new ArrayList();
				voucherMap.put(vouchertype,vouchers);
			}
			vouchers.add(voucher);
		}
		Iterator itertype=voucherTypeSet.iterator();
		while(itertype.hasNext()){
			Integer vouchertype=(Integer)itertype.next();						
				List vouchers=(List)voucherMap.get(vouchertype);
				
				HashMap ret =wfBO.doActions2(vouchertype.intValue(),operattype,cancel,
					user.getUserid(),accuser,vouchers);
					
				result.putAll(ret);				
		}
    	LogHelper.log("wf","执行工作流 operattype = " + operattype);
		if(PerformanceTest.Debug_PerfTest>0){
			long exceTime=System.currentTimeMillis()-start;
			PerformanceTest.exceWfTime=PerformanceTest.exceWfTime+exceTime;
			if(PerformanceTest.Debug_PerfTest==2)
		    	System.out.println(">>>>>>工作流处理：wfBPO.doAction工作流处理="+PerformanceTest.exceWfTime+"(毫秒)");
			PerformanceTest.printExceTime();
		}
		return result;
    }

    /**
     * 单一业务单据类型执行工作流
     */
    public List doActionByVoucherType(int voucherTypeId,int operattype,
    		boolean cancel,int accuser,List inputs) throws AppException {
    	// Unlike doAction, the accuser is passed on unchanged, without the self-to-0 collapse, and
    	// no timing is recorded.
    	UserDTO user =SecureUtil.getCurrentUser();
    	LogHelper.log("wf","执行工作流 operattype = " + operattype);
    	return wfBO.doActions(voucherTypeId,operattype,cancel,
    			user.getUserid(),accuser,inputs);
    }

	/**
     * 根据工作流Step定义查找目前处理进度
     */
    public List findCurrentStep(int workflow, int user) {
    	LogHelper.log("wf","查找当前节点实例");
    	return wfBO.findCurrentStep(workflow, user);
	}
    
    /**
     * 找出可用的所有动作
     */
    public List findAction(int workflow, int user, VoucherDTO input) throws AppException {
    	LogHelper.log("wf","查找工作流动作");
    	return wfBO.findAction(workflow, user, input);
	}
    
    /**
     * 根据Workflow查找所有经过步骤
     */
    public List findHistoryStep(int workflow) {
    	LogHelper.log("wf","查找历史节点");
    	return wfBO.findHistoryStep(workflow);
    }
   
	
	/**
	 * @return Returns the wfBO.
	 */
	public WfBO getWfBO() {
		return wfBO;
	}
	/**
	 * @param wfBO The WfBO to set.
	 */
	public void setWfBO(WfBO wfBO) {
		this.wfBO = wfBO;
	}
   
	/**
	 * 根据工作流流水id删除相关工作流纪录
	 */
	public void deleteAll(int workflow) {
		wfBO.deleteAll(workflow);
	}

    /** 
     * 改变该工作流的状态 
     */
    public boolean changeState(int workflow, byte state){
    	LogHelper.log("wf","更改工作流实例状态");
    	// The workflow is loaded once to be changed and loaded again afterwards, so the result
    	// reflects the stored state: true only when it now equals the requested byte.
    	wfBO.changeState(wfBO.findWfByID(workflow), state);
    	WfDTO wf=wfBO.findWfByID(workflow);
    	if(wf.getState()==state)
    		return true;
    	else
    		return false;
    }
    
    /**
     * 具体到时间段的查找
     */
    public List findCurrentStepInfo(Date startdate, Date enddate) throws AppException {
    	LogHelper.log("wf","查找当前节点实例信息");
        return wfManagerBO.findCurrentStepInfo(startdate, enddate);
    }

    /**
     * 具体到时间段的查找
     */
    public List findHistoryStepInfo(Date startdate, Date enddate) throws AppException {
    	LogHelper.log("wf","查找历史节点实例信息");
    	return wfManagerBO.findHistoryStepInfo(startdate, enddate);
    }
    
    /**
     * 处于自动执行节点的工作流自动通过
     */
    public void autoDoAction() {
    	wfBO.autoDoAction();
    }

	/**
	 * userid and accuser go to wfBO exactly as given; the session user is not consulted here.
	 */
	public boolean checkPermission(int userid, int accuser, StepDescDTO step, WfDescDTO wf) throws AppException {
		LogHelper.log("wf","检查用户在节点的权限");
		return wfBO.checkPermission(userid, accuser, step, wf);
	}

	public List findJumpedVoucher(int menuid, int stepdescid, int actiondescid) throws AppException {
		LogHelper.log("wf","查找需要跳转的业务单据");
		// The user id comes from the session, not from the caller.
		int userid=SecureUtil.getCurrentUser().getUserid();
		return wfJumpBO.findJumpedVoucher(menuid, userid, stepdescid, actiondescid);
	}

    /** 跳转目标节点 */
	public void transferSteptoCurrentStep(List bill, int stepdescid, int actiondescid) throws AppException {
		LogHelper.log("wf","跳转业务单据");
		// As with the lookup above, the transfer is attributed to the session user.
		int userid=SecureUtil.getCurrentUser().getUserid();
		wfJumpBO.transferSteptoCurrentStep(userid, bill, stepdescid, actiondescid);
	}

	public List findMainSubActionByStep(int step, int accuser) throws AppException {
		UserDTO user =SecureUtil.getCurrentUser();
		LogHelper.log("wf","查找动作");
		// Both branches pass the session user's id; the third argument is 0 when accuser is 0 or
		// the caller, otherwise the accuser, matching the rule in doAction.
		if(user.getUserid()==accuser||accuser==0){
			return wfBO.findMainSubActionByStep(step, user.getUserid(), 0);
		}else{
			return wfBO.findMainSubActionByStep(step, user.getUserid(), accuser);		
		}

	}
	
	public List findStepdescByUser(int wfdescid, int userid) throws AppException {
		LogHelper.log("wf","查找工作流定义id="+wfdescid+",能被用户 id="+userid+"操作的节点定义");
		return wfBO.findStepdescByUser(wfdescid, userid);
	}
	

	public List findStepInfoByWf(int billid) throws AppException {
		LogHelper.log("wf","查找节点实例信息");
		return wfBO.findStepInfoByWf(billid);
	}

	public List findCurrentStepInfoByPage(Date startdate, Date enddate, PaginationDTO page) throws AppException {
		LogHelper.log("wf","查找当前节点实例信息");
        return wfManagerBO.findCurrentStepInfoByPage(startdate, enddate, page);
	}

	public List findHistoryStepInfoByPage(Date startdate, Date enddate, PaginationDTO page) throws AppException {
		LogHelper.log("wf","查找历史节点实例信息");
		return wfManagerBO.findHistoryStepInfoByPage(startdate, enddate, page);
	}

	/**
	 * @param wfJumpBO The wfJumpBO to set.
	 */
	public void setWfJumpBO(WfJumpBO wfJumpBO) {
		this.wfJumpBO = wfJumpBO;
	}
	

	/**
	 * @param wfManagerBO The wfManagerBO to set.
	 */
	public void setWfManagerBO(WfManagerBO wfManagerBO) {
		this.wfManagerBO = wfManagerBO;
	}
	/**
	 * @param wfQueryBO The wfQueryBO to set.
	 */
	public void setWfQueryBO(WfQueryBO wfQueryBO) {
		this.wfQueryBO = wfQueryBO;
	}
	

    /**
     * 根据交易凭证id查找工作流定义
     */
	public List findWfDescByBilltype(int type) throws AppException {
		LogHelper.log("wf","查找交易凭证ID="+type+"的工作流定义");
		// Definition lookups reach through wfBO's own description BOs rather than a field of this
		// class.
		return wfBO.getWfDescBO().findWfDescByBilltype(type);
	}

    /**
     * 查找交易凭证所对应的处于运行状态的工作流定义
     */
    public WfDescDTO findRunWfDescByBilltype(int type) throws AppException {
    	LogHelper.log("wf","查找交易凭证ID="+type+"的处于运行状态的工作流定义");
    	return wfBO.getWfDescBO().findRunWfDescByBilltype(type);
    }

	public List findActionBySrcStep(int srcstepdescid) throws AppException {
		LogHelper.log("wf","查询动作，源节点id="+srcstepdescid);
		// The source step definition is loaded first and the resulting DTO is passed straight to
		// the action query.
		StepDescDTO src=wfBO.getStepDescBO().find(srcstepdescid);
		return wfBO.getActionDescBO().findAllBySrcStep(src);
	}


    public List findActionByDestStep(int deststepdescid) throws AppException {
    	LogHelper.log("wf","查询动作，目标节点id="+deststepdescid);
    	// Mirror of findActionBySrcStep, matching on the destination step instead.
    	StepDescDTO dest=wfBO.getStepDescBO().find(deststepdescid);
		return wfBO.getActionDescBO().findAllByDestStep(dest);
	
    }
	

    /** 查找某一工作流下的所有动作主记录 */
	public List findActionByWf(int wfdescid) throws AppException {
		LogHelper.log("wf","查找工作流wfdescid="+wfdescid+"的所有动作");
		return wfBO.getActionDescBO().findAllByWf(wfdescid);
	}
	

    /**
     * 查找某一工作流下的所有节点定义
     */
	public List findStepDescByWf(int wfdescid) throws AppException {
		LogHelper.log("wf","查找工作流定义ID="+wfdescid+"的所有节点");
		return wfBO.getStepDescBO().findAllByWf(wfdescid);
	}
	

    /**
     * 根据工作流定义查找起始节点
     */
	public StepDescDTO findStartStep(int wfdescid) throws AppException {
		LogHelper.log("wf","查找工作流定义ID="+wfdescid+"的开始节点");
		// The workflow definition is loaded first; findStartStep works from that DTO, not from the
		// id.
		WfDescDTO wfdesc=wfBO.getWfDescBO().findWfDescByID(wfdescid);
	    return wfBO.getStepDescBO().findStartStep(wfdesc);
	}
	
	
	/**
	 * Passed straight to wfBO with no logging or user lookup.
	 */
	public List doProcess(List wfContextList) throws AppException {
		
		return wfBO.doProcess(wfContextList);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.wf.work.IWfBPO#doJoin(java.util.List, int[])
	 */
	public void doJoin(List wfContextList, int[] wfids) throws AppException {
		// Passed straight to wfBO; like doProcess it writes nothing to the log.
		wfBO.doJoin(wfContextList, wfids);
		
	}

	/**
	 * The same delegated query appears in both branches; the timing branch differs only in
	 * measuring and reporting it. The accuser is collapsed to 0 when it is 0 or the caller, as
	 * elsewhere.
	 */
	public PaginationDTO findProcess(int operattype,boolean cancel,int menuid,
            int stepdescid, int accuser,List queryList,PaginationDTO page) throws AppException {
		PaginationDTO oPaginationDTO=null;
		UserDTO user =SecureUtil.getCurrentUser();
		
		long start=0;
		
		if(PerformanceTest.Debug_PerfTest>0){
			PerformanceTest.InitExceTime();		
			start= System.currentTimeMillis();
			if(accuser==0||accuser==user.getUserid())
					oPaginationDTO =wfQueryBySQLBO.findProcess(operattype,cancel,menuid,
							stepdescid,user.getUserid(),0,queryList,page);
			else
				oPaginationDTO =wfQueryBySQLBO.findProcess(operattype,cancel,menuid,
							stepdescid, user.getUserid(),accuser,queryList,page);

			// Added to the same static exceWfTime total that doAction uses, so the printed figure
			// mixes execution and query time.
			long exceTime=System.currentTimeMillis()-start;
			PerformanceTest.exceWfTime=PerformanceTest.exceWfTime+exceTime;
			if(PerformanceTest.Debug_PerfTest==2)
		    	System.out.println(">>>>>>工作流处理：wfBPO.findProcess工作流查询="+PerformanceTest.exceWfTime+"(毫秒)");
			PerformanceTest.printExceTime();
		}else{
			if(accuser==0||accuser==user.getUserid())
				oPaginationDTO =wfQueryBySQLBO.findProcess(operattype,cancel,menuid,
						stepdescid,user.getUserid(),0,queryList,page);
			else
				oPaginationDTO =wfQueryBySQLBO.findProcess(operattype,cancel,menuid,
							stepdescid, user.getUserid(),accuser,queryList,page);
		}
		return oPaginationDTO;
	}

	public List findActionByStep(int step, int accuser) throws AppException {
    	UserDTO user =SecureUtil.getCurrentUser();
		// Same accuser normalization as findMainSubActionByStep, but answered by wfQueryBO,
		// without logging.
		if(user.getUserid()==accuser||accuser==0){
    		return wfQueryBO.findActionByStep(step, user.getUserid(), 0);
    	}else{
    		return wfQueryBO.findActionByStep(step, user.getUserid(), accuser);		
    	}
	}

    public List getNextStepInfo(VoucherDTO voucher) throws AppException {
    	// Passed straight to wfBO without any user lookup.
    	return wfBO.getNextStepInfo(voucher);
    }

	public PaginationDTO findAllProcess(int voucherTypeId ,int operattype, int menuid, List queryList, PaginationDTO page) throws AppException{
		// No user or accuser is passed, and the query goes to wfQueryBO rather than the SQL-backed
		// BO that findProcess uses.
		return wfQueryBO.findProcess(voucherTypeId, operattype, menuid, queryList,page);
	}

	public HashMap findCountProcess(int voucherTypeId, int menuid, int accuser) throws AppException {
		UserDTO user =SecureUtil.getCurrentUser();
		// Calls the four-argument findProcess overload, which returns a map rather than a page;
		// the accuser is normalized as in findProcess.
		if(user.getUserid()==accuser||accuser==0){
    		return wfQueryBySQLBO.findProcess(voucherTypeId, menuid, user.getUserid(), 0);
    	}else{
    		return wfQueryBySQLBO.findProcess(voucherTypeId, menuid, user.getUserid(), accuser);		
    	}
	}

	/**
	 * @return Returns the wfQueryBySQLBO.
	 */
	public WfQueryBySQLBO getWfQueryBySQLBO() {
		return wfQueryBySQLBO;
	}

	/**
	 * @param wfQueryBySQLBO The wfQueryBySQLBO to set.
	 */
	public void setWfQueryBySQLBO(WfQueryBySQLBO wfQueryBySQLBO) {
		this.wfQueryBySQLBO = wfQueryBySQLBO;
	}

	public void autoFinishWf() {
		wfBO.autoFinishWf();
		
	}

	public List nextOperate(List vch, int accuser) throws AppException {
		UserDTO user =SecureUtil.getCurrentUser();
		// The whole UserDTO is handed over, and the accuser is not normalized against it here.
		return wfBO.nextOperate(vch, user, accuser);
	}

	public HashMap findWaitOperate(int accuser, List vchtype)throws AppException {
		UserDTO user =SecureUtil.getCurrentUser();
		// The session user id and the raw accuser go to wfBO; an accuser equal to the caller is
		// not collapsed to 0.
		return wfBO.findWaitOperate(user.getUserid(),accuser,vchtype);
	}

 }
