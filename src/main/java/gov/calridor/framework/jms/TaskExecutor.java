/*
 * Contract for handing a Runnable to an implementation that runs it.
 */
package gov.calridor.framework.jms;

/**
 * 任务执行器
 */
public interface TaskExecutor {
	void execute(Runnable task);
}
