/*
 * Operations a cache-administration DAO offers: clearing, listing keys, per-key sizes, and
 * starting and stopping access analysis.
 */
package gov.calridor.framework.cache;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ICacheManagerDAO {
    public void clearCache();

    /**
     * 获取所有历史年度
     */
    List findGovYear();

    Set getKeySet();

    Map getMemorySize();

    void startAnalyze();

    List stopAnalyze();
}
