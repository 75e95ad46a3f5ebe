/*
 * Declares a single step that reads data into another database by SQL for a given year.
 */
package gov.calridor.fasp.service;

public abstract interface DataService
{
  public abstract void readDataToAnotherDBBySql(int year)
    throws Exception;
}
