/*
 * Business logic for configuring income/expense categories and rules. A category is checked so
 * that no item belongs to two categories, then created or updated according to its ID. A rule is
 * stored as three linked records: a scope rule, a com rule, and the rule row holding their IDs.
 * Saving and deleting therefore touch all three, after the dictionary service confirms nothing
 * references the rule and the conflict tester compares its scope with every other rule's scope.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @comment 用于实现收支项相关逻辑
 */
public class IncomeExpCfgBO {
	/**
	 * All six collaborators are injected through the setters below and must be set before any
	 * method runs.
	 */
	private IIncomeExpDAO incomeExpDAO;
	private IComRuleCfgService comService;
	private IScopeRuleCfgService scopeService;	
	private IDictionaryService theDictionaryService;	
	private IScopeRuleConflictTest ruConflict;
	private IFinanceManagerService fmService;
	
	public void deleteIncomeExp(GlIncomeExpDTO incomeExp) throws AppException{
		incomeExpDAO.deleteIncomeExp(incomeExp);
	}
	
	public List findIncomeExp() throws AppException {
		return incomeExpDAO.findIncomeExp();
	}
	public GlIncomeExpDTO saveIncomeExp(GlIncomeExpDTO incomeExp) throws AppException {
		List ies = findIncomeExp();
		rejectIfHasConflict(ies,incomeExp);
        
    	// An ID above zero means the category already exists. Zero or a negative value creates it,
    	// so new categories must arrive without a positive ID.
    	if (incomeExp.getIncomeexpid() > 0){
    		incomeExpDAO.updateIncomeExp(incomeExp);
    	}else{
    		incomeExpDAO.createIncomeExp(incomeExp);
    	}
 		return incomeExp;
	}
	//只要有新增收支分类，其下科目集合下有相同的科目，报错
	private static void rejectIfHasConflict(List ies,GlIncomeExpDTO incomeExp) throws AppException{
		
		Set items = incomeExp.getItems();
		if (items == null) {
			return;
		}
		
		Set newItemIDs = new HashSet();
		Iterator newItemIt = items.iterator();
		while (newItemIt.hasNext()) {
			GlIncomeExpItemDTO item = (GlIncomeExpItemDTO) newItemIt.next();
			Integer id = new Integer(item.getItemid());
			// Two items in the new category with the same itemid are rejected, even though they
			// are distinct elements of the set.
			if (newItemIDs.contains(id)) {
                throw new AppException("0","收支分类设置发现冲突，请检查设置。");
            }
			newItemIDs.add(id);
		}
		
		Set allItemIDs = new HashSet();
		Iterator incomeExpIt = ies.iterator();
		while (incomeExpIt.hasNext()) {
			GlIncomeExpDTO ie = (GlIncomeExpDTO) incomeExpIt.next();
			// The category being saved is skipped, so re-saving it with its own items is not a
			// clash. Every other category must have a non-null item set.
			if (ie.getIncomeexpid() == incomeExp.getIncomeexpid()) {
				continue;
			}
			Iterator itemIt = ie.getItems().iterator();
			while (itemIt.hasNext()) {
				GlIncomeExpItemDTO item = (GlIncomeExpItemDTO) itemIt.next();
				Integer id = new Integer(item.getItemid());
				allItemIDs.add(id);
			}
		}
		
		Iterator newItemIDIt = newItemIDs.iterator();
		while (newItemIDIt.hasNext()) {
			Integer newid = (Integer)newItemIDIt.next();
			// Example: the new category holds items 3 and 5 and another category holds 5, so 5 is
			// found here and the save fails.
			if (allItemIDs.contains(newid)) {
                throw new AppException("0","收支分类设置发现冲突，请检查设置。");
            }
		}	
		
		return;
	}
	public List findIncomeExpRule() throws AppException{
		return incomeExpDAO.findIncomeExpRule();
	}
	
	/**
	 * 删除收支规则
	 */
	public void deleteIncomeExpRule(AbstractRuleDTO incExpRule) throws AppException {
		// The reference check runs first, so nothing is removed from a rule still in use. The rule
		// row is deleted before the com and scope rules it points to, and both IDs must be
		// non-null.
		rejectIfExistRefData(incExpRule);
		incomeExpDAO.deleteIncomeExpRule(incExpRule);
		comService.delete(incExpRule.getComruleid().intValue());
		scopeService.deleteScopeRule(incExpRule.getScoperuleid().intValue());
	}

