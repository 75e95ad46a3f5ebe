/*
 * Declares create, delete and update of element-code records for a user, element code and year;
 * each takes a List, returns a List and may throw Exception.
 */
package gov.calridor.fasp.service;

import java.util.List;

public abstract interface AgencyService
{
  public abstract List createElementCode(String userCode, String elementCode, int year, List elements) throws Exception;

  public abstract List deleteElementCode(String userCode, String elementCode, int year, List elements) throws Exception;

  public abstract List updateElementCode(String userCode, String elementCode, int year, List elements) throws Exception;
}
