/*
 * Declares account operations for a user: reading real-pay records and expenditure or income data
 * filtered by a condition string, and creating or deleting account vouchers for a year and month.
 */
package gov.calridor.fasp.service;

import java.util.List;

public abstract interface AccountService
{
  public abstract List getRealPay(String userCode, String year, String condition);

  public abstract void createAccountVoucher(String userCode, int year, int month, List vouchers);

  public abstract void deleteAccountVoucher(String userCode, int year, int month, List vouchers);

  public abstract List queryExpData(String userCode, String condition);

  public abstract List queryIncomeData(String userCode, String condition);
}
