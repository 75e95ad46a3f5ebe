/*
 * Declares three no-argument imports, of index, plan and pay data, each of which can throw
 * Exception.
 */
package gov.calridor.fasp.service;

public abstract interface QHChunYuanData
{
  public abstract void importChunYuanIndex()
    throws Exception;

  public abstract void importChunYuanPlan()
    throws Exception;

  public abstract void importChunYuanPay()
    throws Exception;
}
