/*
 * Scope-rule log persistence: writes a log entry, pages through entries that match a filter
 * string, loads one entry by logsubid, and returns an int previous-log id for a scope rule.
 */
package gov.calridor.fasp.rule.scoperulecfg.dao;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainLogDTO;
import gov.calridor.framework.util.PaginationDTO;

public interface IScopeRuleLogDAO {

	public void createScopeRuleLog(final RuScopeMainLogDTO scopeMainLog);

	public PaginationDTO findScopeRuleLog(String filter, PaginationDTO page);

	public RuScopeMainLogDTO findScopeRuleLog(int logsubid);

	public int findPrevLogId(int scoperuleid);
}
