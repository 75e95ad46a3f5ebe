/*
 * Remote contract that returns one named cache file's bytes and the list of cache file entries.
 */
package gov.calridor.fasp.cache.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 远程SPRING接口，暴露给客户端用缓存的Remote Service。
 *
 */
public interface ICacheService {
	public byte[] findCacheFile(String fileName) throws AppException;
	public List findCacheInfo() throws AppException;
}
