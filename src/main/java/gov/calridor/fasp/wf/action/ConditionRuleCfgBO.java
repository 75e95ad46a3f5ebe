/*
 * Keeps an action's scope rule in step with a set of scope sub-rules, then saves the action.
 * saveActionDescRule finds the workflow's voucher-type table code and picks or creates the
 * action's first condition. It then creates, updates or deletes the scope rule through the scope
 * service. Which one depends on the condition's current rule id and on whether the sub-rule set is
 * empty. All four collaborators are injected by setters, and saveActionDescRule uses each of them.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.wf.desc.WfDescBO;
import gov.calridor.fasp.wf.desc.WfDescDTO;

import java.util.Set;

/**
 * 保存条件集合中操作关联的适用范围集合。
 */
public class ConditionRuleCfgBO {

	private ActionDescBO actionDescBO;
	private WfDescBO wfDescBO;
	private IVoucherTypeBPO vchtypeBPO;
	private IScopeRuleCfgService scopeService;
	/**
	 * 根据适用范围子规则集合创建、更新或删除操作条件对应的适用范围规则，并保存操作。
	 *
	 * @return 保存后的操作
	 * @throws AppException
	 */
	public ActionDescDTO saveActionDescRule(ActionDescDTO action,
			Set scopesubruleset, int datasourcetypeid) throws AppException {

		ConditionDescDTO condition = null;
		Set conset = action.getConditions();
		// The workflow description is used without a null check, so action.getWfdescid() must name
		// an existing workflow. A missing voucher type only leaves tableCode null.
		WfDescDTO wfdesc = wfDescBO.findWfDescByID(action.getWfdescid());
		String tableCode = null;
		VoucherTypeDTO vchType = vchtypeBPO.findById(String.valueOf(wfdesc.getVouchertype()));
		if(vchType!=null)
		{
			tableCode = vchType.getTable().getTablecode();
		}


		// There are three cases. With no condition but some sub-rules, a blank condition is added.
		// With no condition and no sub-rules, the action is returned without saving. Otherwise the
		// first condition from the set is used, and when there are several, which one comes first
		// depends on hash order.
		if (conset.isEmpty() && scopesubruleset != null
				&& !scopesubruleset.isEmpty()) {
			condition = new ConditionDescDTO();
			action.addCondition(condition);
		} else if (conset.isEmpty()
				&& (scopesubruleset == null || scopesubruleset.isEmpty())) {
			return action;
		} else if (!conset.isEmpty()) {
			condition = (ConditionDescDTO) conset.iterator().next();
		}

		// 条件对应的适用范围规则ID
		Integer rule = condition.getRuleid();
		// Null, 0 and -1 mean no rule exists yet. An id below -1 matches neither branch and
		// reaches the save with the condition untouched.
		if (rule == null || rule.intValue() == 0 || rule.intValue() == -1) {
			if (scopesubruleset == null || scopesubruleset.isEmpty()) {
				// The null literal selects the Integer overload of setRuleid.
				condition.setRuleid(null);
			} else {
				RuScopeMainDTO scopeRule = buildScopeRule(scopesubruleset,
						datasourcetypeid, tableCode);
				int ruleid = scopeService.createScopeRule(scopeRule);
				condition.setRuleid(ruleid);
				condition.setScoperule(scopeRule);
			}
		} else if (rule.intValue() > 0) {
			if (scopesubruleset == null || scopesubruleset.isEmpty()) {
				// 删除适用范围规则
				scopeService.deleteScopeRule(rule);
				condition.setRuleid(null);
				condition.setScoperule(null);
			} else {
				// 检查是否存在适用范围规则
				String query = "select count(*) from RuScopeMainDTO r where r.scoperuleid = "
						+ rule.intValue();
				// Confirms the stored rule id still exists; the count comes back as the first
				// element of the query result.
				int count = ((Integer) actionDescBO.find(query).iterator()
						.next()).intValue();
				// The id points to no stored rule, so a new one is created and its id replaces the
				// stale one. For example, rule 57 with no row becomes whatever id createScopeRule
				// returns.
				if (count == 0) {
					RuScopeMainDTO scopeRule = buildScopeRule(scopesubruleset,
							datasourcetypeid, tableCode);
					int ruleid = scopeService.createScopeRule(scopeRule);
					condition.setRuleid(ruleid);
					condition.setScoperule(scopeRule);
				} else {
					RuScopeMainDTO scopeRule = buildScopeRule(scopesubruleset,
							datasourcetypeid, tableCode);
					scopeRule.setRuletypeid(2);
					// Reuses the existing id so the update replaces that rule's sub-rules instead
					// of creating another rule.
					scopeRule.setScoperuleid(rule);
					scopeService.updateScopeRule(scopeRule);
					condition.setScoperule(scopeRule);
				}
			}
		}
		// Every path that gets this far saves the action, and the returned instance replaces the
		// one passed in.
		action = actionDescBO.updateActionDesc(action);
		return action;
	}

	public void deleteScopeRule(int ruleid) throws AppException {
		scopeService.deleteScopeRule(ruleid);
	}

	/**
	 * Builds an unsaved rule without an id. Callers give it one either from createScopeRule or by
	 * setting scoperuleid for an update.
	 */
	private RuScopeMainDTO buildScopeRule(Set scopesubruleset,
			int datasourcetypeid, String tablecode) {
		RuScopeMainDTO scopeRule = new RuScopeMainDTO();
		scopeRule.setRuletypeid(2);
		scopeRule.setScopesubruleset(scopesubruleset);
		scopeRule.setTablecode(tablecode);
		return scopeRule;
	}

	public void setActionDescBO(ActionDescBO actionDescBO) {
		this.actionDescBO = actionDescBO;
	}

	public void setScopeService(IScopeRuleCfgService scopeService) {
		this.scopeService = scopeService;
	}
	public IScopeRuleCfgService getScopeService() {
		return scopeService;
	}
    public WfDescBO getWfDescBO() {
        return wfDescBO;
    }
    public void setWfDescBO(WfDescBO wfDescBO) {
        this.wfDescBO = wfDescBO;
    }
	public IVoucherTypeBPO getVchtypeBPO() {
		return vchtypeBPO;
	}
	public void setVchtypeBPO(IVoucherTypeBPO vchtypeBPO) {
		this.vchtypeBPO = vchtypeBPO;
	}

}
