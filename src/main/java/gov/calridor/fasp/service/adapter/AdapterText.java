/*
 * A thread action that builds a Burlap client proxy for ElementService at a fixed local URL and
 * discards it, timing only proxy creation. The ElementService class is looked up once and cached
 * in a static field shared by all instances. Failures are printed rather than thrown.
 */
package gov.calridor.fasp.service.adapter;

import com.caucho.burlap.client.BurlapProxyFactory;
import com.zenmelin.framework.thread.ThreadAction;

import gov.calridor.fasp.service.ElementService;

class AdapterText extends ThreadAction {
    /**
     * One factory per action instance, so factories are not shared between threads.
     */
    BurlapProxyFactory bf = new BurlapProxyFactory();

    static int ii = 0;

    public void run() {
        try {
            // The class cache is read and filled without locking, so several threads may each call
            // loadClass. Each gets the same class from Class.forName.
            ElementService elementService = (gov.calridor.fasp.service.ElementService) bf
                    .create(
                            (elementServiceClass == null) ? (elementServiceClass = loadClass("gov.calridor.fasp.service.ElementService"))
                                    : elementServiceClass,
                            "http://localhost:8080/exserver/remoting/elementservice");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static Class elementServiceClass;

    /**
     * Converts ClassNotFoundException into NoClassDefFoundError. Being an Error, it escapes run's
     * catch of Exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
