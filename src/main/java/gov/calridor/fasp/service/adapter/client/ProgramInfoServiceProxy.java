/*
 * Relays ProgramInfoService calls to a remote server, building the HTTP stub on the first
 * invokeService call and reusing it for every later call on the same instance.
 */
package gov.calridor.fasp.service.adapter.client;

import com.zenmelin.framework.rpc.proxy.ProxyFactory;

import gov.calridor.fasp.service.ProgramInfoService;
import gov.calridor.fasp.service.adapter.AbstractFaspServiceProxy;
import gov.calridor.fasp.service.adapter.AdapterContext;
import gov.calridor.fasp.service.adapter.AdapterException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

class ProgramInfoServiceProxy extends AbstractFaspServiceProxy implements InvocationHandler{
	 /**
	  * Null until the first call; it then holds the stub for the life of this instance.
	  */
	 ProgramInfoService service=null;
	 private static ProxyFactory pf= new ProxyFactory();
	 public Object invokeService(Object proxy, Method method, Object[] args) throws Throwable{
		 if(this.service == null){
			 try {
				 this.service=(ProgramInfoService)pf.create("http://"+AdapterContext.getServerUrl()+":"+AdapterContext.getServerPort()+"/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.ProgramInfoServiceImpl", ProgramInfoService.class);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// MalformedURLException is printed and rethrown as AdapterException, so callers
				// see one adapter-level error type.
				throw new AdapterException(e.getMessage()+(e.getCause()!=null?e.getCause().getMessage():""));
			} 
		 }
		 return method.invoke(service, args);
	 }
}
