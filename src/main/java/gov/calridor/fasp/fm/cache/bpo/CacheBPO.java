package gov.calridor.fasp.fm.cache.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.cache.bo.CacheBO;

import java.util.List;

/**
 * 本类用于经费缓存文件管理模块的服务对象层和业务对象层交互。
 */
public class CacheBPO implements ICacheService {

	/** 获得对象业务层接口 */
	private CacheBO cacheBO;

	/** 构造方法，无入参数。 */
	public CacheBPO() {
		super();
	}

	/**
	 * @param cacheBO
	 *            要设置的 cacheBO。
	 */
	public void setCacheBO(CacheBO cacheBO) {

		this.cacheBO = cacheBO;
	}

	/**
	 * 功能说明：根据编码读取缓存文件数据。
	 * 
	 * @param fileCode
	 *            String 缓存文件编码
	 * @return byte[] 文件序列化数据字节数组
	 * @throws AppException
	 */
	public byte[] findCacheFile(String fileCode) throws AppException {

		// cacheBO must be set through setCacheBO first. This layer only forwards the call.
		return cacheBO.findCacheFile(fileCode);
	}

	/**
	 * 功能说明：load全部缓存文件信息
	 * 
	 * 
	 * @return List
	 * @throws AppException
	 */
	public List findCacheInfo() throws AppException {

		return cacheBO.findCacheInfo();
	}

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
	public void uploadCacheFile(String fileCode, String fileVersion, Byte[] file)
			throws AppException {

		// The content stays a boxed Byte[] here. It is unboxed only in CacheDAO.uploadCacheFile.
		cacheBO.uploadCacheFile(fileCode, fileVersion, file);
	}
}
