/*
 * Reads and deletes ButtonDTO records through the Hibernate template supplied by
 * CAHibernateDAOSupport. It fetches one button by id or every button with a query.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;

import java.util.List;

import org.springframework.orm.hibernate.HibernateTemplate;

/**
 * 功能按钮实现类

 */
public class ButtonDAO extends CAHibernateDAOSupport implements IButtonDAO {

	/**
	 * Caches the ButtonDTO class once find has looked it up by name.
	 */
	static Class buttonDTOClass;
	public ButtonDTO find(int id) {
		HibernateTemplate hibernateTemplate = getHibernateTemplate();
		
		Class class1;
		 if( ( class1 = buttonDTOClass ) == null )
         {
             try
             {
                 // A missing class becomes an Error, so callers do not have to handle a checked
                 // exception.
                 class1 = buttonDTOClass = Class.forName( "gov.calridor.fasp.ca.menu.ButtonDTO" );
             } catch( ClassNotFoundException classnotfoundexception )
             {
                 throw new NoClassDefFoundError( classnotfoundexception.getMessage() );
             }
         }
		 // Hibernate's get returns null when no row has this id.
		 return (ButtonDTO)hibernateTemplate.get(class1, new Integer(id));		 
	}
	
	/**
	 * 取得功能按钮
	 * @return
	 */
	public List findAll() {
		HibernateTemplate hibernateTemplate = getHibernateTemplate();
		
		return hibernateTemplate.find("from ButtonDTO");
	}

	public int delete(String queryString) {
		// The template removes each object the query string selects and returns how many it
		// removed.
		return getHibernateTemplate().delete(queryString);
	}

}
