/*
 * Queues log entries for a single background writer thread. save appends the entry to a shared
 * static queue under its lock, starts the daemon writer on first use, and wakes it. The writer
 * takes entries in FIFO order and calls each one's saveToDB outside the lock, so slow writes do
 * not block callers of save.
 */
package com.zenmelin.framework.log;

import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * 异步日志：save 把日志放入队列立即返回，由后台线程调用 saveToDB 写库。
 */
public abstract class AsynLogger {

	private static Logger logger = Logger.getLogger(AsynLogger.class);

	private static LinkedList queue = new LinkedList();

	private static Thread writer = null;

	/**
	 * 写库，由后台线程调用
	 */
	public abstract void saveToDB();

	/**
	 * 异步保存日志
	 */
	public void save() {
		synchronized (queue) {
			queue.addLast(this);
			if (writer == null) {
				writer = new Thread("AsynLogger writer") {
					public void run() {
						for (;;) {
							AsynLogger log;
							synchronized (queue) {
								// Emptiness is re-checked after each wake-up, which covers
								// spurious wake-ups and a notifyAll that arrives after the queue
								// was drained.
								while (queue.isEmpty()) {
									try {
										queue.wait();
									} catch (InterruptedException e) {
										return;
									}
								}
								log = (AsynLogger) queue.removeFirst();
							}
							try {
								log.saveToDB();
							} catch (RuntimeException e) {
								logger.error("", e);
							}
						}
					}
				};
				// As a daemon, the writer does not keep the JVM alive, so entries still queued at
				// shutdown may never reach saveToDB.
				writer.setDaemon(true);
				writer.start();
			}
			queue.notifyAll();
		}
	}
}
