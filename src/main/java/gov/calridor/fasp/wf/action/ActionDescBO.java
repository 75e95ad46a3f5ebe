/*
 * Validates, creates, updates and deletes workflow action definitions through IActionDescDAO, and
 * builds preset actions for a step: modify, delete, suspend, return, audit and convey. Creation
 * runs checkAction first and, when the return flag is set, first persists a reversed return action
 * and stores its id on the action being created. Deletion is guarded by HQL count queries, removes
 * positive condition rule ids through conditionRuleCfgBO, and then deletes the linked return
 * action recursively. Every list query selects action ids only and loads each action through
 * find(int). All collaborators are injected by setters.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.pa.vchfunction.bo.VchFunctionBO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.StepDescBO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * <b>动作起草BO</b>
 * 
 */
public class ActionDescBO {
	/**
	 * Runs every HQL query, count check, load and write in this class. It must be set before any
	 * method is called.
	 */
	private IActionDescDAO actionDescDAO;

	/**
	 * Only read and written through its getter and setter. findAllVchFunction queries the DAO
	 * directly.
	 */
	private VchFunctionBO vchfunctionBO;

	/**
	 * Used only by findAccountNodeParam.
	 */
	private IDictionaryService dictionaryService;

	/**
	 * Used by deleteActionDesc to remove the scope rules referenced by an action's conditions.
	 */
	private ConditionRuleCfgBO conditionRuleCfgBO;

	/**
	 * Used by createDeleteAction to look up the workflow's end step, which becomes the
	 * destination.
	 */
	private StepDescBO stepDescBO;

	LogHelper logger = new LogHelper(this.getClass().getName());

	/**
	 * 动作验证，确保创建正确的动作
	 * 
	 * @param action
	 * @throws AppException
	 *             验证没有通过抛出异常
	 */
	private void checkAction(ActionDescDTO action) throws AppException {

		// Rejects null, empty and whitespace-only names; for example, "  " trims to length 0 and
		// is refused.
		if (action.getName() == null || action.getName().trim().length() == 0
				|| action.getName().length() <= 0) {
			throw new AppException("100205");
		}

		// A workflow id of 0 is treated as not set.
		if (action.getWfdescid() == 0) {
			throw new AppException("100208");
		}

		// Every action type needs a destination step, so a null destination fails before the
		// type-specific checks.
		if (action.getDeststep() == null) {
			throw new AppException("100213");
		}

		// The type-0 branch reads the source step's type without a null check, so type-0 actions
		// must carry a source step.
		if (action.getType() == 0) {

			// Only the first condition returned by the set's iterator is inspected. A name, a
			// param or a positive rule id on that condition rejects the action.
			if (action.getSrcstep().getType() == 1
					&& !action.getConditions().isEmpty()) {
				// 此类源节点的导出动作不能设置条件
				ConditionDescDTO con = (ConditionDescDTO) action
						.getConditions().iterator().next();
				if (con.getName() != null) {
					throw new AppException("100201");
				}
				if (con.getParam() != null) {
					throw new AppException("100201");
				}
				if (con.getRuleid() != null && con.getRuleid() > 0) {
					throw new AppException("100201");
				}
			}
			// A type-2 source step gets the same condition test with its own error code, followed
			// by a count of its other outgoing actions.
			if (action.getSrcstep().getType() == 2) {
				if (!action.getConditions().isEmpty()) {
					ConditionDescDTO con = (ConditionDescDTO) action
							.getConditions().iterator().next();
					if (con.getName() != null) {
						throw new AppException("100202");
					}
					if (con.getParam() != null) {
						throw new AppException("100202");
					}
					if (con.getRuleid() != null && con.getRuleid() > 0) {
						throw new AppException("100202");
					}
				}

				// "action != ?" leaves the action itself out of the count. Updating the only
				// action on such a step therefore passes, while adding a second one gives a count
				// of 1 and is refused.
				String query = "select count(action.actiondescid) from ActionDescDTO action where action.srcstep=? and action != ?";
				Object[] param = new Object[] { action.getSrcstep(), action };
				Iterator iter = actionDescDAO.find(query, param).iterator();
				if ((((Integer) iter.next()).intValue() > 0)) {
					// 启动状态的动作只能有一个
					throw new AppException("100203");
				}

			}
		} else if (action.getType() == 1) {// 流程动作
			// Type-1 actions must have no source step.
			if (action.getSrcstep() != null) {
				throw new AppException("100204");
			}
		} else if (action.getType() == 2
				|| action.getType() == 3) {
			// 无需额外验证
		} else {
			// Only types 0 to 3 are accepted; any other value is refused.
			throw new AppException("100207");
		}

	}

