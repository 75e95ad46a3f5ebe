/*
 * Relays IndexService calls to a remote server: invokeService builds an HTTP stub on first use,
 * stores it in the service field and reflectively passes each call to it unchanged.
 */
package gov.calridor.fasp.service.adapter.client;

import com.zenmelin.framework.rpc.proxy.ProxyFactory;

import gov.calridor.fasp.service.IndexService;
import gov.calridor.fasp.service.adapter.AbstractFaspServiceProxy;
import gov.calridor.fasp.service.adapter.AdapterContext;
import gov.calridor.fasp.service.adapter.AdapterException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

class IndexServiceProxy extends AbstractFaspServiceProxy implements InvocationHandler {
	 IndexService service=null;
 private static ProxyFactory pf= new ProxyFactory();
	 public Object invokeService(Object proxy, Method method, Object[] args) throws Throwable{
		 if(this.service==null){
			 try {
				 // The endpoint is the host and port from AdapterContext plus a fixed remoting
				 // path whose api parameter names the server-side implementation.
				 this.service=(IndexService)pf.create("http://"+AdapterContext.getServerUrl()+":"+AdapterContext.getServerPort()+"/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.IndexServiceImpl", IndexService.class);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// The error message appends the cause's message when one exists.
				throw new AdapterException(e.getMessage()+(e.getCause()!=null?e.getCause().getMessage():""));
			} 
		 }
		 return method.invoke(service, args);
	 }

}
