/*
 * Declares wage import and wage detail handling by user, year and month, crew info maintenance,
 * batch code creation, and adding wage plans and pays under a batch code.
 */
package gov.calridor.fasp.service;

import java.util.List;

public abstract interface WageService
{
  /**
   * Interface fields are implicitly static and final, so batchcode stays null and cannot be
   * assigned; batch codes are passed explicitly instead, such as the String that createBatchCode
   * returns.
   */
  public static String batchcode = null;

  public abstract void importWage(String userCode, int year, int month, List wages);

  public abstract void importWage(String userCode, String agencyCode, int year, int month, List wages);

  public abstract void setWageData(String userCode, int year, int month, List wages);

  /**
   * deleteWageDetailData and setWageDetailData take the batch code last, after the wage List.
   */
  public abstract void deleteWageDetailData(String userCode, int year, int month, List wages, String batchCode);

  public abstract void setWageDetailData(String userCode, int year, int month, List wages, String batchCode);

  public abstract void setcollectwage(String userCode, int year, int month, String batchCode);

  public abstract List createWageCrewInfo(String userCode, int year, List crews)
    throws Exception;

  public abstract List updateWageCrewInfo(String userCode, int year, List crews)
    throws Exception;

  public abstract List deleteWageCrewInfo(String userCode, int year, List crews)
    throws Exception;

  public abstract void validateAndDeleteWageDetail(String userCode, int year, int month, String batchCode);

  public abstract void setWageComfirmData(String userCode, int year, int month, List wages);

  public abstract String createBatchCode();

  /**
   * Only these last two methods and the crew methods declare Exception; addWagePlan and addWagePay
   * report their outcome as a boolean.
   */
  public abstract boolean addWagePlan(String userCode, String batchCode)
    throws Exception;

  public abstract boolean addWagePay(String userCode, String batchCode, String agencyCode)
    throws Exception;
}
