/*
 * Reads user categories through the Hibernate template: all rows through an HQL query, or a single
 * row by its Integer primary key.
 */
package gov.calridor.fasp.ca.cls;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;

import java.util.List;

/**
 * 用户类别的访问DAO
 */

public class UserClsDAO extends CAHibernateDAOSupport implements IUserClsDAO {

	public List findAll(){
    	return getHibernateTemplate().find("from UserClsDTO");
	}
    
	public UserClsDTO find(int id){
		return (UserClsDTO) getHibernateTemplate().get(UserClsDTO.class, new Integer(id));
	}

}
