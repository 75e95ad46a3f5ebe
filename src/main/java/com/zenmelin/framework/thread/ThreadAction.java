package com.zenmelin.framework.thread;

/**
 * 由ThreadManager调度执行的线程任务
 */
public abstract class ThreadAction {

	/**
	 * 任务内容
	 */
	public abstract void run() throws Exception;
}
