/*
 * Declares a single no-argument method, test.
 */
package gov.calridor.fasp.service;

public abstract interface IVoucherSplitUtil
{
  public abstract void test();
}
