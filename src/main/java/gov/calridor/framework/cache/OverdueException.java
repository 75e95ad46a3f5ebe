/*
 * Checked exception carrying the stale cached value of an overdue entry.
 */
package gov.calridor.framework.cache;

public final class OverdueException extends Exception {

	private Object cacheContent = null;

	public OverdueException(Object cacheContent) {
		this.cacheContent = cacheContent;
	}
	
	public Object getCacheContent() {
		return cacheContent;
	}
}
