/*
 * Declares the voucher combination rule service, returning raw Collections and Lists. Batch
 * operations on rule collections cover save, create, update and delete, and create and update also
 * take a RuComMainDTO, a set of scope sub-rules and a data source type id. Single-rule methods
 * work on an integer id with a RuComMainDTO, and two methods return source and target voucher
 * data.
 */
package gov.calridor.fasp.pa.vchcomrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * 凭证合并规则服务
 */
public interface IVchComRuleBPO {

	public Collection findComRuleList();

	public Collection findComRuleByCond(String condition);

	public Collection findCombinationRuleItem(String condition);

	public Collection saveAll(Collection rulelist);

	public Collection createComRules(Collection rulelist, RuComMainDTO ruComMainDTO, Set scopesubruleset, int datasourcetypeid) throws AppException;

	public Collection updateComRules(Collection rulelist, RuComMainDTO ruComMainDTO, Set scopesubruleset, int datasourcetypeid) throws AppException;

	public void deleteComRules(Collection rulelist) throws AppException;

	public void createCombinationRules(int comid, RuComMainDTO rucommain) throws AppException;

	public void updateCombinationRules(int comruleid, RuComMainDTO rucommain) throws AppException;

	public void deleteCombinationRules(int comruleid) throws AppException;

	public List findSrcVchData() throws AppException;

	public List findTargetVchData() throws AppException;
}
