package gov.calridor.framework.dao;

/**
 * 缓存监听者：实现它的DAO在构造时登记，由 CommonHibernateDAOSupport.notifyCacheRefresh 通知数据变化。
 */
public interface ICacheListener {

	/**
	 * @param clazz 发生变化的数据（DTO类）
	 * @param actionType 1 新增、2 修改、3 删除、4 刷新
	 */
	public void updateCache(Class clazz, int actionType);
}
