/*
 * Relays TransactionService calls to a remote server, creating the HTTP stub once per instance,
 * and unwraps reflective failures so callers receive the exception the remote method itself threw.
 */
package gov.calridor.fasp.service.adapter.client;

import com.zenmelin.framework.rpc.proxy.ProxyFactory;

import gov.calridor.fasp.service.TransactionService;
import gov.calridor.fasp.service.adapter.AbstractFaspServiceProxy;
import gov.calridor.fasp.service.adapter.AdapterContext;
import gov.calridor.fasp.service.adapter.AdapterException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

class TransactionServiceProxy extends AbstractFaspServiceProxy implements InvocationHandler {
	
	 TransactionService service=null;
	 private static ProxyFactory pf= new ProxyFactory();
	 public Object invokeService(Object proxy, Method method, Object[] args) throws Throwable{
		 if(this.service == null){
			 try {
				 this.service=(TransactionService)pf.create("http://"+AdapterContext.getServerUrl()+":"+AdapterContext.getServerPort()+"/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.TransactionServiceImpl", TransactionService.class);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				throw new AdapterException(e.getMessage()+(e.getCause()!=null?e.getCause().getMessage():""));
			} 
		 }
		// Stays null when the invoked method is void.
		Object objresult = null;
		try {
			// Method.invoke wraps anything the target throws in InvocationTargetException;
			// getTargetException below hands back the inner exception instead.
			objresult = method.invoke(service, args);
		} catch (InvocationTargetException ex) {
			// 抛出服务端原始异常
			throw ex.getTargetException();
		} catch (Exception e) {
			// Other reflective failures, such as IllegalAccessException or a mismatched argument
			// list, pass through unchanged.
			throw e;
		}
		return objresult;
	 }
	 
}
