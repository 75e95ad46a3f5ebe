/*
 * Hibernate DAO for roles. find loads one RoleDTO by primary key through a lazily cached Class,
 * and findAll runs "from RoleDTO". The remaining IRoleDAO operations come from the
 * CAHibernateDAOSupport superclass.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;

import java.util.List;

import org.springframework.orm.hibernate.HibernateTemplate;

public class RoleDAO extends CAHibernateDAOSupport implements IRoleDAO{

	static Class roleDtoClass;
	
	public RoleDTO find(int id) {
        final HibernateTemplate hibernateTemplate = getHibernateTemplate();
        Class clazz = roleDtoClass;
        if (clazz == null) {
            try {
                clazz = Class.forName("gov.calridor.fasp.ca.role.RoleDTO");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            roleDtoClass = clazz;
        }
        // Returns null rather than throwing when no role has this id; copyRole in RoleBO depends
        // on that null.
        return (RoleDTO) hibernateTemplate.get(clazz, new Integer(id));
    }

    public List findAll() {
        return getHibernateTemplate().find("from RoleDTO");
    }
}
