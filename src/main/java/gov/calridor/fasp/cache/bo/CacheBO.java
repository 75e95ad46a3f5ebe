/*
 * Business layer for cache files that forwards both lookups to the injected ICacheDAO. setCacheDAO
 * must run first, because neither method checks the field for null.
 */
package gov.calridor.fasp.cache.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.cache.dao.ICacheDAO;

import java.util.List;

public class CacheBO {

	private ICacheDAO cacheDAO;

	/**
	 * 用于取得本地文件的更新数据，
	 */
	public byte[] findCacheFile(String fileName) throws AppException {
		return this.cacheDAO.findCacheFile(fileName);
	}
	
	/**
	 * 查询结果为服务器端存放本地缓存文件的信息列表（主要用来判断文件版本）。
	 * 包括文件名和文件版本。
	 */
	public List findCacheInfo(){
		return cacheDAO.findCacheInfo();
	}

	/**
	 * @param cacheDAO
	 *            The cacheDAO to set.
	 */
	public void setCacheDAO(ICacheDAO cacheDAO) {
		this.cacheDAO = cacheDAO;
	}
}
