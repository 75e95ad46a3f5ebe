/*
 * Declares plan record operations for a user: add, update, delete and redo on a List, listing all
 * plans, and voucher queries from a long lastId. Every method declares Exception.
 */
package gov.calridor.fasp.service;

import java.util.List;
import java.util.Map;

public abstract interface PlanService
{
  public abstract List addPlan(String userCode, List plans)
    throws Exception;

  public abstract List updatePlan(String userCode, List plans)
    throws Exception;

  public abstract List deletePlan(String userCode, List plans)
    throws Exception;

  public abstract List redoPlan(String userCode, List plans)
    throws Exception;

  public abstract List findAllPlan(String userCode)
    throws Exception;

  /**
   * queryNextPlanVoucher returns one Map, while queryPlanVoucher returns a List and has an
   * overload that also takes an int count.
   */
  public abstract Map queryNextPlanVoucher(String userCode, long lastId)
    throws Exception;

  public abstract List queryPlanVoucher(String userCode, long lastId, int count)
    throws Exception;

  public abstract List queryPlanVoucher(String userCode, long lastId)
    throws Exception;
}
