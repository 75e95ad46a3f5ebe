/*
 * Declares a query for the elements needing conversion, plus old-to-new and new-to-old code
 * lookups per element code.
 */
package gov.calridor.fasp.dic.conversion.dao;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * ConversionDAO 的服务接口
 */
public interface IConversionDAO {

	public List getNeedConversionElement() throws AppException;

	public String getNewCode(String sElementCode, String sOldCode) throws AppException;

	public String getOldCode(String sElementCode, String sNewCode) throws AppException;

}
