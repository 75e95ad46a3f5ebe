/*
 * Declares income data import, lookup of import results, and sending of data under a batch number.
 * findImpCircs is overloaded: a date String yields a Map, and an int year yields a List.
 */
package gov.calridor.fasp.service;

import java.util.List;
import java.util.Map;

public abstract interface FsIncomeService
{
  public abstract void impFSData()
    throws Exception;

  public abstract Map findImpCircs(String date);

  public abstract List findImpCircs(int year);

  public abstract void sendFSData(String userCode, List data, int year, String batchNo);

  public abstract void sendFSData1(String userCode, int year, String batchNo, List data);

  public abstract void setIncData(String userCode, int year, String batchNo, List data);
}
