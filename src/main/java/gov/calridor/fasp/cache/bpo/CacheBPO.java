/*
 * Implements ICacheService by forwarding file-content and cache-info requests unchanged to
 * CacheBO. cacheBO is injected through setCacheBO and must be set before either call is made.
 */
package gov.calridor.fasp.cache.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.cache.bo.CacheBO;

import java.util.List;

/**
 * 缓存BPO实现。
 *
 */
public class CacheBPO implements ICacheService{
	private CacheBO cacheBO;
	/**
	 * @param cacheBO The cacheBO to set.
	 */
	public void setCacheBO(CacheBO cacheBO) {
		this.cacheBO = cacheBO;
	}
	
	/**
	 * 用于客户端取得本地文件的更新数据。
	 */
	public byte[] findCacheFile(String fileName) throws AppException {
		return this.cacheBO.findCacheFile(fileName);
	}

	/**
	 * 查询结果为服务器端存放本地缓存文件的信息列表（主要用来判断文件版本）。
	 * 包括文件名和文件版本。
	 */
	public List findCacheInfo() throws AppException {
		return cacheBO.findCacheInfo();
	}
}
