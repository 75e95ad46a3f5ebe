/*
 * Forwards workflow action operations to ActionDescBO and casts the untyped entity arguments to
 * ActionDescDTO on the way. The one exception is saveActionDescRule, which goes to
 * ConditionRuleCfgBO. The query methods write a message under the "wf" log category before they
 * delegate. The create, update and delete calls write no log here and leave logging to the BO.
 * Both collaborators are injected through setters and must be set before any method runs.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Set;

public class ActionDescBPO implements IActionDescBPO {

	private ActionDescBO actionDescBO;

	private ConditionRuleCfgBO conditionRuleCfgBO;

	public void setActionDescBO(ActionDescBO actionDescBO) {
		this.actionDescBO = actionDescBO;
	}

	public void setConditionRuleCfgBO(ConditionRuleCfgBO conditionRuleCfgBO) {
		this.conditionRuleCfgBO = conditionRuleCfgBO;
	}

	/**
	 * The cast happens here, so an argument that is not an ActionDescDTO fails with
	 * ClassCastException before ActionDescBO sees it.
	 */
	public ActionDescDTO create(Object entity) throws AppException {
		return actionDescBO
				.createActionDesc((ActionDescDTO) entity);
	}

	public void delete(Object entity) throws AppException {
		actionDescBO.deleteActionDesc((ActionDescDTO) entity);
	}

	public ActionDescDTO update(Object entity) throws AppException {
		return actionDescBO
				.updateActionDesc((ActionDescDTO) entity);
	}

	public List findAll() {
		LogHelper.log("wf", "查询所有动作");
		return actionDescBO.findAllActionDesc();
	}

	public ActionDescBO getActionDescBO() {
		return this.actionDescBO;
	}

	public ActionDescDTO find(int id) {
		LogHelper.log("wf", new StringBuffer().append("查询动作 id=").append(id)
				.toString());
		return actionDescBO.find(id);
	}

	public List findCondition(int actiondescid) {
		LogHelper.log("wf", "查询动作条件");
		return actionDescBO.findCondition(actiondescid);
	}

	public List findPermission(int actiondescid) {
		LogHelper.log("wf", "查询动作权限");
		return actionDescBO.findPermission(actiondescid);
	}

	/**
	 * The step must be non-null because its id is read for the log message before delegating.
	 */
	public List findAllBySrcStep(StepDescDTO srcstep) {
		LogHelper.log("wf", new StringBuffer().append("查询动作，源节点id=").append(
				srcstep.getStepdescid()).toString());
		return actionDescBO.findAllBySrcStep(srcstep);
	}

	public List findAllByDestStep(StepDescDTO deststep) {
		LogHelper.log("wf", new StringBuffer().append("查询动作，目标节点id=").append(
				deststep.getStepdescid()).toString());
		return actionDescBO.findAllByDestStep(deststep);
	}

	/**
	 * Returns null when no type-2 action in the workflow has a funcid equal to operattype.
	 */
	public ActionDescDTO findStartAction(WfDescDTO wf, int operattype) {
		LogHelper.log("wf", "查找开始动作");
		return actionDescBO.findStartAction(wf, operattype);
	}

	public List findAllVchFunction(int vchtypeid) {
		LogHelper.log("wf", new StringBuffer().append("查找交易凭证功能,交易凭证id=")
				.append(vchtypeid).toString());
		return actionDescBO.findAllVchFunction(vchtypeid);
	}

	/**
	 * Entries with id 0 are created and the others are updated. The input list itself is returned.
	 */
	public List updateAll(List list) throws AppException {
		return actionDescBO.updateAll(list);
	}

	public List findAllByWf(int wfdescid) {
		LogHelper.log("wf", new StringBuffer().append("查找工作流wfdescid=")
				.append(wfdescid).append("的所有动作").toString());
		return actionDescBO.findAllByWf(wfdescid);
	}

	public List createAll(List list) throws AppException {
		return actionDescBO.createActionDescAll(list);
	}

	/**
	 * Actions that have a main action are deleted in a first pass and removed from the list, so
	 * the caller's list may come back shorter.
	 */
	public void deleteAll(List list) throws AppException {
		 actionDescBO.deleteActionDescAll(list);
	}

	public List findAccountNodeParam() throws AppException {
		LogHelper.log("wf", "查询记帐节点参数");
		return actionDescBO.findAccountNodeParam();
	}

	/**
	 * The action must be non-null because its id is logged. The rule set and data source type are
	 * passed through unchanged.
	 */
	public ActionDescDTO saveActionDescRule(ActionDescDTO action,
			Set scopesubruleset, int datasourcetypeid) throws AppException {
		LogHelper.log("wf", new StringBuffer().append("保存动作规则,动作ID=").append(
				action.getActiondescid()).toString());
		return conditionRuleCfgBO.saveActionDescRule(action, scopesubruleset,
				datasourcetypeid);
	}

}
