/*
 * Declares lookups of income import logs: details by log id and condition, and import results by a
 * condition Map.
 */
package gov.calridor.fasp.service;

import java.util.List;
import java.util.Map;

public abstract interface IncomeImpLogService
{
  public abstract List findDataDetail(String logId, String condition);

  public abstract Map findImpCircsByDate(Map conditions);

  public abstract List findImpCircs(Map conditions);
}
