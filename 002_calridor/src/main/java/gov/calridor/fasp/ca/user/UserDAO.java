/*
 * Reads users through the inherited Hibernate template. find loads one UserDTO by its Integer key,
 * and findAll runs an HQL query over every UserDTO.
 */
package gov.calridor.fasp.ca.user;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;

import java.util.List;

/**
 * 用户管理的DAO类。
 * 
 */
public class UserDAO extends CAHibernateDAOSupport implements IUserDAO {

	/**
	 * 按照id查询用户信息。
	 */
	public UserDTO find(int id) {
		return (UserDTO) getHibernateTemplate().get(UserDTO.class, new Integer(id));
	}

	/**
	 * 查询所有用户信息。
	 */
	public List findAll() {
		return getHibernateTemplate().find("from UserDTO");
	}
}
