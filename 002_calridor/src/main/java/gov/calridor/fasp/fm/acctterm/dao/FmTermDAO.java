/*
 * Reads accounting terms through Hibernate and keeps them in one shared cache entry: an
 * insertion-ordered map from the term number, as a string, to its FmTermDTO. findAllFmTerm builds
 * the entry on first use, and updateCacheFmTerm clears and rebuilds it. Term changes in the
 * database show up in findAllFmTerm only after that rebuild. findMaxTermNo always queries the
 * database directly.
 */
package gov.calridor.fasp.fm.acctterm.dao;

import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class FmTermDAO extends CommonHibernateDAOSupport implements IFmTermDAO {

	/** cache中存放会计期间的键名 */
	private final String FM_TERM = "fm.FmTermDTO";

	/**
	 * Synchronized and rechecks the cache, so concurrent first readers build the map only once. A
	 * null or empty query result stores nothing, so the next reader queries again.
	 */
	private synchronized void loadAllFmTerm() {
		HashMap hmFmTerm = (HashMap) getCache().get(FM_TERM);
		if (hmFmTerm != null)
			return;
		hmFmTerm = new LinkedHashMap();
		List arrFmTerm = find("from FmTermDTO order by termno");
		if (arrFmTerm == null)
			return;
		if (arrFmTerm.isEmpty())
			return;

		FmTermDTO term = null;
		for (Iterator ite = arrFmTerm.iterator(); ite.hasNext();) {
			term = (FmTermDTO) ite.next();
			// Term 3 becomes key "3". A duplicate termno replaces the earlier value but keeps that
			// key's first position in the LinkedHashMap.
			hmFmTerm.put(term.getTermno() + "", term);

		}
		getCache().put(FM_TERM, hmFmTerm);
	}

	/**
	 * Stores null so that loadAllFmTerm sees no map and rebuilds it. If no terms remain, the entry
	 * stays empty.
	 */
	public synchronized void updateCacheFmTerm() {
		getCache().put(FM_TERM, null);
		loadAllFmTerm();
	}

	/**
	 * Returns several rows if more than one row shares the highest termno, and an empty list when
	 * the table is empty.
	 */
	public List findMaxTermNo() {
		return find("from FmTermDTO t where t.termno = (select max(tsub.termno) from FmTermDTO tsub)");
	}
	
	public List findAllFmTerm() {
		// Reads without the lock; only the build is synchronized.
		HashMap hmFmTerm = (HashMap) getCache().get(FM_TERM);
		if (hmFmTerm == null) {
			loadAllFmTerm();
			// Read again after loading, because it is still null when no terms exist.
			hmFmTerm = (HashMap) getCache().get(FM_TERM);
		}
		// 无会计期间数据时不会写入cache
		if (hmFmTerm == null)
			return new ArrayList();
		// The cached map keeps insertion order, so values come back in the termno order from the
		// query.
		return new ArrayList(hmFmTerm.values());
	}
}