	/**
	 * 保存收支规则
	 */
	public AbstractRuleDTO saveIncomeExpRule(GlIncomeExpRuleDTO incomeExpRule, Set scopeSubRuleSet, RuComMainDTO comRule) throws AppException {

		RuScopeMainDTO scopeRule = new RuScopeMainDTO();
        //收支规则的范围规则类型
        scopeRule.setRuletypeid(9);
        scopeRule.setScoperulename(incomeExpRule.getName());
        scopeRule.setScopesubruleset(scopeSubRuleSet);

	    incomeExpRule.setScoperule(scopeRule);
        incomeExpRule.setComrule(comRule);
		if (incomeExpRule.getFlexruleid() > 0) {
			
			// Update path: reject if referenced, check conflicts and rewrite the scope rule,
			// rewrite the com rule, then copy the edited fields onto the stored row and write it
			// back.
			rejectIfExistRefData(incomeExpRule);		    
			updateScopeRule(incomeExpRule);
			updateIncomeExpRule(incomeExpRule);
			
			GlIncomeExpRuleDTO oldIncExpRule = incomeExpDAO.findIncomeExpRuleByPK(incomeExpRule.getFlexruleid());
			// Copying onto the loaded row keeps every field copyTo skips. The returned object
			// therefore carries the loaded flexruleid, comrule and scoperule rather than the ones
			// set above.
			incomeExpRule.copyTo(oldIncExpRule);
			//保存收支规则信息
			incomeExpDAO.updateIncomeExpRule(oldIncExpRule);
			return oldIncExpRule;
		} else {
		    //冲突性检查
		    rejectIfFlexRuleConflictive(incomeExpRule);

		    //保存范围规则
			int scopeRuleID = scopeService.createScopeRule(incomeExpRule.getScoperule());
			// The scope rule is created before the com rule, and both IDs are stored on the rule
			// before its row is inserted, because the row refers to them.
			int comRuleID = comService.create(incomeExpRule.getComrule());
			incomeExpRule.setScoperuleid(new Integer(scopeRuleID));
			incomeExpRule.setComruleid(new Integer(comRuleID));
			//保存收支规则信息
			incomeExpDAO.createIncomeExpRule(incomeExpRule);
			return incomeExpRule;
		}
	}

	/**
	 * 查询会计要素
	 */
	public List findAcctElement(int acctId) throws AppException {
		// Returns the account's elements minus those whose code already appears in the
		// income/expense configuration rows. For example, with elements A, B and C and B
		// configured, A and C come back.
		FmAccountDTO account = fmService.findFmAccountByID(acctId);
		List incExpElement = findIncomeExpElementCode();
		
		//已经在收支配置中选取的会计要素
		List elementCodes = new ArrayList();
		Iterator incExpIt = incExpElement.iterator();
		while (incExpIt.hasNext()) {
			HashMap hm = (HashMap)incExpIt.next();
			elementCodes.add(hm.get("elementcode"));
		}

		List acctElements = new ArrayList();
		Iterator acctElementIt = account.getElementset().iterator();
		while (acctElementIt.hasNext()) {
			FmAcctElementDTO acctElement = (FmAcctElementDTO)acctElementIt.next();
			//去除收支配置中存在的会计要素
			if (!elementCodes.contains(acctElement.getElementcode())) {
				acctElements.add(acctElement);
			}
		}
		
		return acctElements;
	}
	public List findIncomeExpElementCode() throws AppException {
		return incomeExpDAO.findIncomeExpElementCode();
	}
	
    private void updateIncomeExpRule(AbstractRuleDTO incExpRule) throws AppException {
        // The rule's stored comruleid is written into the com rule DTO first, so the existing com
        // record is rewritten whatever ID the DTO arrived with. This method touches only the com
        // rule, not the rule row.
        incExpRule.getComrule().setComruleid(incExpRule.getComruleid().intValue());
        comService.update(incExpRule.getComrule());
    }

