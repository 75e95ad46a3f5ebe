package gov.calridor.framework.cache.memory.event;

/**
 * Type safe enum representing the types of <code>ScopeEvent</code>. 
 *
 */
public final class ScopeEventType {

  /**
   * Used when all scopes are flushed.
   */
  public static ScopeEventType ALL_SCOPES_FLUSHED = new ScopeEventType();
  
  /**
   * Used when a particular scope is flushed.
   */
  public static ScopeEventType SCOPE_FLUSHED = new ScopeEventType();
  
  /**
   * Private so that only the two constants above exist and types can be compared with ==.
   */
  private ScopeEventType() { }
}
