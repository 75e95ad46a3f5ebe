/*
 * Contract for components that can be switched on and off.
 */
package gov.calridor.framework.profiler;

public interface StateAware {
    public void enable();

    public void disable();

}
