package gov.calridor.fasp.dic.interiorcache;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeCacheBO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;

import java.util.Map;

/**
 * 内部缓存设定，以提高单码使用性能
 * @see ElementCodeCacheBO
 */
public class InteriorCachePool {
	
	/**
	 * Static, but set through an instance setter. Whichever instance calls the setter last
	 * supplies the BO for every static lookup below.
	 */
	private static ElementCodeCacheBO elementCodeCacheBO;
	

	/**
	 * @return 返回 elementCodeCacheBO。
	 */
	public ElementCodeCacheBO getElementCodeCacheBO() {
		return elementCodeCacheBO;
	}
	/**
	 * @param elementCodeCacheBO 要设置的 elementCodeCacheBO。
	 */
	public void setElementCodeCacheBO(ElementCodeCacheBO elementCodeCacheBO) {
		// Until this has been called, every static method here throws NullPointerException.
		InteriorCachePool.elementCodeCacheBO = elementCodeCacheBO;
	}
	//--------------------静态方法---------------------------------------------------------------------------------
	
	/**
	 * 从单码缓存池中找指定的单代码信息
	 * @param elementCode 单代码编码
	 * @param flowNo 流水号
	 * @return CommonElementDTO 单代码信息
	 */
	public static CommonElementDTO findElementInfo(String elementCode, String flowNo) throws AppException
	{
		// Each static method only delegates to ElementCodeCacheBO. Null handling and misses follow
		// that class.
		return elementCodeCacheBO.findElementInfo(elementCode,flowNo);
	}

	/**
	 * 从单码缓存池中找单代码中全部代码信息
	 * @param elementCode 单代码编码
	 * @return Map 按ID索引的单代码
	 */
	public static Map findElementInfoInIDMap(String elementCode) throws AppException
	{
		return elementCodeCacheBO.findElementInfoInIDMap(elementCode);
	}

	/**
	 * 从单码缓存池中找指定编码的单代码
	 * @param elementCode 单代码编码
     * @param code 代码值
	 * @return CommonElementDTO 单代码信息
	 */
	public static CommonElementDTO findElementInfoByCode(String elementCode ,String code) throws AppException
	{
		return elementCodeCacheBO.findElementInfoByCode(elementCode, code);
	}

	/**
	 * 从单码缓存池中找指定别名的单代码
	 * @param elementCode 单代码编码
     * @param codeAlias 代码别名
	 * @return CommonElementDTO 单代码信息
	 */
	public static CommonElementDTO findElementInfoByAlias(String elementCode ,String codeAlias) throws AppException
	{
		return elementCodeCacheBO.findElementInfoByAlias(elementCode, codeAlias);
	}

	/**
	 * 从单码缓存池中，根据代码值找ID
	 * @param elementCode 单代码编码
     * @param code 代码值
	 * @return int 代码ID
	 */
	public static int getIDByCode(String elementCode ,String code) throws AppException
	{
		return elementCodeCacheBO.getIDByCode(elementCode, code);
	}

	/**
	 * 从单码缓存池中，根据代码别名找ID
	 * @param elementCode 单代码编码
     * @param codeAlias 代码别名
	 * @return int 代码ID
	 */
	public static int getIDByAlias(String elementCode ,String codeAlias) throws AppException
	{
		return elementCodeCacheBO.getIDByAlias(elementCode, codeAlias);
	}

	/**
	 * 刷新单码缓存池中指定单代码（及其派生数据项）的缓存
	 * @param elementCode 单代码编码
	 */
	public static void refreshElementCodeCache(String elementCode) throws AppException
	{
		elementCodeCacheBO.refreshElementCodeCache(elementCode);
	}

}
