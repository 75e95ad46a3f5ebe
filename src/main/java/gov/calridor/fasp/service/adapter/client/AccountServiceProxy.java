/*
 * Forwards AccountService calls to the remote server. On the first call it builds an HTTP remoting
 * stub from AdapterContext's server host and port and keeps it in the instance field; each
 * reflected method is then replayed on that stub.
 */
package gov.calridor.fasp.service.adapter.client;

import com.zenmelin.framework.rpc.proxy.ProxyFactory;

import gov.calridor.fasp.service.AccountService;
import gov.calridor.fasp.service.adapter.AbstractFaspServiceProxy;
import gov.calridor.fasp.service.adapter.AdapterContext;
import gov.calridor.fasp.service.adapter.AdapterException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

class AccountServiceProxy extends AbstractFaspServiceProxy implements InvocationHandler {
	AccountService service = null;
	private static ProxyFactory pf = new ProxyFactory();

	public Object invokeService(Object proxy, Method method, Object[] args) throws Throwable {
		if (service == null) {
			try {
				service = (AccountService)pf.create("http://"+AdapterContext.getServerUrl()+":"+AdapterContext.getServerPort()+"/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.AccountServiceImpl",accountServiceClass != null ? accountServiceClass: (accountServiceClass = classForName("gov.calridor.fasp.service.AccountService"))); 
			} catch (MalformedURLException e){
				e.printStackTrace();
				// The message joins the exception text with its cause's text, or with an empty
				// string when there is no cause.
				throw new AdapterException(e.getMessage()+(e.getCause()!=null? e.getCause().getMessage():""));
			}	
		}
		return method.invoke(service, args);
	}
	
	
	 static Class accountServiceClass;
	    
		 static Class classForName(String className){
			try {
			    return Class.forName(className);
			} catch (ClassNotFoundException ex) {
			    throw new NoClassDefFoundError(ex.getMessage());
			}
		}
	
	
}
