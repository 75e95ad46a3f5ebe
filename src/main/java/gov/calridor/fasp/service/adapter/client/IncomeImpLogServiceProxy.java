/*
 * Forwards IncomeImpLogService calls to a remote client for IncomeImpLogServiceImpl. The client is
 * built on the first invokeService from the AdapterContext host and port, then reused by this
 * handler for every later call.
 */
package gov.calridor.fasp.service.adapter.client;

import com.zenmelin.framework.rpc.proxy.ProxyFactory;

import gov.calridor.fasp.service.IncomeImpLogService;
import gov.calridor.fasp.service.adapter.AbstractFaspServiceProxy;
import gov.calridor.fasp.service.adapter.AdapterContext;
import gov.calridor.fasp.service.adapter.AdapterException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

class IncomeImpLogServiceProxy extends AbstractFaspServiceProxy implements
        InvocationHandler {

    IncomeImpLogService service = null;

    private static ProxyFactory pf = new ProxyFactory();

    public Object invokeService(Object proxy, Method method, Object[] args)
            throws Throwable {
        // The null check is the only guard, so creation happens on the first call rather than when
        // the handler is built. If creation fails with MalformedURLException, the field stays null
        // and the next call tries again.
        if (service == null) {
            try {
                service = (IncomeImpLogService) pf.create(            
                        new StringBuffer().append("http://")
                        .append(AdapterContext.getServerUrl()).append(":")
                        .append(AdapterContext.getServerPort()).append(
                                "/exserver/remoting/adapterservice?api=")
                        .append("gov.calridor.fasp.service.imp.IncomeImpLogServiceImpl")
                        .toString(), incomeImpLogServiceClass == null ? (incomeImpLogServiceClass=loadClass("gov.calridor.fasp.service.IncomeImpLogService")) : incomeImpLogServiceClass);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                throw new AdapterException(e.getMessage() + (e.getCause() != null ? e.getCause().getMessage() : ""));
            }
        }
        // The reflected Method belongs to the IncomeImpLogService interface, so it can be invoked
        // on the client cast to that interface. args may be null for methods without parameters.
        return method.invoke(service, args);
    }
  
  static Class incomeImpLogServiceClass;

  static Class loadClass(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
        
  }

}
