/*
 * Connects IndexService calls made through getIndexServiceForIfmis to the server-side name
 * IndexServiceImplForIfmis. The first invokeService builds a client from the AdapterContext host
 * and port, and later calls reuse it.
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

class IndexServiceForIfmisProxy extends AbstractFaspServiceProxy implements
        InvocationHandler {

    IndexService service = null;

    /**
     * Static, so every handler of this class builds its client through one ProxyFactory, while
     * each handler still keeps its own client in service.
     */
    private static ProxyFactory pf = new ProxyFactory();
    

    public Object invokeService(Object proxy, Method method, Object[] args)
            throws Throwable {
        if (service == null) {
            try {
                service = (IndexService) pf.create(            
                        new StringBuffer().append("http://")
                        .append(AdapterContext.getServerUrl()).append(":")
                        .append(AdapterContext.getServerPort()).append(
                                "/exserver/remoting/adapterservice?api=")
                        .append("gov.calridor.fasp.service.imp.IndexServiceImplForIfmis")
                        .toString(), indexServiceClass == null ? (indexServiceClass=loadClass("gov.calridor.fasp.service.IndexService")) : indexServiceClass);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // The new message is the exception's message followed directly by its cause's
                // message, or by nothing when there is no cause. service remains null, so the next
                // call retries.
                throw new AdapterException(e.getMessage() + (e.getCause() != null ? e.getCause().getMessage() : ""));
            }
        }
        return method.invoke(service, args);
    }
  
  static Class indexServiceClass;

  static Class loadClass(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
        
  }

}
