/*
 * Looks up and deletes accredit records through the HibernateTemplate that the Spring-based
 * support class supplies, with no logic of its own around each call.
 */
package gov.calridor.fasp.ca.accredit;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;

import java.util.List;

import org.springframework.orm.hibernate.HibernateTemplate;

public class AccreditDAO extends CAHibernateDAOSupport implements IAccreditDAO {
	
	public AccreditDTO find(int id){
		HibernateTemplate hibernateTemplate = getHibernateTemplate();
		// Hibernate's get returns null when no row has this id; it does not throw.
		AccreditDTO accredit = (AccreditDTO)
				hibernateTemplate.get(AccreditDTO.class,new Integer(id));
		return accredit;
	}
	
	public List findAll() {
		return getHibernateTemplate().find("from AccreditDTO");
	}
	
	public int delete(String sql) {
		return getHibernateTemplate().delete(sql);
	}
}
