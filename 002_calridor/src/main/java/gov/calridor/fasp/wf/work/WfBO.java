/*
 * Runs voucher workflows: it creates instances with their start step, works out which actions and
 * operation types a user may see or run, and advances or rolls back steps when actions execute.
 * Permission checks pick a PermissionDescDTO collection from a step, an action or its main action,
 * and match it against the user's own roles, against roles accredited by another user, or against
 * one role. Batch requests go through doActions or doActions2, which filter vouchers by instance
 * state, open step, conditions and scope rules before passing contexts to the injected IWfProcess.
 * doProcess groups contexts by action and sends them to transition or cancelTransition. Those
 * close the current StepDTO and open successors linked by PreStepDTO records, and every read and
 * write goes through the injected IWfDAO.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.accredit.IAccreditBPO;
import gov.calridor.fasp.ca.menu.MenuBO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.rule.scoperuleparse.bo.BeanUtil;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.IWfProcess;
import gov.calridor.fasp.wf.action.ActionDescBO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.ConditionDescDTO;
import gov.calridor.fasp.wf.action.PermissionDescDTO;
import gov.calridor.fasp.wf.desc.WfDescBO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.status.WfStatusBO;
import gov.calridor.fasp.wf.status.WfStatusDTO;
import gov.calridor.fasp.wf.step.StepDescBO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.log.LogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Holds no state of its own beyond the collaborators injected through the setters at the end. The
 * methods read and write through these services and the IWfDAO, so each service must be injected
 * before any method that uses it runs.
 */
public class WfBO  {
	private ActionDescBO actionDescBO;
	private StepDescBO stepDescBO;
	private UserBO userBO;
	private IWfDAO wfDAO;
	private WfDescBO wfDescBO;
	/**
	 * Process that doActions and doActions2 hand their filtered contexts to.
	 */
	private IWfProcess process;
	private IScopeRuleService scopeRule;
	private IDictionaryService dicservice;
	private IPaService paservice;
	private IAccreditBPO accreditService;
	private MenuBO menuBO;
	private WfStatusBO wfStatusBO;


	LogHelper logger= new LogHelper(getClass().getName());

	/**
	 * Persists the new state immediately through wfDAO.update. transition uses it to move an
	 * instance to state 1 after a step change, to state 3 when a type-3 end is reached with funcid
	 * 11, and to put earlier instances back to state 1.
	 */
	public void changeState(WfDTO wf, byte state) {
		wf.setState(state);
		wfDAO.update(wf);
		LogHelper.log("运行工作流","工作流"+wf.getWfid()+"状态改变为"+state);
	}

