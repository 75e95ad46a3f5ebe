package gov.calridor.framework.cache.memory.event;

import java.util.EventListener;

/**
 * <p>
 * <code>CacheEventListener</code> is the top level interface for all
 * event listener types that can be added to the cache.
 * </p>
 */
public interface CacheEventListener extends EventListener {

  // No methods to implement
}
