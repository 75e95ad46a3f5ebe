/*
 * Creates and updates scope rules inside a rule sort, screening each new or changed rule for
 * conflicts against the rules already in that sort before it is stored. Plain sort and rule reads
 * and writes go straight to ScopeRuleSortBO or ScopeRuleCfgBPO. createScopeRule and
 * updateScopeRule follow the same steps: build an RuScopeMainDTO from the arguments, fetch the
 * sort's rules through findScopeRuleBySort, run ScopeRuleConflictTestBO, then store through
 * ScopeRuleCfgBPO and read the rule back. The three collaborators are set through setters, and
 * every method except findScopeRuleBySort needs them set first.
 */
package gov.calridor.fasp.rule.scoperulecfg.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleConflictTestBO;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleSortBO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.ZRuScopeMainDTO;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ScopeRuleSortBPO类。
 */
public class ScopeRuleSortBPO implements IScopeRuleSortService{
	/**
	 * Injected collaborators; no method here checks them for null, so a missing setter call fails
	 * with a NullPointerException on first use.
	 */
	private ScopeRuleCfgBPO scopeRuleCfgBPO;
	private ScopeRuleSortBO scopeRuleSortBO;
	private ScopeRuleConflictTestBO scopeRuleConflictTestBO;
	
	public void setScopeRuleCfgBPO(ScopeRuleCfgBPO scopeRuleCfgBPO) {
		this.scopeRuleCfgBPO = scopeRuleCfgBPO;
	}

	public void setScopeRuleSortBO(ScopeRuleSortBO scopeRuleSortBO) {
		this.scopeRuleSortBO = scopeRuleSortBO;
	}

	public void setScopeRuleConflictTestBO(
			ScopeRuleConflictTestBO scopeRuleConflictTestBO) {
		this.scopeRuleConflictTestBO = scopeRuleConflictTestBO;
	}

	/***
	 * 创建规则分类
	 * @return int 
	 */
	public int createScopeRuleSort(RuSortDTO rusort){
		return scopeRuleSortBO.createScopeRuleSort(rusort);
	}
	/***
	 *	删除规则分类
	 */
    public void deleteScopeRuleSort(int rusortid){
    	scopeRuleSortBO.deleteScopeRuleSort(rusortid);
    }
	/***
	 *	修改规则分类
	 */
    public void updateScopeRuleSort(RuSortDTO rusort){
    	scopeRuleSortBO.updateScopeRuleSort(rusort);
    }
	/***
	 * 查询单条
	 */
	public RuSortDTO findOneScopeRuleSort(int rusortid){
		return scopeRuleSortBO.findOneScopeRuleSort(rusortid);
	} 	 
	/***
	 *查询所有
	 */
	public List findAllScopeRuleSort(){
		return scopeRuleSortBO.findAllScopeRuleSort();
	}
	/**
	 * Returns the stored rule as a ZRuScopeMainDTO, or throws AppException "61015" when the new
	 * rule conflicts with a rule already in sort rusortid.
	 */
	public  ZRuScopeMainDTO createScopeRule(Collection scopesubruleset, int datasourcetypeid, int ruletypeid, String rulename,int rusortid,int scoperuleid)throws AppException{
        //创建之前应该进行冲突性检查
		//检查与当前排序之前的所有规则冲突性
		int errorRuleid = 0;
	    Map messages =new HashMap();
	    RuScopeMainDTO mainRule=new RuScopeMainDTO();
	    // Copying into a HashSet collapses any sub rules that are equal to each other, so the
	    // conflict test and the stored rule both see each sub rule once.
	    Set subset=new HashSet();
	    subset.addAll(scopesubruleset);
	    mainRule.setScopesubruleset(subset);
	    mainRule.setRuletypeid(ruletypeid);
	    mainRule.setScoperulename(rulename);
	    mainRule.setRusortid(new Integer(rusortid));
		// Candidates for the conflict test are all rules that findScopeRuleBySort returns for the
		// target sort.
		List target = findScopeRuleBySort(new Integer(rusortid));
		// An empty sort has nothing to conflict with, so the test is skipped and the rule is
		// stored directly.
		if(target.size()!=0){
			int[] ruleids = new int[target.size()];
			for (int j = 0; j < target.size(); j++) {
				ZRuScopeMainDTO element = (ZRuScopeMainDTO)target.get(j);
				ruleids[j]=element.getScoperuleid();
				// Maps each rule id to its name so the error can name the offending rule, e.g.
				// rules 7 "A" and 9 "B" with a test result of 9 give the name "B".
				messages.put(new Integer(ruleids[j]),element.getScoperulename());
			}
			errorRuleid = this.scopeRuleConflictTestBO.testConflictWithBeforeRuleSet(mainRule,ruleids);
			// A positive result is the id of the conflicting rule; zero or below means no
			// conflict.
			if(errorRuleid>0){
				String name = (String)messages.get(new Integer(errorRuleid));
				messages.clear();
				messages=null;
				java.util.HashMap hmErr=new java.util.HashMap();
		          hmErr.put("<name>",name);
				  // The conflicting rule's name fills the "<name>" placeholder of message 61015.
				  throw new AppException("61015",hmErr,"");
			}
	    }
		RuScopeMainDTO mainRule1=new RuScopeMainDTO();
	    Set subset1=new HashSet();
	    subset1.addAll(scopesubruleset);
	    mainRule1.setScopesubruleset(subset1);
	    mainRule1.setRuletypeid(ruletypeid);				
	    mainRule1.setScoperulename(rulename);
	    mainRule1.setRusortid(new Integer(rusortid));
	    // Stores mainRule, the same object the conflict test checked, and gets back the id used
	    // for the read below.
	    int id= scopeRuleCfgBPO.createScopeRule(mainRule);
	    // Reads the rule back by id and copies six fields into the returned DTO; the sub rule set
	    // is not copied.
	    RuScopeMainDTO mainRule2 = scopeRuleCfgBPO.findOneScopeRule(id);
	    ZRuScopeMainDTO main=new ZRuScopeMainDTO();
        main.setScoperuleid(mainRule2.getScoperuleid());
        main.setScoperulename(mainRule2.getScoperulename());
        main.setAction(mainRule2.getAction());
        main.setRemark(mainRule2.getRemark());
        main.setRuletypeid(mainRule2.getRuletypeid());
        main.setRusortid(mainRule2.getRusortid());
	    return main;
    }
    
