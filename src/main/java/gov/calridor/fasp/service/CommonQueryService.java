/*
 * Declares generic queries for a user: by raw SQL with a year and optional month, or by table name
 * and condition string.
 */
package gov.calridor.fasp.service;

import java.util.List;
import java.util.Map;

public abstract interface CommonQueryService
{
  public abstract List query(String userCode, String sql, int year)
    throws Exception;

  public abstract List queryByCondition(String userCode, String tableName, String condition, int year)
    throws Exception;

  public abstract List query(String userCode, String sql, int year, int month)
    throws Exception;

  /**
   * Differs from the other queries because it takes a parameter Map and gives the year as a
   * String, not an int.
   */
  public abstract List getQueryListBySql(String userCode, String sql, Map params, String year)
    throws Exception;
}
