/*
 * Relays QHChunYuanData calls to a remote server: invokeService creates a stub for the
 * QHChunYuanDataImp endpoint on first use and then forwards each method and argument array to it
 * unchanged.
 */
package gov.calridor.fasp.service.adapter.client;

import com.zenmelin.framework.rpc.proxy.ProxyFactory;

import gov.calridor.fasp.service.QHChunYuanData;
import gov.calridor.fasp.service.adapter.AbstractFaspServiceProxy;
import gov.calridor.fasp.service.adapter.AdapterContext;
import gov.calridor.fasp.service.adapter.AdapterException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

class QHChunYuanDataServiceProxy extends AbstractFaspServiceProxy implements InvocationHandler {
	 QHChunYuanData service=null;
	 private static ProxyFactory pf= new ProxyFactory();
	 public Object invokeService(Object proxy, Method method, Object[] args) throws Throwable{
		 
		 // The stub is built only when none exists yet, so the server address is read from
		 // AdapterContext once per instance rather than on each call.
		 if(this.service==null){
			 try {
				 this.service=(QHChunYuanData)pf.create("http://"+AdapterContext.getServerUrl()+":"+AdapterContext.getServerPort()+"/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.QHChunYuanDataImp", QHChunYuanData.class);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				throw new AdapterException(e.getMessage()+(e.getCause()!=null?e.getCause().getMessage():""));
			} 
		 }
		 return method.invoke(service, args);
		 
	 }
}
