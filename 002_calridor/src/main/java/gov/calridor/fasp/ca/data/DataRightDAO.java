/*
 * Hibernate lookups for data-right grants through the template from CAHibernateDAOSupport: one DTO
 * by integer key, or every stored row.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;

import java.util.List;

/**
 * 
 * 类描述: 数据域DAO
 * 
 */
public class DataRightDAO extends CAHibernateDAOSupport implements
		IDataRightDAO {

	/*
	 * (non-Javadoc)
	 * 
	 * @see gov.calridor.fasp.ca.data.IDataRightDAO#find(int)
	 */
	public DataRightDTO find(int id) {
		// Hibernate's get returns null when no row has this key.
		return (DataRightDTO) getHibernateTemplate().get(DataRightDTO.class, new Integer(id));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see gov.calridor.fasp.ca.data.IDataRightDAO#findAll()
	 */
	public List findAll() {
		return getHibernateTemplate().find("from DataRightDTO");
	}
}