	/**
	 * 验证处理动作是否存在验证如果不存在则抛出异常
	 * 
	 * @param action
	 * @throws AppException
	 */
	private void checkActionExist(ActionDescDTO action) throws AppException {
		// Checks existence by counting rows with this id. A count of zero raises an error that
		// carries the action name as a message argument.
		String query = "select count(action.actiondescid) from ActionDescDTO action where action.actiondescid = ?";
		Iterator iter = actionDescDAO.find(query,
				new Integer(action.getActiondescid())).iterator();
		if ((((Integer) iter.next()).intValue() == 0)) {
			throw new AppException("100217", new String[] { action.getName() },
					null);
		}
	}

	/**
	 * 创建动作
	 * 
	 * 
	 * @param action
	 * @return
	 * @throws AppException
	 */
	public ActionDescDTO createActionDesc(ActionDescDTO action)
			throws AppException {
		// Validation runs before anything is written, so a rejected action leaves no return action
		// behind.
		checkAction(action);
		// The return action is persisted first so that its id is on this action, via
		// setUntreadactionid, before this action is stored.
		if (action.isUntreadflag()) {
			// 生成退回动作
			createUntreadAction(action);
		}
		// The preset builders below read getActiondescid right after this call to record the new
		// action's id.
		actionDescDAO.create(action);
		LogHelper.log("定义动作", new StringBuffer("增加动作：").append(action.getName())
				.toString());
		return action;
	}

	/**
	 * 批量新增动作
	 * 
	 * @param list
	 * @return
	 * @throws AppException
	 */
	public List createActionDescAll(List list) throws AppException {
		// Null or empty input yields a new empty list rather than the argument.
		if (list == null || list.isEmpty())
			return new ArrayList();

		// Actions are created one at a time. If one fails, the earlier ones have already been
		// passed to the DAO.
		Iterator it = list.iterator();
		while (it.hasNext()) {
			ActionDescDTO action = (ActionDescDTO) it.next();
			createActionDesc(action);
		}
		return list;
	}

