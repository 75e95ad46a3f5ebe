/*
 * Creates an object from a class name and wraps it in a JDK dynamic proxy whose handler forwards
 * each call to that object through the AbstractFaspServiceProxy base. getProxyedObject is the only
 * way to get an instance, because the constructor is private.
 */
package gov.calridor.fasp.service.adapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 本地对象的适配器代理：按类名建对象，返回实现其全部接口的代理，调用经 AbstractFaspServiceProxy
 * 记录日志（调测模式下不执行）。
 */
public class FaspServiceProxy extends AbstractFaspServiceProxy {

	private Object target = null;

	private FaspServiceProxy(Object target) {
		this.target = target;
	}

	/**
	 * 取得类名所指对象的代理
	 * @param className 实现类名
	 * @return Object 代理对象
	 */
	public static Object getProxyedObject(String className) {
		Object target;
		try {
			// The class needs an accessible no-argument constructor. Any failure, including a
			// missing class, becomes an IllegalArgumentException that names the class.
			target = Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("create " + className + " failed: " + e);
		}
		// Only interfaces declared directly on the class are proxied, so callers must cast to one
		// of them. A class that declares none yields a proxy that implements nothing.
		return Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(),
				new FaspServiceProxy(target));
	}

	public Object invokeService(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			// Unwrapping InvocationTargetException lets the caller see the target's own exception.
			throw e.getTargetException();
		}
	}
}
