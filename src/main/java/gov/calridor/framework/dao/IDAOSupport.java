/*
 * Declares the persistence operations a DAO exposes: HQL queries with no bound value, one value or
 * an array of values, single and batch writes and deletes, and a raw SQL update whose bound
 * parameters come as a list.
 */
package gov.calridor.framework.dao;

import java.util.Collection;
import java.util.List;

/**
 * DAO接口的公共部分，由 CommonHibernateDAOSupport 的子类实现（findAll 由各DAO自己实现）。
 */
public interface IDAOSupport {

	/**
	 * 查询全部对象
	 */
	public List findAll();

	/**
	 * HQL查询
	 */
	public List find(String queryString);

	public List find(String queryString, Object value);

	public List find(String queryString, Object[] values);

	/**
	 * 新增对象
	 */
	public void create(Object entity);

	public void update(Object entity);

	public void delete(Object entity);

	public void updateAll(Collection entities);

	public void deleteAll(Collection entities);

	/**
	 * 执行SQL更新，params 为绑定参数
	 */
	public void executeUpdate(String sql, List params);
}
