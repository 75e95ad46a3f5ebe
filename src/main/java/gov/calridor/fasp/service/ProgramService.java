/*
 * Declares create, delete and update of element codes with the same signatures as AgencyService:
 * user, element code, year and a List in, and a List out.
 */
package gov.calridor.fasp.service;

import java.util.List;

public abstract interface ProgramService
{
  public abstract List createElementCode(String userCode, String elementCode, int year, List elements)
    throws Exception;

  public abstract List deleteElementCode(String userCode, String elementCode, int year, List elements)
    throws Exception;

  public abstract List updateElementCode(String userCode, String elementCode, int year, List elements)
    throws Exception;
}
