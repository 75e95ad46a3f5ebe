/*
 * Workflow query helper built on an injected WfBO and IActionDescDAO, both of which must be set
 * through the setters before any query. Action and status lookups are forwarded directly. Next
 * steps are found by intersecting each start step's outgoing action destinations with the current
 * user's steps in that workflow.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.IActionDescDAO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Description: 工作流查询：节点上的动作、全部凭证、可办理的后续节点、节点对应的流程状态</p>
 */
public class WfQueryBO {

	private WfBO wfBO;

	private IActionDescDAO actionDescDAO;

	/**
	 * 查找用户在节点上可执行的动作
	 */
	public List findActionByStep(int step, int user, int accuser) throws AppException {
		return wfBO.findActionByStep(step, user, accuser);
	}

	/**
	 * 查找凭证类型在工作流中的全部凭证（不按节点和用户过滤）
	 * 
	 * @param operattype 操作类型（全部凭证的查询不区分）
	 */
	public PaginationDTO findProcess(int voucherTypeId, int operattype, int menuid, List queryList, PaginationDTO page)
			throws AppException {
		// A null filter becomes an empty list, and passing null as queryWf asks for vouchers with
		// no workflow condition.
		List filter = queryList == null ? new ArrayList() : queryList;
		return wfBO.getProcess().findProcess(voucherTypeId, menuid, filter, null, page);
	}

	/**
	 * 查找从这些节点出发、当前用户有权办理的后续节点
	 * 
	 * @param startStepList 起始节点（StepDescDTO）
	 * @return List 后续节点（StepDescDTO），不重复
	 */
	public List findCanOperateNextStep(List startStepList) throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();
		List result = new ArrayList();
		for (Iterator it = startStepList.iterator(); it.hasNext();) {
			StepDescDTO start = (StepDescDTO) it.next();
			// The user's steps are fetched from each start step's own definition, so start steps
			// from different definitions are each checked against the right set.
			List userSteps = wfBO.findStepdescByUser(start.getWfdescid(), user.getUserid());
			List actions = wfBO.getActionDescBO().findAllBySrcStep(start);
			for (Iterator iter = actions.iterator(); iter.hasNext();) {
				ActionDescDTO action = (ActionDescDTO) iter.next();
				StepDescDTO dest = action.getDeststep();
				// Actions without a destination are skipped, and a destination is never added
				// twice; start steps A and B both leading to C add C once, in first-seen order.
				if (dest == null || containsStep(result, dest.getStepdescid())) {
					continue;
				}
				if (containsStep(userSteps, dest.getStepdescid())) {
					result.add(dest);
				}
			}
		}
		return result;
	}

	/**
	 * 查找节点对应的流程状态
	 */
	public List findWfStatusByStep(List stepids) throws AppException {
		return actionDescDAO.findWfStatusByStep(stepids);
	}

	/**
	 * Linear scan that matches by stepdescid, so any DTO with the same id counts as present.
	 */
	private boolean containsStep(List steps, int stepdescid) {
		for (Iterator it = steps.iterator(); it.hasNext();) {
			StepDescDTO step = (StepDescDTO) it.next();
			if (step.getStepdescid() == stepdescid) {
				return true;
			}
		}
		return false;
	}

	public void setWfBO(WfBO wfBO) {
		this.wfBO = wfBO;
	}

	public void setActionDescDAO(IActionDescDAO actionDescDAO) {
		this.actionDescDAO = actionDescDAO;
	}
}
