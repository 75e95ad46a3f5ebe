/*
 * Declares six no-argument confirmation and notice fetch steps, each of which can throw Exception.
 */
package gov.calridor.fasp.service;

public abstract interface IBankConfirm
{
  public abstract void getConfirmInfoOne()
    throws Exception;

  public abstract void getConfirmInfoTWO()
    throws Exception;

  public abstract void getConfirmInfoThree()
    throws Exception;

  public abstract void getConfirmInfoFour()
    throws Exception;

  public abstract void getAccreditInform()
    throws Exception;

  public abstract void getRefundInform()
    throws Exception;
}
