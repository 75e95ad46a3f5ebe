/*
 * Insertion-ordered map capped at twenty entries: after each put, LinkedHashMap calls
 * removeEldestEntry, which drops the oldest entry once the size passes the cap.
 */
package gov.calridor.fasp.ifmis.datacommon.common;

import java.util.LinkedHashMap;
import java.util.Map;

//限制Map,加快查询
@SuppressWarnings("unchecked")
public class CacheMap extends LinkedHashMap {

    private static final long serialVersionUID = 1L;

    private static final int MAX_ENTRIES = 20;

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        return size() > MAX_ENTRIES;
    }

}
