/*
 * Maintains control-rule definitions through a DAO and a dictionary service, which are injected by
 * the setters and must be set before any call. Saving first requires each rule's class name to
 * differ from every stored rule with another id. It then updates a rule with a positive id,
 * provided no reference data points at it. Otherwise it inserts the rule, but only after the class
 * name loads and resolves to an ICtrlRule bean. Deletion applies the same reference check. Each
 * list is processed in order, and processing stops at the first rule that raises an exception.
 */
package gov.calridor.fasp.gl.ctrlrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.gl.ICtrlRule;
import gov.calridor.fasp.gl.ctrlrule.dao.ICtrlRuleDAO;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlRuleDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CtrlRuleBO {
	private ICtrlRuleDAO ctrlRuleDAO;
	private IDictionaryService theDictionaryService;


	public List findAllCtrlRules() {
		return ctrlRuleDAO.findAllCtrlRules();
	}

	/**
	 * Returns the incoming DTOs in input order. For an update, the list holds the caller's object,
	 * not the reloaded instance that was written.
	 */
	public List saveCtrlRule(List ctrlRules) throws AppException{
		List arrReturns = new ArrayList();
		for (int i = 0; i < ctrlRules.size(); i++) {
			CtrlRuleDTO ctrlRule = (CtrlRuleDTO) ctrlRules.get(i);
			checkRuleClass(ctrlRule);
			// A positive id marks an existing rule. Zero or a negative id is treated as a new
			// rule.
			if (ctrlRule.getCtrlruleid() > 0) { 	//修改
				// A non-empty result means other data still references this rule, so editing it is
				// refused with 70057.
				List record = theDictionaryService.existRefData(
					"T_GLCtrlRule".toUpperCase(),ctrlRule.getCtrlruleid());
				if((null != record) && (!record.isEmpty()))
					throw new AppException("70057");
				
				CtrlRuleDTO oldCtrlRule = ctrlRuleDAO.findCtrlRuleByPK(ctrlRule);
				if(null == oldCtrlRule)
					throw new AppException("70032");
				
				// The stored instance, once ctrlRule.copyTo has run on it, is what gets updated,
				// not the caller's DTO.
				ctrlRule.copyTo(oldCtrlRule);
				ctrlRuleDAO.updateCtrlRule(oldCtrlRule);
			}
			else if(instanceRuleBO(ctrlRule))	{	//插入
				ctrlRuleDAO.createCtrlRule(ctrlRule);
			}
			arrReturns.add(ctrlRule);
		}	
		return arrReturns;
	}
	
	private void checkRuleClass(CtrlRuleDTO newRule) throws AppException {
		// With no stored rules, no class name can clash, so the check ends early.
		if(ctrlRuleDAO.findAllCtrlRules().isEmpty())	return;
		
		for(Iterator it = ctrlRuleDAO.findAllCtrlRules().iterator();it.hasNext();){
			CtrlRuleDTO oldRule = (CtrlRuleDTO)it.next();
			// Skipping the rule's own id lets an existing rule be resaved with its current class.
			// A new rule clashes with any stored rule that has the same class name.
			if((oldRule.getCtrlruleid() != newRule.getCtrlruleid()) &&
				(oldRule.getRuleclass().equals(newRule.getRuleclass())))
				throw new AppException("70035");
		}

	}

	
	/**
	 * A null or empty class name is rejected with 70027. A class that cannot be found raises an
	 * unchecked AppRuntimeException instead of an AppException.
	 */
	private boolean instanceRuleBO(CtrlRuleDTO ctrlrule) throws AppException {
		if((null == ctrlrule.getRuleclass()) || ("".equals(ctrlrule.getRuleclass())))
			throw new AppException("70027");
		
		try{
			Class c = Class.forName(ctrlrule.getRuleclass());
			// The bean is looked up by its class and must implement ICtrlRule, otherwise 70036 is
			// thrown.
			Object obj = DBUtil.getBeanByClass(c);
			if(false == obj instanceof ICtrlRule)
				throw new AppException("70036");
	
		}catch(ClassNotFoundException e){	
			throw new AppRuntimeException("找不到规则实现类: " + ctrlrule.getRuleclass());
				
		}
				
		return true;
	}


	public void deleteCtrlRule(List ctrlRules) throws AppException{
		// An empty list returns at once, without touching the DAO.
		if(ctrlRules.isEmpty())	return;
		
		for (int i = 0; i < ctrlRules.size(); i++) {
			CtrlRuleDTO ctrlRule = (CtrlRuleDTO) ctrlRules.get(i);
			
			// A referenced rule cannot be deleted; this case uses code 70005, whereas a blocked
			// update uses 70057.
			List record = theDictionaryService.existRefData(
				"T_GLCtrlRule".toUpperCase(),ctrlRule.getCtrlruleid());
			if((null != record) && (!record.isEmpty())) 
				throw new AppException("70005");
			
			CtrlRuleDTO oldCtrlRule = ctrlRuleDAO.findCtrlRuleByPK(ctrlRule);
			if(null == oldCtrlRule)
	    		throw new AppException("70032");
			
			ctrlRuleDAO.deleteCtrlRule(oldCtrlRule);
		}		
	}
	
	/**
	 * @param ctrlRuleDAO The ctrlRuleDAO to set.
	 */
	public void setCtrlRuleDAO(ICtrlRuleDAO ctrlRuleDAO) {
		this.ctrlRuleDAO = ctrlRuleDAO;
	}
	
	/**
	 * @param theDictionaryService The theDictionaryService to set.
	 */
	public void setTheDictionaryService(IDictionaryService theDictionaryService) {
		this.theDictionaryService = theDictionaryService;
	}
}
