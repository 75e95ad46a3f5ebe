package gov.calridor.fasp.fm.cache.bpo;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * 由 CacheBPO 实现
 */
public interface ICacheService {

	/**
	 * 功能说明：根据编码读取缓存文件数据。
	 *
	 * @param fileCode
	 *            String 缓存文件编码
	 * @return byte[] 文件序列化数据字节数组
	 * @throws AppException
	 */
	public byte[] findCacheFile(String fileCode) throws AppException;

	/**
	 * 功能说明：load全部缓存文件信息
	 *
	 *
	 * @return List
	 * @throws AppException
	 */
	public List findCacheInfo() throws AppException;

	/**
	 * 功能说明：根据编码上传缓存文件数据
	 *
	 * @param fileCode
	 *            String 缓存文件编码
	 * @param fileVersion
	 *            String 文件版本
	 * @param file
	 *            Byte[] 文件内容
	 * @throws AppException
	 */
	public void uploadCacheFile(String fileCode, String fileVersion, Byte[] file) throws AppException;
}