    /***
	 * 删除范围规则
	 */
	public void deleteScopeRule(int scoperuleid)throws AppException{
		 scopeRuleCfgBPO.deleteScopeRule(scoperuleid);
	} 	 
	
	/***
	 * 多个规则集合中的所有范围规则
	 */
	public List findAllScopeRuleBySort(){
		return scopeRuleSortBO.findAllScopeRuleBySort();
	}
	/***
	 * 获取ScopeMain对象
	 */
	public Collection findScopeRule(int scoperuleid)throws AppException{
		return scopeRuleCfgBPO.findScopeRule(scoperuleid);
	}
	
	/**
	 * Follows the same steps as createScopeRule, except that the DTO carries scoperuleid, and that
	 * id is also used to read the rule back after the update.
	 */
	public ZRuScopeMainDTO updateScopeRule(Collection scopesubruleset, int datasourcetypeid, int ruletypeid,
			String rulename,int rusortid ,int scoperuleid)throws AppException{
		//更新之前应该进行冲突性检查
		//检查与当前排序之前的所有规则冲突性
		int errorRuleid = 0;
	    Map messages =new HashMap();
	    RuScopeMainDTO mainRule=new RuScopeMainDTO();
	    Set subset=new HashSet();
	    subset.addAll(scopesubruleset);
	    mainRule.setScopesubruleset(subset);
	    mainRule.setRuletypeid(ruletypeid);
	    mainRule.setScoperulename(rulename);
	    mainRule.setRusortid(new Integer(rusortid));
	    mainRule.setScoperuleid(scoperuleid);
		List target = findScopeRuleBySort(new Integer(rusortid));
		if(target.size()!=0){
			int[] ruleids = new int[target.size()];
			for (int j = 0; j < target.size(); j++) {
				ZRuScopeMainDTO element = (ZRuScopeMainDTO)target.get(j);
				ruleids[j]=element.getScoperuleid();
				messages.put(new Integer(ruleids[j]),element.getScoperulename());
			}
			errorRuleid = this.scopeRuleConflictTestBO.testConflictWithBeforeRuleSet(mainRule,ruleids);
			if(errorRuleid>0){
				String name = (String)messages.get(new Integer(errorRuleid));
				messages.clear();
				messages=null;
	            java.util.HashMap hmErr=new java.util.HashMap();
			    hmErr.put("<name>",name);
			    throw new AppException("61015",hmErr,"");
			}
	    }
		RuScopeMainDTO mainRule1=new RuScopeMainDTO();
	    Set subset1=new HashSet();
	    subset1.addAll(scopesubruleset);
	    mainRule1.setScopesubruleset(subset1);
	    mainRule1.setRuletypeid(ruletypeid);
	    mainRule1.setScoperulename(rulename);
	    mainRule1.setRusortid(new Integer(rusortid));
	    mainRule1.setScoperuleid(scoperuleid);
	    
 	    // Like create, this passes mainRule, the object the conflict test checked.
 	    scopeRuleCfgBPO.updateScopeRule(mainRule);
 	   
	    RuScopeMainDTO mainRule2 = scopeRuleCfgBPO.findOneScopeRule(mainRule.getScoperuleid());
   	    ZRuScopeMainDTO main=new ZRuScopeMainDTO();
        main.setScoperuleid(mainRule2.getScoperuleid());
        main.setScoperulename(mainRule2.getScoperulename());
        main.setAction(mainRule2.getAction());
        main.setRemark(mainRule2.getRemark());
        main.setRuletypeid(mainRule2.getRuletypeid());
        main.setRusortid(mainRule2.getRusortid());
	    return main;
	}
	
	public List findScopeRuleBySort(Integer rusortid) {
		return scopeRuleSortBO.findScopeRuleBySort(rusortid);
	}
	/***
	 * 获取范围规则
	 */
	public List findAllScopeRuleByRuleType(Integer ruletypeid)throws AppException{
	    return scopeRuleSortBO.findAllScopeRuleByRuleType( ruletypeid);
	}
	
}
