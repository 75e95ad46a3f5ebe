/*
 * Forwards ElementService calls to the remote server. It lazily creates an HTTP remoting stub from
 * AdapterContext's host and port and invokes each reflected method on it.
 */
package gov.calridor.fasp.service.adapter.client;

import com.zenmelin.framework.rpc.proxy.ProxyFactory;

import gov.calridor.fasp.service.ElementService;
import gov.calridor.fasp.service.adapter.AbstractFaspServiceProxy;
import gov.calridor.fasp.service.adapter.AdapterContext;
import gov.calridor.fasp.service.adapter.AdapterException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

class ElementServiceProxy extends AbstractFaspServiceProxy implements InvocationHandler {
	ElementService service = null;
	private static ProxyFactory pf = new ProxyFactory();

	public Object invokeService(Object proxy, Method method, Object[] args)  throws Throwable{
		// The stub is created once per proxy instance and reused. If creation throws, the field
		// stays null and the next call tries again.
		if (service == null) {
			try {
				// The interface Class is cached in the static field after the first lookup, so
				// every instance after that skips Class.forName.
				service = (ElementService)pf.create("http://"+AdapterContext.getServerUrl()+":"+AdapterContext.getServerPort()+"/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.ElementServiceImpl",elementServiceClass != null ? elementServiceClass: (elementServiceClass = classForName("gov.calridor.fasp.service.ElementService"))); 
			} catch (MalformedURLException e){
				e.printStackTrace();
				throw new AdapterException(e.getMessage()+(e.getCause()!=null? e.getCause().getMessage(): ""));
			}	
		}
		return method.invoke(service, args);
	}
	
	
	 static Class elementServiceClass;
	    
		 static Class classForName(String className){
			try {
			    return Class.forName(className);
			} catch (ClassNotFoundException ex) {
			    throw new NoClassDefFoundError(ex.getMessage());
			}
		}
	
	
}
