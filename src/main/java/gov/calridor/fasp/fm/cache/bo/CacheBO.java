package gov.calridor.fasp.fm.cache.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.cache.dao.ICacheDAO;

import java.util.List;

/**
 * 经费缓存文件管理模块的业务对象层类。
 */
public class CacheBO {

	/** 获得存储数据访问对象接口 */
	private ICacheDAO cacheDAO;

	/** 构造方法，无入参数。 */
	public CacheBO() {
		super();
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

		// cacheDAO must be injected through setCacheDAO before any call, or this throws
		// NullPointerException.
		return cacheDAO.findCacheFile(fileCode);
	}

	/**
	 * 功能说明：根据编码上传缓存文件数据。 实现步骤： 1:依据fileCode,更新该文件的内容和版本。
	 * 边界输出条件分析；无输出参数。均为非返回式函数。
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

		// This reads file.length before delegating, so a null file throws NullPointerException
		// before the DAO is reached.
		System.out.println(fileCode + ":" + file.length);
		// The boxed Byte[] is passed through unchanged. The DAO unboxes it.
		cacheDAO.uploadCacheFile(fileCode, fileVersion, file);
	}

	/**
	 * 实现步骤： 简单的查询全部缓存文件信息。
	 * 
	 * @return List
	 */
	public List findCacheInfo() {

		return cacheDAO.findCacheInfo();
	}

	/**
	 * @param cacheDAO
	 *            要设置的 cacheDAO。
	 */
	public void setCacheDAO(ICacheDAO cacheDAO) {

		this.cacheDAO = cacheDAO;
	}
}
