/*
 * Declares index maintenance for a user: add, update, delete, freeze, unfreeze, adjust source and
 * sync, each taking a List and returning a List. It also declares plan, pay and wage list getters
 * and voucher queries. Methods that change data declare Exception, while the plain list getters do
 * not.
 */
package gov.calridor.fasp.service;

import java.util.List;
import java.util.Map;

public abstract interface IndexService
{
  public abstract List addIndexList(String userCode, List indexes)
    throws Exception;

  public abstract List updateIndexList(String userCode, List indexes)
    throws Exception;

  public abstract List deleteIndexList(String userCode, List indexes)
    throws Exception;

  public abstract List freezeIndexList(String userCode, List indexes)
    throws Exception;

  public abstract List unfreezeIndexList(String userCode, List indexes)
    throws Exception;

  public abstract List getPlanList(String userCode);

  public abstract List getPayList(String userCode);

  public abstract List adjustIndexSource(String userCode, List indexes)
    throws Exception;

  /**
   * The incept methods take the records alone, with no user code.
   */
  public abstract void inceptPlanList(List plans)
    throws Exception;

  public abstract void inceptPayList(List pays)
    throws Exception;

  /**
   * Voucher queries start from a long lastId: the Next form returns one Map, while the others
   * return a List, one overload taking an extra int count.
   */
  public abstract Map queryNextIndexVoucher(String userCode, long lastId)
    throws Exception;

  public abstract List queryIndexVoucher(String userCode, long lastId, int count)
    throws Exception;

  public abstract List queryIndexVoucher(String userCode, long lastId)
    throws Exception;

  /**
   * Wage lists can be fetched for a year and month, or for the user alone.
   */
  public abstract List getWageList(String userCode, int year, int month);

  public abstract List getWageList(String userCode);

  public abstract void inceptWageList(List wages)
    throws Exception;

  public abstract void redoSplit()
    throws Exception;

  public abstract List syncFaspIndex(String userCode, List indexes)
    throws Exception;
}
