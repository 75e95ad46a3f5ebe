/*
 * Keeps one AsynchTimerTask per data source key in a static map. start builds and starts a task
 * for each configured data source. execute signals every stored task, and executeCurDSTask signals
 * only the current data source's task. start must run first, since the other two see only the
 * tasks it stored.
 */
package gov.calridor.framework.message;

import gov.calridor.framework.dao.MultiDataSource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 异步消息处理定时任务，在服务器启动时对所有数据源调用start()，对于当前数据源执行executeCurDSTask()
 *
 */
public class AsynchTimerService {

	/**
	 * 存放数据源对应的Timer任务的Map,key-数据源代码、value-AsynchTimerTask
	 */
	private static Map taskMap = new HashMap();

	/**
	 * 启动所有数据源下的异步消息处理程序
	 * 
	 */
	public static void start() {
		Iterator iter = MultiDataSource.getDatasources().keySet().iterator();
		while (iter.hasNext()) {
			String dsKey = (String) iter.next();
			AsynchTimerTask task = new AsynchTimerTask(dsKey);
			taskMap.put(dsKey, task);
			task.start();
		}
	}

	/**
	 * 使所有对应数据源的异步消息处理程序执行处理
	 * 
	 */
	public static void execute() {
		Iterator iter = taskMap.keySet().iterator();
		while (iter.hasNext()) {
			String ds = (String) iter.next();
			AsynchTimerTask task = (AsynchTimerTask) taskMap.get(ds);
			task.notifyRun();
		}
	}

	/**
	 * 使当前数据源的异步消息处理程序执行处理
	 */
    public static void executeCurDSTask()
    {
        // When the current data source has no task, for example before start has run, nothing
        // happens.
        AsynchTimerTask task = (AsynchTimerTask) taskMap.get(MultiDataSource.getCurrentDSName());
        if (task != null)
            task.notifyRun();
    }
}
