/*
 * Declares data-access lookups of function rights by integer code, by a list of roles or one role
 * id, plus flushCache.
 */
package gov.calridor.fasp.ca.func;

import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

/**
 * 功能权限对象操作接口

 */
public interface IFuncRightDAO  extends IDAOSupport {
	/**
	 * 根据功能权限编码加载功能权限
	 * @param id 功能权限编码
	 * @return FuncRightDTO
	 */
	public FuncRightDTO find(int id);

	/**
	 * Both list and result are raw Lists, so element types are not declared here.
	 */
	public List findAllByRole(List roleList);

	public List findByRoleId(int roleid);

	public void flushCache();
	
}
