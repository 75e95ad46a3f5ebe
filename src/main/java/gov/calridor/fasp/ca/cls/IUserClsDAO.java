/*
 * Data access for user categories: lookup by primary key and a hierarchy listing starting from one
 * category.
 */
package gov.calridor.fasp.ca.cls;

import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

//访问用户类别数据层操作接口类

public interface IUserClsDAO extends IDAOSupport {
	public UserClsDTO find(int id);

	public List findAll(int rootid);
}
