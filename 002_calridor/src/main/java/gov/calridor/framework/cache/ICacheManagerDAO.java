/*
 * Contract for clearing the application's server-side caches.
 */
package gov.calridor.framework.cache;

public interface ICacheManagerDAO {

	public void clearCache();
}
