/*
 * Evaluates the set-value rules stored for a voucher type against one voucher and turns them into
 * lists of allowed element values. Each public method first loads the type's rules through the DAO
 * and returns an empty result when there are none. Otherwise it walks the rules, tests scope rules
 * through the scope-rule service, and takes table codes and column mappings from SetRuleBO.
 * Results are either maps from a column name or element code to a list of Integer element values,
 * or a deduplicated list of element codes. The object keeps no state between calls, but the
 * collaborators a method uses must be injected before it runs.
 */
package gov.calridor.fasp.pa.setrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.setrule.dao.ISetRuleDAO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.setrule.dto.SetValItemDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @desp 根据设定值规则进行计算
 */
public class SetValRuleCalculateBO {
	/**
	 * Source of the set-value rules for a voucher type and of the element codes each scope rule
	 * uses.
	 */
	private ISetRuleDAO setValRuleDAO;
	/**
	 * Evaluates scope rules: makeDecisionEx for single-value rules, and isMatchingEx to test
	 * whether a voucher falls inside a rule's scope.
	 */
	private IScopeRuleService scopeCalcBPO;
	/**
	 * Supplies the table code for a voucher type and, through getRuFieldDAO, the mapping from
	 * element code to table column.
	 */
	private SetRuleBO setRuleBO;
	private IScopeRuleCfgService scopeRuleCfgService;;

	public SetValRuleCalculateBO() {
	}

	public void setSetRuleBO(SetRuleBO setRuleBO) {
		this.setRuleBO = setRuleBO;
	}

	public void setSetValRuleDAO(ISetRuleDAO setValRuleDAO) {
		this.setValRuleDAO = setValRuleDAO;
	}

	public void setScopeCalcBPO(IScopeRuleService scopeCalcBPO) {
		this.scopeCalcBPO = scopeCalcBPO;
	}

	public void setScopeRuleCfgService(IScopeRuleCfgService scopeRuleCfgService) {
		this.scopeRuleCfgService = scopeRuleCfgService;
	}

	/**
	 * 查询凭证类型ID下的所有定值规则中使用的范围规则元素编码
	 * @param vchTypeId
	 * @return
	 */
	public List findElementCodeByVchTypeId(int vchTypeId) {
		List arrSetValRule = setValRuleDAO.findSetValByVchTypeID(vchTypeId);
		if (arrSetValRule == null || arrSetValRule.isEmpty()) {
			return new ArrayList();
		}

		List arrElementCode = new ArrayList();
		SetValDTO setval = null;
		List arrTmp = null;

		for (Iterator it = arrSetValRule.iterator(); it.hasNext();) {
			setval = (SetValDTO) it.next();
			// Each rule adds every element code its scope rule uses, and one code can come from
			// several rules, so duplicates can build up here.
			arrTmp = setValRuleDAO.findScopeElementCode(setval.getScoperuleid());
			arrElementCode.addAll(arrTmp);
		}

		List arrReturnElementCode = new ArrayList();
		if (arrElementCode.isEmpty()) {
			return new ArrayList();
		} else {
			// Removes duplicates while keeping first-seen order, e.g. [A, B, A, C] becomes [A, B,
			// C]; contains is a linear scan, so cost grows with the square of the code count.
			for (Iterator ite = arrElementCode.iterator(); ite.hasNext();) {
				String elementCode = (String) ite.next();
				if (!arrReturnElementCode.contains(elementCode)) {
					arrReturnElementCode.add(elementCode);
				}
			}
		}

		return arrReturnElementCode;
	}

	/**
	 * 定值规则计算
	 * @param voucher
	 * @return
	 * @throws AppException
	 */
	public Map calculateSetValRule(VoucherDTO voucher) throws AppException {
		int vchTypeId = voucher.getVchtypeid();
		// 找到当前凭证所有的定值规则
		List arrSetValRule = setValRuleDAO.findSetValByVchTypeID(vchTypeId);
		if (arrSetValRule == null || arrSetValRule.isEmpty()) {
			// With no rules the map is empty and, unlike the normal path, has no VoucherDTO entry.
			return new HashMap();
		}
		SetValDTO setval = null;
		Map hmScopeElementCodeAndId = new HashMap();
		for (int i = 0; i < arrSetValRule.size(); i++) {
			setval = (SetValDTO) arrSetValRule.get(i);

			int valType = setval.getValuetype();
			// 没有范围规则的定值对该凭证类型的所有凭证都适用
			int ruleId = setval.getScoperuleid() == null ? 0 : setval.getScoperuleid().intValue();

			// ruleId 0 means the rule has no scope rule: a single-value rule is then skipped, and
			// a multi-value rule matches without calling the scope service.
			if (valType == SetValDTO.VALUE_SINGLE) {
				// Only slot 0 holds the rule id and slot 1 stays 0; the voucher goes in a
				// one-element list, and nothing from this call is put into the result map.
				int[] scopeRuleId = new int[2];
				scopeRuleId[0] = ruleId;
				// 单值计算
				List vouchers = new ArrayList();
				vouchers.add(voucher);
				if (ruleId != 0)
					scopeCalcBPO.makeDecisionEx(scopeRuleId, vouchers, setRuleBO.findTableCodeByVchTypeId(vchTypeId));
			} else if (valType == SetValDTO.VALUE_MULTI) {
				// 范围规则计算
				boolean isMatch = ruleId == 0 || scopeCalcBPO.isMatchingEx(ruleId, voucher, setRuleBO.findTableCodeByVchTypeId(vchTypeId));
				// 如果匹配，则取定值范围规则下的可选范围
				if (isMatch) {
					// Each item's element value is boxed to an Integer, in the iteration order of
					// the item set.
					List arrElementVal = new ArrayList();
					Set hsElementVal = setval.getItemlist();
					SetValItemDTO item = null;
					for (Iterator it = hsElementVal.iterator(); it.hasNext();) {
						item = (SetValItemDTO) it.next();
						arrElementVal.add(new Integer(item.getElementvalue()));
					}
					// The key is the table column mapped from the rule's element code, so when two
					// matching rules share an element, only the later rule's list remains.
					hmScopeElementCodeAndId.put(setRuleBO.getRuFieldDAO().elementToColumnForTable(setval.getElementcode(), setRuleBO.findTableCodeByVchTypeId(vchTypeId)),
							arrElementVal);
				}
			}
		}
		// The voucher itself is stored under the fixed key VoucherDTO, so the map mixes value
		// lists with one VoucherDTO and callers must treat that key separately.
		hmScopeElementCodeAndId.put("VoucherDTO", voucher);
		return hmScopeElementCodeAndId;
	}

