/*
 * Serves the IncomeService interface like IncomeServiceProxy but names IncomeXmlServiceImpl on the
 * server, so proxies from getIncomeXmlService reach a different implementation. The client is made
 * on the first call and reused afterwards.
 */
package gov.calridor.fasp.service.adapter.client;

import com.zenmelin.framework.rpc.proxy.ProxyFactory;

import gov.calridor.fasp.service.IncomeService;
import gov.calridor.fasp.service.adapter.AbstractFaspServiceProxy;
import gov.calridor.fasp.service.adapter.AdapterContext;
import gov.calridor.fasp.service.adapter.AdapterException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

class IncomeXmlServiceProxy extends AbstractFaspServiceProxy implements
    InvocationHandler {
    
    IncomeService service = null;
    
    private static ProxyFactory pf = new ProxyFactory();
    
    
    public Object invokeService(Object proxy, Method method, Object[] args)
    throws Throwable {
        if (service == null) {
            try {
                // Only the api query value separates this URL from IncomeServiceProxy's. Both use
                // the same AdapterContext host, port and path, so a change to the path has to be
                // made in each handler.
                service = (IncomeService) pf.create(            
                        new StringBuffer().append("http://")
                        .append(AdapterContext.getServerUrl()).append(":")
                        .append(AdapterContext.getServerPort()).append(
                                "/exserver/remoting/adapterservice?api=")
                                .append("gov.calridor.fasp.service.imp.IncomeXmlServiceImpl")
                                .toString(), incomeServiceClass == null ? (incomeServiceClass=loadClass("gov.calridor.fasp.service.IncomeService")) : incomeServiceClass);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                throw new AdapterException(e.getMessage() + (e.getCause() != null ? e.getCause().getMessage() : ""));
            }
        }
        // Method.invoke wraps any exception the client throws in InvocationTargetException. The
        // result is returned as is, with primitive results boxed.
        return method.invoke(service, args);
    }
    
    static Class incomeServiceClass;
    
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        
    }
    
}
