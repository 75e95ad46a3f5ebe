/*
 * Manages entry-control rules and their sub-rules, keeping each sub-rule's upcontext and
 * downcontext scope rules in step through the scope rule configuration service. Creating or
 * updating a sub-rule first checks that the parent rule exists. It then saves both scope rules and
 * sets their ids on the sub-rule before the DAO writes it. Deleting removes sub-rule rows before
 * their scope rules. At entry time, sub-rules come from the DAO's per-voucher-type cache: default
 * values match upcontexts against a voucher, getSuggestValues turns a downcontext into SQL over
 * the element's table, and getInputRulesFieldMap groups sub-rules by field.
 */
package gov.calridor.fasp.pa.InputRule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.InputRule.dao.IinputRuleDAO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleDTO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubDTO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubVO;
import gov.calridor.fasp.pa.paservice.dto.DataObject;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.ScopeRuleParseBO;
import gov.calridor.fasp.rule.scoperuleparse.dao.MetaDataFactoryForDIC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分录录入控制规则。每条子规则有两个范围规则：上文（upcontext，凭证满足的条件）和下文（downcontext，
 * 该字段可选值的范围），以及建议值（suggestvalue）。
 */
public class InputRuleBO {

	// 录入控制规则所用的范围规则类型
	public static final int RULETYPE_INPUTRULE = 8;

	/**
	 * Persists rules and sub-rules, serves the cached sub-rule view objects and runs
	 * suggested-value SQL.
	 */
	private IinputRuleDAO inputRuleDAO;

	/**
	 * Creates, reads, updates and deletes the scope rules whose ids the sub-rules keep in
	 * upcontext and downcontext.
	 */
	private IScopeRuleCfgService scopeRuleCfg;

	/**
	 * Tests a voucher against an upcontext scope rule when default values are picked.
	 */
	private IScopeRuleService scopeRuleService;

	/**
	 * Turns each scope item into a SQL condition for getSuggestValues.
	 */
	private ScopeRuleParseBO scopeRuleParseBO;

	/**
	 * Maps an element code to its data table for getSuggestValues.
	 */
	private MetaDataFactoryForDIC metaData;

	/**
	 * Writes the rule only; scope rules belong to sub-rules and are not touched here.
	 */
	public InputRuleDTO createInputRule(InputRuleDTO inputRule) throws AppException {
		return inputRuleDAO.createInputRule(inputRule);
	}

	/**
	 * 删除规则，连同其子规则及子规则的上下文范围规则
	 */
	public void deleteInputRules(List inputRules) throws AppException {
		// Each rule's sub-rules, with their scope rules, are removed before the rules themselves,
		// so no linked scope rule is left behind. A rule without sub-rules skips that step.
		for (Iterator it = inputRules.iterator(); it.hasNext();) {
			InputRuleDTO inputRule = (InputRuleDTO) it.next();
			List subs = inputRuleDAO.findInputRuleSubsByInputRuleId(new Integer(inputRule.getInputruleid()));
			if (subs != null && subs.size() > 0)
				deleteInputRuleSubs(subs);
		}
		inputRuleDAO.deleteInputRules(inputRules);
	}

	public List findAllInputRules() throws AppException {
		return inputRuleDAO.findAllInputRule();
	}

	public InputRuleDTO findInputRuleById(Integer inputRuleId) throws AppException {
		return inputRuleDAO.findInputRuleById(inputRuleId);
	}

	public InputRuleDTO updateInputRule(InputRuleDTO inputRule) throws AppException {
		return inputRuleDAO.updateInputRule(inputRule);
	}

	/**
	 * 新建子规则：由上下文的子规则集合各建一个范围规则
	 */
	public InputRuleSubDTO createInputRuleSub(InputRuleSubDTO inputRuleSub, Set upContext, Set downContext)
			throws AppException {
		// Throws AppException when the parent rule is missing, before any scope rule is created.
		InputRuleDTO inputRule = findParent(inputRuleSub);
		// A 0 id makes saveContextRule create a new scope rule. The returned ids are set on the
		// sub-rule so the DAO stores them with it.
		inputRuleSub.setUpcontext(saveContextRule(0, upContext, inputRule, inputRuleSub));
		inputRuleSub.setDowncontext(saveContextRule(0, downContext, inputRule, inputRuleSub));
		return inputRuleDAO.createInputRuleSub(inputRuleSub);
	}

