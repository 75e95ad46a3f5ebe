/*
 * Works out which vouchers could be jumped straight to a given normal step, and performs that
 * jump. Searching walks backwards through type-0 actions to every normal step that can reach the
 * target. It then lists workflows with an open step at one of them and keeps only the records that
 * pass the rule conditions of the jump action and of every action on those paths. Transfer closes
 * each chosen workflow's open normal step and creates a new step at the target. All collaborators
 * are injected through the setters and must be set before any call.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.wf.action.ActionDescBO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.ConditionDescDTO;
import gov.calridor.fasp.wf.desc.WfDescBO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.StepDescBO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WfJumpBO {
	private ActionDescBO actionDescBO;
	private StepDescBO stepDescBO;
	private IWfDAO wfDAO;
	private WfDescBO wfDescBO;
	private WfBO wfBO;
	
	/**
	 * 找到经过本步骤跳转到本步骤的任务(用动作规则条件过滤跳转流程)
	 * @param menuid 菜单ID
	 * @param userid 用户ID
	 * @param stepdescid 步骤ID
	 * @param actiondescid 动作ID
	 * @throws AppException
	 */
	public List findJumpedVoucher(int menuid, int userid, int stepdescid, int actiondescid) throws AppException{
		StepDescDTO currentStep = stepDescBO.find(stepdescid);
		// Negative action ids are looked up by their absolute value, so -42 and 42 find the same
		// action. An unknown action yields an empty list.
		ActionDescDTO action = actionDescBO.find(Math.abs(actiondescid));
		if(null == action){
			return new ArrayList();
		}
		Set stepSet = new HashSet();
		Set actionSet = new HashSet();
		// Collects every normal step that can reach the current step through type-0 actions, along
		// with those actions. When there are none, no voucher can have come this way.
		findAllPreStepAction(stepSet, actionSet, currentStep.getStepdescid(), currentStep);
		if(stepSet.size() == 0){
			return new ArrayList();
		}
		//把所有经过上面所有步骤的任务列举出来
		StringBuffer query = new StringBuffer();
		// Only open steps (done = 0) at normal step descriptors (type 0) count.
		query.append("select step.wfid from StepDTO step, StepDescDTO stepdesc where step.done = 0");
		query.append(" and stepdesc.stepdescid = step.stepdescid");
		query.append(" and stepdesc.type = 0");
		ArrayList list = new ArrayList(stepSet);
		Object[] value = list.toArray();
		// Adds one positional term per collected step. With three steps the clause is (stepdesc =
		// ? or stepdesc = ? or stepdesc = ?), matching the three values bound from the array.
		query.append(" and (stepdesc = ? ");
		for(int i = 0;i < value.length - 1;i++){
			query.append(" or stepdesc = ? ");
		}
		query.append(" )");
		List listwfid = wfDAO.find(query.toString(),value);
		if(listwfid.size()==0){
			return new ArrayList();
		}
		// Each id adds " wfid = N or", and cutting the last two characters drops the final "or".
		// So ids 12 and 15 give " ( wfid = 12 or wfid = 15 ) ". listwfid is non-empty here, so the
		// cut never runs on an empty buffer.
		StringBuffer queryWf = new StringBuffer();
		Iterator iter = listwfid.iterator();
		while(iter.hasNext()){
			Integer wfid = (Integer)iter.next();
			queryWf.append(" wfid = ");
			queryWf.append(wfid);
			queryWf.append(" or");
		}
		String wfidCondition = new StringBuffer(" (").append(queryWf.substring(0, queryWf.length() - 2)).append(") ").toString();		
		WfDescDTO wfdesc = wfDescBO.findWfDescByID(currentStep.getWfdescid());
		VoucherTypeDTO vouchertype = wfBO.getPaservice().findVchTypeByID(String.valueOf(wfdesc.getVouchertype()));
		String tablecode = null;
		// Voucher type code "9999" reads its data from T_GLRECORD; any other type uses the table
		// code of its own table.
		if(vouchertype.getVchcode().equals("9999")){
			tablecode = "T_GLRECORD";
		}
		
		if(tablecode == null){
			tablecode = vouchertype.getTable().getTablecode();
		}
		
		PaginationDTO page = new PaginationDTO();
		// The wfid condition is passed as the filter string, so only records of those workflows
		// come back.
		PaginationDTO p = wfBO.getProcess().findProcess(wfdesc.getVouchertype()
				,menuid,null,wfidCondition,page);
		List lists = p.getResult();
		List result = new ArrayList();
		// First keeps only the records that satisfy the jump action's rule conditions.
		result.addAll(wfBO.checkRuleCondition(action,lists,tablecode));
		
		//再检查经过步骤所对应的动作是否符合跳转条件，若不符合，则跳转不成功
		Iterator iteract = actionSet.iterator();
		// Each action on the collected paths then filters the survivors again, so a record is
		// returned only if it passes every one of them.
		while(iteract.hasNext()){
			ActionDescDTO act = (ActionDescDTO)iteract.next();
			result = new ArrayList(wfBO.checkRuleCondition(act,result,tablecode));
		}
		return result;
	}
	
	/**
	 * Runs the same search as findJumpedVoucher, but builds a native SQL subquery with step ids
	 * written inline. That subquery itself is passed to findProcess as the filter, instead of a
	 * list of wfids.
	 */
	public List findJumpedVoucherSQL(int menuid, int userid, int stepdescid, int actiondescid) throws AppException{
		
		StepDescDTO currentStep = stepDescBO.find(stepdescid);
		ActionDescDTO action = actionDescBO.find(Math.abs(actiondescid));
		if(null == action){
			return new ArrayList();
		}
		Set stepSet = new HashSet();
		Set actionSet = new HashSet();
		findAllPreStepAction(stepSet, actionSet, currentStep.getStepdescid(), currentStep);
		if(stepSet.size() == 0){
			return new ArrayList();
		}
		
		//把所有经过上面所有步骤的任务列举出来
		StringBuffer query = new StringBuffer();
		query.append("select step.wfid from t_wfstep step,t_wfstepdesc sd");
		query.append(" where step.stepdescid = sd.stepdescid");
		query.append(" and step.done = 0");
		query.append(" and sd.type = 0");
		// The -1 seed gives the OR chain a first term, so every step can append " or ..." without
		// special handling for the first one.
		query.append(" and (sd.stepdescid = -1");
		Iterator iter = stepSet.iterator();
		while(iter.hasNext()){
			StepDescDTO stepdesc = (StepDescDTO)iter.next();
			query.append(" or sd.stepdescid =").append(stepdesc.getStepdescid());
		}
		query.append(" )");

		WfDescDTO wfdesc = wfDescBO.findWfDescByID(currentStep.getWfdescid());
		VoucherTypeDTO vouchertype = wfBO.getPaservice().findVchTypeByID(String.valueOf(wfdesc.getVouchertype()));
		String tablecode = null;
		if(vouchertype.getVchcode().equals("9999")){
			tablecode = "T_GLRECORD";
		}
		
		if(tablecode == null){
			tablecode = vouchertype.getTable().getTablecode();
		}
		
		PaginationDTO page = new PaginationDTO();
		PaginationDTO p = wfBO.getProcess().findProcess(wfdesc.getVouchertype()
				,menuid,null,query.toString(),page);
		List rs = p.getResult();
		
		List result = new ArrayList();
		result.addAll(wfBO.checkRuleCondition(action,rs,tablecode));
		
		//再检查经过步骤所对应的动作是否符合跳转条件，若不符合，则跳转不成功
		Iterator iteract = actionSet.iterator();
		while(iteract.hasNext()){
			ActionDescDTO act = (ActionDescDTO)iteract.next();
			result = new ArrayList(wfBO.checkRuleCondition(act,result,tablecode));
		}
		return result;
	}
	
	/**
	 * recursively finding the action and  all the steps that transmit to the target step in current step,
	 * and then put the steps and actions into the parameter of prestepdescset and actiondescset
	 * @param prestepdescset
	 * @param actiondescset
	 * @param currentStepdescid
	 * @param stepdesc
	 */
	private void findAllPreStepAction(Set prestepdescset, Set actiondescset, int currentStepdescid, StepDescDTO stepdesc){
		StringBuffer query = new StringBuffer();
		query.append("select action,action.srcstep from ActionDescDTO action");
		query.append(" where action.deststep = ?");
		query.append(" and action.type = 0");
		query.append(" and action.srcstep.type = 0");
		// Fetches (action, source step) pairs for type-0 actions that enter stepdesc from a type-0
		// step, with stepdesc bound as the only parameter.
		Iterator iter = wfDAO.find(query.toString(), stepdesc).iterator();
		while(iter.hasNext()){
			Object[] obj = (Object[])iter.next();
			ActionDescDTO action = (ActionDescDTO)obj[0];
			StepDescDTO step = (StepDescDTO)obj[1];
			if(step.getType() != 3){
				// A step already collected, or the target step itself, is not visited again, which
				// ends the recursion on cycles. For A→B→C with C current, the call on C adds B and
				// its action, and recursing on B then adds A. Membership depends on StepDescDTO
				// equality.
				if((!prestepdescset.contains(step)) && (step.getStepdescid() != currentStepdescid)){
					prestepdescset.add(step);
					actiondescset.add(action);
					findAllPreStepAction(prestepdescset, actiondescset, currentStepdescid, step);
				}
			}
		}
	}
	
	
	
	/**
	 * 从经过本步骤跳转到的当前步骤，转移单据到当前步骤，使当前用户可以执行动作
	 * @param userid 用户ID
	 * @param wfids 步骤关联的流程的集合
	 * @param stepdescid 步骤ID
	 * @param actiondescid 动作ID
	 * @throws AppException
	 */
	public void transferSteptoCurrentStep(int userid, List wfids, int stepdescid, int actiondescid) throws AppException{
		StepDescDTO currentStep = stepDescBO.find(stepdescid);
		ActionDescDTO action = actionDescBO.find(actiondescid);
		WfDescDTO wfdesc = wfDescBO.findWfDescByID(currentStep.getWfdescid());
		// Permission is checked before the step type, so a user without rights gets 100307 even on
		// a step that is not normal.
		if(!wfBO.checkSelfPermission(userid, action, wfdesc)){
			throw new AppException("100307");//当前节点不是自己的工作，不能进行跳转
		}
		if(currentStep.getType() != 0){
			throw new AppException("100308");//当前节点不是普通节点
		}
		// Status is set only when the action has at least one condition. It is then the first
		// whitespace-separated token of the first condition's param (param "approved x" gives
		// "approved"), or the action's start status if the param is empty. With no conditions it
		// stays null.
		String status = null;
		Iterator condit = action.getConditions().iterator();
		if(condit.hasNext()){
			ConditionDescDTO condition = (ConditionDescDTO) condit.next();
			if(condition.getParam() != null && condition.getParam().length() > 0){
				String[] result = condition.getParam().split("\\s");
				status = result[0];
			}
			else
				status = action.getStartstatus();
		}
		// wfids must hold Integer values. status is computed once and shared by every workflow in
		// the list.
		Iterator iter = wfids.iterator();
		while(iter.hasNext()){
			int wfid = ((Integer)iter.next()).intValue();
			//找到出发步骤，设置为结束状态，并建立相连步骤
			Set steps = new HashSet();
			StepDTO step = null;
			StringBuffer query = new StringBuffer();
			query.append("select step from StepDTO step,StepDescDTO stepdesc ");
			query.append(" where step.stepdescid = stepdesc.stepdescid");
			query.append(" and step.done=? and step.wfid = ? and stepdesc.type = 0");
			Object[] obj = {new Boolean(false),new Integer(wfid)};
			// Only the first open normal step returned is closed; any others in the same workflow
			// stay open.
			Iterator it = wfDAO.find(query.toString(), obj).iterator();
			if(it.hasNext()){
				step = (StepDTO)it.next();
			}
			// A workflow with no open normal step throws. Updates this method has already made for
			// earlier ids in the list are not undone here.
			if(step == null){
				throw new AppException("100309");//找不到步骤来源
			}
			steps.add(step);
			//设置出发步骤为结束状态
			step.setEnddate(new Date());
			step.setDone(true);
			// The step is closed with action id -1 and jump status text in place of a real action,
			// and the acting user is recorded as caller.
			step.setActiondescid(new Integer(-1));
			step.setStatus(new StringBuffer("跳转至").append(currentStep.getName()).append("节点").toString());
			step.setCaller(userid);
			wfDAO.update(step);
			//在当前步骤建立新的未处理步骤
			if(status == null)
				status = new StringBuffer("跳转至").append(currentStep.getName()).append("节点").toString();
			WfDTO wf = wfBO.findWfByID(wfid);
			// The closed step is passed in steps as the predecessor of the new open step at the
			// current step.
			wfBO.createNewStep(wf, currentStep, null, status, steps, 0);
		}
	}
	
	public void setActionDescBO(ActionDescBO actionDescBO) {
		this.actionDescBO = actionDescBO;
	}
	public void setStepDescBO(StepDescBO stepDescBO) {
		this.stepDescBO = stepDescBO;
	}
	public void setWfBO(WfBO wfBO) {
		this.wfBO = wfBO;
	}
	public void setWfDAO(IWfDAO wfDAO) {
		this.wfDAO = wfDAO;
	}
	public void setWfDescBO(WfDescBO wfDescBO) {
		this.wfDescBO = wfDescBO;
	}
}
