/*
 * Forwards BudgetService calls to the remote server. The first call builds an HTTP remoting stub
 * aimed at the BudgetServiceImpl endpoint on AdapterContext's host and port, and each reflected
 * method is then invoked on that cached stub.
 */
package gov.calridor.fasp.service.adapter.client;

import com.zenmelin.framework.rpc.proxy.ProxyFactory;

import gov.calridor.fasp.service.BudgetService;
import gov.calridor.fasp.service.adapter.AbstractFaspServiceProxy;
import gov.calridor.fasp.service.adapter.AdapterContext;
import gov.calridor.fasp.service.adapter.AdapterException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

class BudgetServiceProxy extends AbstractFaspServiceProxy implements InvocationHandler {
	BudgetService service = null;
	private static ProxyFactory pf = new ProxyFactory();

	public Object invokeService(Object proxy, Method method, Object[] args) throws Throwable {
		if (service == null) {
			try {
				service = (BudgetService)pf.create("http://"+AdapterContext.getServerUrl()+":"+AdapterContext.getServerPort()+"/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.BudgetServiceImpl",budgetServiceClass != null ? budgetServiceClass: (budgetServiceClass = classForName("gov.calridor.fasp.service.BudgetService"))); 
			} catch (MalformedURLException e){
				e.printStackTrace();
				// The cause's message is appended when one exists; otherwise an empty string is
				// appended.
				throw new AdapterException(e.getMessage()+(e.getCause()!=null? e.getCause().getMessage(): ""));
			}	
		}
		return method.invoke(service, args);
	}
	
	
	 static Class budgetServiceClass;
	    
		 /**
		  * A missing interface class surfaces as NoClassDefFoundError, an Error that the
		  * MalformedURLException handler in invokeService does not catch.
		  */
		 static Class classForName(String className){
			try {
			    return Class.forName(className);
			} catch (ClassNotFoundException ex) {
			    throw new NoClassDefFoundError(ex.getMessage());
			}
		}
	
}
