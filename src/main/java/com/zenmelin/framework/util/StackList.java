/*
 * Synchronized last-in-first-out holder: add puts each item at the head, so the newest is first,
 * and wakes waiting threads; after close() any add throws IllegalStateException.
 */
package com.zenmelin.framework.util;

import java.util.LinkedList;

/**
 * 栈式列表：写入线程加入数据，写完后关闭。
 */
public class StackList {

	private LinkedList stack = new LinkedList();

	private boolean closed = false;

	/**
	 * 加入一条数据（后进先出）；关闭后不再接收
	 * @param data
	 */
	public synchronized void add(Object data) {
		if (closed) {
			throw new IllegalStateException("StackList is closed");
		}
		stack.addFirst(data);
		notifyAll();
	}

	/**
	 * 关闭，表示不再有数据加入
	 */
	public synchronized void close() {
		closed = true;
		notifyAll();
	}
}
