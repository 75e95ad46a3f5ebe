/*
 * Lazily connects IVoucherSplitUtil calls to the server-side name
 * gov.calridor.fasp.service.imp.VoucherSplitUtil, following the same build-once-then-forward path
 * as the other handlers. The first call creates a client through the shared ProxyFactory, and
 * later calls reuse it.
 */
package gov.calridor.fasp.service.adapter.client;

import com.zenmelin.framework.rpc.proxy.ProxyFactory;

import gov.calridor.fasp.service.IVoucherSplitUtil;
import gov.calridor.fasp.service.adapter.AbstractFaspServiceProxy;
import gov.calridor.fasp.service.adapter.AdapterContext;
import gov.calridor.fasp.service.adapter.AdapterException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

class IVoucherSplitUtilProxy extends AbstractFaspServiceProxy implements
        InvocationHandler {

    /**
     * Belongs to one handler instance. FaspServiceAdapter creates a new handler on each
     * getVoucherSplitUtil call, so separate proxies do not share this client.
     */
    IVoucherSplitUtil service = null;

    private static ProxyFactory pf = new ProxyFactory();
    

    public Object invokeService(Object proxy, Method method, Object[] args)
            throws Throwable {
        if (service == null) {
            try {
                service = (IVoucherSplitUtil) pf.create(            
                        new StringBuffer().append("http://")
                        .append(AdapterContext.getServerUrl()).append(":")
                        .append(AdapterContext.getServerPort()).append(
                                "/exserver/remoting/adapterservice?api=")
                        .append("gov.calridor.fasp.service.imp.VoucherSplitUtil")
                        .toString(), voucherSplitUtilClass == null ? (voucherSplitUtilClass=loadClass("gov.calridor.fasp.service.IVoucherSplitUtil")) : voucherSplitUtilClass);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Joins the message with the cause's message, or with an empty string when there
                // is no cause. service stays null, so the next call tries the creation again.
                throw new AdapterException(e.getMessage() + (e.getCause() != null ? e.getCause().getMessage() : ""));
            }
        }
        return method.invoke(service, args);
    }
  
  static Class voucherSplitUtilClass;

  static Class loadClass(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
        
  }

}
