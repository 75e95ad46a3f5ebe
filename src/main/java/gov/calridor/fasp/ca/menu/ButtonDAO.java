/*
 * Reads ButtonDTO records through the inherited Hibernate template: one by id, all of them through
 * the HQL "from ButtonDTO", or deleting the ones a query string selects and returning the
 * template's int result.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;

import java.util.List;

public class ButtonDAO extends CAHibernateDAOSupport implements IButtonDAO {

	public ButtonDAO() {
		super();
	}

	public ButtonDTO find(int button_id) {

		return (ButtonDTO) getHibernateTemplate().get(ButtonDTO.class, new Integer(button_id));
	}

	public List findAll() {

		return getHibernateTemplate().find("from ButtonDTO");
	}

	public int delete(String queryString) {
		return getHibernateTemplate().delete(queryString);
	}

}
