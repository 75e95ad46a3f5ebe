/*
 * Handles sort records and the scope rules filed under each sort. Sort CRUD and the sort queries
 * go straight to scopeRuleSortBO. Rule create and update first test the candidate rule against
 * every rule already in the target sort. They reject a conflict with an AppException. Otherwise
 * they persist through scopeRuleCfgBPO and reload the stored rule. The three collaborators are set
 * through the setters and must be set before any service call.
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
 * <p><b>名称: </b>范围规则排序集成BPO<br/>
 * <b>描述: </b><p>
 *
 */
public class ScopeRuleSortBPO implements IScopeRuleSortService
{
	/**
	 * Persists scope rules and reloads them by id after create or update.
	 */
	private ScopeRuleCfgBPO scopeRuleCfgBPO;

	/**
	 * Handles sort records and the lists of rules belonging to a sort.
	 */
	private ScopeRuleSortBO scopeRuleSortBO;

	/**
	 * Tests a candidate rule against the ids of rules already in the same sort.
	 */
	private ScopeRuleConflictTestBO scopeRuleConflictTestBO;

	/**
	 * ScopeRuleCfgBPO属性的Setter方法。
	 * 
	 * @param scopeRuleCfgBPO 要设置的 ScopeRuleCfgBPO。
	 */
	public void setScopeRuleCfgBPO(ScopeRuleCfgBPO scopeRuleCfgBPO)
	{
		this.scopeRuleCfgBPO = scopeRuleCfgBPO;
	}

	/**
	 * ScopeRuleSortBO属性的Setter方法。
	 * 
	 * @param scopeRuleSortBO 要设置的 ScopeRuleSortBO。
	 */
	public void setScopeRuleSortBO(ScopeRuleSortBO scopeRuleSortBO)
	{
		this.scopeRuleSortBO = scopeRuleSortBO;
	}
	/**
	 * ScopeRuleConflictTestBO属性的Setter方法。
	 * 
	 * @param scopeRuleConflictTestBO 要设置的 ScopeRuleConflictTestBO。
	 */
	public void setScopeRuleConflictTestBO(ScopeRuleConflictTestBO scopeRuleConflictTestBO)
	{
		this.scopeRuleConflictTestBO = scopeRuleConflictTestBO;
	}

	/**
	 * This method and the four below pass straight through to scopeRuleSortBO without extra
	 * checks.
	 */
	public int createScopeRuleSort(RuSortDTO rusort)
	{
		return this.scopeRuleSortBO.createScopeRuleSort(rusort);
	}

	public void deleteScopeRuleSort(int rusortid)
	{
		this.scopeRuleSortBO.deleteScopeRuleSort(rusortid);
	}

	public void updateScopeRuleSort(RuSortDTO rusort)
	{
		this.scopeRuleSortBO.updateScopeRuleSort(rusort);		
	}

	public RuSortDTO findOneScopeRuleSort(int rusortid)
	{
		return this.scopeRuleSortBO.findOneScopeRuleSort(rusortid);
	}

	public List findAllScopeRuleSort()
	{
		return this.scopeRuleSortBO.findAllScopeRuleSort();
	}

	/**
	* <p>新建范围规则</p>
	*/
	public ZRuScopeMainDTO createScopeRule(Collection scopesubruleset, int datasourcetypeid,
			int ruletypeid, String rulename, int rusortid, int scoperuleid)
			throws AppException
	{
		int errorRuleid=0;
		Map messages = new HashMap();
		RuScopeMainDTO m=new RuScopeMainDTO();
		Set subset = new HashSet();
		subset.addAll(scopesubruleset);    
		m.setScopesubruleset(subset);
		m.setRuletypeid(ruletypeid);
		m.setScoperulename(rulename);
		m.setRusortid(new Integer(rusortid));
		// The rules already in the target sort are fetched first. An empty sort skips the conflict
		// test entirely.
		List target =this.findScopeRuleBySort(new Integer(rusortid));
		if(target.size()!=0)
		{
			// ruleids keeps the list order. messages maps each id to its rule name, so that a
			// conflicting id returned by the test can be reported by name.
			int [] ruleids = new int[target.size()];
			for(int i=0;i<target.size();i++)
			{
				ZRuScopeMainDTO element=(ZRuScopeMainDTO)target.get(i);
				ruleids[i]=element.getScoperuleid();
				messages.put(new Integer(ruleids[i]),element.getScoperulename());
			}
			// A positive return is read as the id of a conflicting rule, and zero or less as no
			// conflict. For example, if the sort holds rules 5 and 9 and the test returns 9, the
			// exception carries rule 9's name.
			errorRuleid = this.scopeRuleConflictTestBO.testConflictWithBeforeRuleSet(m,ruleids);
			if (errorRuleid>0)
			{
				String name=(String)messages.get(new Integer(errorRuleid));
				messages.clear();
				messages = null;
				HashMap hmErr=new HashMap();
				// The name goes into the AppException parameter map under "<name>". If the
				// returned id was not among the fetched rules, the value is null.
				hmErr.put("<name>",name);
				throw new AppException("61015",hmErr,"");			
			}
		}
		RuScopeMainDTO m1=new RuScopeMainDTO();
		Set subset1 = new HashSet();
		subset1.addAll(scopesubruleset);    
		m1.setScopesubruleset(subset1);
		m1.setRuletypeid(ruletypeid);
		m1.setScoperulename(rulename);
		m1.setRusortid(new Integer(rusortid));

		// The rule is saved through m only after the check passes. The id returned here is used to
		// reload the stored rule.
		int id = this.scopeRuleCfgBPO.createScopeRule(m);
		RuScopeMainDTO mainRule = this.scopeRuleCfgBPO.findOneScopeRule(id);
		// The result copies only the header fields of the stored rule, not its sub-rule set.
		ZRuScopeMainDTO main = new ZRuScopeMainDTO();
		main.setScoperuleid(mainRule.getScoperuleid());
		main.setScoperulename(mainRule.getScoperulename());
		main.setAction(mainRule.getAction());
		main.setRemark(mainRule.getRemark());
		main.setRuletypeid(mainRule.getRuletypeid());
		main.setRusortid(mainRule.getRusortid());
		return main;
		
	}
	
