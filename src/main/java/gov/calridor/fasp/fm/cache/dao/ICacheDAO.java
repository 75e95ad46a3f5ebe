package gov.calridor.fasp.fm.cache.dao;

import java.util.List;

/**
 * 由 CacheDAO 实现
 */
public interface ICacheDAO {

	/**
	 * 功能说明：根据编码读取缓存文件数据。
	 *
	 * @param fileCode
	 *            String 缓存文件编码
	 * @return byte[] 文件序列化数据字节数组
	 */
	public byte[] findCacheFile(final String fileCode);

	/**
	 * 功能说明：根据编码上传缓存文件数据
	 *
	 * @param fileCode
	 *            String 缓存文件编码
	 * @param fileVersion
	 *            String 文件版本
	 * @param file
	 *            Byte[] 文件内容
	 */
	public void uploadCacheFile(final String fileCode, final String fileVersion, final Byte[] file);

	/**
	 * 实现步骤： 简单的查询全部缓存文件信息。
	 *
	 * @return List
	 */
	public List findCacheInfo();
}
