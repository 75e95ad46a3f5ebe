/*
 * Builds workflow SQL conditions for a user's pending or processed vouchers and passes them to the
 * voucher type's IWfProcess through WfBO. Pending work comes from WfBO.findWaitCondition as a map
 * from step id string to condition, each paired with a clause on undone steps. Processed work is
 * any instance where the user owns a done step. The voucher type comes from the menu through
 * MenuBO.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.MenuBO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>Description: 按用户查询工作流中的凭证：待办（用户在当前节点上可执行动作的凭证）和已办（用户处理过的凭证）。
 * 凭证本身由凭证类型的业务处理（IWfProcess）按工单条件查出</p>
 */
public class WfQueryBySQLBO {

	/** 操作类型：待办 */
	public static final int OPERATTYPE_WAIT = 0;

	private WfBO wfBO;

	private MenuBO menuBO;

	/**
	 * 查询用户的待办或已办凭证
	 * 
	 * @param operattype 0-待办，其他-已办
	 * @param cancel 为true时查可撤销（用户已办）的凭证
	 * @param menuid 菜单，取其凭证类型
	 * @param stepdescid 节点，0 为全部节点
	 * @param userid 用户
	 * @param accuser 被代理的用户，0 为不代理
	 * @param queryList 凭证的查询条件
	 * @param page 分页信息
	 * @return PaginationDTO 凭证
	 */
	public PaginationDTO findProcess(int operattype, boolean cancel, int menuid, int stepdescid, int userid, int accuser,
			List queryList, PaginationDTO page) throws AppException {
		int vchtypeid = findVchtypeid(menuid);
		List filter = queryList == null ? new ArrayList() : queryList;
		String queryWf;
		// cancel takes the processed branch even when operattype is 0.
		if (cancel || operattype != OPERATTYPE_WAIT) {
			queryWf = new StringBuffer(" wfid in (select s.wfid from t_wfstep s where s.done = 1 and s.owner = ").append(userid).append(
					") ").toString();
		} else {
			Map conditions = findWaitConditions(vchtypeid, userid, accuser);
			StringBuffer sb = new StringBuffer();
			for (Iterator it = conditions.keySet().iterator(); it.hasNext();) {
				String step = (String) it.next();
				// A positive stepdescid keeps only that entry. With 0 and entries {"5": c5, "7":
				// c7}, the clause becomes ((undone-at-5 and (c5)) or (undone-at-7 and (c7))), in
				// map iteration order.
				if (stepdescid > 0 && !step.equals(String.valueOf(stepdescid))) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append(" or ");
				}
				sb.append("(").append(stepCondition(step)).append(" and (").append(conditions.get(step)).append("))");
			}
			// With no usable step, the clause becomes 1=0, so no vouchers return instead of an
			// unfiltered query.
			if (sb.length() == 0) {
				// 没有可办理的节点
				sb.append(" 1=0 ");
			}
			queryWf = new StringBuffer(" (").append(sb).append(") ").toString();
		}
		return wfBO.getProcess().findProcess(vchtypeid, menuid, filter, queryWf, page);
	}

	/**
	 * 统计用户在各节点上的待办凭证数
	 * 
	 * @return HashMap 节点id（字符串） -> 凭证数（Integer）
	 */
	public HashMap findProcess(int voucherTypeId, int menuid, int userid, int accuser) throws AppException {
		HashMap result = new HashMap();
		Map conditions = findWaitConditions(voucherTypeId, userid, accuser);
		for (Iterator it = conditions.keySet().iterator(); it.hasNext();) {
			String step = (String) it.next();
			// Runs one count query per step; keys are the same step id strings, and a user with no
			// pending steps gets an empty map.
			int count = wfBO.getProcess().findProcess(voucherTypeId, menuid, stepCondition(step), (String) conditions.get(step));
			result.put(step, new Integer(count));
		}
		return result;
	}

	private Map findWaitConditions(int vchtypeid, int userid, int accuser) throws AppException {
		List vchtypes = new ArrayList();
		vchtypes.add(new Integer(vchtypeid));
		Map conditions = wfBO.findWaitCondition(userid, accuser, vchtypes, null, null);
		// Only this voucher type is requested; a null map is replaced by an empty one, so callers
		// can iterate without checks.
		return conditions == null ? new HashMap() : conditions;
	}

	private String stepCondition(String stepdescid) {
		return new StringBuffer(" wfid in (select s.wfid from t_wfstep s where s.done = 0 and s.stepdescid = ").append(stepdescid)
				.append(") ").toString();
	}

	private int findVchtypeid(int menuid) throws AppException {
		MenuDTO menu = menuBO.findMenubyMenuid(menuid);
		// A missing menu, or one without a voucher type, fails with AppException before any query
		// runs.
		if (menu == null || menu.getVchtypeid() == null) {
			throw new AppException("0", "菜单" + menuid + "没有对应的凭证类型", "");
		}
		return menu.getVchtypeid().intValue();
	}

	public void setWfBO(WfBO wfBO) {
		this.wfBO = wfBO;
	}

	public void setMenuBO(MenuBO menuBO) {
		this.menuBO = menuBO;
	}
}
