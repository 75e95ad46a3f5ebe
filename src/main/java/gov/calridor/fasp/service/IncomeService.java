/*
 * Declares income data imports, with or without a date, plus impMulitHeadData, which takes a date.
 */
package gov.calridor.fasp.service;

public abstract interface IncomeService
{
  public abstract void impCSData()
    throws Exception;

  public abstract void impCSData(String date)
    throws Exception;

  public abstract void impMulitHeadData(String date)
    throws Exception;
}