	/**
	 * An accuser of 0 means the user acts for themselves. Any other value names the user who
	 * accredited roles to this user, and only those accredited roles are considered.
	 */
	public boolean checkPermission(int user,int accuser,Object object, WfDescDTO wfdesc)
	throws AppException{
		if(accuser==0){
			return checkSelfPermission(user,object,wfdesc);
		}else{
			return checkAccreditPermission(user,accuser,object,wfdesc);
		}
	}
	
//	不使用授权时，权限处理
	public boolean checkSelfPermission(int user, Object object, WfDescDTO wfdesc) {
		// Returns true without reading permissions when user is 0, object is null or
		// wfdesc.isNullpermit() is false. Otherwise it picks a PermissionDescDTO collection for
		// the step or action and grants access on the first entry naming this user or one of the
		// user's assigned roles. Objects that are neither StepDescDTO nor ActionDescDTO are
		// refused.
		Iterator it=null;
		if(user==0||object==null){
			return true;
		}
		if (!wfdesc.isNullpermit()) {
			return true;
		}
		if (object instanceof StepDescDTO) {
			StepDescDTO stepdesc = (StepDescDTO) object;
			// A step with no permissions of its own takes the union of the permissions of the main
			// actions that leave it. An action that points at a main action contributes that main
			// action's permissions instead. The HashSet keeps one copy of entries that are equal.
			if (stepdesc.getPermissions().size() == 0) {
				HashSet set=new HashSet();
				Iterator iter=actionDescBO.findMainActionBySrcStep(stepdesc).iterator();
				while(iter.hasNext()){
					ActionDescDTO action=(ActionDescDTO)iter.next();
					if(action.getMainactiondescid()!=null){
						ActionDescDTO mainaction = (ActionDescDTO)actionDescBO.find(action.getMainactiondescid().intValue());
						set.addAll(mainaction.getPermissions());
					}else{
						set.addAll(action.getPermissions());
					}
				}
				it = set.iterator();
			} else {
				it = stepdesc.getPermissions().iterator();
			}
		} else if (object instanceof ActionDescDTO) {
			ActionDescDTO action = (ActionDescDTO) object;
			// For actions of type 3 the action's own permissions are not read; the result is the
			// one for its source step.
			if(action.getType()==3){
				return this.checkSelfPermission(user,action.getSrcstep(),wfdesc);
			}
			// A sub-action with a mainactiondescid is checked against the main action's permission
			// list, fetched through actionDescBO. An empty list denies access, whereas an empty
			// step list falls back to the step's outgoing actions.
			if(action.getMainactiondescid()!=null){
				List permissions = actionDescBO.findPermission(action.getMainactiondescid());
				if (permissions.size() == 0) {
					return false;
				}
				it = permissions.iterator();
			}else{
			if (action.getPermissions().size() == 0) {
				return false;
			}
			it = action.getPermissions().iterator();
			}
		} else
			return false;
		// Roles are loaded once before the scan. Example: a permission with roleid 5 passes for a
		// user assigned roles [2, 5]. A null or non-positive roleid is never compared, and a
		// userid entry matches only that exact user.
		List roleids = userBO.findAssignedRoleIdByUser(user);
		while (it.hasNext()) {
			PermissionDescDTO perm = (PermissionDescDTO) it.next();
			if (perm.getUserid() != null && perm.getUserid().intValue() == user) {
				return true;
			} else if (perm.getRoleid() != null && perm.getRoleid().intValue() > 0) {
				if (roleids.contains(perm.getRoleid())) {
					return true;
				}
			}
		}
		return false;
	}
    //	使用授权时，权限处理
	public boolean checkAccreditPermission(int user,int accuser, Object object,
			WfDescDTO wfdesc) throws AppException {
		// Chooses the permission collection exactly as checkSelfPermission does. The difference is
		// in the final scan, which compares role entries against the roles that accuser accredited
		// to user rather than the user's own roles.
		Iterator it=null;
		if(user==0||object==null){
			return true;
		}
		if (!wfdesc.isNullpermit()) {
			return true;
		}
		if (object instanceof StepDescDTO) {
			StepDescDTO stepdesc = (StepDescDTO) object;
			if (stepdesc.getPermissions().size() == 0) {
				HashSet set=new HashSet();
				Iterator iter=actionDescBO.findMainActionBySrcStep(stepdesc).iterator();
				while(iter.hasNext()){
					ActionDescDTO action=(ActionDescDTO)iter.next();
					if(action.getMainactiondescid()!=null){
						ActionDescDTO mainaction = (ActionDescDTO)actionDescBO.find(action.getMainactiondescid().intValue());
						set.addAll(mainaction.getPermissions());
					}else{
						set.addAll(action.getPermissions());
					}
				}
				it = set.iterator();
			} else {
				it = stepdesc.getPermissions().iterator();
			}
		} else if (object instanceof ActionDescDTO) {
			ActionDescDTO action = (ActionDescDTO) object;
			if(action.getType()==3){
				return this.checkAccreditPermission(user,accuser,action.getSrcstep(),wfdesc);
			}
			if(action.getMainactiondescid()!=null){
				List permissions = actionDescBO.findPermission(action.getMainactiondescid());
				if (permissions.size() == 0) {
					return false;
				}
				it = permissions.iterator();
			}else{
			if (action.getPermissions().size() == 0) {
				return false;
			}
			it = action.getPermissions().iterator();
			}
		} else
			return false;
		// Only entries with a positive roleid are compared. Example: if role 7 was accredited, a
		// permission naming role 7 passes.
		List accroleids=accreditService.findUserBeAccreditedRoleId(accuser,user);	
		while (it.hasNext()) {
			PermissionDescDTO perm = (PermissionDescDTO) it.next();		
			if (perm.getRoleid() != null && perm.getRoleid().intValue() > 0) {
				if (accroleids.contains(perm.getRoleid())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Uses the same collection choice as the other checks but tests a single role id instead of a
	 * user. There is no user-0 shortcut, so only a null object or a workflow whose nullpermit flag
	 * is false passes unconditionally. Example: roleid 4 passes if any selected permission has
	 * roleid 4.
	 */
	public boolean checkRolePermission(int roleid, Object object,
			WfDescDTO wfdesc) throws AppException {
		Iterator it=null;
		if(object==null){
			return true;
		}
		if (!wfdesc.isNullpermit()) {
			return true;
		}
		if (object instanceof StepDescDTO) {
			StepDescDTO stepdesc = (StepDescDTO) object;
			if (stepdesc.getPermissions().size() == 0) {
				HashSet set = new HashSet();
				Iterator iter = actionDescBO.findMainActionBySrcStep(stepdesc)
						.iterator();
				while (iter.hasNext()) {
					ActionDescDTO action = (ActionDescDTO) iter.next();
					if (action.getMainactiondescid() != null) {
						ActionDescDTO mainaction = (ActionDescDTO) actionDescBO
								.find(action.getMainactiondescid().intValue());
						set.addAll(mainaction.getPermissions());
					} else {
						set.addAll(action.getPermissions());
					}
				}
				it = set.iterator();
			} else {
				it = stepdesc.getPermissions().iterator();
			}
		} else if (object instanceof ActionDescDTO) {
			ActionDescDTO action = (ActionDescDTO) object;
			if (action.getType() == 3) {
				return this.checkRolePermission(roleid, action.getSrcstep(),
						wfdesc);
			}
			if (action.getMainactiondescid() != null) {
				List permissions = actionDescBO.findPermission(action
						.getMainactiondescid());
				if (permissions.size() == 0) {
					return false;
				}
				it = permissions.iterator();
			} else {
				if (action.getPermissions().size() == 0) {
					return false;
				}
				it = action.getPermissions().iterator();
			}
		} else
			return false;

		while (it.hasNext()) {
			PermissionDescDTO perm = (PermissionDescDTO) it.next();
			if (perm.getRoleid() != null && perm.getRoleid().intValue() > 0) {
				if (perm.getRoleid().intValue() == roleid) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Every condition of the action, or of its main action, must pass, and each one passes only
	 * when its rule, name and param parts all pass. The non-short-circuit & means later conditions
	 * and their scope rules are still evaluated after one fails. A null action or a user of 0
	 * skips all checks.
	 */
	protected boolean checkCondition(StepDTO step, ActionDescDTO action, int user,
			VoucherDTO input,String tablecode) throws AppException {
		boolean pass = true;
		if(action==null||user==0)
		  return true;
		Iterator it=null;
		if(action.getMainactiondescid()!=null){
			it=actionDescBO.findCondition(action.getMainactiondescid()).iterator();
		}else{
		     it = action.getConditions().iterator();
		}
		while (it.hasNext()) {
			boolean cond = false;
			boolean cond1 = false;
			boolean cond2 = false;
			ConditionDescDTO condition =(ConditionDescDTO) it.next();
			// The rule part is true when no positive ruleid is set or no voucher is supplied.
			// doActions passes a null voucher here and applies rules separately through
			// checkRuleCondition.
			if (condition.getRuleid() != null && condition.getRuleid().intValue() > 0) {
				if(input==null){
					cond=true;
				}else
				     cond = executeScopeRule(condition.getRuleid().intValue(), input,tablecode);
			} else
				cond = true;// 如果没有设置条件规则，则条件默认为true
			// Name keywords compare the user with the step owner or with the callers of the step's
			// predecessors; unknown names pass. Example: for onlypreuser, user 12 passes if any
			// PreStepDTO of this step points at a step whose caller is 12.
			String name = condition.getName();
			if (name != null && name.length() > 0) {
				if (name.equalsIgnoreCase("onlyowner")) {
					if (user == step.getOwner()) {
						cond1 = true;
					}
				} else if (name.equalsIgnoreCase("notowner")) {
					if (user != step.getOwner())
						cond1 = true;
				} else if (name.equalsIgnoreCase("onlypreuser")) {
					if (checkPreUser(step, user))
						cond1 = true;
				} else if (name.equalsIgnoreCase("notpreuser")) {
					if (!checkPreUser(step, user))
						cond1 = true;
				} else
					cond1 = true;// 不认名称的条件默认为true
			} else
				cond1 = true; // 没有指定条件名称的恒为true
			// The param lists allowed step statuses separated by whitespace, compared ignoring
			// case. Example: param "01 02" with step status "02" sets cond2, while status "03"
			// leaves it false and fails the whole call.
			if(condition.getParam()!=null&&condition.getParam().length()>0){
				String[] result = condition.getParam().split("\\s");
				for(int x=0;x<result.length;x++) {
					if(result[x].equalsIgnoreCase(step.getStatus())) {
						cond2=true;
						break;
					}
				}
			}else
				cond2=true;
			pass = pass & cond & cond1&cond2;
		}
		return pass;
	}
	 /**
	  * Checks the action's status params against the step's current status only; the rule and name
	  * parts are not evaluated.
	  */
	 protected boolean checkStepStatus(StepDTO step, ActionDescDTO action) {
		 return checkActionEndStatus(step.getStatus(),action);
	 }
	 /**
	  * Passes only if each condition's param is empty or lists endstatus. Conditions are read from
	  * the main action when mainactiondescid is set, and an action with no conditions, or a null
	  * action, passes. Example: params "01 02" and "02" with endstatus "02" pass; with "01" the
	  * second condition fails.
	  */
	 protected boolean checkActionEndStatus(String endstatus,ActionDescDTO action) {
		 if(action==null){
			 return true;
		 }
		 Iterator it=null;
		 boolean pass=true;
		 if(action.getMainactiondescid()!=null){
			it=actionDescBO.findCondition(action.getMainactiondescid()).iterator();
		  }else{
		     it = action.getConditions().iterator();
		  }
		 while (it.hasNext()) {
				boolean cond2 = false;
				ConditionDescDTO condition =(ConditionDescDTO) it.next();
				// 条件参数列出动作允许的单据状态，以空白分隔；未设置时不限制
				if(condition.getParam()!=null&&condition.getParam().length()>0){
					String[] result=condition.getParam().split("\\s");
					for(int x=0;x<result.length;x++) {
						if(result[x].equalsIgnoreCase(endstatus)) {
							cond2=true;
							break;
						}	
					}
				}else{
					cond2=true;
				}
		         pass=pass&cond2;
		 }
		 return pass;
	 }
	 
	 //  只校验按名称指定的条件（经办人、上一步经办人）
	 protected boolean checkInnerCondition(int user , StepDTO step, ActionDescDTO action){
			// Needs no voucher. nextOperate combines it with checkPermission to decide whether the
			// operation it found is enabled for the user.
			if(action==null)
				return true;
			Iterator it=null;
			boolean pass=true;
			if(action.getMainactiondescid()!=null){
			it=actionDescBO.findCondition(action.getMainactiondescid()).iterator();
			}else{
			it = action.getConditions().iterator();
			}
			while (it.hasNext()) {
				boolean cond1 = false;
				ConditionDescDTO condition =(ConditionDescDTO) it.next();
				String name = condition.getName();
				if (name != null && name.length() > 0) {
					if (name.equalsIgnoreCase("onlyowner")) {
						if (user == step.getOwner()) {
							cond1 = true;
						}
					} else if (name.equalsIgnoreCase("notowner")) {
						if (user != step.getOwner())
							cond1 = true;
					} else if (name.equalsIgnoreCase("onlypreuser")) {
						if (checkPreUser(step, user))
							cond1 = true;
					} else if (name.equalsIgnoreCase("notpreuser")) {
						if (!checkPreUser(step, user))
							cond1 = true;
					} else
						cond1 = true;// 不认名称的条件默认为true
				} else
					cond1 = true; // 没有指定条件名称的恒为true

				pass=pass&cond1;
			}
			return pass;
		}
	/**
	 * Only the first condition in the set's iteration order is used, and it is read from the
	 * action itself, not from a main action. With a positive ruleid the scope rule filters the
	 * voucher collection, and a null result becomes an empty list so doActions can compare sizes.
	 * Without conditions or a rule, the input is returned as is.
	 */
	protected Collection checkRuleCondition(ActionDescDTO action,
			Collection input,String tablecode) throws AppException {
		Set set = action.getConditions();
		if(set==null||set.size()==0)
			return input;
		ConditionDescDTO condition = (ConditionDescDTO)set.iterator().next(); 
		Integer ruleid = condition.getRuleid();
		if(ruleid!=null && ruleid.intValue()>0){
			Collection coll=scopeRule.doFilterByScopeRuleEx(ruleid, input,tablecode);
			if(coll==null)
				return new ArrayList();
			return coll;
		}else
			return input;
	}
	
	/**
	 * Single-voucher form of the rule check, using the same first-condition rule; returns true
	 * when there is nothing to evaluate.
	 */
	protected boolean checkRuleCondition(ActionDescDTO action,
			VoucherDTO input ,String tablecode) throws AppException {
		Set set = action.getConditions();
		if(set==null||set.size()==0)
			return true;
		ConditionDescDTO condition = (ConditionDescDTO)set.iterator().next(); 
		Integer ruleid = condition.getRuleid();
		if(ruleid!=null && ruleid.intValue()>0){
			return executeScopeRule(condition.getRuleid().intValue(), input,tablecode);
		}else
			return true;
	}

	/**
	 * Loads every PreStepDTO whose curstepid is this step and returns true on the first
	 * predecessor whose caller equals user. A step with no predecessors yields false.
	 */
	protected boolean checkPreUser(StepDTO step, int user) {
		String query = "from PreStepDTO pre where pre.curstepid = ?";
		Iterator it =wfDAO.find(query, new Integer(step.getStepid())).iterator();
		while (it.hasNext()) {
			
			 PreStepDTO prestep=(PreStepDTO)it.next();
				if (user == prestep.getPrestep()
					.getCaller()) {
					return true;
				}
		}
		return false;
	}
    /**
     * 创建流程实例
     */
	public HashMap createWorkflow(int user, int vouchertype, WfDescDTO wfdesc)
			throws AppException {
		// When no description is passed, the one running for the voucher type is used, and an
		// AppException is raised if none is found. The instance starts in state 0 with the user as
		// owner. It is created before the start step so the step can copy its wfid. The returned
		// map holds the instance under "wf" and the open start step under "step".
		if(wfdesc==null){
			wfdesc = wfDescBO
			.findRunWfDescByBilltype(vouchertype);
			if (wfdesc == null) {
				throw new AppException("100301");
			}
		}
		WfDTO wf = new WfDTO();
		wf.setState((byte) 0);
		wf.setOwner(user);
		wf.setWfdesc(wfdesc);
		wfDAO.create(wf);
		HashMap values = new HashMap();
		values.put("wf", wf);
		StepDescDTO startstep = stepDescBO.findStartStep(wfdesc);
		// The start step gets no action and no predecessors; the user becomes its caller when the
		// id is positive.
		StepDTO step = createNewStep(wf, startstep, null, "开始", null,user);
		values.put("step", step);
		LogHelper.log("运行工作流", new StringBuffer("增加工作流").append(wf.getWfid()).toString());
		return values;
	}


	/**
	 * The new step always takes the instance owner as owner, and takes caller only when it is
	 * positive. It is created first so that its stepid is available for each PreStepDTO written
	 * afterwards, one per predecessor. An action is recorded only in the fan-out case, where
	 * getCurrentStep later matches the step by actiondescid.
	 */
	protected StepDTO createNewStep(WfDTO wf, StepDescDTO step, ActionDescDTO action,
			String status, Set steps,int caller) {
		StepDTO newstep = new StepDTO();
		newstep.setOwner(wf.getOwner());
		newstep.setStartdate(new Date());
		newstep.setStatus(status);
		newstep.setWfid(wf.getWfid());
		newstep.setStepdescid(new Integer(step.getStepdescid()));
		if(caller>0){
			newstep.setCaller(caller);
		}
		if (action != null) {
			newstep.setActiondescid(new Integer(action.getActiondescid()));
		}
		// With several predecessors, HashSet iteration order decides whose caller the automatic
		// step takes.
		if(step.isAuto()&&steps!=null){
			Object[] array = steps.toArray();
			if(array.length>0){
				newstep.setCaller(((StepDTO)array[0]).getCaller());//自动节点的处理人为上一节点的经办人
			}
		}
		wfDAO.create(newstep);
		if(steps!=null && steps.size()>0){
			Iterator it = steps.iterator();
			while(it.hasNext()){
				PreStepDTO prestepdto = new PreStepDTO();
				prestepdto.setCurstepid(newstep.getStepid());
				prestepdto.setPrestep((StepDTO)it.next());
				wfDAO.create(prestepdto);
			}
		}
		LogHelper.log("运行工作流", new StringBuffer("工作流"+wf.getWfid()+"增加待办节点").append(step.getName()).toString());
		return newstep;
	}
	/**
	 * Removes every step of the instance before the instance itself, which is looked up with
	 * findWfByID, then logs the deletion.
	 */
	public void deleteAll(int workflow){
        String query = new StringBuffer().append(" from StepDTO step ")
			.append(" where step.wfid = "+workflow).toString();
        wfDAO.deleteAll(wfDAO.find(query));
        wfDAO.delete(this.findWfByID(workflow));
		LogHelper.log("运行工作流",new StringBuffer("删除工作流").append(workflow).toString());
	}

	/**
	 * A workflow of 0 scans the open steps of all instances, and an unknown id gives an empty
	 * list. Each open step contributes one WfContextDTO per action the user may run. The voucher
	 * must be non-null because getAvailableActionsForStep reads its voucher type.
	 */
	public List findAction(int workflow, int user,VoucherDTO input)
			throws AppException {
		WfDTO wf = null;
		List list = new ArrayList();
		if (workflow == 0) {
			Iterator it = ((List) getAllCurrentStep()).iterator();
			while (it.hasNext()) {
				list
						.addAll(getAvailableActionsForStep((StepDTO) it.next(),user,input));
			}
			return list;
		} else {
			wf = findWfByID(workflow);
			if (wf != null) {
				Iterator it = this.getCurrentSteps(wf).iterator();
				while (it.hasNext()) {
					list.addAll(getAvailableActionsForStep((StepDTO) it.next(),user,input));
				}
				return list;
			}
		}
		return list;
	}

	public List findActionByStep(int step,int user,int accuser)throws AppException{
		return this.findMainSubActionByStep(step,user,accuser);
	}

	/**
	 * The step argument is a step description id, not a running step. All actions of its workflow
	 * are scanned, and those leaving that step and passing checkPermission become OperatTypeDTO
	 * entries. list.contains relies on OperatTypeDTO equality to keep one entry per operation, in
	 * first-seen order.
	 */
	public List findMainSubActionByStep(int step,int user,int accuser)throws AppException{
		List list = new ArrayList();
		StepDescDTO srcstep = stepDescBO.find(step);
		WfDescDTO wfdesc = wfDescBO.findWfDescByID(srcstep.getWfdescid());
		List actions = actionDescBO.findAllByWf(wfdesc.getWfdescid());
		Iterator iter = actions.iterator();
		while(iter.hasNext()){
			ActionDescDTO action = (ActionDescDTO)iter.next();
			if(action.getSrcstep().getStepdescid() == step&&
					this.checkPermission(user,accuser,action,wfdesc)){
				OperatTypeDTO operattype = paservice.findOperattype(action.getFuncid());
				if(list.contains(operattype)){
					continue;
				}
				list.add(operattype);
			}
		}
		return list;
	}
	/**
	 * Lists the open steps that the user may work on, for one instance or for all when workflow is
	 * 0, judged by checkSelfPermission on the step description. Accreditation is not considered,
	 * and the contexts carry no action.
	 */
	public List findCurrentStep(int workflow, int user) {
		WfDTO wf = null;
		List list = new ArrayList();
		if (workflow == 0) {
			Iterator it = ((List) getAllCurrentStep()).iterator();
			while (it.hasNext()) {
				StepDTO step=(StepDTO)it.next();
				wf=this.findWfByID(step.getWfid());
				StepDescDTO stepdesc=stepDescBO.find(step.getStepdescid());
				if(!this.checkSelfPermission(user, stepdesc, wf.getWfdesc())){
					continue;
				}				
				WfContextDTO context = new WfContextDTO(step, null,wf);
				list.add(context);
			}
			return list;
		} else {
			wf = findWfByID(workflow);
			if (wf != null) {
				Iterator it = this.getCurrentSteps(wf).iterator();
				while (it.hasNext()) {
					StepDTO step=(StepDTO)it.next();
					StepDescDTO stepdesc=stepDescBO.find(step.getStepdescid());
					if(!this.checkSelfPermission(user, stepdesc, wf.getWfdesc())){
						continue;
					}
					WfContextDTO context = new WfContextDTO(step, null,wf);
					list.add(context);
				}
				return list;
			}
		}
		return list;
	}


	/**
	 * Builds the pending-operation map for a user as voucher type id -> step description id ->
	 * status -> OperatTypeDTO list, with string keys at the first two levels. Roles come from
	 * accreditation when accuserid is positive and from the user otherwise. With no roles the
	 * result is null rather than an empty map.
	 */
	public HashMap findWaitOperate(int userid,int accuserid) throws AppException {
		HashMap result = new HashMap();
		HashSet vchtypes=new HashSet();
		List roles=null;
		if(accuserid>0){
			roles=accreditService.findUserBeAccreditedRoleId(accuserid,userid);
		}else{
			roles=userBO.findAssignedRoleIdByUser(userid);
		}			
//        根据权限找出角色含有的功能节点
		if(roles==null||roles.size()==0)
			return null;
		Iterator iterrole =roles.iterator();
		while(iterrole.hasNext()){
			Integer roleid=(Integer)iterrole.next();
			Set set=menuBO.findVchTypeByRole(roleid);
			vchtypes.addAll(set);			
		}
//       取功能节点的流程描述，考察流程对用户可见的动作
		Iterator vchiter=vchtypes.iterator();
		while (vchiter.hasNext()){
			Integer vouchertype=(Integer)vchiter.next();
			// Voucher types without a running workflow description are skipped. Empty step maps
			// and status maps are never stored, so every key present leads to a non-empty list.
			WfDescDTO wfdesc = wfDescBO.findRunWfDescByBilltype(vouchertype);
			if(wfdesc!=null){
		    List stepdescs = stepDescBO.findAllByWf(wfdesc.getWfdescid());
		    HashMap stepmap=new HashMap();
		    Iterator stepiter=stepdescs.iterator();			
		     while(stepiter.hasNext()){
		    	StepDescDTO step=(StepDescDTO)stepiter.next();
		    	if(checkPermission(userid,accuserid,step,wfdesc)){
		    		// The statuses are the non-empty end statuses of actions entering the step.
		    		// For each status, the operations of outgoing actions whose params allow it
		    		// are grouped. Example: incoming actions ending in "02" and "03" and one
		    		// outgoing action with param "02" give {"02": [its operation]}.
		    		List destaction=actionDescBO.findAllByDestStep(step);
		    		List srcaction=actionDescBO.findAllBySrcStep(step);
		    		HashSet status=new HashSet();
		    		HashMap statusmap=new HashMap();
		    		Iterator destiter=destaction.iterator();
		    		while(destiter.hasNext()){
		    		   ActionDescDTO action=(ActionDescDTO)destiter.next();
		    		   if(action.getEndstatus()!=null&&!action.getEndstatus().equals("")){
		    		      status.add(action.getEndstatus());
		    		   }    			   
		    		}
		    		Iterator statusiter=status.iterator();
		    		while(statusiter.hasNext()){
		    		   String endstatus=(String)statusiter.next();
		    		   List operattypes=new ArrayList();
		    		   Iterator srciter=srcaction.iterator();
		    		   while(srciter.hasNext()){
		    			   ActionDescDTO action=(ActionDescDTO)srciter.next();
		    			   if(this.checkActionEndStatus(endstatus,action)){
		    				   if(action.getFuncid()!=null){
		    					OperatTypeDTO operate=paservice.findOperattype(action.getFuncid());
		    					operate.setCancel(action.isCancelflag());
		    				    operattypes.add(operate);}
		    			   }
		    		   }
//		    			按照步骤与单据状态将所有的可执行的节点归类,每个列表中表示在该单据状态下该步骤可执行的节点
		    		   if(!operattypes.isEmpty()){
		    			   statusmap.put(endstatus, operattypes);
		    		   }
		    		}
		    		if(!statusmap.isEmpty()){
		    		    stepmap.put(String.valueOf(step.getStepdescid()),statusmap);
		    		}
	    		}
		    }
		    if(!stepmap.isEmpty()){
		       result.put(vouchertype.toString(),stepmap);
		    }
		  }
	  }
		return result;
	}
	
	/**
	 * Variant for a given list of voucher types. It does no role lookup and checks permission per
	 * action rather than per step. Duplicate types in the list are removed by the HashSet.
	 */
	public HashMap findWaitOperate(int userid,int accuserid,List vchtype) throws AppException {
		HashMap result = new HashMap();
		HashSet vchtypes=new HashSet(vchtype);		
//       取功能节点的流程描述，考察流程对用户可见的动作
		Iterator vchiter=vchtypes.iterator();
		while (vchiter.hasNext()){
			Integer vouchertype=(Integer)vchiter.next();
			WfDescDTO wfdesc = wfDescBO.findRunWfDescByBilltype(vouchertype);
			if(wfdesc!=null){
		    List stepdescs = stepDescBO.findAllByWf(wfdesc.getWfdescid());
		    HashMap stepmap=new HashMap();
		    Iterator stepiter=stepdescs.iterator();			
		     while(stepiter.hasNext()){
		    	StepDescDTO step=(StepDescDTO)stepiter.next();
		    		List destaction=actionDescBO.findAllByDestStep(step);
		    		List srcaction=actionDescBO.findAllBySrcStep(step);
		    		HashSet status=new HashSet();
		    		HashMap statusmap=new HashMap();
		    		Iterator destiter=destaction.iterator();
		    		while(destiter.hasNext()){
		    		   ActionDescDTO action=(ActionDescDTO)destiter.next();
		    		   if(action.getEndstatus()!=null&&!action.getEndstatus().equals("")){
		    		      status.add(action.getEndstatus());
		    		   }    			   
		    		}
		    		Iterator srciter=srcaction.iterator();
		    		while(srciter.hasNext()){
		    			ActionDescDTO action=(ActionDescDTO)srciter.next();
		    			// Outgoing actions the user may not run are removed from srcaction, so
		    			// both the type-3 list and the per-status lists below see only permitted
		    			// actions.
		    			if(!checkPermission(userid,accuserid,action,wfdesc)){
		    			  srciter.remove();
		    			}
		    		}
		    		// For steps of type 3, the permitted operations are also stored under the key
		    		// "00" in the step map, at the same level as step description ids and without
		    		// any status grouping.
		    		if(step.getType()==3){
		    			List list = new ArrayList();
		    			Iterator srciter1 = srcaction.iterator();
		    			while(srciter1.hasNext()) {
		    				ActionDescDTO action=(ActionDescDTO)srciter1.next();
		    				if(action.getFuncid()!=null){
		    					OperatTypeDTO operate=paservice.findOperattype(action.getFuncid());
		    					list.add(operate);
		    				}
		    			}
//		    			 按照步骤与单据状态将所有的可执行的节点归类,每个列表中表示在该单据状态下该步骤可执行的节点
		    			if(!list.isEmpty()){
		    				stepmap.put("00", list);
		    			}
		    		}
		    		Iterator statusiter=status.iterator();
		    		while(statusiter.hasNext()){
		    		   String endstatus=(String)statusiter.next();
		    		   List operattypes=new ArrayList();
		    		   Iterator srciter1=srcaction.iterator();
		    		   while(srciter1.hasNext()){
		    			   ActionDescDTO action=(ActionDescDTO)srciter1.next();
		    			   if(this.checkActionEndStatus(endstatus,action)){
		    				   if(action.getFuncid()!=null){
		    					OperatTypeDTO operate=paservice.findOperattype(action.getFuncid());
		    				    operattypes.add(operate);}
		    			   }
		    		   }
	    			   // Cancel entries come from incoming actions: a permitted action with
	    			   // cancelflag whose end status equals this status adds its operation marked
	    			   // as cancel. The mark is set on a BeanUtil copy, so the OperatTypeDTO from
	    			   // paservice keeps its own flag; if copying fails, the original is marked
	    			   // instead.
	    			   Iterator destiter1=destaction.iterator(); 
	    			   while(destiter1.hasNext()){
	    				   ActionDescDTO action=(ActionDescDTO)destiter1.next();
	    				   if(this.checkPermission(userid,accuserid,action,wfdesc)) {
	    					 if(action.isCancelflag()&&action.getEndstatus().equals(endstatus)) {
	    						 OperatTypeDTO operate=paservice.findOperattype(action.getFuncid());
	    						 OperatTypeDTO oper = null;
	    						try {
									oper = (OperatTypeDTO)BeanUtil.copy(operate);
								} catch (IOException e) {
									oper = operate;
									e.printStackTrace();
								} catch (ClassNotFoundException e) {
									oper = operate;
									e.printStackTrace();
								}
	    						 oper.setCancel(true);
	    						 operattypes.add(oper);
	    					 }
	    				   }
	    			   }
		    			
//		    			 按照步骤与单据状态将所有的可执行的节点归类,每个列表中表示在该单据状态下该步骤可执行的节点
		    		   if(!operattypes.isEmpty()){
		    			   statusmap.put(endstatus, operattypes);
		    		   }
		    		}
		    		if(!statusmap.isEmpty()){
		    		    stepmap.put(String.valueOf(step.getStepdescid()),statusmap);
		    		}
		    }
		    if(!stepmap.isEmpty()){
		       result.put(vouchertype.toString(),stepmap);
		    }
		  }
	  }
		return result;
	}

	/**
	 * Returns contexts for done steps: for all instances when workflow is 0, otherwise for one
	 * instance plus, recursively, the instances linked before it. The status shown is the
	 * WfStatusBO name when one exists, and the raw status code otherwise.
	 */
	public List findHistoryStep(int workflow) {
		WfDTO wf = null;
		List list = new ArrayList();
		if (workflow == 0) {
			Iterator it = this.getAllHistoryStep().iterator();
			while (it.hasNext()) {
				StepDTO step=(StepDTO)it.next();
				wf=this.findWfByID(step.getWfid());
				ActionDescDTO action = actionDescBO.find(step.getActiondescid().intValue());
				WfContextDTO context = new WfContextDTO(step, action, wf);
				WfStatusDTO wfstatus = wfStatusBO.findWfStatus(step.getStatus());
				String status=null;
				if(wfstatus!=null){
					status =wfstatus.getName();
				}else{
					status =step.getStatus();
				}
				context.setStatus(status);
				if(step.isCancelflag()) {
					if(action.getDeststep()!=null) { //如果action是撤销，那么页面应该显示要跳回的节点和冲操轨迹
						context.setDeststepid(action.getSrcstep().getStepdescid());
						context.setDeststepname(action.getSrcstep().getName());
					}
					if(action.getType() != 1 && action.getSrcstep()!=null){
						context.setSrcstepid(action.getDeststep().getStepdescid());
						context.setSrcstepname(action.getDeststep().getName());
					}
				}
				list.add(context);
			}
			return list;
		} 
		else{
			wf = findWfByID(workflow);
			if (wf != null) {
				List startsteps = new ArrayList();
				Iterator it = getAllHistoryStep(wf.getWfid()).iterator();
				while (it.hasNext()) {			
					StepDTO step=(StepDTO)it.next();
					StepDescDTO stepdesc=stepDescBO.find(step.getStepdescid());
					ActionDescDTO action = actionDescBO.find(step.getActiondescid().intValue());
					// Steps whose description has type 3 are collected, and getPreWfid finds the
					// instances holding their predecessors. The history of those instances is
					// appended after this instance's own. Example: instance 40, whose type-3 step
					// has a predecessor in instance 31, returns 40's steps followed by 31's.
					if(stepdesc.getType() == 3){
						startsteps.add(step);
					}
					WfContextDTO context = new WfContextDTO(step, action, wf);
					WfStatusDTO wfstatus = wfStatusBO.findWfStatus(step.getStatus());
					String status=null;
					if(wfstatus!=null){
						status =wfstatus.getName();
					}else{
						status =step.getStatus();
					}
					context.setStatus(status);
					if(step.isCancelflag()) {//如果action是撤销，那么页面应该显示要跳回的节点和冲操轨迹
						if(action.getDeststep()!=null) { 
							context.setDeststepid(action.getSrcstep().getStepdescid());
							context.setDeststepname(action.getSrcstep().getName());
						}
						if(action.getType() != 1 && action.getSrcstep()!=null){
							context.setSrcstepid(action.getDeststep().getStepdescid());
							context.setSrcstepname(action.getDeststep().getName());
						}
					}
					list.add(context);
				}
				List Wfids = null;
				if(startsteps.size()>0){
					Wfids = this.getPreWfid(startsteps);
				}
				if(Wfids!=null&&Wfids.size()>0){
					Iterator iterwfid = Wfids.iterator();
					while(iterwfid.hasNext()){
						int wfid = ((Integer)iterwfid.next()).intValue();
						list.addAll(this.findHistoryStep(wfid));
					}
					return list;
				}
				return list;
			}
		}
		return list;
	}
	/**
	 * The fixed clause curstepid = -1 lets each start step add an " or " term without
	 * special-casing the first one, and the ids are bound as strings. Returns the distinct wfids
	 * of the predecessor steps.
	 */
	private List getPreWfid(List startsteps){
		StringBuffer query = new StringBuffer();
		query.append("select distinct p.prestep.wfid from PreStepDTO p");
		query.append(" where p.curstepid = -1 ");
		List values = new ArrayList();
		Iterator iter = startsteps.iterator();
		while(iter.hasNext()){
			StepDTO step = (StepDTO)iter.next();
			query.append(" or ").append(" p.curstepid = ?");
			values.add(new StringBuffer().append(step.getStepid()).toString());
		}
		return wfDAO.find(query.toString(),values.toArray());
		
	}
	private List getAllStep(int wfid){
		String query = " from StepDTO step where step.wfid =? order by step.stepid ";
		return wfDAO.find(query,new StringBuffer().append(wfid).toString());
	}
	
	/**
	 * Returns open steps first, with the owner's name, then done steps with the caller and owner
	 * names and the name of the closing action. The joins with UserDTO and StepDescDTO leave out
	 * any step whose owner, caller or step description has no matching row.
	 */
	public List findStepInfoByWf(int wfid){
		List listadd = new ArrayList();
		StringBuffer query = new StringBuffer();
		query.append("select step,user.name,wf,stepdesc.name from StepDTO step,");
		query.append(" WfDTO wf,UserDTO user,StepDescDTO stepdesc where step.done = 0 and ");
		query.append(" step.wfid = ? and wf.wfid = step.wfid");
		query.append(" and step.owner = user.userid ");
		query.append(" and step.stepdescid = stepdesc.stepdescid");
		List steps = wfDAO.find(query.toString(),new Integer(wfid));
		Iterator iter = steps.iterator();
		StepInfoDTO stepinfo = null;
		while(iter.hasNext()){
			Object[] rs = (Object[])iter.next();
			StepDTO step = (StepDTO)rs[0];
			String ownername = (String)rs[1];
			WfDTO wf = (WfDTO)rs[2];
			String stepdescname = (String)rs[3];
			WfStatusDTO wfstatus = wfStatusBO.findWfStatus(step.getStatus());
			String status=null;
			if(wfstatus!=null){
				status =wfstatus.getName();
			}else{
				status =step.getStatus();
			}
			stepinfo = new StepInfoDTO(step.getWfid(),wf.getWfdesc().getName(),0,step.getStepid(),
					stepdescname,step.getStartdate(),step.getOwner(),ownername,status,wf.getState());
			stepinfo.setDone(step.isDone());
			listadd.add(stepinfo);
		}
		// The same StringBuffer is emptied and reused for the done-step query.
		query = query.delete(0,query.length());
		query.append("select step,user1.name,user2.name,wf,stepdesc.name from StepDTO step, ");
		query.append(" UserDTO user1,UserDTO user2,WfDTO wf, StepDescDTO stepdesc where");
		query.append(" step.done = 1 and step.wfid = ? and wf.wfid = step.wfid");
		query.append(" and step.caller = user1.userid ");
		query.append(" and step.owner = user2.userid ");
		query.append(" and step.stepdescid = stepdesc.stepdescid");
		steps = wfDAO.find(query.toString(),new Integer(wfid));
		Iterator iter1 = steps.iterator();
		while(iter1.hasNext()){
			Object[] rs = (Object[])iter1.next();
			StepDTO step = (StepDTO)rs[0];
			String callername = (String)rs[1];
			String ownername = (String)rs[2];
			WfDTO wf = (WfDTO)rs[3];
			String stepdescname = (String)rs[4];
			WfStatusDTO wfstatus = wfStatusBO.findWfStatus(step.getStatus());
			String status=null;
			if(wfstatus!=null){
				status =wfstatus.getName();
			}else{
				status =step.getStatus();
			}			
			stepinfo = new StepInfoDTO(step.getWfid(),wf.getWfdesc().getName(),
					0,step.getStepid(),stepdescname,step.getStartdate(),
					step.getEnddate(),0,null,step.getCaller(),callername,
					step.getOwner(),ownername,status,wf.getState());
			if(step.getActiondescid()!=null){
				stepinfo.setActiondescid(step.getActiondescid());
				ActionDescDTO action = actionDescBO.find(step.getActiondescid().intValue());
				stepinfo.setActiondescname(action.getName());
			}
			stepinfo.setDone(step.isDone());
			listadd.add(stepinfo);
		}
		return listadd;
	}
	
	/**
	 * Returns the step descriptions of the workflow that checkSelfPermission allows for the user,
	 * removing the others from the list obtained from stepDescBO.
	 */
	public List findStepdescByUser(int wfdescid,int userid){
		WfDescDTO wfdesc = wfDescBO.findWfDescByID(wfdescid);
		List list = stepDescBO.findAllByWf(wfdescid);
		Iterator iter = list.iterator();
		while(iter.hasNext()){
			StepDescDTO stepdesc = (StepDescDTO)iter.next();
			if(!this.checkSelfPermission(userid, stepdesc, wfdesc)){
				iter.remove();
			}
		}
		return list;
	}
	
	
	/**
	 * Callers such as findAction and doActions treat a null result as an unknown instance id.
	 */
	public WfDTO findWfByID(int id) {
		return (WfDTO) wfDAO.find(id);
	}

    /**
     * 查找当前节点之前最近的、不是由该动作完成的历史节点
     * @param action
     * 当前动作
     * @param step
     * 当前节点
     * @return
     * 上一个节点，没有时为null
     */
	public StepDTO findPreStep(ActionDescDTO action,StepDTO step) {
		// History is ordered by stepid, so removing from the end walks from newest to oldest, and
		// the first step not closed by this action is returned. Example: done steps 10 (action 1),
		// 11 (action 2) and 12 (action 2) with action 2 give step 10. If every step was closed by
		// action 2, the result is null.
		StepDTO prestep=null;
		List history = getAllHistoryStep(step.getWfid());
		if(history==null||history.size()==0)
			return null;
		 LinkedList link = new LinkedList(history);
		 while(link.size()>0){
			 prestep=(StepDTO)link.removeLast();
			 if(prestep.getActiondescid()==null||
					 prestep.getActiondescid().intValue()!=action.getActiondescid())
				 break;
			 prestep=null;
		 }
		return prestep;
	}
	/**
	 * Join steps have one PreStepDTO per predecessor, so callers that take get(0) see only one of
	 * them.
	 */
	public List findPreStep(int currstepid){
		String query = "from PreStepDTO pre where pre.curstepid = ?";
		return wfDAO.find(query,new Integer(currstepid));
	}

	protected boolean executeScopeRule(int ruleid, VoucherDTO voucherDTO,String tablecode)
			throws AppException {
		return scopeRule.isMatchingEx(ruleid, voucherDTO,tablecode);
	}

	/**
	 * Open steps of all instances, ordered by instance and then by step.
	 */
	protected List getAllCurrentStep() {
		String query = " from StepDTO step where step.done=?  order by step.wfid,step.stepid ";
		return wfDAO.find(query, Boolean.valueOf(false));
	}

	protected List getAllCurrentStep(int stepdescid) {
		StringBuffer query = new StringBuffer();
		query.append(" from StepDTO step where step.stepdescid = ?");
		query.append(" and step.done = ?  order by step.stepid ");
		Object[] value = { new Integer(stepdescid), Boolean.FALSE};
		return wfDAO.find(query.toString(), value);
	}

	protected List getAllCurrentStep(WfDTO wf) {
		String query = " from StepDTO step where step.done=? and step.wfid=?  order by step.stepid ";
		Object[] obj = { Boolean.FALSE, new Integer(wf.getWfid())};
		return wfDAO.find(query, obj);
	}
	/**
	 * No ordering is requested, so with several open steps the first row returned by the DAO is
	 * used.
	 */
	protected StepDTO getCurrentStep(WfDTO wf) {
		String query = " from StepDTO step where step.done=? and step.wfid=? ";
		Object[] obj = { Boolean.FALSE, new Integer(wf.getWfid())};
		Iterator it=wfDAO.find(query, obj).iterator();
		if(it.hasNext()){
			return (StepDTO)it.next();
		}
		return null;
	}

	/**
	 * When the action leaves a step of type 1, the step bound to this action by fan-out is
	 * returned, whether done or not. Otherwise, a non-type-1 action looks for an open step at its
	 * destination when it is a cancel action and at its source otherwise, while a type-1 action
	 * takes any open step. The first row found is returned, or null.
	 */
	protected StepDTO getCurrentStep(WfDTO wf,ActionDescDTO action,int user){
		StepDTO step = null;
		if(action!=null&&action.getSrcstep()!=null&&action.getSrcstep().getType()==1)
		   return getStepByAction(wf,action);
		String query = null;
		Iterator it=null;
		if (action.getType()!=1){
			query = " from StepDTO step where step.done=? and step.wfid = ? and step.stepdescid= ? ";
			int stepdescid = action.isCancel()?action.getDeststep().getStepdescid():action.getSrcstep().getStepdescid();
			Object[] obj = { Boolean.FALSE, new Integer(wf.getWfid()),
				new Integer(stepdescid)};
		    it = wfDAO.find(query, obj).iterator();	
		}else{
		query = " from StepDTO step where step.done=? and step.wfid=? ";
		Object[] obj = { Boolean.FALSE, new Integer(wf.getWfid())};
		it = wfDAO.find(query, obj).iterator();
		}
		if(it.hasNext()) {
			step = (StepDTO)it.next();
			return step;
		}
		return null;
	}
	
	protected List getCurrentSteps(WfDTO wf) {
		String query = " from StepDTO step where step.done=? and step.wfid=?  order by step.stepid ";
		Object[] obj = { Boolean.FALSE, new Integer(wf.getWfid())};
		return wfDAO.find(query, obj);
	}
	protected List getAllHistoryStep(){
		String query = " from StepDTO step where step.done=? order by step.wfid,step.stepid ";
		Object[] obj = {Boolean.TRUE};
		return wfDAO.find(query, obj);
	}

	/**
	 * The wfid is bound as a string, as in the other per-instance history lookups.
	 */
	protected List getAllHistoryStep(int wfid){
		String query = " from StepDTO step where step.done=? and step.wfid=? order by step.stepid ";
		Object[] obj = {Boolean.TRUE,new StringBuffer().append(wfid).toString()};
		return wfDAO.find(query, obj);

	}

	/**
	 * The voucher is required because its type gives the table code for rule checks. An action is
	 * offered only if the user passes both the source step permission and the action permission,
	 * and checkCondition accepts the step, user and voucher.
	 */
	protected List getAvailableActionsForStep(StepDTO step, int user,VoucherDTO input)
			throws AppException {
		VoucherTypeDTO vouchertype=paservice.findVchTypeByID(String.valueOf(input.getVchtypeid()));
		String tablecode=vouchertype.getTable().getTablecode();
		List list = new ArrayList();
		WfDTO wf = findWfByID(step.getWfid());
		ActionDescDTO action = null;
		StepDescDTO stepdesc = stepDescBO.find(step.getStepdescid());
		Iterator actionit =actionDescBO.findAllBySrcStep(stepdesc).iterator();
		while (actionit.hasNext()) {
			action = (ActionDescDTO) actionit.next();
			if(!(this.checkSelfPermission(user, action.getSrcstep(), wf.getWfdesc())&&
					this.checkSelfPermission(user, action, wf.getWfdesc()))){
				continue;
			}
			if(!this.checkCondition(step,action,user, input,tablecode)){
				continue;
			}
			WfContextDTO context = new WfContextDTO(step, action, wf);
			list.add(context);
		}
		return list;
	}
	/**
	 * Finds any step of the instance, done or open, whose actiondescid equals the action.
	 * transition uses it to see whether each branch into a join step has completed.
	 */
	protected StepDTO getStepByAction(WfDTO wf,ActionDescDTO action){
		String query = " from StepDTO step where step.wfid=? and step.actiondescid=? ";
		Object[] obj = { new Integer(wf.getWfid()), new Integer(action.getActiondescid())};
		Iterator it=wfDAO.find(query, obj).iterator();
		if(it.hasNext()){
			return (StepDTO)it.next();
		}
		return null;
	}
	
    /**
     * 获得下一个节点的信息
     * @param voucher
     * @throws AppException
     */
	public List getNextStepInfo(VoucherDTO voucher) throws AppException {
		// Predicts the actions that follow from the voucher's current position. For each open step
		// of its instance, outgoing actions are added if they pass the status param and rule
		// checks and either lead back to the same step description or have funcid 7. The same test
		// is then followed from each destination. Contexts carry only the action, and the
		// first-level ones also carry the instance.
		VoucherTypeDTO vouchertype = paservice.findVchTypeByID(String.valueOf(voucher.getVchtypeid()));
		String tablecode=vouchertype.getTable().getTablecode();
		List contexts = new ArrayList();
		WfDTO wf = findWfByID(voucher.getWfid());
		List steps = getCurrentSteps(wf);
		Iterator itersteps = steps.iterator();
		while(itersteps.hasNext()){
			StepDTO step = (StepDTO)itersteps.next();
			StepDescDTO stepdesc = stepDescBO.find(step.getStepdescid());
			List actions = actionDescBO.findAllBySrcStep(stepdesc);
			HashSet actset = new HashSet();
			Iterator iter = actions.iterator();
			while(iter.hasNext()){
				ActionDescDTO action = (ActionDescDTO)iter.next();
				// compareTo here returns a boolean. An action is skipped when its status params
				// reject the step status, or when its destination differs from this step
				// description and its funcid is not 7.
				if(!this.checkStepStatus(step,action)||(!action.getDeststep().compareTo(stepdesc)&&action.getFuncid().intValue()!=7))
					continue;
				if(!this.checkRuleCondition(action,voucher,tablecode))
					continue;
				
				WfContextDTO context = new WfContextDTO(null, action, wf);
				contexts.add(context);
				actset.add(action);
			}
			//继续查找后续节点上的动作
			Iterator iteract = actset.iterator();
			while(iteract.hasNext()){
				ActionDescDTO action = (ActionDescDTO)iteract.next();
				this.getNextStepInfo(actset, contexts, action, voucher,tablecode);
			}
		}
		
		return contexts;
	}
	
	/**
	 * actset is shared across the whole recursion, so an action reached twice adds one context and
	 * is expanded once. The recursion stops when a destination yields no new qualifying action.
	 */
	private void getNextStepInfo(HashSet actset,List contexts,ActionDescDTO action,VoucherDTO voucher,String tablecode) throws AppException{
		List actions = actionDescBO.findAllBySrcStep(action.getDeststep());
		HashSet set = new HashSet();
		Iterator iter = actions.iterator();
		while(iter.hasNext()){
			ActionDescDTO act = (ActionDescDTO)iter.next();
			if(act.getDeststep().compareTo(action.getDeststep())||act.getFuncid().intValue()==7){//如果动作指向自身或者功能号为7
				if(this.checkRuleCondition(act,voucher,tablecode)){
					if(!actset.contains(act)){
						
						WfContextDTO context = new WfContextDTO(null, act, null);
						contexts.add(context);
						set.add(act);
						actset.add(act);
					}
				}
			}
		}
		Iterator iteract = set.iterator();
		while(iteract.hasNext()){
			ActionDescDTO a = (ActionDescDTO)iteract.next();
			this.getNextStepInfo(actset,contexts,a,voucher,tablecode);
		}
	}
	
	
	
	/**
	 * Runs one operation type over a batch of vouchers and returns what process.doProcess returns,
	 * or an empty list when no voucher qualifies. Vouchers rejected by the instance, step or
	 * condition checks are removed from the caller's inputs list. Those rejected later by rule
	 * conditions only drop out of the contexts.
	 */
	public List doActions(int voucherTypeId,int operattype,boolean cancel,int user,int accuser,List inputs)throws AppException{
		WfDescDTO wfdesc = wfDescBO.findRunWfDescByBilltype(voucherTypeId);
		if(wfdesc==null){
			throw new AppException("100312",new String[]{String.valueOf(voucherTypeId)},null);
		}
		VoucherTypeDTO vouchertype = paservice.findVchTypeByID(String.valueOf(wfdesc.getVouchertype()));
		String tablecode=null;
		// Voucher types with code "9999" evaluate rules against the table T_GLRECORD; all others
		// use the table of the workflow's voucher type.
		if(vouchertype.getVchcode().equals("9999")){
			tablecode="T_GLRECORD";
		}else{
			tablecode=vouchertype.getTable().getTablecode();
		}
		// realuser is accuser when accuser is non-zero and user otherwise. The owner and
		// predecessor-caller conditions are tested against it.
		int realuser=accuser==0?user:accuser;
		List contexts = new ArrayList();
		WfContextDTO context = null;
		OperatTypeDTO operate = paservice.findOperattype(operattype);
		// An operation of type 1 gives each voucher a context bound to the workflow's start
		// action, with no step or instance, and none of the checks below are applied.
		if (operate.getType()==1) {
			ActionDescDTO action = actionDescBO.findStartAction(wfdesc,operattype);
			if(action==null){
				throw new AppException("100304");
			}
			Iterator iter = inputs.iterator();
			while(iter.hasNext()){
				VoucherDTO voucher = (VoucherDTO)iter.next();
				context = new WfContextDTO(null, action, null);
				context.setAccuser(accuser);
				context.setCaller(user);
				context.setVoucher(voucher);
				context.setVouchertype(voucherTypeId);
			    contexts.add(context);
			}
		} else {
			// Candidate actions are those of this operation type that the user may run. The others
			// are removed, and an AppException is raised if none remain. Each kept action gets an
			// empty voucher set in actionMap.
			List actions = actionDescBO.findActionByOperattype(wfdesc.getWfdescid(), operattype);
			HashMap contextMap=new HashMap();
			HashMap actionMap=new HashMap();
			Iterator iteract=actions.iterator();
			while(iteract.hasNext()){
				ActionDescDTO act=(ActionDescDTO)iteract.next();
				if(this.checkPermission(user,accuser,act,wfdesc)){
					HashSet set=new HashSet();
					actionMap.put(act, set);
				}else{
					iteract.remove();
				}
			}
			if(actions.size()==0){
				throw new AppException("100316");
			}
			Iterator iter = inputs.iterator();
			while(iter.hasNext()){
				VoucherDTO voucher = (VoucherDTO)iter.next();
				WfDTO wf = this.findWfByID(voucher.getWfid());
				if(wf==null){
					iter.remove();
					continue;
				}
				// Operation type 17 also accepts an instance in state 2 when cancel is requested;
				// every other case needs state 1.
				if(operattype==17){
					if(wf.getState()!=1){
					    if(!(wf.getState()==2&&cancel==true)){	
					    	iter.remove();
					    	continue;
					    }
					 }
				}else{
                 if(wf.getState()!=1){
                   iter.remove();
                   continue;
                 }
				}
			    // getCurrentStep matches an open step of the instance to one of the candidate
			    // actions, and no match means the voucher has nothing to act on. Non-cancel
			    // requests then check the action's conditions with a null voucher, so only the
			    // name and status param parts can fail here.
			    context=this.getCurrentStep(wf,actions,cancel,voucher,tablecode);
				if(context==null){
					iter.remove();
					continue;
				}
				if(!cancel){
				  if(!this.checkCondition(context.getStep(),context.getAction(),realuser,null,null)){
					iter.remove();
				    continue;
				   }
				}
				context.setVoucher(voucher);
				context.setCancel(cancel);
				context.setAccuser(accuser);
				context.setCaller(user);
				// contextMap is keyed by voucher, and each action's set collects its vouchers, so
				// the rule filter below runs once per action over a whole batch. The actionMap
				// lookup always finds a set because getCurrentStep only returns actions from the
				// filtered list.
				contextMap.put(voucher, context);
				((HashSet)actionMap.get(context.getAction())).add(voucher);
			}
			// After removeAll, the set holds only the vouchers the scope rule rejected, and their
			// contexts are dropped. Example: the set {v1, v2, v3} with rule result {v1, v3} leaves
			// {v2}, so v2 is not processed.
			Iterator iteract1=actions.iterator();
			while(iteract1.hasNext()){
				ActionDescDTO act=(ActionDescDTO)iteract1.next();
				HashSet set=(HashSet)actionMap.get(act);
				Collection coll=checkRuleCondition(act,set,tablecode);
				if(set.size()>coll.size()){
					set.removeAll(coll);
					Iterator itset=set.iterator();
					while(itset.hasNext()){
					   VoucherDTO voucher=	(VoucherDTO)itset.next();
					   contextMap.remove(voucher);
					}
				}
			}
			contexts.addAll(contextMap.values());
		}
		if(contexts.size()==0){
		   return contexts;
		}
		List rs=process.doProcess(voucherTypeId,operattype,contexts);
		return rs;
	}
	

	/**
	 * Follows the same flow as doActions, but each rejected voucher leaves a message under its
	 * billcode in the "errorinfo" map, and a later message for the same billcode replaces an
	 * earlier one. The result always has "errorinfo", and gets "wfcontext" with the list from
	 * process.doProcess only when some context remains.
	 */
	public HashMap doActions2(int voucherTypeId,int operattype,boolean cancel,int user,int accuser,List inputs)throws AppException{
		WfDescDTO wfdesc = wfDescBO.findRunWfDescByBilltype(voucherTypeId);
		if(wfdesc==null){
			throw new AppException("100312",new String[]{String.valueOf(voucherTypeId)},null);
		}
		VoucherTypeDTO vouchertype = paservice.findVchTypeByID(String.valueOf(wfdesc.getVouchertype()));
		HashMap result=new HashMap();
		HashMap errorinfo=new HashMap();
		String tablecode=null;
		if(vouchertype.getVchcode().equals("9999")){
			tablecode="T_GLRECORD";
		}else{
			tablecode=vouchertype.getTable().getTablecode();
		}
		int realuser=accuser==0?user:accuser;
		List contexts = new ArrayList();
		WfContextDTO context = null;
		OperatTypeDTO operate = paservice.findOperattype(operattype);
		if (operate.getType()==1) {
			ActionDescDTO action = actionDescBO.findStartAction(wfdesc,operattype);
			if(action==null){
				throw new AppException("100304");
			}
			Iterator iter = inputs.iterator();
			while(iter.hasNext()){
				VoucherDTO voucher = (VoucherDTO)iter.next();
				context = new WfContextDTO(null, action, null);
				context.setAccuser(accuser);
				context.setCaller(user);
				context.setVoucher(voucher);
				context.setVouchertype(voucherTypeId);
			    contexts.add(context);
			}
		} else {
			List actions = actionDescBO.findActionByOperattype(wfdesc.getWfdescid(), operattype);
			HashMap contextMap=new HashMap();
			HashMap actionMap=new HashMap();
			Iterator iteract=actions.iterator();
			while(iteract.hasNext()){
				ActionDescDTO act=(ActionDescDTO)iteract.next();
				if(this.checkPermission(user,accuser,act,wfdesc)){
					HashSet set=new HashSet();
					actionMap.put(act, set);
				}else{
					iteract.remove();
				}
			}
			if(actions.size()==0){
				throw new AppException("100316");
			}
			Iterator iter = inputs.iterator();
			while(iter.hasNext()){
				VoucherDTO voucher = (VoucherDTO)iter.next();
				WfDTO wf = this.findWfByID(voucher.getWfid());
				if(wf==null){
					errorinfo.put(voucher.getBillcode(), new StringBuffer("单据").append(voucher.getBillcode()).append("找不到对应的工作流实例。").toString());
					iter.remove();
					continue;
				}
				if(operattype==17){
					if(wf.getState()!=1){
					    if(!(wf.getState()==2&&cancel==true)){	
					    	errorinfo.put(voucher.getBillcode(),new StringBuffer("单据").append(voucher.getBillcode()).append("已被挂起。").toString());
					    	iter.remove();
					    	continue;
					    }
					 }
				}else{
                 if(wf.getState()!=1){
                	errorinfo.put(voucher.getBillcode(), new StringBuffer("单据").append(voucher.getBillcode()).append("不是处于激活状态，不能执行动作。").toString());
                    iter.remove();
                    continue;
                 }
				}
			    context=this.getCurrentStep(wf,actions,cancel,voucher,tablecode);
				if(context==null){
					errorinfo.put(voucher.getBillcode(), new StringBuffer("单据").append(voucher.getBillcode()).append("已被处理过，请重新查看。").toString());
					iter.remove();
					continue;
				}
				if(!cancel){
				  if(!this.checkCondition(context.getStep(),context.getAction(),realuser,null,null)){
					  errorinfo.put(voucher.getBillcode(), new StringBuffer("单据").append(voucher.getBillcode()).append("不满足动作内部条件，不能执行动作。").toString());
					iter.remove();
				    continue;
				   }
				}
				context.setVoucher(voucher);
				context.setCancel(cancel);
				context.setAccuser(accuser);
				context.setCaller(user);
				contextMap.put(voucher, context);
				((HashSet)actionMap.get(context.getAction())).add(voucher);
			}
			Iterator iteract1=actions.iterator();
			while(iteract1.hasNext()){
				ActionDescDTO act=(ActionDescDTO)iteract1.next();
				HashSet set=(HashSet)actionMap.get(act);
				Collection coll=checkRuleCondition(act,set,tablecode);
				if(set.size()>coll.size()){
					set.removeAll(coll);
					Iterator itset=set.iterator();
					while(itset.hasNext()){
					   VoucherDTO voucher=	(VoucherDTO)itset.next();
					   errorinfo.put(voucher.getBillcode(), new StringBuffer("单据").append(voucher.getBillcode()).append("不满足动作条件，不能执行动作。").toString());
					   contextMap.remove(voucher);
					}
				}
			}
			contexts.addAll(contextMap.values());
		}
		result.put("errorinfo", errorinfo);
		if(contexts.size()==0){
		   return result;
		}
		List rs=process.doProcess(voucherTypeId,operattype,contexts);
		result.put("wfcontext", rs);
		return result;
	}
	/**
	 * Scans every open step of the instance against every candidate action. A step matches an
	 * action already bound to it by actiondescid, any type-1 action, or an action whose source
	 * (destination when cancelling) is the step's description and whose further checks pass. The
	 * break leaves only the inner loop, so when several open steps match, the one visited last is
	 * returned.
	 */
	private WfContextDTO getCurrentStep(WfDTO wf,List actions,boolean cancel,VoucherDTO voucher,String tablecode) throws AppException{
		WfContextDTO context=null;
	     String query = " from StepDTO step where step.done=? and step.wfid=? ";
	     String queryc = "select count(step.stepid) from StepDTO step where step.actiondescid=? and step.done=? and step.wfid=?";
	     Object[] values={Boolean.FALSE,new Integer(wf.getWfid())};
		 Iterator iter=wfDAO.find(query, values).iterator();
			while(iter.hasNext())
			 {
				StepDTO step=(StepDTO)iter.next();
				Iterator iteract=actions.iterator();
				while(iteract.hasNext())
				{
				  ActionDescDTO action=(ActionDescDTO)iteract.next();
//				  防止动作已被处理过的情况，保证动作和步骤的对应关系
				  if(step.getActiondescid()!=null&&step.getActiondescid().intValue()==action.getActiondescid()) {
					  context= new WfContextDTO(step,action,wf);
					  break;
				  }
//				  类型为1的动作直接对应当前节点
				  if(action.getType()==1) {
					  context= new WfContextDTO(step,action,wf);
					  break;
				  }	
				  int stepdescid = cancel?action.getDeststep().getStepdescid():action.getSrcstep().getStepdescid();
				  if(step.getStepdescid().intValue()==stepdescid)
				  {
//					  处理撤销的情况
					    if(cancel){
						  // A cancel needs the step status to equal the action's end status and at
						  // least one done step of this instance already closed by the action; the
						  // count query gives that number. Example: if action 8 has run once
						  // before, the count is 1 and the cancel is allowed.
						  if(action.getEndstatus().equalsIgnoreCase(step.getStatus())){
						   Object[] param = {new Integer(action.getActiondescid()),Boolean.TRUE,new Integer(wf.getWfid())};
						   if(((Integer)wfDAO.find(queryc,param).iterator().next()).intValue()>0){
						   context= new WfContextDTO(step,action,wf);
						   break;
						   }
						  }
					  }else  if(this.checkActionStatusparams(action,step)){
						  //判断动作允许的单据状态及规则条件
						  if(this.checkRuleCondition(action,voucher,tablecode)){
						  context= new WfContextDTO(step,action,wf);
						  break;
						  }	
					  }
				  }
				}
			 }
			return context;
	}		
	/**
	 * Splits contexts by cancel flag and groups each side by action, so each action's transition
	 * runs once for its whole batch. All forward transitions run before any cancellation. The
	 * returned list joins the lists those calls return, with action order set by HashMap
	 * iteration. Null or empty input gives a new empty list.
	 */
	public List doProcess(List wfContextList) throws AppException {		
		if(wfContextList==null||wfContextList.size()==0){
			return new ArrayList();
		}
		HashMap actmap = new HashMap();
		HashMap celactmap = new HashMap();
		List rs = new ArrayList();
		Iterator iter = wfContextList.iterator();
		while(iter.hasNext()){
			WfContextDTO context = (WfContextDTO)iter.next();
			ActionDescDTO action = context.getAction();
			if(context.isCancel()){
				List list = (List) celactmap.get(action);
				if (list == null) {
					list = new ArrayList();
					celactmap.put(action, list);
				}
				list.add(context);
			}else{
				List list = (List) actmap.get(action);
				if (list == null) {
					list = new ArrayList();
					actmap.put(action, list);
				}
				list.add(context);
			}
		}
		if (actmap.keySet().size() > 0) {
			Iterator iter1 = actmap.keySet().iterator();
			while (iter1.hasNext()) {
				ActionDescDTO action = (ActionDescDTO) iter1.next();
				List list = (List) actmap.get(action);
				list = transition(list, action);
				rs.addAll(list);
			}
		}
		if (celactmap.keySet().size() > 0) {
			Iterator iter1 = celactmap.keySet().iterator();
			while (iter1.hasNext()) {
				ActionDescDTO action = (ActionDescDTO) iter1.next();
				List list = (List) celactmap.get(action);
				list = cancelTransition(list, action);
				rs.addAll(list);
			}
			
			return rs;
		}
		return rs;
	}

	protected List transition(List wfContextList, ActionDescDTO action)
			throws AppException {
		boolean completed = false;
		List srclist = null;
		List destlist = null;
		// srclist and destlist belong to the destination step and are fetched once for the batch.
		// The workflow is complete when the action is a finish action, has no destination, has a
		// destination with no outgoing actions, or has a destination of type 4.
		srclist = (action.getDeststep()==null?null:actionDescBO.findAllBySrcStep(action.getDeststep()));
		destlist = (action.getDeststep()==null?null:actionDescBO.findAllByDestStep(action.getDeststep()));
		if (action.isFinish() || srclist == null || srclist.isEmpty() ||
		action.getDeststep().getType() == 4)
			completed = true;
		// A type-2 action starts a new instance of the destination's workflow for each voucher.
		// The voucher's wfid and the context's instance and step are replaced, so the per-context
		// transition that follows closes the new instance's start step.
		if(action.getType() == 2){
			WfDescDTO wfdesc = wfDescBO.findWfDescByID(action.getDeststep().getWfdescid());
			Iterator iter = wfContextList.iterator();
			while(iter.hasNext()){
				WfContextDTO context = (WfContextDTO)iter.next();
				VoucherDTO input = (VoucherDTO)context.getVoucher();
			    HashMap values = this.createWorkflow(context.getCaller(), input.getVchtypeid(), wfdesc);
			    WfDTO wf = (WfDTO) values.get("wf");
			    input.setWfid(wf.getWfid());
			    StepDTO step = (StepDTO)values.get("step");
			    context.setWf(wf);
			    context.setStep(step);
			}
		}
		Iterator iter = wfContextList.iterator();
		while(iter.hasNext()){
			WfContextDTO context = (WfContextDTO)iter.next();
		    transition(context, action,  completed, srclist, destlist);
		}
		return wfContextList;
	}
	
	/**
	 * Closes the context's step with the resolved status, then creates successors according to the
	 * destination type. It keeps the instance in state 1 unless completed, and records the status
	 * and the destination step description id on the context.
	 */
	private void transition(WfContextDTO context, ActionDescDTO action, boolean completed,List srclist,List destlist){
		Set steps = new HashSet();
		int user = context.getCaller();
		WfDTO wf = context.getWf();
		StepDTO step = context.getStep();
		StepDTO newstep = null;
//		动作处理状态在动作定义时，按照规则指定	，如果等于91，表示等于当前节点的状态，如果等于92,表示等于当前节点的上一步节点状态，其他情况为用户手工输入处理状态
		String status = null;
		if(action.getEndstatus().equalsIgnoreCase("91")){
			status=step.getStatus();
		}
		// "92" follows the first predecessor link twice and takes that step's status. Example:
		// steps A (status 01) -> B (02) -> current C give 01.
		if(action.getEndstatus().equalsIgnoreCase("92")){
			StepDTO prestep = ((PreStepDTO)findPreStep(step.getStepid()).get(0)).getPrestep();
			StepDTO preprestep = ((PreStepDTO)findPreStep(prestep.getStepid()).get(0)).getPrestep();
			status = preprestep.getStatus();
		}
		if(status==null){
			status = action.getEndstatus();
		}
		// This must run before the join case below, because getStepByAction finds the current step
		// as done only after its actiondescid and done flag are stored.
		markFinished(step, action, user,status);
		if(completed){
			context.setWfruningstatus((byte) 3);
			// A cancel-flagged action leaves the instance state alone and opens a step at the
			// destination linked to the current step. Any other action sets state 3 and records
			// the destination as a step that is already done, so this path adds no open step.
			if(action.isCancelflag()){//完成后的撤销动作处理
				wf.setBussistate(true);
				wfDAO.update(wf);
				steps.add(step);
			    newstep = createNewStep(wf,action.getDeststep(),null,status,steps,0);
			}else{
			wf.setBussistate(true);
			wf.setState((byte) 3);
			wfDAO.update(wf);
			newstep = createNewStep(wf,action.getDeststep(),null,status,steps,0);
			newstep.setDone(true);
			wfDAO.update(newstep);
			}
		}else {
			// Type 0 opens one successor, whose caller is set to the acting user when the
			// destination is automatic. Type 1 opens one step per action leaving the destination,
			// each bound to that action so getCurrentStep can match it later.
			switch(action.getDeststep().getType()){
			case 0:
				steps.add(step);
				newstep = createNewStep(wf,action.getDeststep(),null,status,steps,0);
			    if(action.getDeststep().isAuto()){
			    	newstep.setCaller(user);
			    	wfDAO.update(newstep);
			    }
				break;
			case 1:
				steps.add(step);
				Iterator iterator = srclist.iterator(); 
				while (iterator.hasNext()) {
					ActionDescDTO nextaction = (ActionDescDTO) iterator.next();
					createNewStep(wf,action.getDeststep(),nextaction,status,steps,0);
				}
				break;
			// Type 2 creates the destination step only when every action entering it has a done
			// step in this instance, and those steps become its predecessors. Example: with
			// actions a1 and a2 entering the join, no step is created after a1 alone; after a2,
			// one step with both predecessors is created.
			case 2:
				boolean done = true;
				Iterator iterator1 = destlist.iterator();
				while (iterator1.hasNext()) {
					ActionDescDTO preaction = (ActionDescDTO) iterator1
							.next();
					StepDTO prestep = getStepByAction(wf, preaction);
					if (prestep == null) {
						done = false;
						continue;
					} else if (prestep.isDone()) {
						steps.add(prestep);
					} else {
						done = false;
					}
				}
				if (done)
					createNewStep(wf, action.getDeststep(), null, status,
							steps,0);
				break;
			default:
				break;
			}
		  // Any non-completed transition leaves the instance in state 1, for example moving a new
		  // instance out of state 0 on its first action.
		  if(wf.getState()!=1)
			  this.changeState(wf, (byte) 1);
		}
		context.setStatus(status);
		context.setBillstatus(new Integer(action.getDeststep().getStepdescid()));
		
		//功能号为11且目标节点类型为3时，结束本流程并恢复前置流程
		if(action.getFuncid().intValue() == 11 && action.getDeststep().getType() == 3){
			this.changeState(wf, (byte) 3);
			// The wfids listed on the context are put back into state 1 after this instance is set
			// to state 3.
			if(context.getPrewfids()!=null){
				int[] prewfids = context.getPrewfids();
				for(int i=0;i<prewfids.length;i++){
					int wfid = prewfids[i];
					WfDTO temp = this.findWfByID(wfid);
					this.changeState(temp, (byte) 1);
				}
			}
		}
		LogHelper.log("运行工作流",new StringBuffer("执行工作流").append(step.getWfid()).append("动作")
				.append(action.getName()).toString());
	}
	
	/**
	 * Resolves the accounting node for the action's keepacct item in the FLOWACCTNODE dictionary,
	 * then cancels each context with it. Codes "1" and "3" keep the item itself. Any other code
	 * switches to the item whose code is the same value prefixed with a minus, and its absence
	 * raises an AppException. Example: code "2" looks up "-2" and uses that item's id. If the
	 * keepacct item is not found, the node stays null.
	 */
	protected List cancelTransition(List wfContextList, ActionDescDTO action) throws AppException {
		Integer node = null;
		Integer accnode = action.getKeepacct();
		if(accnode!=null){
			List elementList = dicservice.findElementCodeByElement("FLOWACCTNODE",EnumItemDTO.class,new StringBuffer().append("itemid=").append(accnode.intValue()).toString());
			EnumItemDTO item = null;
			if(elementList!=null&&elementList.size()>0){
				item = (EnumItemDTO)elementList.get(0);
			}
			if(item!=null){
			        String code = item.getCode();
			        if(code.equalsIgnoreCase("1")||code.equalsIgnoreCase("3")){
			            node = accnode;
			        }else{
			             List tempList = dicservice.findElementCodeByElement("FLOWACCTNODE",EnumItemDTO.class,new StringBuffer().append("code='-").append(code).append("'").toString());
			             if(tempList!=null&&tempList.size()>0){
			                  EnumItemDTO item2 = (EnumItemDTO)tempList.get(0);
			                  node = new Integer(item2.getItemid());
			             }else{
			                  throw new AppException("100311");
			              }
			        }
			}
		}
		Iterator iter = wfContextList.iterator();
		while(iter.hasNext()){
			WfContextDTO context = (WfContextDTO)iter.next();
			this.cancelTransition(context, action,node);
		}
		return wfContextList;
	}
	/**
	 * Finds the newest step of this instance that the action closed with the action's end status,
	 * and returns the status of that step's first predecessor. With no such step, the end status
	 * itself is returned.
	 */
	private String findPreActionStepStatus(ActionDescDTO action, StepDTO step){
		String query = "from StepDTO step where step.actiondescid = ? and step.status = ? and step.wfid = ? order by step.stepid desc";
		Object[] param = new Object[]{
				new Integer(action.getActiondescid()),action.getEndstatus(),new Integer(step.getWfid())
		};
		List steps = wfDAO.find(query,param);
		if(steps.isEmpty()){
			return action.getEndstatus();
		}
		StepDTO s = (StepDTO)steps.get(0);
		List presteps = this.findPreStep(s.getStepid());
		PreStepDTO pre = (PreStepDTO)presteps.get(0);
		StepDTO prestep = pre.getPrestep();
		return prestep.getStatus();
	}
	/**
	 * Moves the voucher back from the action's destination to its source. It clears the bussistate
	 * flag, closes the current step as a cancelled one and opens a step at the source description
	 * linked to it.
	 */
	private void cancelTransition(WfContextDTO context, ActionDescDTO action,Integer node) throws AppException{
		Set steps = new HashSet();
		int user = context.getCaller();
		WfDTO wf = context.getWf();
		if(wf.isBussistate()){
			wf.setBussistate(false);
			wfDAO.update(wf);
		}
		StepDTO step = context.getStep();
		String status = null;
		// The status is the current one for end status "91". Otherwise it is the action's start
		// status, unless that is missing or "92"; then it is the status of the step that preceded
		// the last step this action closed.
		if(action.getEndstatus().equalsIgnoreCase("91")){
			status=step.getStatus();
		}else if(action.getStartstatus()!=null&&!action.getStartstatus().equalsIgnoreCase("92")){
			status=action.getStartstatus();
		}else{
			status = this.findPreActionStepStatus(action, step);
		}
		// The previous step is found from the history before the current step is updated, skipping
		// steps closed by this same action. Its id goes on the context when one exists.
		StepDTO prestep = this.findPreStep(action, step);
		step.setEnddate(new Date());
		step.setDone(true);
		step.setActiondescid(new Integer(action.getActiondescid()));
		step.setStatus(status);
		step.setCaller(user);
		step.setCancelflag(true);
		wfDAO.update(step);
		if(prestep!=null)
		  context.setPrestepid(prestep.getStepid());
		context.setKeepacct(node);
		context.setStatus(status);
		context.setBillstatus(new Integer(action.getSrcstep().getStepdescid()));
		steps.add(step);
		createNewStep(wf,action.getSrcstep(),null,status,steps,0);
		LogHelper.log("运行工作流",new StringBuffer("完成工作流").append(wf.getWfid()).append("取消动作")
				.append(action.getName()).toString());
	}


	
	/**
	 * Records the action on the step it closes. getStepByAction, the cancel count in
	 * getCurrentStep and findPreStep all read this actiondescid later.
	 */
	protected void markFinished(StepDTO step, ActionDescDTO action, int user,String status) {
		step.setEnddate(new Date());
		step.setDone(true);
		step.setActiondescid(new Integer(action.getActiondescid()));
		step.setStatus(status);
		step.setCaller(user);
		wfDAO.update(step);
		LogHelper.log("运行工作流",new StringBuffer("完成工作流").append(step.getWfid()).append("动作")
				.append(action.getName()).toString());
	}

	
	/**
	 * 将给定工作流中没有后续节点的节点挂为当前节点的前置节点，并结束这些工作流
	 * @param wfContextList
	 * @param wfids
	 */
	public void doJoin(List wfContextList,int[] wfids){
		// Links the leaf steps of the listed instances, those no PreStepDTO names as a
		// predecessor, to the current step of each context, then sets every listed instance to
		// state 3. The clause step.wfid = -1 anchors the chain of " or " terms, so an empty wfids
		// array leaves only that clause.
		StringBuffer query = new StringBuffer();
		query.append("from StepDTO step where ");
		query.append(" not exists(from PreStepDTO pre where pre.prestep = step)");
		query.append(" and ( step.wfid = -1");
		ArrayList values = new ArrayList();
		for(int i=0;i<wfids.length;i++){
			query.append(" or step.wfid = ?");
			values.add(new StringBuffer().append(wfids[i]).toString());
		}
		query.append(")");
		List steps = this.wfDAO.find(query.toString(), values.toArray());
		Iterator iter = wfContextList.iterator();
		while(iter.hasNext()){
			WfContextDTO context = (WfContextDTO)iter.next();
			StepDTO currstep = context.getStep();
			Iterator stepiter = steps.iterator();
			while(stepiter.hasNext()){
				StepDTO pre = (StepDTO)stepiter.next();
				PreStepDTO prestep = new PreStepDTO();
				prestep.setCurstepid(currstep.getStepid());
				prestep.setPrestep(pre);
				wfDAO.create(prestep);
			}
		}
		for(int i=0;i<wfids.length;i++){
			WfDTO wf = this.findWfByID(wfids[i]);
			wf.setState((byte) 3);
			wfDAO.update(wf);
		}
	}

	public void autoDoAction(){
		// The native SQL selects open steps of automatic step descriptions whose start date plus
		// the description's days is not later than the database sysdate. Rows are mapped to
		// StepDTO through the {s} alias.
		StringBuffer query = new StringBuffer();
		query.append("select {s.*} from t_wfstep {s}, t_wfstepdesc sdesc ");
		query.append(" where s.stepdescid = sdesc.stepdescid ");
		query.append(" and sdesc.auto = 1 and s.startdate+sdesc.days <= sysdate ");
		query.append(" and s.done = 0 ");
		List list = this.wfDAO.createSQLQuery(query.toString(), "s", StepDTO.class);
		Iterator iter = list.iterator();
		while(iter.hasNext()){
			// Each step runs in its own try block, so an AppException for one step is printed and
			// the loop continues with the next.
			try{
				StepDTO step = (StepDTO)iter.next();
				// 自动节点取不到单据，因此总是抛出异常
				VoucherDTO input = null;
				if(input==null){
					throw new AppException("100306");
				}
				Iterator it = getAvailableActionsForStep(step, step.getCaller(), input).iterator();
				if(it.hasNext()){
					WfContextDTO context = (WfContextDTO)it.next();
					context.getAction();
				}
			}catch(AppException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Looks for the action with this funcid that applies to the step. An action already bound to
	 * the step by actiondescid wins at once. Otherwise an action leaving the step's description
	 * whose status params accept the step status is kept, and a later such action replaces an
	 * earlier one.
	 */
	protected ActionDescDTO getActionByOperattype(int operattype,StepDTO step){
		WfDTO wf = findWfByID(step.getWfid());
		List actions = actionDescBO.findAllByWf(wf.getWfdesc().getWfdescid());
		ActionDescDTO action = null;
		Iterator iter = actions.iterator();
		while(iter.hasNext()){
			ActionDescDTO a = (ActionDescDTO)iter.next();
			if(a.getFuncid()==null)
				continue;
			if(a.getFuncid().intValue()==operattype){
				 if(step.getActiondescid()!=null&&step.getActiondescid().intValue()==a.getActiondescid()){
					 action = a;
					 break;
				 }else if(step.getStepdescid().intValue()==a.getSrcstep().getStepdescid()){
					if(this.checkActionStatusparams(a,step)) {
						 action  =a;
					 }
				 }
			}
		}
		return action;
		
	}
	/**
	 * 校验action中允许指定节点和指定状态才可以触发
	 * @param action 当前动作状态
	 * @param step 前一个节点状态
	 * @return 通过true，否则false
	 */
	private boolean checkActionStatusparams(ActionDescDTO action,StepDTO step){
		// Unlike checkActionEndStatus, one passing condition is enough here: cond is set by any
		// condition whose param is empty or lists the step status, and it is never cleared.
		// Example: params "01" and "02" with status "02" pass here, though checkActionEndStatus
		// would reject them.
		boolean cond = false;
		if(action.getConditions().size()!=0){
			Iterator iter = action.getConditions().iterator();
			while(iter.hasNext()){
				ConditionDescDTO condition = (ConditionDescDTO)iter.next();
				if (condition.getParam() != null && condition.getParam().length() > 0) {
					String[] result = condition.getParam().split("\\s");
					for(int x=0;x<result.length;x++) {
						if(result[x].equalsIgnoreCase(step.getStatus())) {
							cond=true;
							break;
						}
					}
				}else{
					cond=true;
				}
			}
			
		}else{
			cond=true;
		}
		return cond;
	}
	
	/**
	 * For each voucher, takes the first open step of its instance and sets on the voucher the
	 * operation that can run next, whether the user may run it, and the operation run before it.
	 * Action lookups are cached per step description, and table codes per voucher type, for the
	 * whole batch. Vouchers without an open step are left unchanged.
	 */
	public List nextOperate(List vch,UserDTO user,int accuser)throws AppException{
	       String query="from StepDTO s where s.done = ? and s.wfid = ?";
	       String querypre = "select p.prestep.actiondescid,p.prestep.stepid from PreStepDTO p where p.curstepid = ?";
	       int userid=user.getUserid();
	       int realuser=(accuser>0?accuser:userid);
	       Boolean boo = new Boolean(false);//只查询未完成的节点
	       HashMap stepopermap=new HashMap();
	       HashMap vouchertable = new HashMap();
	       Iterator iter=vch.iterator();		       
	       while(iter.hasNext()){
	    	     VoucherDTO voucher=(VoucherDTO)iter.next(); 
	    	     Integer wfid = new Integer(voucher.getWfid());
	    	     Object[] param = {boo,wfid};
	             List steps=wfDAO.find(query,param);
	             if(steps.size()==0)//没有找到未完成的节点
	            	 continue;
	             StepDTO step=(StepDTO)steps.get(0);
	             StepDescDTO stepdesc=(StepDescDTO)stepDescBO.find(step.getStepdescid());
	             // stepopermap holds two kinds of key. The Integer step description id maps funcid
	             // to OperatTypeDTO, and the StepDescDTO itself maps funcid to the set of main
	             // actions with that funcid. Sub-actions with a mainactiondescid are left out.
	             if(stepopermap.get(step.getStepdescid())==null){
	            	List actions = actionDescBO.findAllBySrcStep(stepdesc);
	            	HashMap  opermap = new HashMap();
	            	HashMap actopermap= new HashMap(); 
	            	Iterator actiter = actions.iterator(); 
	            	while(actiter.hasNext()){
	            		ActionDescDTO action = (ActionDescDTO)actiter.next();
	            		if(action.getMainactiondescid()!=null)//主子动作，子动作不需要处理
	            			continue;
	            		Integer operid = action.getFuncid();
	            		if(actopermap.keySet().contains(operid)){
	            			((HashSet)actopermap.get(operid)).add(action);
	            			continue;
	            		}
	            		OperatTypeDTO operatype = paservice.findOperattype(operid);
	            		opermap.put(operid, operatype);
	            		HashSet set = new HashSet();
	            		set.add(action);
	            		actopermap.put(operid, set);
	            	}
	            	stepopermap.put(step.getStepdescid(), opermap);
	            	stepopermap.put(stepdesc, actopermap);
	             }
	             HashMap opermap = (HashMap)stepopermap.get(step.getStepdescid());
	             HashMap actopermap= (HashMap)stepopermap.get(stepdesc);
	             ActionDescDTO  nextAction = null;
	             // Operations are tried in HashMap order, and within each the actions in set
	             // order. The first action whose status params and rule accept the voucher becomes
	             // nextAction and sets opertype. operenabled is true only if the user passes both
	             // checkPermission and the name-based inner conditions for realuser.
	             for (Iterator omiter = opermap.keySet().iterator();omiter.hasNext();) {
	            	Integer operid =(Integer)omiter.next();
	            	OperatTypeDTO operatype = (OperatTypeDTO)opermap.get(operid);
	            	boolean flag = false;
	            	HashSet set = (HashSet)actopermap.get(operid);
	            	for(Iterator actiter = set.iterator();actiter.hasNext();){
	            		ActionDescDTO action = (ActionDescDTO)actiter.next();
	            		String vouchertypeid = String.valueOf(voucher.getVchtypeid());
	            		String tablecode = null;
	            		if(vouchertable.get(vouchertypeid)==null){
	            			VoucherTypeDTO vouchertype = paservice.findVchTypeByID(vouchertypeid);
		            		tablecode=vouchertype.getTable().getTablecode();
		            		vouchertable.put(vouchertypeid, tablecode);
	            		}
	            		tablecode = (String)vouchertable.get(vouchertypeid);
	            		if(this.checkStepStatus(step,action)&&this.checkRuleCondition(action,voucher,tablecode)){
	            			nextAction = action;
	            			voucher.setOpertype(operid);
	            			WfDescDTO wfdesc = wfDescBO.findWfDescByID(action.getWfdescid());
	            			if(this.checkPermission(userid, accuser, action, wfdesc)&&this.checkInnerCondition(realuser,step,action)){
	            				voucher.setOperenabled(true); 
	            			}else{
	            				voucher.setOperenabled(false);
	            			}
	            			flag = true;
	            			break;
	            		}
	            	}
	            	if(flag)
	            		break;
	             }
	             // Walks back through PreStepDTO links to find the operation run before. A
	             // predecessor counts unless it was closed by nextAction itself or leads to a step
	             // description other than nextAction's source. Example: a predecessor closed by
	             // action 5 that ends at nextAction's source sets lastopertype to action 5's
	             // funcid. Without a match, the walk moves to the last predecessor read and
	             // repeats, stopping at a step with no predecessors.
	             Integer curstepid = new Integer(step.getStepid());
	             while(true){
	            	 List prelist = wfDAO.find(querypre,curstepid);
	            	 if(prelist.isEmpty())
	            		 break;
	            	 boolean find = false;
	            	 Integer prestepid = null;
	            	 for(Iterator preiter = prelist.iterator();preiter.hasNext();){
	            		 Object[] values = (Object[])preiter.next();
	            		 int actionid = ((Integer)values[0]).intValue();
	            		 prestepid = (Integer)values[1];
	            		 ActionDescDTO preaction = (ActionDescDTO) actionDescBO.find(actionid);
	            		 if(nextAction !=null && preaction.getActiondescid()==nextAction.getActiondescid())
	            			 continue;
	            		 if(nextAction !=null && preaction.getDeststep().getStepdescid()!=nextAction.getSrcstep().getStepdescid())
	                		 continue;
	            		 voucher.setLastopertype(preaction.getFuncid());
	                	 find = true;
	            	 }
	                if(find){
	                	break;
	                }
	                // 没有找到上一操作时继续向前查找
	                curstepid = prestepid;
	             }
	       }
	       return vch;
	}
	/**
	 * Sets every instance that wfDAO.findOverdueWf returns to state 3 and writes them all back
	 * together with a single updateAll call.
	 */
	public void autoFinishWf(){
		SecureUtil.regUser();
		List wfs = wfDAO.findOverdueWf();
		Iterator iter = wfs.iterator();
		while(iter.hasNext()){
			WfDTO wf = (WfDTO)iter.next();
			wf.setState((byte) 3);
		}
		wfDAO.updateAll(wfs);
	}
	public IWfProcess getProcess() {
		return process;
	}

	public void setProcess(IWfProcess process) {
		this.process = process;
	}
	
	public void setActionDescBO(ActionDescBO actionDescBO) {
		this.actionDescBO = actionDescBO;
	}

	public void setStepDescBO(StepDescBO stepDescBO) {
		this.stepDescBO = stepDescBO;
	}

	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}

	public void setWfDAO(IWfDAO wfDAO) {
		this.wfDAO = wfDAO;
	}

	public void setWfDescBO(WfDescBO wfDescBO) {
		this.wfDescBO = wfDescBO;
	}
	


	public IScopeRuleService getScopeRule() {
		return scopeRule;
	}


	public void setScopeRule(IScopeRuleService scopeRule) {
		this.scopeRule = scopeRule;
	}


	public void setDicservice(IDictionaryService dicservice) {
		this.dicservice = dicservice;
	}


	
	public ActionDescBO getActionDescBO() {
		return actionDescBO;
	}


	public StepDescBO getStepDescBO() {
		return stepDescBO;
	}
	public WfDescBO getWfDescBO() {
		return wfDescBO;
	}


	public void setPaservice(IPaService paservice) {
		this.paservice = paservice;
	}
	public IPaService getPaservice() {
		return paservice;
	}


	public IAccreditBPO getAccreditService() {
		return accreditService;
	}


	public void setAccreditService(IAccreditBPO accreditService) {
		this.accreditService = accreditService;
	}


	public MenuBO getMenuBO() {
		return menuBO;
	}


	public void setMenuBO(MenuBO menuBO) {
		this.menuBO = menuBO;
	}


	public WfStatusBO getWfStatusBO() {
		return wfStatusBO;
	}


	public void setWfStatusBO(WfStatusBO wfStatusBO) {
		this.wfStatusBO = wfStatusBO;
	}


}
