/*
 * Declares lookups of an element's code set: the whole list, one level, a Map of entries, and
 * single entries or int ids found by flow number, alias, code or GUID. ElementCodeBPO gets an
 * implementation from the BO's accessor factory for each upper-cased element code and uses
 * findElementInfoByCode to test whether a code exists.
 */
package gov.calridor.fasp.dic.elementcode.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import java.util.List;
import java.util.Map;

/**
 * 值集访问：从缓存（ElementCodeCacheBO）或数据库（ElementCodeDBBO）取数据元的值集
 */
public interface IElementCodeAccessor {

	public List findElementCodeByElement(String elementCode) throws AppException;

	public List findElementCodeByLevelNo(String elementCode, int levelNo) throws AppException;

	/**
	 * flowNo is a String here, while ElementCodeBPO.findElementInfo takes an int.
	 */
	public CommonElementDTO findElementInfo(String elementCode, String flowNo) throws AppException;

	public CommonElementDTO findElementInfoByAlias(String elementCode, String codeAlias) throws AppException;

	public CommonElementDTO findElementInfoByCode(String elementCode, String code) throws AppException;

	public CommonElementDTO findElementInfoByGUID(String elementCode, String guid) throws AppException;

	public Map findElementInfoInIDMap(String elementCode) throws AppException;

	public List findElementInfosByCode(String elementCode, String code) throws AppException;

	public int getIDByAlias(String elementCode, String codeAlias) throws AppException;

	public int getIDByCode(String elementCode, String code) throws AppException;

	public int getIDByGuid(String elementCode, String guid) throws AppException;

}
