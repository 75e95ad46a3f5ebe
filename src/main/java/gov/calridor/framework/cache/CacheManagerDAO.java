/*
 * Cache administration over DSCache's static statistics: clearing the cache, exposing the recorded
 * keys, estimating per-key size by serializing each value, and building an access report. An
 * analysis session starts with startAnalyze, which gives DSCache a fresh accessLog and turns
 * counting on. It ends with stopAnalyze, which builds the report and then turns counting off.
 * getAccessLog joins hit counts with sizes, sorts by hits, and adds each row's share and running
 * cumulative share.
 */
package gov.calridor.framework.cache;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CacheManagerDAO extends CommonHibernateDAOSupport implements ICacheManagerDAO {

    /**
     * 清空服务器缓存
     */
    public void clearCache() {

        clearServerCache();
    }

    public List findGovYear() {
        return null;
    }

    public Set getKeySet() {
        return DSCache.keySet;
    }

    public List getAccessLog() {
        // Requires startAnalyze to have run at least once, because DSCache.accessLog is null until
        // then.
        Map timesMap = DSCache.accessLog;
        Map sizeMap = getMemorySize();
        // Rows follow the size map's keys, which are DSCache.keySet, so only keys put during
        // analysis appear; a key that was put but never read gets 0 hits.
        Object[] arr = new Object[sizeMap.size()];
        /**
         * 获取访问次数
         */
        int i = 0;
        int total = 0;
        for (Iterator it = sizeMap.keySet().iterator(); it.hasNext(); i++) {
            String key = (String) it.next();
            Map row = new HashMap();
            row.put("key", key);
            Integer times = (Integer) timesMap.get(key);
            if (null == times)
                times = new Integer(0);
            total += times.intValue();
            row.put("times", times);
            row.put("size", sizeMap.get(key));
            arr[i] = row;
        }

        Arrays.sort(arr, new Comparator() {

            public int compare(Object obj1, Object obj2) {
                Map row1 = (Map) obj1;
                Map row2 = (Map) obj2;
                Integer v1 = (Integer) row1.get("times");
                Integer v2 = (Integer) row2.get("times");
                return v2.intValue() - v1.intValue();
            }
        });

        // A zero total is raised to 1 so the divisions stay defined, and every percentage then
        // comes out as 0.
        if (total == 0)
            total = 1;
        int sum = 0;
        BigDecimal aTotal = new BigDecimal(total + "");
        List result = new ArrayList();
        for (i = 0; i < arr.length; i++) {
            Map row = (Map) arr[i];
            result.add(row);
            // Hits are scaled by 100 so the quotient is a percentage: with hits 3 and 1 the total
            // is 4, percent is 75.000000 and 25.000000, and the running percent2 is 75.000000 and
            // 100.000000.
            int times = ((Integer) row.get("times")).intValue() * 100;

            BigDecimal aTimes = new BigDecimal(times + "");
            BigDecimal percent = aTimes.divide(aTotal, 6, BigDecimal.ROUND_HALF_UP);

            row.put("percent", percent);

            sum += times;
            BigDecimal aSum = new BigDecimal("" + sum);
            BigDecimal percent2 = aSum.divide(aTotal, 6, BigDecimal.ROUND_HALF_UP);

            row.put("percent2", percent2);
        }
        return result;
    }

    public Map getMemorySize() {
        Map map = new HashMap();
        for (Iterator it = DSCache.keySet.iterator(); it.hasNext();) {
            String key = (String) it.next();
            // Size is the byte length of the value's Java serialization, stream header included,
            // not its heap footprint; a value that cannot be serialized is printed and left out of
            // the map.
            Object value = cache.get(key);

            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(os);
                oos.writeObject(value);
                int size = os.size();
                map.put(key, new Integer(size));
                oos.close();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public void startAnalyze() {
        // A new map drops counts from any earlier session; keySet is not reset here.
        DSCache.accessLog = new HashMap();
        DSCache.isAnalyze = true;
    }

    public List stopAnalyze() {
        List result = getAccessLog();
        DSCache.isAnalyze = false;
        return result;
    }
}
