/*
 * Declares the business operations on action definitions. They cover lookup by id, workflow,
 * source or destination step, permission and condition lists, the start action of a workflow, and
 * single and batch create, update and delete. They also include scope-rule saving. Every method
 * except find declares AppException.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.StepDescDTO;

import java.util.List;
import java.util.Set;

public interface IActionDescBPO {
	public ActionDescDTO find(int id);

	public List findPermission(int actiondescid) throws AppException;

	public List findCondition(int actiondescid) throws AppException;

	public List findAllBySrcStep(StepDescDTO src) throws AppException;

	public List findAllByDestStep(StepDescDTO dest) throws AppException;

	/**
	 * create and update return the resulting ActionDescDTO, while delete returns nothing.
	 */
	public ActionDescDTO create(Object obj) throws AppException;

	public void delete(Object obj) throws AppException;

	public ActionDescDTO update(Object obj) throws AppException;

	public List findAll() throws AppException;

	public ActionDescDTO findStartAction(WfDescDTO wfdesc, int type)
			throws AppException;

	public List findAllVchFunction(int wfdescid) throws AppException;

	public List updateAll(List list) throws AppException;

	public List findAllByWf(int wfdescid) throws AppException;

	public List createAll(List list) throws AppException;

	public void deleteAll(List list) throws AppException;

	public List findAccountNodeParam() throws AppException;

	/**
	 * Has the same signature as ConditionRuleCfgBO.saveActionDescRule.
	 */
	public ActionDescDTO saveActionDescRule(ActionDescDTO action, Set scopesubruleset, int datasourcetypeid)
	throws AppException;
}
