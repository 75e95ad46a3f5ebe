/*
 * Declares a transaction lifecycle keyed by a String id: create one, commit it with a boolean
 * result, and read its state for a named service.
 */
package gov.calridor.fasp.service;

public abstract interface TransactionService
{
  public abstract String createTransactionId();

  public abstract boolean commitTransaction(String transactionId);

  public abstract boolean getTransactionState(String transactionId, String serviceName);
}
