package gov.calridor.framework.cache.memory.event;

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