	/**
	 * 动作删除
	 * 
	 * 
	 * @param action
	 * @throws AppException
	 */
	public void deleteActionDesc(ActionDescDTO action) throws AppException {
		// A type-2 action cannot be deleted while it is the only type-2 action in its workflow.
		// With two, the count is 2 and the delete proceeds.
		if (action.getType() == 2) {
			String query = "select count(a.actiondescid) from ActionDescDTO a where a.type = 2 and a.wfdescid = ?";
			Iterator iter = actionDescDAO.find(query,
					new Integer(action.getWfdescid())).iterator();
			if (((Integer) iter.next()).intValue() == 1) {
				throw new AppException("100209", new String[] { action.getName() }, null);
			}
		}
		// Refuses the delete while any StepDTO row still references this action id.
		String query =
			"select count(step.stepid) from StepDTO step where step.actiondescid=?";
		Iterator iter =
			actionDescDAO.find(query, new Integer(action.getActiondescid()))
				.iterator();
		if (((Integer) iter.next()).intValue() > 0) {
			throw new AppException("100210");
		}
		// Only actions without a main action id are checked, and they are refused while other
		// actions name them as their main action.
		if (action.getMainactiondescid() == null) {
			String queryac =
				"select count(a.actiondescid) from ActionDescDTO a where a.mainactiondescid=?";
			iter =
				actionDescDAO.find(
					queryac,
					new Integer(action.getActiondescid())).iterator();
			if (((Integer) iter.next()).intValue() > 0) {
				// 有其他动作参照
				throw new AppException("100215");
			}
		}
		// 删除相关条件规则
		iter = action.getConditions().iterator();
		// Conditions with a null or zero rule id are skipped. Only positive ids go to
		// deleteScopeRule.
		while (iter.hasNext()) {
			Integer rule = ((ConditionDescDTO) iter.next()).getRuleid();
			if (rule != null && rule.intValue() > 0) {
				conditionRuleCfgBO.deleteScopeRule(rule);
			}
		}
		// 删除退回动作
		if (action.getUntreadactionid() != null
				&& action.getUntreadactionid().intValue() > 0) {
			// The return action goes through the same guards. If it is still referenced by a step,
			// the exception aborts the delete before this action is removed.
			ActionDescDTO act=find(action.getUntreadactionid().intValue());
			if (act != null) {
				deleteActionDesc(act);
			}
		}
		// The action itself is removed last, after its rules and its return action.
		actionDescDAO.delete(action);
		LogHelper.log("定义动作", new StringBuffer("删除动作：").append(action.getName())
				.toString());
	}
	/**
	 * 删除未配置完毕的动作
	 * 
	 * @param list
	 * @throws AppException
	 */
	public void deleteActionDescAll(List list) throws AppException {
		// Null or empty input does nothing.
		if(list == null || list.isEmpty())
			return;
		// The first pass deletes actions that have a main action and removes them from the list,
		// so the second pass deletes the main actions after the actions that reference them are
		// gone. For example, [M, D], where D's main action is M, deletes D first and then M.
		Iterator it = list.iterator();
		while (it.hasNext()) {
			ActionDescDTO action = (ActionDescDTO) it.next();
			if(action.getMainactiondescid() != null){
				deleteActionDesc(action);
				// Removing D here keeps the second pass from deleting it again. The list must
				// therefore support Iterator.remove.
				it.remove();
			}
		}
		it = list.iterator();
		while(it.hasNext()){
			ActionDescDTO action = (ActionDescDTO) it.next();
			deleteActionDesc(action);
		}
	}

