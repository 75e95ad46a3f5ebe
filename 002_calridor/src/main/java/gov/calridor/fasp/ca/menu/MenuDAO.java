/*
 * Hibernate DAO for menus: find loads one MenuDTO by primary key, findAll runs "from MenuDTO", and
 * delete runs a query-string bulk delete. All three go through the superclass's HibernateTemplate.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;

import java.util.List;

import org.springframework.orm.hibernate.HibernateTemplate;

public class MenuDAO extends CAHibernateDAOSupport implements IMenuDAO {
	/**
	 * Holds the MenuDTO Class for all instances once find has resolved it the first time.
	 */
	static Class menuDtoClass;

	public MenuDTO find(int id) {
		final HibernateTemplate hibernateTemplate = getHibernateTemplate();
		Class clazz = menuDtoClass;
		if (clazz == null) {
			try {
				clazz = Class.forName("gov.calridor.fasp.ca.menu.MenuDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			menuDtoClass = clazz;
		}
		// HibernateTemplate.get returns null when no row has this id, so callers must check for
		// null.
		return (MenuDTO) hibernateTemplate.get(clazz, new Integer(id));
	}
	public List findAll(){
		return getHibernateTemplate().find("from MenuDTO");
	}
    public int delete(String queryString){
        return getHibernateTemplate().delete(queryString);
    }	
}
