/*
 * Serves term records from a shared cache, loading every term from the database once and keying
 * them by term number in ascending order. findAllFmTerm loads on a cache miss and returns a list
 * of the cached values, and updateCacheFmTerm clears and reloads the entry.
 */
package gov.calridor.fasp.fm.acctterm.dao;

import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FmTermDAO extends CommonHibernateDAOSupport implements IFmTermDAO {

    private final String FM_TERM = "fm.FmTermDTO";

    @SuppressWarnings("unchecked")
    private synchronized void loadAllFmTerm() {
        Map<String, Object> mapFmTerm = (HashMap<String, Object>) this.getCache().get(FM_TERM);
        // Checked again under the lock so concurrent callers don't load twice.
        if (mapFmTerm != null) {
            return;
        }

        // Insertion order keeps the termno order from the query.
        mapFmTerm = new LinkedHashMap<String, Object>();
        List fmTermList = this.find("from FmTermDTO order by termno");
        if (fmTermList != null && !fmTermList.isEmpty()) {
            for (FmTermDTO fmTerm : (List<FmTermDTO>) fmTermList) {
                // A duplicate term number overwrites the earlier entry but keeps its first
                // position.
                mapFmTerm.put(fmTerm.getTermno() + "", fmTerm);
            }
            this.getCache().put(FM_TERM, mapFmTerm);
        } else {
            // With no rows nothing is cached, so callers get null and later calls query again.
            return;
        }
    }

    public synchronized void updateCacheFmTerm() {
        this.getCache().put(FM_TERM, null);
        this.loadAllFmTerm();
    }

    public List findMaxTermNo() {
        return this.find("from FmTermDTO t where t.termno = (select max(tsub.termno) from FmTermDTO tsub)");
    }

    public List findAllFmTerm() {
        Map mapFmTerm = (HashMap) this.getCache().get(FM_TERM);
        if (mapFmTerm == null) {
            this.loadAllFmTerm();
            mapFmTerm = (HashMap) this.getCache().get(FM_TERM);
        }
        if (null != mapFmTerm) {

            // A new list, so changes to it leave the cached map untouched.
            return new ArrayList(mapFmTerm.values());
        }
        return null;
    }

}
