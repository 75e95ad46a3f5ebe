/*
 * Declares pay record operations for a user: add, update, delete, redo and addbackbill on a List,
 * each returning a List, plus listing all pays; every method declares Exception.
 */
package gov.calridor.fasp.service;

import java.util.List;

public abstract interface PayService
{
  public abstract List addPay(String userCode, List pays)
    throws Exception;

  public abstract List updatePay(String userCode, List pays)
    throws Exception;

  public abstract List deletePay(String userCode, List pays)
    throws Exception;

  public abstract List findAllPay(String userCode)
    throws Exception;

  public abstract List redoPay(String userCode, List pays)
    throws Exception;

  public abstract List addbackbill(String userCode, List bills)
    throws Exception;
}
