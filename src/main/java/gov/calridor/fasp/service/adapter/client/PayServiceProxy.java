/*
 * Relays PayService calls to a remote server, creating the HTTP stub once per proxy instance and
 * then invoking each requested method on it with the caller's arguments.
 */
package gov.calridor.fasp.service.adapter.client;

import com.zenmelin.framework.rpc.proxy.ProxyFactory;

import gov.calridor.fasp.service.PayService;
import gov.calridor.fasp.service.adapter.AbstractFaspServiceProxy;
import gov.calridor.fasp.service.adapter.AdapterContext;
import gov.calridor.fasp.service.adapter.AdapterException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

class PayServiceProxy extends AbstractFaspServiceProxy implements InvocationHandler {
	 PayService service=null;
	 /**
	  * One factory is shared by all instances of this class; only the stub it returns is kept per
	  * instance.
	  */
	 private static ProxyFactory pf= new ProxyFactory();
	 public Object invokeService(Object proxy, Method method, Object[] args) throws Throwable{
		 if(this.service == null){
			 try {
				 this.service=(PayService)pf.create("http://"+AdapterContext.getServerUrl()+":"+AdapterContext.getServerPort()+"/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.PayServiceImpl", PayService.class);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				throw new AdapterException(e.getMessage()+(e.getCause()!=null?e.getCause().getMessage():""));
			} 
		 }
		 // Exceptions thrown by the stub reach the caller wrapped in InvocationTargetException, as
		 // Method.invoke does.
		 return method.invoke(service, args);
	 }
}
