/*
 * Forwards CommonQueryService calls to the remote server over an HTTP remoting stub. The stub is
 * created lazily on the first call and reused afterwards. Unlike a plain reflective call, it
 * rethrows the remote method's own exception instead of the reflection wrapper.
 */
package gov.calridor.fasp.service.adapter.client;

import com.zenmelin.framework.rpc.proxy.ProxyFactory;

import gov.calridor.fasp.service.CommonQueryService;
import gov.calridor.fasp.service.adapter.AbstractFaspServiceProxy;
import gov.calridor.fasp.service.adapter.AdapterContext;
import gov.calridor.fasp.service.adapter.AdapterException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

class CommonQueryServiceProxy extends AbstractFaspServiceProxy implements InvocationHandler {
	CommonQueryService service = null;
	private static ProxyFactory pf = new ProxyFactory();

	public Object invokeService(Object proxy, Method method, Object[] args) throws Throwable{
		if (service == null) {
			try {
				service = (CommonQueryService)pf.create("http://"+AdapterContext.getServerUrl()+":"+AdapterContext.getServerPort()+"/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.CommonQueryServiceImpl",commonQueryServiceClass != null ? commonQueryServiceClass: (commonQueryServiceClass = classForName("gov.calridor.fasp.service.CommonQueryService"))); 
			} catch (MalformedURLException e){
				e.printStackTrace();
				throw new AdapterException(e.getMessage()+(e.getCause()!=null? e.getCause().getMessage(): ""));
			}	
		}
		try {
			return method.invoke(service, args);
		} catch(InvocationTargetException e){
			// The reflective wrapper is unwrapped, so callers see the service's checked or runtime
			// exception directly.
			throw e.getTargetException();
		}
		
	}
	
	
	 static Class commonQueryServiceClass;
	    
	 static Class classForName(String className){
		try {
		    return Class.forName(className);
		} catch (ClassNotFoundException ex) {
		    throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
}
