/*
 * Hibernate DAO for menu-button links that loads every MenuButtonDTO and deletes by query string,
 * returning the template's int result.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;

import java.util.List;

/**
 * <p>Description: see MenuButtonDTO</p>
 */
public class MenuButtonDAO
    extends CAHibernateDAOSupport
    implements IMenuButtonDAO{

  public MenuButtonDAO() {
  }

  public List findAll() {
    return this.getHibernateTemplate().loadAll(MenuButtonDTO.class);
  }

  public int delete(String queryString) {
	  return this.getHibernateTemplate().delete(queryString);
  }

}
