/*
 * Passes workflow action operations through to ActionDescBO, and passes the saving of action rules
 * to ConditionRuleCfgBO. It writes a line to the "wf" log before most read operations and before
 * saving rules. It adds no checks or logic of its own, so exceptions and results from the two
 * business components reach the caller as they are. Both components are plain fields filled
 * through their setters, and each must be set before any method that uses it is called.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Set;

/**
 * <p>
 *Title: ActionDescBPO
 * </p>
 * <p>
 *Description: 　动作业务处理对象 
 * </p>
 */
public class ActionDescBPO implements IActionDescBPO {

	/**
	 * 记录动作的业务组件
	 */
	private ActionDescBO actionDescBO;
	/**
	 * 记录规则配置的业务组件
	 */
	private ConditionRuleCfgBO conditionRuleCfgBO;

	/**
	 * 设置动作的业务组件
	 * @param actionDescBO 动作的业务组件
	 */
	public void setActionDescBO(ActionDescBO actionDescBO) {
		// Every action method except saveActionDescRule goes through this component, so it must be
		// injected first; while the field is null those calls throw NullPointerException.
		this.actionDescBO = actionDescBO;
	}

	/**
	 * 设置规则配置的业务组件
	 * @param conditionRuleCfgBO
	 *            规则配置的业务组件
	 */
	public void setConditionRuleCfgBO(ConditionRuleCfgBO conditionRuleCfgBO) {
		// Only saveActionDescRule uses this component.
		this.conditionRuleCfgBO = conditionRuleCfgBO;
	}
	/** 
	 * @see gov.calridor.fasp.wf.action.IActionDescBPO#create(java.lang.Object)
	 * 
	 */
	
	public ActionDescDTO create(Object entity) throws AppException {

		// The argument is cast to ActionDescDTO, so passing any other type throws
		// ClassCastException before the business component is reached.
		return actionDescBO.createActionDesc((ActionDescDTO) entity);
	}
	/** 
	 * @see gov.calridor.fasp.wf.action.IActionDescBPO#delete(java.lang.Object)
	 * 
	 */
	
	public void delete(Object entity) throws AppException {

		actionDescBO.deleteActionDesc((ActionDescDTO) entity);

	}
	/** 
	 * @see gov.calridor.fasp.wf.action.IActionDescBPO#update(java.lang.Object)
	 * 
	 */
	
	public ActionDescDTO update(Object entity) throws AppException {
		return actionDescBO.updateActionDesc((ActionDescDTO) entity);

	}
	/** 
	 * @see gov.calridor.fasp.wf.action.IActionDescBPO#findAll()
	 * 
	 */
	
	public List findAll() {
		LogHelper.log("wf", "查询所有动作");
		return actionDescBO.findAllActionDesc();
	}

	/**
	 * 获取动作的业务组件
	 * @return 返回动作的业务组件
	 * 
	 */
	public ActionDescBO getActionDescBO() {
		return actionDescBO;
	}

	/**
	 * @see gov.calridor.fasp.wf.action.IActionDescBPO#find(int)
	 */
	public ActionDescDTO find(int id) {
		LogHelper.log("wf", "查询动作 id=" + id);
		return actionDescBO.find(id);
	}

	/** 
	 * @see gov.calridor.fasp.wf.action.IActionDescBPO#findCondition(int)
	 * 
	 */
	public List findCondition(int actiondescid) {
		LogHelper.log("wf", "查询动作条件");
		return actionDescBO.findCondition(actiondescid);
	}
	/** 
	 * @see gov.calridor.fasp.wf.action.IActionDescBPO#findPermission(int)
	 * 
	 */
	public List findPermission(int actiondescid) {
		LogHelper.log("wf", "查询动作权限");
		return actionDescBO.findPermission(actiondescid);
	}