	/**
	 * 修改子规则及其上下文范围规则（参数位置与 createInputRuleSub 相同）
	 */
	public InputRuleSubDTO updateInputRuleSub(InputRuleSubDTO inputRuleSub, Set upContext, Set downContext)
			throws AppException {
		InputRuleDTO inputRule = findParent(inputRuleSub);
		// The sub-rule's current ids are passed, so an existing scope rule is updated in place and
		// keeps its id. An id of 0 gets a new scope rule.
		inputRuleSub.setUpcontext(saveContextRule(inputRuleSub.getUpcontext(), upContext, inputRule, inputRuleSub));
		inputRuleSub.setDowncontext(saveContextRule(inputRuleSub.getDowncontext(), downContext, inputRule,
				inputRuleSub));
		return inputRuleDAO.updateInputRuleSub(inputRuleSub);
	}

	/**
	 * 删除子规则及其上下文范围规则
	 */
	public void deleteInputRuleSubs(List inputRuleSubs) throws AppException {
		// Sub-rule rows are deleted first. Then each non-zero upcontext and downcontext scope rule
		// is deleted, 0 meaning none is linked.
		inputRuleDAO.deleteInputRuleSubs(inputRuleSubs);
		for (Iterator it = inputRuleSubs.iterator(); it.hasNext();) {
			InputRuleSubDTO sub = (InputRuleSubDTO) it.next();
			if (sub.getUpcontext() != 0)
				scopeRuleCfg.deleteScopeRule(sub.getUpcontext());
			if (sub.getDowncontext() != 0)
				scopeRuleCfg.deleteScopeRule(sub.getDowncontext());
		}
	}

	public List findInputRuleSubsByInputRuleId(Integer inputRuleId) throws AppException {
		return inputRuleDAO.findInputRuleSubsByInputRuleId(inputRuleId);
	}

	public List findInputRuleSubsByInputRuleId(Integer inputRuleId, String columnCode) throws AppException {
		// The id is unboxed, so it must not be null.
		return inputRuleDAO.findOldUpDownRuleByInputRuleId(inputRuleId.intValue(), columnCode);
	}

	public List findAllInputRuleSubs() throws AppException {
		return inputRuleDAO.findAllInputRuleSubs();
	}

	/**
	 * 交易凭证类型的录入控制子规则（按依赖关系排序，带上下文范围规则）
	 */
	public List findInputRuleSubVOsByInputruleID(int vchtypeid) throws AppException {
		// Same cached source that findInputRulesDefaultValues and getInputRulesFieldMap read.
		return inputRuleDAO.getSubInputRuleFromCache(vchtypeid);
	}

	/**
	 * 要素在下文范围内的可选值：每行一个 Map，键 ID 为要素值ID
	 * 
	 * @param elementCode 要素编码
	 * @param ruscopeSub 下文的子规则集合（RuScopeSubDTO），子规则之间为“或”，子规则内元素之间为“且”
	 * @param businessObj 业务对象，可为空
	 */
	public List getSuggestValues(String elementCode, Set ruscopeSub, Object businessObj) throws AppException {
		// An element without a data table is an error, not an empty result.
		String tableName = metaData.getElementTableName(elementCode);
		if (tableName == null || tableName.length() == 0)
			throw new AppException("0", "要素没有对应的数据表：" + elementCode, "");
		StringBuffer where = new StringBuffer();
		if (ruscopeSub != null) {
			// Sub-rules are ORed, and items within a sub-rule are ANDed. For example, sub-rules
			// {a, b} and {c} over table T give "select x.itemid from T x where (a AND b) OR (c)".
			for (Iterator subIt = ruscopeSub.iterator(); subIt.hasNext();) {
				RuScopeSubDTO sub = (RuScopeSubDTO) subIt.next();
				StringBuffer cell = new StringBuffer();
				if (sub.getScopeitemset() != null) {
					for (Iterator itemIt = sub.getScopeitemset().iterator(); itemIt.hasNext();) {
						RuScopeItemDTO item = (RuScopeItemDTO) itemIt.next();
						if (cell.length() > 0)
							cell.append(" AND ");
						// The alias x passed here matches the alias in the select built below.
						cell.append(scopeRuleParseBO.createSQLByScopeItem(item, "x", tableName, 0, businessObj));
					}
				}
				// A sub-rule with no items adds no clause.
				if (cell.length() == 0)
					continue;
				if (where.length() > 0)
					where.append(" OR ");
				where.append("(").append(cell).append(")");
			}
		}
		StringBuffer sql = new StringBuffer("select x.itemid from ").append(tableName).append(" x");
		// With no clause at all, from a null set or only empty sub-rules, every itemid in the
		// table is returned.
		if (where.length() > 0)
			sql.append(" where ").append(where);
		return inputRuleDAO.getSuggestValuesBySql(sql.toString());
	}

