/*
 * Declares supply data operations. Creating, updating and deleting crew info by user and year each
 * return a List. Creating agency, history agency and per-agency person info return a Map instead.
 * Every method declares Exception.
 */
package gov.calridor.fasp.service;

import java.util.List;
import java.util.Map;

public abstract interface SupplyService
{
  public abstract List createSupplyCrewInfo(String userCode, int year, List crews)
    throws Exception;

  public abstract List updateSupplyCrewInfo(String userCode, int year, List crews)
    throws Exception;

  public abstract List deleteSupplyCrewInfo(String userCode, int year, List crews)
    throws Exception;

  public abstract Map createSupplyAgencyInfo(String userCode, String agencyCode, int year, List agencies)
    throws Exception;

  public abstract Map createSupplyHistoryAgencyInfo(String userCode, String agencyCode, int year, List agencies)
    throws Exception;

  public abstract Map createPersonInfoByAgency(String userCode, int year, String agencyCode, String batchCode, List persons)
    throws Exception;
}
