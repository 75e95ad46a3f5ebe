/*
 * Loads and saves permission rows through Hibernate, finding them by role id ordered by primary
 * key.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;

import java.util.ArrayList;
import java.util.List;

public class PermissionDescDAO extends WFHibernateDAOSupport implements IPermissionDescDAO {

	public List findByRoleId(int roleId){

		// 使用命名参数roleid，通过HQL查询表 “PermissionDescDTO” 的数据。

		List list = getHibernateTemplate().findByNamedParam("from PermissionDescDTO as p where p.roleid = :roleid order by p.id","roleid",new Integer(roleId));
		// Guarantees callers a list, empty when no permission matches the role, rather than null.
		if(list == null){
			list = new ArrayList();
		}
		 return list;

	}

	public void create(PermissionDescDTO permissionDescDTO) {
		super.create(permissionDescDTO);
	}
}
