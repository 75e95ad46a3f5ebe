/*
 * Declares the callbacks a cache listener receives when a single entry is added, flushed, removed
 * or updated, and when a group, a pattern or the whole cache is flushed. Each callback takes the
 * matching OSCache event object.
 */
package gov.calridor.framework.cache.memory.event;

import com.opensymphony.oscache.base.events.CacheEntryEvent;
import com.opensymphony.oscache.base.events.CacheGroupEvent;
import com.opensymphony.oscache.base.events.CachePatternEvent;
import com.opensymphony.oscache.base.events.CachewideEvent;

public interface CacheEntryEventListener
  extends CacheEventListener
{
  /**
   * Implementers must supply all seven methods, even ones they ignore, because none has a default
   * body.
   */
  public abstract void cacheEntryAdded(CacheEntryEvent paramCacheEntryEvent);

  public abstract void cacheEntryFlushed(CacheEntryEvent paramCacheEntryEvent);

  public abstract void cacheEntryRemoved(CacheEntryEvent paramCacheEntryEvent);

  public abstract void cacheEntryUpdated(CacheEntryEvent paramCacheEntryEvent);

  public abstract void cacheGroupFlushed(CacheGroupEvent paramCacheGroupEvent);

  public abstract void cachePatternFlushed(CachePatternEvent paramCachePatternEvent);

  public abstract void cacheFlushed(CachewideEvent paramCachewideEvent);
}