	/**
	 * 动作更新
	 * 
	 * @param action
	 * @throws AppException
	 */
	public ActionDescDTO updateActionDesc(ActionDescDTO action)
			throws AppException {
		// Existence is checked before validation, so an unknown id fails with the existence error
		// first.
		checkActionExist(action);
		checkAction(action);
		Iterator iter;
		Integer actionid = new Integer(action.getActiondescid());
		//退出本流程的动作终态只能唯一，检查在本工作流中其他动作的参数是否应为此终态不允许退出本流程
		StringBuffer querystatus=new StringBuffer();
		querystatus.append("select a.endstatus from ActionDescDTO a ");
		querystatus.append(" where a.actiondescid = ?");
		// Reads the stored end status. String.valueOf turns a null stored value into "null".
		List liststatus = actionDescDAO.find(querystatus.toString(), new Integer(action.getActiondescid()));
		if(liststatus.size()>0){
			String endstatus=String.valueOf(liststatus.get(0));
			// Only a change of end status triggers the scan. Each condition param of the
			// workflow's other actions is split on whitespace, and a case-insensitive match with
			// the old status rejects the update. For example, old status "20" and param "10 20"
			// give tokens "10" and "20", and "20" matches.
			if(action.getEndstatus()!=null&&!action.getEndstatus().equals(endstatus)){
				StringBuffer queryp=new StringBuffer();
				queryp.append("select c.param from ConditionDescDTO c,ActionDescDTO a where ");
				queryp.append(" c in elements(a.conditions) and a.actiondescid != ? and a.wfdescid = ?");
				Object[] values={new Integer(action.getActiondescid()),new Integer(action.getWfdescid())};
				Iterator cons=actionDescDAO.find(queryp.toString(),values).iterator();
				while(cons.hasNext()){
					String str=(String)cons.next();
					if(str!=null&& str.length()>0){
						String[] param=str.split("\\s");
						for(int x=0;x<param.length;x++){
							if(param[x].equalsIgnoreCase(endstatus)){
								throw new AppException("100214");
							}
						}
					}
				}
			}
		}
		// The type may not switch into or out of 2. A count of 1 means the stored row has the
		// opposite kind of type from the incoming one.
		if (action.getType() != 2) {
			StringBuffer query = new StringBuffer();
			query.append("select count(action.actiondescid) from ActionDescDTO action");
			query.append(" where action.actiondescid = ?");
			query.append(" and action.type = 2");
			iter = actionDescDAO.find(query.toString(), actionid).iterator(); 
			if ((((Integer) iter.next()).intValue() == 1)) {
				throw new AppException("100211");
			}
		} else {
			StringBuffer query = new StringBuffer();
			query.append("select count(action.actiondescid) from ActionDescDTO action");
			query.append(" where action.actiondescid = ?");
			query.append(" and action.type != 2");
			iter = actionDescDAO.find(query.toString(), actionid).iterator();
			if ((((Integer) iter.next()).intValue() == 1)) {
				throw new AppException("100212");
			}
		}
		// When an action that is stored without a main action now has one, its stored conditions
		// and permissions are deleted by HQL. The in-memory sets are cleared so the update below
		// writes them empty.
		if (action.getMainactiondescid() != null) {
			StringBuffer query = new StringBuffer();
			query.append("select count(action.actiondescid) from ActionDescDTO action");
			query.append(" where action.actiondescid = ?");
			query.append(" and action.mainactiondescid is null");
			iter = actionDescDAO.find(query.toString(), actionid).iterator();
			if ((((Integer) iter.next()).intValue() == 1)) {
				String delcon="from ConditionDescDTO c where c.actiondescid = "+action.getActiondescid();
				String delper="from PermissionDescDTO p where p.actiondescid = "+action.getActiondescid();
				actionDescDAO.delete(delcon);
				actionDescDAO.delete(delper);
				action.setConditions(new HashSet());
				action.setPermissions(new HashSet());
			}
		}
		
		// With the flag set, a return action is created only when the id is null or 0. With the
		// flag cleared, an existing return action is deleted and the id is reset to 0 so the saved
		// action no longer points to it.
		if(action.isUntreadflag()){
			if(action.getUntreadactionid() == null || action.getUntreadactionid().intValue() == 0){
				//生成退回动作
				createUntreadAction(action);
			}
		}else{
			//删除退回动作
			if(action.getUntreadactionid() != null && action.getUntreadactionid().intValue() > 0){
				ActionDescDTO act=find(action.getUntreadactionid().intValue());
				if (act != null) {
					deleteActionDesc(act);
				}
				action.setUntreadactionid(new Integer(0));
			}
		}
		
		// 修改动作
		actionDescDAO.update(action);
		// After the update, permission rows that reference neither a step nor an action are
		// deleted.
		String delrubish="from PermissionDescDTO p where p.stepdescid is null and p.actiondescid is null";
		actionDescDAO.delete(delrubish);
		LogHelper.log("定义动作", new StringBuffer("修改动作：").append(action.getName())
				.toString());
		return action;
	}

	/**
	 * 批量修改动作
	 * 
	 * @param list
	 * @throws AppException
	 */
	public List updateAll(List list) throws AppException {
		List ret = new ArrayList();
		if (list == null || list.isEmpty())
			return ret;

		Iterator it = list.iterator();
		while (it.hasNext()) {
			ActionDescDTO action = (ActionDescDTO) it.next();

			// An id of 0 marks a new action to create. Any other id goes through updateActionDesc
			// and its existence check. The input list is returned.
			if (action.getActiondescid() == 0) {
				ret.add(createActionDesc(action));
			} else {
				ret.add(updateActionDesc(action));
			}
		}
		return list;
	}

	/**
	 * 从缓存中查找动作
	 * 
	 * @param query
	 * @param param
	 * @return
	 */
	private List queryCombineCache(String query, Object[] param) {
		ActionDescDTO action;
		List list = new ArrayList();
		// The query must select Integer action ids. Each id costs one find(int) call, and the
		// results keep the query's order.
		Iterator iter = actionDescDAO.find(query, param).iterator();
		while (iter.hasNext()) {
			Integer id = (Integer) iter.next();
			action = find(id.intValue());
			list.add(action);
		}
		return list;
	}

