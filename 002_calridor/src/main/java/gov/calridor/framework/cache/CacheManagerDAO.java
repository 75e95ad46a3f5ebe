/*
 * Clears the server cache through the inherited DAO support, then clears the rule base pool cache.
 */
package gov.calridor.framework.cache;

import gov.calridor.fasp.rule.scoperulecfg.bo.RuleBasePoolManager;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

public class CacheManagerDAO extends CommonHibernateDAOSupport implements ICacheManagerDAO {

	public void clearCache() {
		clearServerCache();
		RuleBasePoolManager.clearCache();
	}
}
