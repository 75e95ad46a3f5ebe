/*
 * Wraps a service object so that calls on it go through a RemoteService. init collects every
 * interface of the service class and its superclasses and builds a JDK dynamic proxy over them,
 * with this object as the handler. getConnector returns that proxy, or the bare service when there
 * are no interfaces or no RemoteService. init must run first, because connector is null until
 * then.
 */
package com.zenmelin.framework.interceptor;

import com.zenmelin.framework.remoting.RemoteService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务连接器：把服务对象包装成实现其全部接口的代理，调用经 RemoteService 执行。
 * 服务类没有接口时直接返回服务对象。
 */
public class ServiceConnector implements InvocationHandler {

	private Class serviceClass = null;

	private Object service = null;

	private RemoteService remoteService = null;

	private Object connector = null;

	public ServiceConnector(Class serviceClass, Object service) {
		this.serviceClass = serviceClass;
		this.service = service;
	}

	/**
	 * 以调用器初始化连接器
	 * @param remoteService
	 */
	public void init(RemoteService remoteService) {
		this.remoteService = remoteService;
		List interfaces = new ArrayList();
		// Walks up the class chain because getInterfaces lists only the interfaces each class
		// declares directly. The contains check keeps an interface named by both a class and its
		// superclass only once, since Proxy rejects duplicate interfaces.
		for (Class c = serviceClass; c != null; c = c.getSuperclass()) {
			Class[] is = c.getInterfaces();
			for (int i = 0; i < is.length; i++) {
				if (!interfaces.contains(is[i])) {
					interfaces.add(is[i]);
				}
			}
		}
		if (interfaces.isEmpty() || remoteService == null) {
			connector = service;
		} else {
			connector = Proxy.newProxyInstance(serviceClass.getClassLoader(),
					(Class[]) interfaces.toArray(new Class[interfaces.size()]), this);
		}
	}

	public Object getConnector() {
		return connector;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Every proxied call, including equals, hashCode and toString, is forwarded to the wrapped
		// service rather than answered by the proxy.
		return remoteService.invoke(service, method, args);
	}
}
