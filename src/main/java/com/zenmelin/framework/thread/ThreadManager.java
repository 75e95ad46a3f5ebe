/*
 * Runs queued ThreadAction tasks on a fixed set of worker threads and blocks until every queued
 * item has been taken and run. Tasks sit in one list guarded by the manager's monitor, and each
 * worker keeps removing the head until the list is empty, so each task is taken once. A failing
 * task is logged and its exception is kept if it is the first one. The rest of the queue still
 * runs, and start() rethrows that first exception after all workers are joined.
 */
package com.zenmelin.framework.thread;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 线程管理器：将加入的ThreadAction交给至多maxThread个线程执行，start()等待全部完成后返回
 */
public class ThreadManager {
	private static final Log logger = LogFactory.getLog(ThreadManager.class);

	private int type;

	private int priority;

	private int maxThread = 1;

	private final List actions = new ArrayList();

	private ThreadManager(int type, int priority) {
		this.type = type;
		this.priority = priority;
	}

	/**
	 * 取得一个新的线程管理器
	 * 
	 * @param type 类型
	 * @param priority 优先级(0为默认优先级)
	 */
	public static ThreadManager getInstance(int type, int priority) {
		return new ThreadManager(type, priority);
	}

	public void setMaxThread(int maxThread) {
		this.maxThread = maxThread;
	}

	public synchronized void addThreadAction(ThreadAction action) {
		actions.add(action);
	}

	private synchronized ThreadAction nextAction() {
		if (actions.isEmpty()) {
			return null;
		}
		return (ThreadAction) actions.remove(0);
	}

	/**
	 * 启动线程执行所有任务，全部完成后返回；任务抛出的第一个异常在此抛出
	 */
	public void start() throws Exception {
		// A maxThread of zero or less still starts one worker.
		int count = maxThread < 1 ? 1 : maxThread;
		final Exception[] error = new Exception[1];
		Thread[] threads = new Thread[count];
		for (int i = 0; i < count; i++) {
			threads[i] = new Thread(new Runnable() {
				public void run() {
					ThreadAction action;
					while ((action = nextAction()) != null) {
						try {
							action.run();
						} catch (Exception e) {
							logger.error("线程任务执行失败", e);
							synchronized (error) {
								if (error[0] == null) {
									error[0] = e;
								}
							}
						}
					}
				}
			});
			if (priority > 0) {
				threads[i].setPriority(priority);
			}
			threads[i].start();
		}
		for (int i = 0; i < count; i++) {
			threads[i].join();
		}
		if (error[0] != null) {
			throw error[0];
		}
	}
}
