/*
 * Role DAO contract that adds key, code and user-list lookups and a cache flush to IDAOSupport.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

public interface IRoleDAO extends IDAOSupport{
 public RoleDTO find(int id);

 public List findManagerIdByUser(List userList);

 public List findAllByUser(List userList);

 public RoleDTO findByCode(String code);

 public void flushCache();
}
