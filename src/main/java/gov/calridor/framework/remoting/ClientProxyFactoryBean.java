/*
 * Spring factory bean that builds one client proxy for a remote service interface. It uses either
 * Hessian or HTTP invoker over a URL joined from a host part and a service part.
 * afterPropertiesSet must be called before getObject: it checks the interface and URL, builds the
 * matching Spring proxy factory and keeps the proxy it yields. Type matching ignores case, and a
 * null type falls back to HTTP invoker.
 */
package gov.calridor.framework.remoting;

import gov.calridor.framework.remoting.httpinvoker.HttpInvokerExRequestExecutor;

import java.net.MalformedURLException;
import java.net.URL;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.remoting.caucho.HessianProxyFactoryBean;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * <p>远程服务客户端代理工厂</p>
 * <p>按type（httpinvoker或hessian）创建访问hostUrl + serviceUrl的服务代理，
 * 服务端为gov.calridor.framework.bpo.ServiceExporter</p>
 */
public class ClientProxyFactoryBean implements FactoryBean
{
	public static final String TYPE_HTTPINVOKER = "httpinvoker";

	public static final String TYPE_HESSIAN = "hessian";

	/** 代理类型 */
	private String type = TYPE_HTTPINVOKER;

	/** 服务器地址，如http://host:8080/fasp/remoting */
	private String hostUrl;

	/** 服务地址，如/framework/log/ErrorLogMessageService */
	private String serviceUrl;

	/** HTTP Invoker是否接受压缩结果 */
	private boolean zip = true;

	/** 服务接口 */
	private Class serviceInterface;

	/** 创建的代理 */
	private Object proxy;

	public void setType(String type)
	{
		this.type = type;
	}

	public void setHostUrl(String hostUrl)
	{
		this.hostUrl = hostUrl;
	}

	public void setServiceUrl(String serviceUrl)
	{
		this.serviceUrl = serviceUrl;
	}

	public void setZip(boolean zip)
	{
		this.zip = zip;
	}

	public void setServiceInterface(Class serviceInterface)
	{
		this.serviceInterface = serviceInterface;
	}

	/**
	 * 校验地址并创建代理
	 * @throws MalformedURLException 地址不合法
	 */
	public void afterPropertiesSet() throws MalformedURLException
	{
		// The interface is checked first, so a missing interface fails before the URL is ever
		// looked at.
		if (serviceInterface == null)
		{
			throw new IllegalArgumentException("serviceInterface不能为空");
		}
		String url = getFullUrl();
		// Building a URL here only checks its syntax and throws MalformedURLException before any
		// proxy exists; for example, null host and service give an empty string, which fails.
		new URL(url);
		if (TYPE_HESSIAN.equalsIgnoreCase(type))
		{
			HessianProxyFactoryBean hessian = new HessianProxyFactoryBean();
			hessian.setServiceInterface(serviceInterface);
			hessian.setServiceUrl(url);
			hessian.afterPropertiesSet();
			proxy = hessian.getObject();
		}
		else if (type == null || TYPE_HTTPINVOKER.equalsIgnoreCase(type))
		{
			// The custom executor carries the zip flag, so zip only affects this branch and
			// Hessian ignores it.
			HttpInvokerExRequestExecutor executor = new HttpInvokerExRequestExecutor();
			executor.setZip(zip);
			HttpInvokerProxyFactoryBean httpInvoker = new HttpInvokerProxyFactoryBean();
			httpInvoker.setHttpInvokerRequestExecutor(executor);
			httpInvoker.setServiceInterface(serviceInterface);
			httpInvoker.setServiceUrl(url);
			httpInvoker.afterPropertiesSet();
			proxy = httpInvoker.getObject();
		}
		else
		{
			// Any other type, such as soap, is rejected here and proxy stays null.
			throw new IllegalArgumentException("不支持的代理类型:" + type);
		}
	}

	/**
	 * 完整的服务地址：hostUrl + serviceUrl
	 */
	private String getFullUrl()
	{
		String host = hostUrl == null ? "" : hostUrl.trim();
		String service = serviceUrl == null ? "" : serviceUrl.trim();
		// Only a doubled slash is trimmed: host/ plus /svc gives host/svc. Parts are otherwise
		// joined as they are, so host plus svc gives hostsvc with no slash added.
		if (host.endsWith("/") && service.startsWith("/"))
		{
			host = host.substring(0, host.length() - 1);
		}
		return host + service;
	}

	/**
	 * 服务代理，未调用afterPropertiesSet时为null
	 */
	public Object getObject()
	{
		return proxy;
	}

	public Class getObjectType()
	{
		// Returns null until serviceInterface is set.
		return serviceInterface;
	}

	/**
	 * Reports a singleton because every call returns the same cached proxy.
	 */
	public boolean isSingleton()
	{
		return true;
	}
}
