/*
 * Saves and deletes flex rules and general combination rules, each of which owns one scope rule
 * and one combination rule held in separate rule services. saveFlexRule treats a positive rule ID
 * as an update and anything else as a new rule. Updates must pass a reference-data check, find the
 * stored rule among the account's rules and pass a scope conflict check. Then the two sub-rules
 * are updated and the changes are copied onto the stored object. New rules pass the conflict
 * check, create both sub-rules first and then store the flex rule with their new IDs. Deletion
 * checks references and existence before removing the rule and then both sub-rules.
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

	public AbstractRuleDTO saveFlexRule(AbstractRuleDTO newFlexRule) throws AppException {
		AbstractRuleDTO returnFlexRule=null;
		if (newFlexRule.getFlexruleid() > 0) {
			rejectIfExistRefData(newFlexRule);
			AbstractRuleDTO oldFlexRule = getOldFlexRule(newFlexRule);
			updateScopeRule(newFlexRule, oldFlexRule);
			updateComRule(newFlexRule, oldFlexRule);
			// The stored object, not the incoming one, is written and returned, so the caller gets
			// the instance loaded from the DAO with the new values copied in.
			newFlexRule.copyTo(oldFlexRule);
			flexDAO.updateFlexRule(oldFlexRule);
			returnFlexRule=oldFlexRule;
		} else {
			rejectIfFlexRuleConflictive(newFlexRule);
			int scopeRuleID = scopeService.createScopeRule(newFlexRule
					.getScoperule());
			int comRuleID = comService.create(newFlexRule.getComrule());
			// Sub-rule IDs are set only after both services have created their rules, so the flex
			// row is stored already pointing at them.
			newFlexRule.setScoperuleid(new Integer(scopeRuleID));
			newFlexRule.setComruleid(new Integer(comRuleID));
			flexDAO.createFlexRule(newFlexRule);
			returnFlexRule=newFlexRule;
		}
		return returnFlexRule;
	}
	private AbstractRuleDTO getOldFlexRule(AbstractRuleDTO newFlexRule) throws AppException {
		AbstractRuleDTO oldFlexRule=null;
		// The stored rule is found by scanning the account's rules for an equal rule ID rather
		// than by a direct lookup; a rule moved to another account is therefore not found and gets
		// error 70039.
		List arr=findFlexRuleByAcctID(newFlexRule.getClass(),newFlexRule.getAcctid());
		if(arr==null){
			throw new AppException("70039");
		}
		for(int i=0;i<arr.size();i++){
			oldFlexRule=(AbstractRuleDTO)arr.get(i);
			if(oldFlexRule.getFlexruleid()==newFlexRule.getFlexruleid()){
				break;
			}
			// Resetting to null on each miss means a loop that ends without a match leaves null,
			// which triggers the error below.
			oldFlexRule=null;
		}
		if(oldFlexRule==null){
			throw new AppException("70039");
		}
		return oldFlexRule;
	}

	/**
	 * 如有参照数据，则报错
	 * @param flexRule
	 * @throws AppException
	 */
	private void rejectIfExistRefData(AbstractRuleDTO flexRule) throws AppException {
		List refRecords = null;
		int flexruleid = flexRule.getFlexruleid();
		// General combination rules and flex rules are checked for references against different
		// tables, chosen by the DTO's runtime type.
		if (flexRule instanceof GlComRuleDTO) {
			refRecords = theDictionaryService.existRefData("T_GLCOMRULE",flexruleid);
		} else {
			refRecords = theDictionaryService.existRefData("T_GLFLEXRULE",flexruleid);
		}
		if (CollectionUtils.isNotEmpty(refRecords)) {
			throw new AppException("70021");
		}
	}
	
	private void rejectIfDeleted(AbstractRuleDTO flexRule) throws AppException {
		AbstractRuleDTO rule = null;
		int flexruleid = flexRule.getFlexruleid();
		if (flexRule instanceof GlComRuleDTO) {
			rule = flexDAO.findFlexRuleByID(GlComRuleDTO.class,flexruleid);
		} else {
			rule = flexDAO.findFlexRuleByID(FlexRuleDTO.class,flexruleid);
		}
		if (rule==null) {
			throw new AppException("70039");
		}
	}

	private void updateComRule(AbstractRuleDTO newFlexRule, AbstractRuleDTO oldFlexRule) throws AppException {
		newFlexRule.getComrule().setComruleid(newFlexRule.getComruleid());
		comService.update(newFlexRule.getComrule());
	}

	private void updateScopeRule(AbstractRuleDTO newFlexRule,AbstractRuleDTO oldFlexRule) throws AppException {
		rejectIfFlexRuleConflictive(newFlexRule);
		RuScopeMainDTO scopeRule = newFlexRule.getScoperule();
		scopeRule.setScoperuleid(newFlexRule.getScoperuleid());
		scopeService.updateScopeRule(scopeRule);
	}
	
	
	/**
	 * Either throws on conflict or returns false, so the return value carries no information.
	 */
	public boolean rejectIfFlexRuleConflictive(AbstractRuleDTO newFlexRule) throws AppException {
		int i;
		Integer scopeRuleID;
		Iterator it;
		RuScopeMainDTO scoperule;
		AbstractRuleDTO oldFlexRule;
		int conflictRuleID = 0;
		Map msgMap=new HashMap();
		List arrFlexRule = findFlexRuleByAcctID(newFlexRule.getClass(), newFlexRule.getAcctid());
		if(CollectionUtils.isEmpty(arrFlexRule)){
			return false;
		}
		// The array is sized to the full rule list, so a slot left unfilled because the rule being
		// updated was skipped keeps the value 0.
		int[] arrScope = new int[arrFlexRule.size()];
		for(it=arrFlexRule.iterator(),i=0;it.hasNext();){
			oldFlexRule=(AbstractRuleDTO)it.next();
			if(oldFlexRule.getAcctid()==newFlexRule.getAcctid()) {
				// When updating, the rule being saved is left out, so it cannot conflict with its
				// own earlier scope.
				if( oldFlexRule.getFlexruleid() == newFlexRule.getFlexruleid()){
					continue;
				}
				scopeRuleID = oldFlexRule.getScoperuleid();
				arrScope[i++]=scopeRuleID.intValue();
				// Maps each other rule's scope-rule ID to its name so the conflict message can
				// name the rule that clashed.
				msgMap.put(scopeRuleID,oldFlexRule.getName());
			}
		}
		scoperule = newFlexRule.getScoperule();
		// A positive result is the scope-rule ID of an existing rule that overlaps the new scope.
		conflictRuleID = ruConflict.doValidationForUIAndBusiness(scoperule, arrScope);
		if(conflictRuleID>0){
			String name=(String)msgMap.get(new Integer(conflictRuleID));
			msgMap.clear();
			msgMap=null;
			throw new AppException("0", new StringBuffer("与<").append(name).append(">已定义的规则冲突，请修改规则条件后保存!").toString(),"");
		}
		return false;
	}


	public void deleteFlexRule(AbstractRuleDTO newFlexRule) throws AppException {
		rejectIfExistRefData(newFlexRule);
		rejectIfDeleted(newFlexRule);
		// The flex rule is removed before its combination and scope rules, using the IDs carried
		// by the passed DTO rather than ones read back from storage.
		flexDAO.deleteFlexRule(newFlexRule);
		comService.delete(newFlexRule.getComruleid());
		scopeService.deleteScopeRule(newFlexRule.getScoperuleid());
	}

	public Map findScopeAndComRule(int scopeId, int comId) throws AppException {
		Map hmResult = new HashMap();
		// Each key appears in the map only when its ID is positive, so callers must allow either
		// entry to be missing.
		if (scopeId > 0) {
			RuScopeMainDTO scopeRule = scopeService.findOneScopeRule(scopeId);
			hmResult.put("scoperule", scopeRule);
		}
		if (comId > 0) {
			RuComMainDTO ruComMainDTO = comService.findRuComMainByID(comId);
			hmResult.put("comrule", ruComMainDTO);
		}
		return hmResult;
	}
	public List findFlexRuleByAcctID(Class cls,int acctID) {
		return flexDAO.findFlexRuleByAcctID(cls,acctID);
	}
	/**
	 * 取所有的松紧度数据
	 * 
	 * @return
	 */
	public List findAllFlexRule(Class cls) {
		return flexDAO.findAllFlexRule(cls);
	}

	/**
	 * @param theICtrlRuleDAO
	 *            要设置的 theICtrlRuleDAO。
	 */
	public void setFlexDAO(IFlexCtrlDAO theICtrlRuleDAO) {
		this.flexDAO = theICtrlRuleDAO;
	}

	/**
	 * @param comService
	 *            要设置的 comService。
	 */
	public void setComService(IComRuleCfgService comService) {
		this.comService = comService;
	}

	/**
	 * @param scopeService
	 *            要设置的 scopeService。
	 */
	public void setScopeService(IScopeRuleCfgService scopeService) {
		this.scopeService = scopeService;
	}

	public void setTheDictionaryService(IDictionaryService theDictionaryService) {
		this.theDictionaryService = theDictionaryService;
	}

	/**
	 * @param ruConflict 要设置的 ruConflict。
	 */
	public void setRuConflict(IScopeRuleConflictTest ruConflict) {
		this.ruConflict = ruConflict;
	}
}
