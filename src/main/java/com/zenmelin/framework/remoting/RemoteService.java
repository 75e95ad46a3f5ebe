/*
 * Runs a reflective method call on a target object and numbers each call with a shared counter.
 * When the call ends, whether it returned or threw, it logs the class, the method and the elapsed
 * milliseconds.
 */
package com.zenmelin.framework.remoting;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * 远程服务调用器：RPC 服务对象的每次调用都经过此处执行，并记录调用次数与耗时。
 */
public class RemoteService {

	private static Logger logger = Logger.getLogger(RemoteService.class);

	private long callCount = 0;

	public RemoteService() {
	}

	/**
	 * 在服务对象上执行方法；方法抛出的异常原样抛出
	 * @param target 服务对象
	 * @param method 方法
	 * @param args 参数
	 * @return Object
	 * @throws Throwable
	 */
	public Object invoke(Object target, Method method, Object[] args) throws Throwable {
		long start = System.currentTimeMillis();
		long number;
		synchronized (this) {
			// Only the increment is locked, so concurrent calls overlap freely while each still
			// gets a distinct number.
			number = ++callCount;
		}
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			// Unwrapping lets callers, such as a dynamic proxy handler, see the method's own
			// exception instead of InvocationTargetException.
			throw e.getTargetException();
		} finally {
			logger.info("remote call " + number + ": " + target.getClass().getName() + "." + method.getName() + " "
					+ (System.currentTimeMillis() - start) + "ms");
		}
	}

	public synchronized long getCallCount() {
		return callCount;
	}
}
