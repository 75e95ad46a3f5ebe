/*
 * Synchronized first-in-first-out holder: push appends at the tail and wakes every waiting thread,
 * and after close() any push throws IllegalStateException.
 */
package com.zenmelin.framework.util;

import java.util.LinkedList;

/**
 * 数据缓冲区：写入线程按顺序压入数据，写完后关闭。
 */
public class DataBuffer {

	private LinkedList buffer = new LinkedList();

	private boolean closed = false;

	/**
	 * 压入一条数据；关闭后不再接收
	 * @param data
	 */
	public synchronized void push(Object data) {
		if (closed) {
			throw new IllegalStateException("DataBuffer is closed");
		}
		buffer.addLast(data);
		notifyAll();
	}

	/**
	 * 关闭缓冲区，表示不再有数据写入
	 */
	public synchronized void close() {
		closed = true;
		notifyAll();
	}
}
