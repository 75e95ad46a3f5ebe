/*
 * Saves, checks and deletes flexible control rules for an account, each tied to a scope rule and a
 * common rule held by separate services. saveFlexRule updates when the DTO has a positive
 * flexruleid and creates otherwise, checking scope conflicts against the account's other rules
 * before writing. After every save it clears the scope-rule cache entry keyed by DTO kind and
 * account. The collaborators are set through setters, and each must be set before the methods that
 * use it run.
 */
package gov.calridor.fasp.gl.ctrlrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.gl.ctrlrule.dao.IFlexCtrlDAO;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FlexRuleCfgBO {

	private IFlexCtrlDAO flexDAO;

	private IComRuleCfgService comService;

	private IScopeRuleCfgService scopeService;

	private IDictionaryService theDictionaryService;

	private IScopeRuleConflictTest ruConflict;

	public FlexRuleCfgBO() {
	}

	/**
	 * The update path writes the scope rule, then the common rule, then copies the new values onto
	 * the stored DTO and saves that stored object. The create path first creates the scope and
	 * common rules so their generated ids can be put on the DTO before the flex rule row is
	 * created.
	 */
	public AbstractRuleDTO saveFlexRule(AbstractRuleDTO newFlexRule) throws AppException {
		AbstractRuleDTO returnFlexRule = null;
		if (newFlexRule.getFlexruleid() > 0) {
			rejectIfExistRefData(newFlexRule);
			AbstractRuleDTO oldFlexRule = getOldFlexRule(newFlexRule);
			updateScopeRule(newFlexRule, oldFlexRule);
			updateComRule(newFlexRule, oldFlexRule);
			newFlexRule.copyTo(oldFlexRule);
			this.flexDAO.updateFlexRule(oldFlexRule);
			returnFlexRule = oldFlexRule;
		} else {
			// This check runs before anything is written, so a conflict leaves no half-created
			// scope or common rule behind.
			rejectIfFlexRuleConflictive(newFlexRule);
			int scopeRuleID = this.scopeService.createScopeRule(newFlexRule
					.getScoperule());
			int comRuleID = this.comService.create(newFlexRule.getComrule());
			newFlexRule.setScoperuleid(new Integer(scopeRuleID));
			newFlexRule.setComruleid(new Integer(comRuleID));
			flexDAO.createFlexRule(newFlexRule);
			returnFlexRule = newFlexRule;
		}

		// 调用规则矩阵缓存清空方法
		flushScopeRuleCache(newFlexRule);

		return returnFlexRule;
	}

	private void flushScopeRuleCache(AbstractRuleDTO newFlexRule)
			throws AppException {
		// GlComRuleDTO instances get their own key prefix and every other DTO type shares the
		// FlexRuleDTO one; for example, a GlComRuleDTO with acctid 12 flushes "GlComRuleDTO_12".
		String className = "FlexRuleDTO";
		if (newFlexRule instanceof GlComRuleDTO) {
			className = "GlComRuleDTO";
		}
		scopeService.flushCacheByKey(new StringBuffer().append(className).append("_").append(newFlexRule.getAcctid()).toString());
	}

	/**
	 * Looks up the stored rule among the rules of the same DTO class and account, matching on
	 * flexruleid, and throws 70039 if the list is null or has no match.
	 */
	private AbstractRuleDTO getOldFlexRule(AbstractRuleDTO newFlexRule)
			throws AppException {
		AbstractRuleDTO oldFlexRule = null;
		List arr = findFlexRuleByAcctID(newFlexRule.getClass(),
				newFlexRule.getAcctid());
		if (arr == null) {
			throw new AppException("70039");
		}
		for (int i = 0; i < arr.size(); ++i) {
			oldFlexRule = (AbstractRuleDTO) arr.get(i);
			if (oldFlexRule.getFlexruleid() == newFlexRule.getFlexruleid())
				break;
			// Resetting here means oldFlexRule is non-null after the loop only when break ran on a
			// match.
			oldFlexRule = null;
		}

		if (null == oldFlexRule) {
			throw new AppException("70039");
		}
		return oldFlexRule;
	}

	/**
	 * Throws if the rule is still referenced by other data.
	 */
	private void rejectIfExistRefData(AbstractRuleDTO flexRule)
			throws AppException {
		List refRecords = null;
		int flexruleid = flexRule.getFlexruleid();
		// The table name passed to the dictionary lookup follows the DTO kind, the same way the
		// cache key does in flushScopeRuleCache.
		if (flexRule instanceof GlComRuleDTO) {
			refRecords = this.theDictionaryService.existRefData(
					"T_GLCOMRULE", flexruleid);
		} else {
			refRecords = this.theDictionaryService.existRefData(
					"T_GLFLEXRULE", flexruleid);
		}

		if (CollectionUtils.isNotEmpty(refRecords))
			throw new AppException("70021");
	}

	/**
	 * Throws if the rule no longer exists.
	 */
	private void rejectIfDeleted(AbstractRuleDTO flexRule) throws AppException {
		AbstractRuleDTO rule = null;
		int flexruleid = flexRule.getFlexruleid();
		if (flexRule instanceof GlComRuleDTO) {
			rule = this.flexDAO
					.findFlexRuleByID(GlComRuleDTO.class, flexruleid);
		} else {
			rule = this.flexDAO
					.findFlexRuleByID(FlexRuleDTO.class, flexruleid);
		}

		if (rule == null)
			throw new AppException("70039");
	}

	private void updateComRule(AbstractRuleDTO newFlexRule, AbstractRuleDTO oldFlexRule)
			throws AppException {
		// The common rule nested in the DTO carries no id of its own for the update, so it is
		// given the comruleid held on the flex rule.
		newFlexRule.getComrule().setComruleid(newFlexRule.getComruleid());
		this.comService.update(newFlexRule.getComrule());
	}

	private void updateScopeRule(AbstractRuleDTO newFlexRule,
			AbstractRuleDTO oldFlexRule) throws AppException {
		// The conflict check runs before the scope rule is written, so a conflicting edit leaves
		// the stored scope unchanged.
		rejectIfFlexRuleConflictive(newFlexRule);
		RuScopeMainDTO scopeRule = newFlexRule.getScoperule();
		scopeRule.setScoperuleid(newFlexRule.getScoperuleid());
		this.scopeService.updateScopeRule(scopeRule);
	}

	/**
	 * Returns false or throws, and never returns true. The rule being edited is skipped by its
	 * flexruleid, so an update is not reported as conflicting with its own saved version.
	 */
	public boolean rejectIfFlexRuleConflictive(AbstractRuleDTO newFlexRule)
			throws AppException {
		int conflictRuleID = 0;
		Map msgMap = new HashMap();
		List arrFlexRule = findFlexRuleByAcctID(newFlexRule.getClass(),
				newFlexRule.getAcctid());
		if (CollectionUtils.isEmpty(arrFlexRule)) {
			return false;
		}
		// The array is sized to the whole list, so any slot not filled, such as the one for the
		// skipped rule, stays 0.
		int[] arrScope = new int[arrFlexRule.size()];
		Iterator it = arrFlexRule.iterator();
		int i = 0;
		while (it.hasNext()) {
			AbstractRuleDTO oldFlexRule = (AbstractRuleDTO) it.next();
			if ((oldFlexRule.getAcctid() == newFlexRule.getAcctid())
					&& (oldFlexRule.getFlexruleid() != newFlexRule
							.getFlexruleid())) {
				Integer scopeRuleID = oldFlexRule.getScoperuleid();
				arrScope[(i++)] = scopeRuleID.intValue();
				// The map takes the scope rule id returned by the conflict test back to the name
				// shown in the error message.
				msgMap.put(scopeRuleID, oldFlexRule.getName());
			}
		}

		RuScopeMainDTO scoperule = newFlexRule.getScoperule();
		conflictRuleID = this.ruConflict.doValidationForUIAndBusiness(
				scoperule, arrScope);
		// A positive result is the scope rule id of the clashing rule, and the exception message
		// names that rule.
		if (conflictRuleID > 0) {
			String name = (String) msgMap.get(new Integer(conflictRuleID));
			msgMap.clear();
			msgMap = null;
			throw new AppException("0",
					new StringBuffer().append("与<").append(name)
							.append(">已定义的规则冲突，请修改规则条件后保存!").toString(), "");
		}

		return false;
	}

	public void deleteFlexRule(AbstractRuleDTO newFlexRule)
			throws AppException {
		rejectIfExistRefData(newFlexRule);
		// Both checks run before any delete, so a referenced or already removed rule leaves all
		// three records untouched. The flex row is deleted first, then the common and scope rules,
		// using the ids carried on the DTO.
		rejectIfDeleted(newFlexRule);
		flexDAO.deleteFlexRule(newFlexRule);
		comService.delete(newFlexRule.getComruleid());
		scopeService.deleteScopeRule(newFlexRule.getScoperuleid());
	}

	/**
	 * An id of zero or less leaves its key out, so calling with 0 and 0 returns an empty map;
	 * otherwise the keys are "scoperule" and "comrule".
	 */
	public Map findScopeAndComRule(int scopeId, int comId) throws AppException {
		Map hmResult = new HashMap();
		if (scopeId > 0) {
			RuScopeMainDTO scopeRule = this.scopeService
					.findOneScopeRule(scopeId);
			hmResult.put("scoperule", scopeRule);
		}

		if (comId > 0) {
			RuComMainDTO ruComMainDTO = this.comService
					.findRuComMainByID(comId);
			hmResult.put("comrule", ruComMainDTO);
		}

		return hmResult;
	}

	public List findFlexRuleByAcctID(Class cls, int acctID) {
		return flexDAO.findFlexRuleByAcctID(cls, acctID);
	}

	public List findAllFlexRule(Class cls) {
		return flexDAO.findAllFlexRule(cls);
	}

	public void setFlexDAO(IFlexCtrlDAO theICtrlRuleDAO) {
		flexDAO = theICtrlRuleDAO;
	}

	/**
	 * @param comService
	 *            the comService to set
	 */
	public void setComService(IComRuleCfgService comService) {
		this.comService = comService;
	}

	/**
	 * @param scopeService
	 *            the scopeService to set
	 */
	public void setScopeService(IScopeRuleCfgService scopeService) {
		this.scopeService = scopeService;
	}

	public void setTheDictionaryService(
			IDictionaryService theDictionaryService) {
		this.theDictionaryService = theDictionaryService;
	}

	/**
	 * @param ruConflict
	 *            the ruConflict to set
	 */
	public void setRuConflict(IScopeRuleConflictTest ruConflict) {
		this.ruConflict = ruConflict;
	}
}
