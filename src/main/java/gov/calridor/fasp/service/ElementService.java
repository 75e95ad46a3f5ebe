/*
 * Declares element-code maintenance for a user, element code and year: create, save locally,
 * delete, update and list all, plus returnControl and several synchronisation entry points. The
 * List-based methods take and return Lists and declare Exception.
 */
package gov.calridor.fasp.service;

import java.util.List;
import java.util.Map;

public abstract interface ElementService
{
  public abstract List createElementCode(String userCode, String elementCode, int year, List elements)
    throws Exception;

  public abstract List saveElementDataLocal(String userCode, String elementCode, int year, List elements)
    throws Exception;

  public abstract List deleteElementCode(String userCode, String elementCode, int year, List elements)
    throws Exception;

  public abstract List updateElementCode(String userCode, String elementCode, int year, List elements)
    throws Exception;

  public abstract List queryAllElementCode(String userCode, String elementCode, int year)
    throws Exception;

  public abstract void returnControl(String userCode, int year, List elements)
    throws Exception;

  public abstract List syncaddElementCode(String userCode, String elementCode, int year, List elements)
    throws Exception;

  /**
   * Returns versions as a Map for a List of element codes; syncElementCode takes a Map of the same
   * type.
   */
  public abstract Map queryElementVersion(String userCode, int year, List elementCodes)
    throws Exception;

  public abstract List syncElementCode(String userCode, int year, Map versions)
    throws Exception;

  /**
   * The last three methods take no user code and declare no checked exception.
   */
  public abstract void syncElementCodeForVoucher();

  public abstract void syncElementByCode(String elementCode, int year);

  public abstract boolean isExistElementData(String elementCode, int year);
}
