/*
 * Creates, updates or deletes the scope rule linked to an action's condition in the scope-rule
 * service, then saves the action. It looks up the action's workflow and voucher type to find the
 * table code for the rule, chooses what to do from the condition's current ruleid and the supplied
 * sub-rule set, stores the result on the condition, and persists it through ActionDescBO. All
 * collaborators are injected through setters and must be set before use.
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

public class ConditionRuleCfgBO {
	private ActionDescBO actionDescBO;

	private WfDescBO wfDescBO;

	private IVoucherTypeBPO vchtypeBPO;
	private IScopeRuleCfgService scopeService;
	
	/**
	 * 保存作用域规则
	 */
	public ActionDescDTO saveActionDescRule(ActionDescDTO action, Set scopesubruleset,int datasourcetypeid)
			throws AppException {
		ConditionDescDTO condition = null;
		Set conset = action.getConditions();
		WfDescDTO wfdesc = wfDescBO.findWfDescByID(action.getWfdescid());
		
		String tableCode = null;
		// If no voucher type is found, tableCode stays null and the rule is built without a table
		// code.
		VoucherTypeDTO vchType = vchtypeBPO.findById(String.valueOf(wfdesc.getVouchertype()));
		if(vchType != null){
			tableCode = vchType.getTable().getTablecode();
		}
		
		// With no conditions and a non-empty sub-rule set, a new condition is added. With no
		// conditions and no sub-rules, the action is returned without being saved. Otherwise the
		// first element the HashSet iterator returns is used, and the order is not defined when
		// the action has several conditions.
		if (conset.isEmpty() && scopesubruleset != null && !scopesubruleset.isEmpty()) {
			condition = new ConditionDescDTO();
			action.addCondition(condition);
		} else if (conset.isEmpty()
				&& (scopesubruleset == null || scopesubruleset.isEmpty())) {
			return action;
		}else if(!conset.isEmpty()) {
			condition = (ConditionDescDTO) conset.iterator().next();
		}
		
		Integer rule = condition.getRuleid();
		// A ruleid of null, 0 or -1 means there is no rule. A negative value other than -1, such
		// as -5, passes this test but fails the positive check, so the rule is left alone and the
		// action is still saved.
		if (rule != null && rule.intValue() != 0 && rule.intValue() != -1) {
			// 情况1：已存在作用域规则，修改作用域规则 
			if (rule.intValue() > 0) {
				if (scopesubruleset != null && !scopesubruleset.isEmpty()) {
					// The rule id is appended into the HQL text, so rule 42 produces "... where
					// r.scoperuleid = 42".
					String query = new StringBuffer(
							"select count(*) from RuScopeMainDTO r where r.scoperuleid = ").append(
							rule.intValue()).toString();
					// A count query returns one row, and its first element is cast to Integer.
					int count = ((Integer) actionDescBO.find(query).iterator().next())
							.intValue();
					// 业务系统传递的作用域规则在作用域系统中已经不存在，则新增作用域规则
					if (count == 0) {
						RuScopeMainDTO scopeRule = buildScopeRule(scopesubruleset,datasourcetypeid, tableCode);
						//添加作用域规则
						int ruleid = scopeService.createScopeRule(scopeRule);
						condition.setRuleid(ruleid);
						condition.setScoperule(scopeRule);
					} else {
						//修改作用域规则
						RuScopeMainDTO scopeRule = buildScopeRule(scopesubruleset,datasourcetypeid, tableCode);
						scopeRule.setRuletypeid(2);
						// The existing id goes on the new object so that updateScopeRule replaces
						// the stored rule rather than adding another one.
						scopeRule.setScoperuleid(rule);
						scopeService.updateScopeRule(scopeRule);
						condition.setScoperule(scopeRule);
					}
				} else {
					// 作用域子规则集没有，则删除作用域规则
					scopeService.deleteScopeRule(rule);
					// Both the id and the object are cleared after the delete, so the saved
					// condition no longer points to a deleted rule.
					condition.setRuleid(null);
					condition.setScoperule(null);
				}
			}
		
		} else if (scopesubruleset != null && !scopesubruleset.isEmpty()) {
			// No usable rule exists and sub-rules were given, so a new rule is created and its id
			// is written to the condition.
			RuScopeMainDTO scopeRule = buildScopeRule(scopesubruleset, datasourcetypeid, tableCode);
			int ruleid = scopeService.createScopeRule(scopeRule);
			condition.setRuleid(ruleid);
			condition.setScoperule(scopeRule);
		} else {
			// Only ruleid is cleared here; scoperule keeps its current value.
			condition.setRuleid(null);
		}
		
		// The object returned by the save replaces the caller's action.
		action = actionDescBO.updateActionDesc(action);		
		return action;
	}
	/**
	 * 删除作用域规则
	 */
	public void deleteScopeRule(int ruleid)throws AppException {
		scopeService.deleteScopeRule(ruleid);
	}
	/**
	 * 构建作用域规则
	 */
	private RuScopeMainDTO buildScopeRule(Set scopesubruleset,int datasourcetypeid,String tablecode) {
		// Every rule built here gets ruletypeid 2, the supplied sub-rule set and the table code,
		// which may be null.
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
