/*
 * Chooses, from an ordered rule list, the first rule whose scope rule matches a voucher or any
 * other object. Matching is delegated to IScopeRuleService with the table name "T_GLRECORD".
 * findMatchRuleByAcctId gets the list from ICtrlRuleCfgService by account and then applies the
 * first-match scan. Both services are set through setters and must be set before any matching
 * method is called.
 */
package gov.calridor.fasp.gl.ctrlrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.framework.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 统一规则实体服务
 *
 */
public class RuleService{
	/**
	 * Both fields start null and are set only by the setters below.
	 */
	private IScopeRuleService scopeService;//范围规则服务
	private ICtrlRuleCfgService ctrlRuleService;//管控规则服务

	/**
	 * 判读一张凭证是否匹配规则,获取第一条匹配的规则
	 * @param voucher
	 * @param srcAcctID
	 * @param ruleFlag
	 * @return
	 * @throws AppException
	 */
	public AbstractRuleDTO findMatchRuleByAcctId(VoucherDTO voucher, int srcAcctID, int ruleFlag) throws AppException {
		List comRules = null;
		// A ruleFlag of 1 selects the unified rules, and any other value selects the flexible
		// rules.
		if (ruleFlag == 1){
			comRules = ctrlRuleService.findComRuleByAcctID(srcAcctID); //根据会计科目找到我对应的统一规则
		}else{
			comRules = ctrlRuleService.findFlexRuleByAcctID(srcAcctID); //根据会计科目找到我对应的灵活规则
		}
		
		AbstractRuleDTO rule = isMatchingEx(voucher,comRules); //寻找第一条匹配的规则
		return rule;
	}

	/**
	 * 遍历所有规则，实现“第一个匹配规则生效”策略，匹配上一条后保存。如果没有命中返回null
	 */
	public AbstractRuleDTO isMatchingEx(VoucherDTO voucher, List rules) throws AppException {
		// List order decides which rule wins. A null or empty list, or no match at all, gives
		// null.
		AbstractRuleDTO matchRule = null; //返回匹配的规则
		if (CollectionUtils.isNotEmpty(rules)) {
			Iterator it = rules.iterator(); //迭代规则
			while (it.hasNext()) {
				AbstractRuleDTO rule = (AbstractRuleDTO) it.next();

				int scopeRuleID = rule.getScoperuleid(); //取来范围规则DTO,按内码
				boolean check = isMatchingEx(voucher, scopeRuleID); //表达式判断是否匹配
				if (check) { //匹配
					matchRule = rule; //命中
					break;
				}
			}
		}
		return matchRule;
	}
	
	/**
	 * 同 isMatchingEx(VoucherDTO, List)，对象为任意业务对象（如控制记录）
	 */
	public AbstractRuleDTO isMatchingEx(BaseDTO base, List rules) throws AppException {
		// The BaseDTO form simply goes through the Object-based scan.
		return isMatchingExObj(base, rules);
	}

	/**
	 * 遍历所有规则，返回对象匹配的第一条规则，没有命中返回null
	 */
	public AbstractRuleDTO isMatchingExObj(Object base, List rules) throws AppException {
		if (CollectionUtils.isNotEmpty(rules)) {
			Iterator it = rules.iterator();
			while (it.hasNext()) {
				AbstractRuleDTO rule = (AbstractRuleDTO) it.next();
				// Returns at the first match, so later rules are never evaluated.
				if (scopeService.isMatchingEx(rule.getScoperuleid(), base, "T_GLRECORD"))
					return rule;
			}
		}
		return null;
	}

	public boolean isMatchingEx(VoucherDTO voucher, int scopeRuleID) throws AppException{
		// Checks one scope rule id against the voucher with the same "T_GLRECORD" table name as
		// the list scans.
		return scopeService.isMatchingEx(scopeRuleID, voucher, "T_GLRECORD");
	}

	public IScopeRuleService getScopeService() {
		return scopeService;
	}
	public void setScopeService(IScopeRuleService scopeService) {
		this.scopeService = scopeService;
	}
	public ICtrlRuleCfgService getCtrlRuleService() {
		return ctrlRuleService;
	}
	public void setCtrlRuleService(ICtrlRuleCfgService ctrlRuleService) {
		this.ctrlRuleService = ctrlRuleService;
	}
}
