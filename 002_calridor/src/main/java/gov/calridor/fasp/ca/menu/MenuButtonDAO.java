/*
 * Hibernate DAO for menu-button links built on CAHibernateDAOSupport. findAll loads every
 * MenuButtonDTO and delete runs a query-string bulk delete. The class is concrete, so the other
 * IMenuButtonDAO methods that MenuButtonBO calls, such as create and find, are inherited from the
 * superclass.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;

import java.util.List;

import org.springframework.orm.hibernate.HibernateTemplate;

public class MenuButtonDAO extends CAHibernateDAOSupport implements IMenuButtonDAO{

	/**
	 * Shared by all instances and filled on the first findAll, so later calls skip Class.forName.
	 */
	static Class menuButtonDtoClass;

	public List findAll() {
        final HibernateTemplate hibernateTemplate = getHibernateTemplate();
        Class clazz = menuButtonDtoClass;
        if (clazz == null) {
            try {
                clazz = Class.forName("gov.calridor.fasp.ca.menu.MenuButtonDTO");
            } catch (ClassNotFoundException e) {
                // A missing DTO class is rethrown as an Error, so callers need no throws clause.
                throw new NoClassDefFoundError(e.getMessage());
            }
            menuButtonDtoClass = clazz;
        }
        return hibernateTemplate.loadAll(clazz);
    }

    public int delete(String queryString){
        return getHibernateTemplate().delete(queryString);
    }
}
