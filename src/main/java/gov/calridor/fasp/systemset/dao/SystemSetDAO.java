/*
 * Hibernate DAO that keeps all parameter rows in one map keyed by lowercased code and stores that
 * map in the framework cache under a single key. The map is loaded on first use. Each update saves
 * the list and then rebuilds the map, so later reads see the new rows. The DAO also counts users
 * for a given organ type.
 */
package gov.calridor.fasp.systemset.dao;

import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SystemSetDAO extends CommonHibernateDAOSupport implements ISystemSetDAO {
	private final String CACHE_KEY = "gov.calridor.fasp.systemset.dto.SystemSetDTO";

	public SystemSetDAO() {
	}
	public List findAll() {
		HashMap systemSets = loadSystemSets();
		// A new list is returned, so adding or removing entries does not change the cached map;
		// the order follows the HashMap and is not fixed.
		return new ArrayList(systemSets.values());
	}

	public SystemSetDTO findByCode(String code) {
		HashMap systemSets = loadSystemSets();
		// Codes are stored lowercased, so lookups ignore case. A missing code gives null, which the
		// callers check.
		Object systemSetDTO = systemSets.get(code.toLowerCase());
		return (SystemSetDTO)systemSetDTO;
	}
	
    private HashMap loadSystemSets()
    {
        HashMap hmSystemSets = (HashMap)getCache().get(CACHE_KEY);
        if(hmSystemSets == null)
        {
            List listSystemSets = super.find("From SystemSetDTO");
            hmSystemSets = new HashMap();
            Iterator iter = listSystemSets.iterator();
            while(iter.hasNext())
            {
                SystemSetDTO systemSetDTO = (SystemSetDTO)iter.next();
                // Two codes that differ only in case collide here, and the later row replaces the
                // earlier one.
                hmSystemSets.put(systemSetDTO.getParamcode().toLowerCase(), systemSetDTO);
            }

            getCache().put(CACHE_KEY, hmSystemSets);
        }
        return hmSystemSets;
    }	

	public void updateSystemSet(List systemSetList) {
		// The session is flushed so pending changes are not lost, then cleared so the given DTOs
		// can be attached without clashing with loaded objects that share their ids.
		super.flush();
		super.clear();
		saveOrUpdateAll(systemSetList);
		refreshSystemSet();
	}

	private synchronized void refreshSystemSet() {
		// Setting the entry to null makes loadSystemSets query the table again instead of
		// returning the old map.
		getCache().put(CACHE_KEY,null);
		loadSystemSets();
    }
	
	public boolean findOganDataRightHasUsed(String elemendCode) {
		List list = this
				.getHibernateTemplate()
				.find("select count(*) from UserDTO as u where u.organtype = ?",
						elemendCode);
		Integer num = (Integer) list.get(0);
		// A count above zero means at least one user has this organ type.
		if ((num != null) && (num.intValue() > 0))
			return true;
		else {
			return false;
		}
	}

}
