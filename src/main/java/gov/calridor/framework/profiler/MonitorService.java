/*
 * Contract for starting, reading and stopping the collection of monitor records.
 */
package gov.calridor.framework.profiler;

import java.util.List;

public interface MonitorService {
    public void startMonitor(int maxSize);

    public List getMoniDatas();

    public List stopMonitor();

}
