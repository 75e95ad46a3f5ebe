package gov.calridor.fasp.cache.dao;

import java.util.List;

/**
 * 缓存处理相关DAO接口。
 * 
 */

public interface ICacheDAO
{
    /** 取得本地文件的更新数据 */
    byte[] findCacheFile(String fileName);
    /** 取得本地文件的更新版本 */
    List findCacheInfo();
}
