/*
 * Declares add, delete and update of program records for a user, element code and year; each takes
 * and returns a List and may throw Exception.
 */
package gov.calridor.fasp.service;

import java.util.List;

public abstract interface ProgramInfoService
{
  public abstract List addProgramInfo(String userCode, String elementCode, int year, List programs)
    throws Exception;

  public abstract List deleteProgramInfo(String userCode, String elementCode, int year, List programs)
    throws Exception;

  public abstract List updateProgramInfo(String userCode, String elementCode, int year, List programs)
    throws Exception;
}
