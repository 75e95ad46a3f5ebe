/*
 * Declares the persistence contract for sort records: create, delete, update, lookup by id and
 * list all. It also declares reads of the rules grouped under sorts or filed under one sort.
 */
package gov.calridor.fasp.rule.scoperulecfg.dao;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;

import java.util.List;

/**
 * T_RU_SORT表的DAO接口。 <p><b>描述: </b></span>
 *
 */
public interface IScopeRuleSortDAO {
	public RuSortDTO createScopeRuleSort(RuSortDTO scopeRuleSortDTO);

	public void deleteScopeRuleSort(RuSortDTO scopeRuleSortDTO);

	public RuSortDTO updateScopeRuleSort(RuSortDTO scopeRuleSortDTO);

	public RuSortDTO findOneScopeRuleSort(int rusortid);

	public List findAllScopeRuleSort();

	public List findAllScopeRuleBySort();

	public List findScopeRuleBySort(Integer rusortid);

}