	/**
	 * <p>删除范围规则</p>
	 */
	public void deleteScopeRule(int scoperuleid) throws AppException
	{
		this.scopeRuleCfgBPO.deleteScopeRule(scoperuleid);
	}

	/**
	 * <p>查询所有范围规则</p>
	 */
	public List findAllScopeRuleBySort()
	{
		return this.scopeRuleSortBO.findAllScopeRuleBySort();
	}

	/**
	 * <p>查询范围规则</p>
	 */
	public Collection findScopeRule(int scoperuleid) throws AppException
	{
		return this.scopeRuleCfgBPO.findScopeRule(scoperuleid);
	}

	/**
	 * <p>更新范围规则</p>
	 */
	public ZRuScopeMainDTO updateScopeRule(Collection scopesubruleset, int datasourcetypeid,
			int ruletypeid, String rulename, int rusortid, int scoperuleid)
			throws AppException
	{
		int errorRuleid=0;
		Map messages = new HashMap();
		RuScopeMainDTO m=new RuScopeMainDTO();
		Set subset = new HashSet();
		subset.addAll(scopesubruleset);    
		m.setScopesubruleset(subset);
		m.setRuletypeid(ruletypeid);
		m.setScoperulename(rulename);
		m.setRusortid(new Integer(rusortid));
		m.setScoperuleid(scoperuleid);
		// The fetched list can include the rule being updated, so its own id is among those passed
		// to the conflict test.
		List target =this.findScopeRuleBySort(new Integer(rusortid));
		if(target.size()!=0)
		{
			int [] ruleids = new int[target.size()];
			for(int i=0;i<target.size();i++)
			{
				ZRuScopeMainDTO element=(ZRuScopeMainDTO)target.get(i);
				ruleids[i]=element.getScoperuleid();
				messages.put(new Integer(ruleids[i]),element.getScoperulename());
			}
			errorRuleid = this.scopeRuleConflictTestBO.testConflictWithBeforeRuleSet(m,ruleids);
			if (errorRuleid>0)
			{
				String name=(String)messages.get(new Integer(errorRuleid));
				messages.clear();
				messages = null;
				HashMap hmErr=new HashMap();
				hmErr.put("<name>",name);
				throw new AppException("61015",hmErr,"");			
			}
		}

		RuScopeMainDTO m1=new RuScopeMainDTO();
		Set subset1 = new HashSet();
		subset1.addAll(scopesubruleset);    
		m1.setScopesubruleset(subset1);
		m1.setRuletypeid(ruletypeid);
		m1.setScoperulename(rulename);
		m1.setRusortid(new Integer(rusortid));
		m1.setScoperuleid(scoperuleid);

		this.scopeRuleCfgBPO.updateScopeRule(m);
		// The rule is reloaded by m's id after the update, so the returned copy reflects the
		// stored values.
		RuScopeMainDTO mainRule = this.scopeRuleCfgBPO.findOneScopeRule(m.getScoperuleid());
		ZRuScopeMainDTO main = new ZRuScopeMainDTO();
		main.setScoperuleid(mainRule.getScoperuleid());
		main.setScoperulename(mainRule.getScoperulename());
		main.setAction(mainRule.getAction());
		main.setRemark(mainRule.getRemark());
		main.setRuletypeid(mainRule.getRuletypeid());
		main.setRusortid(mainRule.getRusortid());
		return main;
	}

	/**
	 * <p>查询排序类的规则</p>
	 */
	public List findScopeRuleBySort(Integer rusortid)
	{
		// Both createScopeRule and updateScopeRule use this to collect the rules for the conflict
		// test.
		return this.scopeRuleSortBO.findScopeRuleBySort(rusortid);
	}
}