	/** 
	 * @see gov.calridor.fasp.wf.action.IActionDescBPO#findAllBySrcStep(gov.calridor.fasp.wf.step.StepDescDTO)
	 * 
	 */
	public List findAllBySrcStep(StepDescDTO srcstep) {
		// srcstep must be non-null because its id is read for the log message before the call is
		// passed on.
		LogHelper.log("wf", "查询动作，源节点id="+srcstep.getStepdescid());
		return actionDescBO.findAllBySrcStep(srcstep);
	}
	/** 
	 * @see gov.calridor.fasp.wf.action.IActionDescBPO#findAllByDestStep(gov.calridor.fasp.wf.step.StepDescDTO)
	 * 
	 */
	public List findAllByDestStep(StepDescDTO deststep) {
		// deststep must be non-null for the same reason: the log message reads its step id first.
		LogHelper.log("wf", "查询动作，目标节点id="+deststep.getStepdescid());
		return actionDescBO.findAllByDestStep(deststep);
	}

	/** 
	 * @see gov.calridor.fasp.wf.action.IActionDescBPO#findStartAction(gov.calridor.fasp.wf.desc.WfDescDTO, int)
	 * 
	 */
	public ActionDescDTO findStartAction(WfDescDTO wf, int operattype) {
		LogHelper.log("wf", "查找开始动作");
		return actionDescBO.findStartAction(wf, operattype);
	}

	/** 
	 * @see gov.calridor.fasp.wf.action.IActionDescBPO#findAllVchFunction(int)
	 * 
	 */
	public List findAllVchFunction(int vchtypeid) {
		LogHelper.log("wf", "查找交易凭证功能,交易凭证id="+vchtypeid);
		return actionDescBO.findAllVchFunction(vchtypeid);
	}

	/** 
	 * @see gov.calridor.fasp.wf.action.IActionDescBPO#updateAll(java.util.List)
	 * 
	 */
	public List updateAll(List list) throws AppException {
		// The whole list is handed on in one call, and the business component's return value is
		// passed straight back; this class adds no per-item handling.
		return actionDescBO.updateAll(list);
	}

	/** 
	 * @see gov.calridor.fasp.wf.action.IActionDescBPO#findAllByWf(int)
	 * 
	 */
	public List findAllByWf(int wfdescid) {
		LogHelper.log("wf", "查找工作流wfdescid="+wfdescid +"的所有动作");
		return actionDescBO.findAllByWf(wfdescid);
	}

	/** 
	 * @see gov.calridor.fasp.wf.action.IActionDescBPO#createAll(java.util.List)
	 * 
	 */
	public List createAll(List list) throws AppException {
		return actionDescBO.createActionDescAll(list);
	}

	/** 
	 * @see gov.calridor.fasp.wf.action.IActionDescBPO#deleteAll(java.util.List)
	 * 
	 */
	public void deleteAll(List list) throws AppException {
		// The list's contents reach the business component unchanged, with no filtering here.
		actionDescBO.deleteActionDescAll(list);
	}

	/** 
	 * @see gov.calridor.fasp.wf.action.IActionDescBPO#findAccountNodeParam()
	 * 
	 */
	public List findAccountNodeParam() throws AppException{
		LogHelper.log("wf", "查询记帐节点参数");
		return actionDescBO.findAccountNodeParam();
	}

	/** 
	 * @see gov.calridor.fasp.wf.action.IActionDescBPO#saveActionDescRule(gov.calridor.fasp.wf.action.ActionDescDTO, java.util.Set, int)
	 * 
	 */
	public ActionDescDTO saveActionDescRule(ActionDescDTO action,
			Set scopesubruleset,int datasourcetypeid)throws AppException {
		// The action must be non-null because its id is read for logging; the save then goes to
		// the rule configuration component, not to actionDescBO.
		LogHelper.log("wf",
				"保存动作规则,动作ID=" + action.getActiondescid());
		return conditionRuleCfgBO.saveActionDescRule(action, scopesubruleset,datasourcetypeid);
	}
}
