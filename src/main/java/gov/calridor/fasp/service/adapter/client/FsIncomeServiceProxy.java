/*
 * Lazily connects FsIncomeService calls to the remote FsIncomeServiceImpl. The first invokeService
 * on a handler builds a client through the static ProxyFactory at a URL taken from AdapterContext
 * and stores it. It then forwards that call and every later method to the client by reflection.
 */
package gov.calridor.fasp.service.adapter.client;

import com.zenmelin.framework.rpc.proxy.ProxyFactory;

import gov.calridor.fasp.service.FsIncomeService;
import gov.calridor.fasp.service.adapter.AbstractFaspServiceProxy;
import gov.calridor.fasp.service.adapter.AdapterContext;
import gov.calridor.fasp.service.adapter.AdapterException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

class FsIncomeServiceProxy extends AbstractFaspServiceProxy implements
        InvocationHandler {

    FsIncomeService service = null;

    private static ProxyFactory pf = new ProxyFactory();
    

    public Object invokeService(Object proxy, Method method, Object[] args)
            throws Throwable {
        if (service == null) {
            try {
                service = (FsIncomeService) pf.create(            
                        new StringBuffer().append("http://")
                        .append(AdapterContext.getServerUrl()).append(":")
                        .append(AdapterContext.getServerPort()).append(
                                "/exserver/remoting/adapterservice?api=")
                        .append("gov.calridor.fasp.service.imp.FsIncomeServiceImpl")
                        .toString(), fsIncomeServiceClass == null ? (fsIncomeServiceClass=loadClass("gov.calridor.fasp.service.FsIncomeService")) : fsIncomeServiceClass);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                throw new AdapterException(e.getMessage() + (e.getCause() != null ? e.getCause().getMessage() : ""));
            }
        }
        // Method.invoke takes null args for methods with no parameters. An exception thrown by the
        // client comes back wrapped in InvocationTargetException, not as itself.
        return method.invoke(service, args);
    }
  
  static Class fsIncomeServiceClass;

  static Class loadClass(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
        
  }

}
