/*
 * Caches service objects in two static maps, one keyed by class name and one by URL, with every
 * method synchronized on the class. getAPI loads and instantiates a class, wraps it through a
 * ServiceConnector initialised with the RemoteService MBean, and caches what getConnector returns.
 * URL entries point to those same cached objects.
 */
package com.zenmelin.framework.rpc.service;

import com.zenmelin.framework.MBean.MBeanLoader;
import com.zenmelin.framework.interceptor.ServiceConnector;
import com.zenmelin.framework.remoting.RemoteService;

import java.util.HashMap;

/**
 * 远程对象容器
 *
 */
public class RemoteAPIContent {
	private static HashMap apiContent = new HashMap();
	private static HashMap urlapiContent = new HashMap();
	
	public static synchronized Object getAPIByURL(String className,String url) throws ClassNotFoundException{
		Object o = urlapiContent.get(url);
		if(o == null){
			// On a miss, setAPI creates or reuses the object by class name and records it under
			// the URL.
			return setAPI(className,url);
		}
		return o;
	}

	public static synchronized Object getAPIByURL(String url) throws ClassNotFoundException{
		Object o = urlapiContent.get(url);
		if(o==null){
			// This lookup never creates an object; an unknown URL always fails.
			throw new ClassNotFoundException("Create API failed By URL("+url+")");
		}
		return o;
	}

	public static synchronized Object getAPI(String className) throws ClassNotFoundException {
		Object o = apiContent.get(className);
		if (o == null) {
			try {
					//加载RPC服务类
					Class clazz = Thread.currentThread().getContextClassLoader().loadClass(className);
					//构造RPC服务类的实例
					o = clazz.newInstance();
					RemoteService remoteService = (RemoteService)MBeanLoader.getMBean(RemoteService.class);
					ServiceConnector connector = new ServiceConnector(o.getClass(),o);
					//获取远程调用Java代理类
					connector.init(remoteService);
					//获取对象
					o = connector.getConnector();
					// Only the connector's object is cached and returned. On failure nothing is
					// cached, so a later call tries again.
					apiContent.put(className, o);
			} catch (Exception e) {
				throw new ClassNotFoundException("Create API failed", e);
			}
		}
		return o;
	}

	public static synchronized Object setAPI(String className,String url) throws ClassNotFoundException{
		// Both maps then refer to the same instance.
		Object o = getAPI(className);
		urlapiContent.put(url,o);
		return o;
	}

}
