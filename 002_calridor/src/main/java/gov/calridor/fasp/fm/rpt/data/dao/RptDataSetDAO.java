/*
 * Implements IRptDataSetDAO purely through what it inherits from CommonHibernateDAOSupport,
 * declaring no members itself.
 */
package gov.calridor.fasp.fm.rpt.data.dao;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

public class RptDataSetDAO extends CommonHibernateDAOSupport implements
		IRptDataSetDAO {
	
}