	/**
	 * 上下文规则计算
	 * @param voucher
	 * @return Map
	 */
	public Map calculateContextRule(VoucherDTO voucher) throws AppException {
		// Same as calculateSetValRule, but it handles multi-value rules only, keys by the raw
		// element code instead of the column, and adds no VoucherDTO entry.
		int vchTypeId = voucher.getVchtypeid();
		// 找到当前凭证所有的定值规则
		List arrSetValRule = setValRuleDAO.findSetValByVchTypeID(vchTypeId);
		if (arrSetValRule == null || arrSetValRule.isEmpty()) {
			return new HashMap();
		}
		SetValDTO setval = null;
		Map hmScopeElementCodeAndId = new HashMap();
		for (int i = 0; i < arrSetValRule.size(); i++) {
			setval = (SetValDTO) arrSetValRule.get(i);

			int valType = setval.getValuetype();
			// 没有范围规则的定值对该凭证类型的所有凭证都适用
			int ruleId = setval.getScoperuleid() == null ? 0 : setval.getScoperuleid().intValue();

			if (valType == SetValDTO.VALUE_MULTI) {
				// 范围规则计算
				boolean isMatch = ruleId == 0 || scopeCalcBPO.isMatchingEx(ruleId, voucher, setRuleBO.findTableCodeByVchTypeId(vchTypeId));
				// 如果匹配，则取定值范围规则下的可选范围
				if (isMatch) {
					List arrElementVal = new ArrayList();
					Set hsElementVal = setval.getItemlist();
					SetValItemDTO item = null;
					for (Iterator it = hsElementVal.iterator(); it.hasNext();) {
						item = (SetValItemDTO) it.next();
						arrElementVal.add(new Integer(item.getElementvalue()));
					}
					// A later matching rule for the same element code replaces an earlier one.
					hmScopeElementCodeAndId.put(setval.getElementcode(), arrElementVal);
				}
			}
		}
		return hmScopeElementCodeAndId;
	}

	/**
	 * 计算上下文规则Map<elementCode,arrayval> 过滤值，作为下拉列表的最后一次过滤条件
	 * @param vchType
	 * @param elementCode
	 * @param voucher
	 * @return Map
	 * @throws AppException 
	 */
	public Map findFilterElementVal(VoucherTypeDTO vchType, String elementCode, VoucherDTO voucher) throws AppException {
		Map hm = new HashMap();
		// The table code comes from the voucher type object passed in, not from a lookup by id.
		int vchTypeId = vchType.getVchtypeid();
		// 找到当前凭证所有的定值规则
		List arrSetVal = setValRuleDAO.findSetValByVchTypeID(vchTypeId);
		if (arrSetVal == null || arrSetVal.isEmpty()) {
			return hm;
		}
		Iterator it = arrSetVal.iterator();
		while (it.hasNext()) {
			SetValDTO val = (SetValDTO) it.next();
			// 查询指定目标元素的设定值
			if (val.getElementcode().equalsIgnoreCase(elementCode)) {
				List arrItemId = new ArrayList();
				// The stored scope rule id is passed on as is, without the ruleId 0 shortcut used
				// by the two calculate methods.
				boolean isMatch = scopeCalcBPO.isMatchingEx(val.getScoperuleid(), voucher, vchType.getTable().getTablecode());
				if (isMatch) {
					for (Iterator iter = val.getItemlist().iterator(); iter.hasNext();) {
						SetValItemDTO item = (SetValItemDTO) iter.next();
						arrItemId.add(new Integer(item.getElementvalue()));
					}
					// If several matching rules target the element, the last one's list wins; if
					// none matches, the map stays empty.
					hm.put(elementCode, arrItemId);
				}
			}
		}
		return hm;
	}

}
