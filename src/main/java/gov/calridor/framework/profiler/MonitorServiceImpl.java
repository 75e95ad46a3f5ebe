/*
 * Adapts the shared Monitor singleton to MonitorService. Starting sets the capacity before
 * enabling collection, and each read hands back a copy and then empties the shared buffer.
 */
package gov.calridor.framework.profiler;

import gov.calridor.framework.profiler.monitor.Monitor;

import java.util.ArrayList;
import java.util.List;

public class MonitorServiceImpl implements MonitorService {
    private Monitor monitor = Monitor.getInstance();

    public void startMonitor(int maxSize) {
        monitor.setMaxSize(maxSize);
        monitor.enable();
    }

    public List stopMonitor() {
        monitor.disable();
        return this.getMoniDatas();
    }

    public List getMoniDatas() {
        List result = new ArrayList();
        // The copy is taken before the clear so that the returned list keeps its records.
        result.addAll(monitor.getMoniDatas());
        monitor.clearMoniDatas();
        return result;
    }

}
