package gov.calridor.framework.cache.memory.event;

import com.opensymphony.oscache.base.events.ScopeEvent;

/**
 * A listener to add to a cache that is interested in scope flushed events.
 *
 */
public interface ScopeEventListener extends CacheEventListener {
  
  /**
   * Called when a single scope is flushed, or all scopes are flushed.
   */
  public void scopeFlushed(ScopeEvent scopeEvent);

}