    private void updateScopeRule(AbstractRuleDTO incomeExpRule) throws AppException
    {		
    	//冲突性检查
        rejectIfFlexRuleConflictive(incomeExpRule);
        
        RuScopeMainDTO scopeRule = incomeExpRule.getScoperule();
        // Giving the freshly built scope rule the stored ID makes the service update the existing
        // scope record.
        scopeRule.setScoperuleid(incomeExpRule.getScoperuleid().intValue());
        scopeService.updateScopeRule(scopeRule);
    }
	
    public boolean rejectIfFlexRuleConflictive(AbstractRuleDTO newFlexRule) throws AppException
    {
        int conflictRuleID = 0;
        Map msgMap = new HashMap();
        List arrFlexRule = findIncomeExpRule();
        // With no stored rules there is nothing to clash with. Otherwise the method either throws
        // or returns false, never true.
        if (CollectionUtils.isEmpty(arrFlexRule)) 
        {	
            return false;
        }

        int[] arrScope = new int[arrFlexRule.size()];
        Iterator it = arrFlexRule.iterator();
        AbstractRuleDTO oldFlexRule;
        Integer scopeRuleID;
        int i = 0;

        while (it.hasNext()) {
            oldFlexRule = (AbstractRuleDTO) it.next();
            // Leaves out the rule being saved, so an update is not compared with its own stored
            // scope.
            if (oldFlexRule.getFlexruleid() == newFlexRule.getFlexruleid()) {
                continue;
            }
            scopeRuleID = oldFlexRule.getScoperuleid();
            arrScope[i++] = scopeRuleID.intValue();
            // Maps each other rule's scope rule ID to its name, so a conflict can be reported by
            // name. These IDs must be non-null.
            msgMap.put(scopeRuleID, oldFlexRule.getName());
        }

        RuScopeMainDTO scoperule = newFlexRule.getScoperule();
        conflictRuleID = ruConflict.doValidationForUIAndBusiness(scoperule, arrScope);
       // A positive result is the scope rule ID of the clashing rule. For example, if scopes 12
       // and 15 are checked and 15 is returned, the message names the rule that owns scope 15.
       if(conflictRuleID > 0) { 
            String name = (String) msgMap.get(new Integer(conflictRuleID));
            msgMap.clear();
            msgMap = null;
            throw new AppException("0", new StringBuffer().append("与<").append(name).
            		append(">已定义的规则冲突，请修改规则条件后保存!").toString(), "");
       }
        
        return false;
    }
    public boolean checkIncExpConflictive (GlIncomeExpDTO incomeExp)
    throws AppException {
    	return true;
    }
    
    private void rejectIfExistRefData(AbstractRuleDTO flexRule) throws AppException 
    {
        List refRecords = null;
        int flexruleid = flexRule.getFlexruleid();
        // GlComRuleDTO instances are looked up under T_GLCOMRULE and every other rule under
        // T_GLFLEXRULE. Any referencing record aborts the operation with code 70021.
        if (flexRule instanceof GlComRuleDTO)
        {
            refRecords = theDictionaryService.existRefData(
                    "T_GLCOMRULE", flexruleid);
        } else
        {
            refRecords = theDictionaryService.existRefData(
                    "T_GLFLEXRULE", flexruleid);
        }
        if (CollectionUtils.isNotEmpty(refRecords)) {
            //已被引用，不能删除或修改
            throw new AppException("70021");
        }
    }
    
	public IIncomeExpDAO getIncomeExpDAO() {
		return incomeExpDAO;
	}

	public void setIncomeExpDAO(IIncomeExpDAO incomeExpDAO) {
		this.incomeExpDAO = incomeExpDAO;
	}

	public IComRuleCfgService getComService() {
		return comService;
	}

	public void setComService(IComRuleCfgService comService) {
		this.comService = comService;
	}

	public IFinanceManagerService getFmService() {
		return fmService;
	}

	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}

	public IScopeRuleConflictTest getRuConflict() {
		return ruConflict;
	}

	public void setRuConflict(IScopeRuleConflictTest ruConflict) {
		this.ruConflict = ruConflict;
	}

	public IScopeRuleCfgService getScopeService() {
		return scopeService;
	}

	public void setScopeService(IScopeRuleCfgService scopeService) {
		this.scopeService = scopeService;
	}

	public IDictionaryService getTheDictionaryService() {
		return theDictionaryService;
	}

	public void setTheDictionaryService(IDictionaryService theDictionaryService) {
		this.theDictionaryService = theDictionaryService;
	}
	
	
}
