/*
 * Declares data access for workflow action descriptions: lookup by id, query-based deletion, their
 * permission and condition lists, cache flushing, and the workflow statuses reached at given
 * steps.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

public interface IActionDescDAO extends IDAOSupport {

	public ActionDescDTO find(int id);

	public int delete(String query);

	/**
	 * Keyed by the same action description id that find takes.
	 */
	public List findPermission(int actiondescid);

	public List findCondition(int actiondescid);

	/**
	 * 清除动作缓存，下次读取时重新加载
	 */
	public void flushActionCache(StepDescDTO stepdesc);

	/**
	 * Overload with no step argument, so nothing narrows which cached actions it targets.
	 */
	public void flushActionCache();

	/**
	 * 用户或角色变动后刷新动作缓存（权限里带着用户、角色的名称和编码）
	 */
	public void fulshActionCache(UserDTO user, RoleDTO role);

	/**
	 * 获取流程到达这些节点后的流程状态
	 */
	public List findWfStatusByStep(List stepids) throws AppException;
}
