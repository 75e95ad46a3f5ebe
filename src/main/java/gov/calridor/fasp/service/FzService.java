/*
 * Declares parameterless transfer steps for elements, plans, pays and index or interface tables,
 * each declaring Exception; only impPayBackVoucher takes a year, and it returns a List.
 */
package gov.calridor.fasp.service;

import java.util.List;

public abstract interface FzService
{
  public abstract void addElement()
    throws Exception;

  public abstract void addPlan()
    throws Exception;

  public abstract void addPay()
    throws Exception;

  public abstract List impPayBackVoucher(int year)
    throws Exception;

  public abstract void writeIndexToBudgetDoing()
    throws Exception;

  public abstract void readPlantoPlanInterface()
    throws Exception;

  public abstract void readPaytoPayInterface()
    throws Exception;

  public abstract void readYearIndextoIndexInterface()
    throws Exception;
}
