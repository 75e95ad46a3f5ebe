package gov.calridor.framework.cache.memory.event;

/**
 * Type-safe enum for the various types of cachewide event classes. 
 */
public class CachewideEventType {

  /**
   * The private constructor keeps this the only instance, so event types compare by identity.
   */
  public static CachewideEventType CACHE_FLUSHED = new CachewideEventType();
  
  private CachewideEventType() { }
}