	/**
	 * 查询动作
	 * 
	 * @param id
	 * @return
	 */
	public ActionDescDTO find(int id) {
		// Callers in this class check the result for null before using it.
		return actionDescDAO.find(id);
	}

	/**
	 * 根据查询语句查询
	 * 
	 * @param query
	 * @return
	 */
	public List find(String query) {
		return actionDescDAO.find(query);
	}

	/**
	 * 查找某个源节点的所有动作
	 * 
	 * @param srcstep
	 * @return
	 */
	public List findAllBySrcStep(StepDescDTO srcstep) {
		// Selects ids only; queryCombineCache loads the full actions.
		String query =
			"select action.actiondescid from ActionDescDTO action where action.srcstep=?";
		Object[] param = { srcstep };
		return queryCombineCache(query, param);
	}

	/**
	 * 查某个目标节点的所有动作
	 * 
	 * @param deststep
	 * @return
	 */
	public List findAllByDestStep(StepDescDTO deststep) {
		String query =
			"select action.actiondescid from ActionDescDTO action where action.deststep=?";
		Object[] param = { deststep };
		return queryCombineCache(query, param);
	}

	/**
	 * Returns every action whose destination is the step, using the same query as
	 * findAllByDestStep.
	 */
	public List findMainActionByDestStep(StepDescDTO deststep) {
		String query =
			"select action.actiondescid from ActionDescDTO action where action.deststep=?";
		Object[] param = { deststep };
		return queryCombineCache(query, param);
	}

	/**
	 * Returns every action whose source is the step, using the same query as findAllBySrcStep.
	 */
	public List findMainActionBySrcStep(StepDescDTO srctstep) {
		String query =
			"select action.actiondescid from ActionDescDTO action where action.srcstep=?";
		Object[] param = { srctstep };
		return queryCombineCache(query, param);
	}

	/**
	 * 查询启动动作
	 * 
	 * @param wf
	 * @param operattype
	 * @return
	 */
	public ActionDescDTO findStartAction(WfDescDTO wf, int operattype) {

		// Stays null when nothing matches. Otherwise it is the first type-2 action, in query
		// order, whose funcid equals operattype.
		ActionDescDTO action = null;
		Iterator iter = (findAllByWf(wf.getWfdescid())).iterator();
		while (iter.hasNext()) {
			ActionDescDTO a = (ActionDescDTO) iter.next();
			if ((a.getType() == 2) && a.getFuncid() != null
					&& a.getFuncid().intValue() == operattype) {
				action = a;
				break;
			}
		}

		return action;
	}

	/**
	 * 查询所有动作
	 * 
	 * @return
	 */
	public List findAllActionDesc() {
		return actionDescDAO.findAll();
	}

	/**
	 * 查找动作权限
	 * 
	 * @param actiondescid
	 * @return
	 */
	public List findPermission(int actiondescid) {
		return actionDescDAO.findPermission(actiondescid);
	}

	/**
	 * 查询动作条件
	 * 
	 * @param actiondescid
	 * @return
	 */
	public List findCondition(int actiondescid) {
		return actionDescDAO.findCondition(actiondescid);
	}

	/**
	 * 查找所有交易凭证功能
	 * 
	 * @param vchtypeid
	 * @return
	 */
	public List findAllVchFunction(int vchtypeid) {
		String query =
			"from VchFunctionDTO where vchtypeid=? and status=1";
		// Returns VchFunctionDTO entities for the voucher type, limited to rows with status 1.
		return actionDescDAO.find(
		   query,
		   new Integer(vchtypeid)
		);
	}

	/**
	 * 根据工作流获得其所有动作
	 * 
	 * @param wfdescid
	 * @return
	 */
	public List findAllByWf(int wfdescid) {
		String query =
			"select a.actiondescid from ActionDescDTO a where a.wfdescid = ?";
		Object[] param = { new Integer(wfdescid) };
		return queryCombineCache(query, param);
	}

