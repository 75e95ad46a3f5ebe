/*
 * Keeps one instance per class name, created on the first getMBean call for that class. Instances
 * that implement AutoLoadMBean are initialised first and then registered with the platform MBean
 * server under the name they report.
 */
package com.zenmelin.framework.MBean;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * MBean 装载器：每个类只建一个实例；实例是 AutoLoadMBean 时先 init，再以 getObjectName
 * 注册到本JVM的MBeanServer。
 */
public class MBeanLoader {

	private static Logger logger = Logger.getLogger(MBeanLoader.class);

	/**
	 * Keyed by class name rather than by Class object, and guarded by the synchronized getMBean,
	 * so it needs no lock of its own.
	 */
	private static Map mbeans = new HashMap();

	/**
	 * 取得（必要时创建并注册）该类的MBean实例
	 * @param clazz
	 * @return Object
	 * @throws Exception
	 */
	public static synchronized Object getMBean(Class clazz) throws Exception {
		Object o = mbeans.get(clazz.getName());
		if (o == null) {
			o = clazz.newInstance();
			if (o instanceof AutoLoadMBean) {
				AutoLoadMBean mbean = (AutoLoadMBean) o;
				mbean.init();
				MBeanServer server = ManagementFactory.getPlatformMBeanServer();
				ObjectName name = new ObjectName(mbean.getObjectName());
				// Skipping a name that is already registered avoids the
				// InstanceAlreadyExistsException that registerMBean would throw; the new instance
				// is still cached below either way.
				if (!server.isRegistered(name)) {
					server.registerMBean(mbean, name);
					logger.info("MBean " + name + " registered");
				}
			}
			mbeans.put(clazz.getName(), o);
		}
		return o;
	}
}
