/*
 * Data access for DataRightDTO records: lookup by id, plus the Hibernate template for direct
 * queries.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.framework.dao.IDAOSupport;

import org.springframework.orm.hibernate.HibernateTemplate;

public interface IDataRightDAO extends IDAOSupport
{
	public DataRightDTO find(int id);
	public HibernateTemplate getHibernateTemplate();
}
