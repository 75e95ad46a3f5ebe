package gov.calridor.framework.cache.memory.event;

import com.opensymphony.oscache.base.events.CacheMapAccessEvent;

/**
 * This interface defines a method for listening for cache access events on the
 * cache.
 */
public interface CacheMapAccessEventListener extends CacheEventListener {

  /**
   * A method that will be called when a cache is accessed.
   */
  public void accessed(CacheMapAccessEvent event);
}