	/**
	 * 生成条件参数
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findAccountNodeParam() throws AppException {
		return dictionaryService.findElementCodeByElement("ACCOUNTNODE", "");
	}

	/**
	 * 查询指定类型的启动动作 查询一个工作流，某种动作类型的动作
	 * 
	 * @param wfdescid
	 * @param operattype
	 * @return
	 */
	public List findActionByOperattype(int wfdescid, int operattype) {

		ActionDescDTO action;
		List list = new ArrayList();

		// Unlike findStartAction, this applies no type filter and collects every match. It returns
		// an empty list when none match.
		Iterator iter = this.findAllByWf(wfdescid).iterator();
		while (iter.hasNext()) {
			action = (ActionDescDTO) iter.next();
			if (action.getFuncid() != null
					&& action.getFuncid().intValue() == operattype) {
				list.add(action);
			}
		}

		return list;
	}

	/**
	 * 刷新动作缓存
	 * 
	 * @param user
	 * @param role
	 */
	public void fulshActionCache(UserDTO user, RoleDTO role) {
		actionDescDAO.fulshActionCache(user, role);
	}

	/**
	 * 生成修改动作
	 * 
	 * @param stepdesc
	 * @return
	 * @throws AppException
	 */
	public int createModifyAction(StepDescDTO stepdesc) throws AppException {
		// Builds a type-3 action whose source and destination are the same step and saves it
		// through createActionDesc, so the usual validation applies. The new id is written onto
		// the passed step; this method does not save the step.
		ActionDescDTO action = new ActionDescDTO();
		action.setActioncode("-1");
		action.setName("修改");
		action.setType((byte) 3);
		action.setWfdescid(stepdesc.getWfdescid());
		action.setBillstatus(new Integer(0));
		action.setCtrllevel(new Integer(49));
		action.setKeepacct(new Integer(11));
		action.setEndstatus("91");
		action.setFuncid(new Integer(3));
		action.setSrcstep(stepdesc);
		action.setDeststep(stepdesc);
		createActionDesc(action);
		stepdesc.setModifyactionid(new Integer(action.getActiondescid()));
		return action.getActiondescid();
	}

	/**
	 * 生成删除动作
	 * 
	 * @param stepdesc
	 * @return
	 * @throws AppException
	 */
	public int createDeleteAction(StepDescDTO stepdesc) throws AppException {
		// The destination is the workflow's end step. If findEndStepDesc yields null, checkAction
		// refuses the action because the destination is missing.
		ActionDescDTO action = new ActionDescDTO();
		action.setActioncode("-2");
		action.setName("删除");
		action.setType((byte) 3);
		action.setWfdescid(stepdesc.getWfdescid());
		action.setFinish(true);
		action.setBillstatus(new Integer(0));
		action.setCtrllevel(new Integer(49));
		action.setKeepacct(new Integer(11));
		action.setEndstatus("91");
		action.setFuncid(new Integer(2));
		action.setSrcstep(stepdesc);
		StepDescDTO endstep =
			stepDescBO.findEndStepDesc(stepdesc.getWfdescid());
		action.setDeststep(endstep);
		createActionDesc(action);
		stepdesc.setDeleteactionid(new Integer(action.getActiondescid()));
		return action.getActiondescid();

	}

	/**
	 * 生成挂起动作
	 * 
	 * @param stepdesc
	 * @return
	 * @throws AppException
	 */
	public int createSuspendAction(StepDescDTO stepdesc) throws AppException {
		// Like the modify action, source and destination are the same step, but the cancel flag is
		// set and the end status differs.
		ActionDescDTO action = new ActionDescDTO();
		action.setActioncode("-3");
		action.setName("挂起");
		action.setWfdescid(stepdesc.getWfdescid());
		action.setType((byte) 3);
		action.setBillstatus(new Integer(0));
		action.setCtrllevel(new Integer(49));
		action.setKeepacct(new Integer(11));
		action.setEndstatus("80");
		action.setCancelflag(true);
		action.setFuncid(new Integer(17));
		action.setSrcstep(stepdesc);
		action.setDeststep(stepdesc);
		createActionDesc(action);
		stepdesc.setSuspendactionid(new Integer(action.getActiondescid()));
		return action.getActiondescid();

	}

