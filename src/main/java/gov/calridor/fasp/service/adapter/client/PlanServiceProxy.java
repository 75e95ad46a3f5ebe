/*
 * Relays PlanService calls to a remote server: the first call to invokeService creates an HTTP
 * stub for the PlanServiceImpl endpoint, and that call and all later ones run against it
 * reflectively.
 */
package gov.calridor.fasp.service.adapter.client;

import com.zenmelin.framework.rpc.proxy.ProxyFactory;

import gov.calridor.fasp.service.PlanService;
import gov.calridor.fasp.service.adapter.AbstractFaspServiceProxy;
import gov.calridor.fasp.service.adapter.AdapterContext;
import gov.calridor.fasp.service.adapter.AdapterException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

class PlanServiceProxy extends AbstractFaspServiceProxy implements InvocationHandler {
	 PlanService service=null;
	 private static ProxyFactory pf= new ProxyFactory();
	 public Object invokeService(Object proxy, Method method, Object[] args) throws Throwable{
		 //获取服务接口代理实例
		 if(this.service==null){
			 try {
				 // If URL construction fails the assignment never happens and service stays null,
				 // so the next call tries again.
				 this.service=(PlanService)pf.create("http://"+AdapterContext.getServerUrl()+":"+AdapterContext.getServerPort()+"/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.PlanServiceImpl", PlanService.class);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				throw new AdapterException(e.getMessage()+(e.getCause()!=null?e.getCause().getMessage():""));
			} 
		 }
		 // The result is returned as is; a void method yields null.
		 return method.invoke(service, args);
		 
	 }
}