	/**
	 * 凭证各字段的建议值：按规则优先顺序，取上文与凭证匹配、有建议值的第一条子规则
	 * 
	 * @return 字段编码 -> 建议值（Integer）
	 */
	public Map findInputRulesDefaultValues(Object voucher) throws AppException {
		Map values = new HashMap();
		DataObject dataObj = new DataObject(voucher);
		// Cached sub-rules are scanned in their stored order.
		List subs = inputRuleDAO.getSubInputRuleFromCache(dataObj.getVchtypeid());
		for (Iterator it = subs.iterator(); it.hasNext();) {
			InputRuleSubVO sub = (InputRuleSubVO) it.next();
			// suggestvalue 0 means no suggestion. A column already filled is skipped, so the first
			// matching sub-rule per column wins.
			if (sub.getSuggestvalue() == 0 || values.containsKey(sub.getColumncode()))
				continue;
			InputRuleDTO inputRule = inputRuleDAO.findInputRuleById(new Integer(sub.getInputruleid()));
			// A sub-rule without an upcontext (0) applies to every voucher. Otherwise its scope
			// rule is checked against the voucher using the parent rule's table code. For example,
			// sub-rules for column X in order (upcontext 7, not matching, suggest 12) and
			// (upcontext 0, suggest 34) give X=34.
			if (sub.getUpcontext() == 0
					|| scopeRuleService.isMatchingEx(sub.getUpcontext(), voucher, inputRule.getTablecode()))
				values.put(sub.getColumncode(), new Integer(sub.getSuggestvalue()));
		}
		return values;
	}

	/**
	 * 交易凭证类型中受录入控制的字段
	 * 
	 * @return 字段编码 -> 该字段的子规则（InputRuleSubVO）列表
	 */
	public Map getInputRulesFieldMap(int vchtypeid) throws AppException {
		// Sub-rules are grouped by column code, each list keeping the cached order. Columns
		// without sub-rules are absent.
		Map fields = new HashMap();
		List subs = inputRuleDAO.getSubInputRuleFromCache(vchtypeid);
		for (Iterator it = subs.iterator(); it.hasNext();) {
			InputRuleSubVO sub = (InputRuleSubVO) it.next();
			List list = (List) fields.get(sub.getColumncode());
			if (list == null) {
				list = new ArrayList();
				fields.put(sub.getColumncode(), list);
			}
			list.add(sub);
		}
		return fields;
	}

	private InputRuleDTO findParent(InputRuleSubDTO inputRuleSub) throws AppException {
		// Throws AppException when the sub-rule's inputruleid has no rule.
		InputRuleDTO inputRule = inputRuleDAO.findInputRuleById(new Integer(inputRuleSub.getInputruleid()));
		if (inputRule == null)
			throw new AppException("0", "录入控制规则不存在！inputruleid = " + inputRuleSub.getInputruleid(), "");
		return inputRule;
	}

	/**
	 * 保存上文或下文范围规则，返回范围规则ID
	 */
	private int saveContextRule(int scoperuleid, Set subs, InputRuleDTO inputRule, InputRuleSubDTO inputRuleSub)
			throws AppException {
		// 上下文规则必须有（InputRuleDAO 按上下文规则标识取规则），没有子规则时由范围规则的校验拒绝
		if (scoperuleid != 0) {
			RuScopeMainDTO main = scopeRuleCfg.findOneScopeRule(scoperuleid);
			main.setScopesubruleset(subs);
			scopeRuleCfg.updateScopeRule(main);
			return scoperuleid;
		}
		// A new scope rule takes the sub-rule's name, type 8 and the parent rule's table. Its id
		// comes from the service.
		RuScopeMainDTO main = new RuScopeMainDTO();
		main.setScoperulename(inputRuleSub.getInputrulesubname());
		main.setRuletypeid(RULETYPE_INPUTRULE);
		main.setTablecode(inputRule.getTablecode());
		main.setScopesubruleset(subs);
		return scopeRuleCfg.createScopeRule(main);
	}

	/**
	 * Injection setters; each collaborator must be set before the methods that use it are called.
	 */
	public void setInputRuleDAO(IinputRuleDAO inputRuleDAO) {
		this.inputRuleDAO = inputRuleDAO;
	}

	public void setScopeRuleCfg(IScopeRuleCfgService scopeRuleCfg) {
		this.scopeRuleCfg = scopeRuleCfg;
	}

	public void setScopeRuleService(IScopeRuleService scopeRuleService) {
		this.scopeRuleService = scopeRuleService;
	}

	public void setScopeRuleParseBO(ScopeRuleParseBO scopeRuleParseBO) {
		this.scopeRuleParseBO = scopeRuleParseBO;
	}

	public void setMetaData(MetaDataFactoryForDIC metaData) {
		this.metaData = metaData;
	}
}
