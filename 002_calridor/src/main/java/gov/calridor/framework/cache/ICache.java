/*
 * Key-value cache contract in which get with a refresh period reports stale entries by
 * OverdueException, and the two constants are refresh-period values for that call.
 */
package gov.calridor.framework.cache;

public interface ICache {

	int NO_REFRESH_NEEDED = -1;

	int REFRESH_NEEDED = 0;

	public Object read(String key);

	public Object get(String key);

	public void put(String key, Object value);

	public void update(String key, Object value);

	public void remove(String key);

	public void destroy();

	//获取当前缓存的记录数目
	public int getCachedCount();

	public Object get(String key, int refreshPeriod) throws OverdueException;
	
	public void cancelUpdate(String key);

}
