/*
 * Service contract for user category records: lookup by id, create, update, delete, listing all,
 * and listing by category type.
 */
package gov.calridor.fasp.ca.cls;

import gov.calridor.fasp.AppException;

import java.util.List;

//访问用户类别业务对象操作接口类

public interface IUserClsBPO {
	public UserClsDTO findCls(int id) throws AppException;

	/**
	 * UserClsBPO answers this by checking whether any user or role still references the id.
	 */
	public boolean isExistByCls(int id) throws AppException;

	public UserClsDTO create(UserClsDTO cls) throws AppException;

	public void delete(UserClsDTO entity) throws AppException;

	public UserClsDTO update(UserClsDTO entity) throws AppException;

	public List findAll() throws AppException;

	public List findUserClsByType(Integer type) throws AppException;
}