	/**
	 * 生成退回动作
	 * 
	 * @param act
	 * @return
	 * @throws AppException
	 */
	public ActionDescDTO createUntreadAction(ActionDescDTO act)
			throws AppException {
		// 生成退回动作，源节点与目标节点与原动作相反
		ActionDescDTO action = new ActionDescDTO();
		// The start status is the original's end status. The end status is untreadstatus, or "92"
		// when that is null or empty. For example, an original ending "20" with no untreadstatus
		// gives a return action from "20" to "92".
		action.setActioncode("-4");
		action.setName("退回");
		action.setWfdescid(act.getWfdescid());
		action.setType((byte) 3);
		action.setBillstatus(new Integer(0));
		action.setCtrllevel(new Integer(49));
		action.setKeepacct(new Integer(11));
		action.setStartstatus(act.getEndstatus());
		action.setFuncid(new Integer(11));
		action.setSrcstep(act.getDeststep());
		action.setDeststep(act.getSrcstep());
		if(act.getUntreadstatus()==null||act.getUntreadstatus().equalsIgnoreCase(""))
			action.setEndstatus("92");
		else
			action.setEndstatus(act.getUntreadstatus());
		createActionDesc(action);
		// The id is stored on the original so that its later create or update persists the link.
		act.setUntreadactionid(new Integer(action.getActiondescid()));
		return action;
	}
	
	/**
	 * 生成审核动作
	 * @param srcstep
	 * @param deststep
	 * @return
	 * @throws AppException
	 */
	public ActionDescDTO createAuditAction(StepDescDTO srcstep,StepDescDTO deststep)throws AppException{
		// Type 0 means checkAction applies its source-step rules. A type-2 source step that
		// already has another outgoing action makes this call fail. The action code "-4" is shared
		// with the return and convey actions.
		ActionDescDTO action = new ActionDescDTO();
		action.setActioncode("-4");
		action.setName("审核");
		action.setWfdescid(srcstep.getWfdescid());
		action.setType((byte) 0);
		action.setBillstatus(new Integer(0));
		action.setCtrllevel(new Integer(49));
		action.setKeepacct(new Integer(11));
		action.setStartstatus("10");
		action.setEndstatus("10");
		action.setFuncid(new Integer(7));
		action.setSrcstep(srcstep);
		action.setDeststep(deststep);
		createActionDesc(action);
		return action;
	}
	
	/**
	 * 生成下达动作
	 * 
	 * @param srcstep
	 * @param deststep
	 * @return
	 * @throws AppException
	 */
	public ActionDescDTO createConveyAction(StepDescDTO srcstep,StepDescDTO deststep)throws AppException{
		// Same construction as the audit action, with different start status, end status and
		// funcid. The same source-step rules apply.
		ActionDescDTO action = new ActionDescDTO();
		action.setActioncode("-4");
		action.setName("下达");
		action.setWfdescid(srcstep.getWfdescid());
		action.setType((byte) 0);
		action.setBillstatus(new Integer(0));
		action.setCtrllevel(new Integer(49));
		action.setKeepacct(new Integer(11));
		action.setStartstatus("11");
		action.setEndstatus("12");
		action.setFuncid(new Integer(8));
		action.setSrcstep(srcstep);
		action.setDeststep(deststep);
		createActionDesc(action);
		return action;
	}	

	/**
	 * Injection setters; each collaborator must be set before the methods that use it run.
	 */
	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	public void setActionDescDAO(IActionDescDAO actionDescDAO) {
		this.actionDescDAO = actionDescDAO;
	}

	public IActionDescDAO getActionDescDAO() {
		return this.actionDescDAO;
	}

	public VchFunctionBO getVchfunctionBO() {
		return vchfunctionBO;
	}

	public void setVchfunctionBO(VchFunctionBO vchfunctionBO) {
		this.vchfunctionBO = vchfunctionBO;
	}

	public void setConditionRuleCfgBO(ConditionRuleCfgBO conditionRuleCfgBO) {
		this.conditionRuleCfgBO = conditionRuleCfgBO;
	}

	public StepDescBO getStepDescBO() {
		return stepDescBO;
	}

	public void setStepDescBO(StepDescBO stepDescBO) {
		this.stepDescBO = stepDescBO;
	}

}
