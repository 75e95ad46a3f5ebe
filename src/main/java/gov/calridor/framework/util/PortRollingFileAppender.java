/*
 * A log4j rolling file appender that puts the WebLogic server's listen address and port in front
 * of the configured log file name. setFile passes the name through rename, which gets those two
 * values from getAddressPort by looking up the server's runtime MBeans through JNDI.
 */
package gov.calridor.framework.util;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.log4j.RollingFileAppender;

import weblogic.management.MBeanHome;
import weblogic.management.runtime.ServerRuntimeMBean;

/**
 * @module gov.calridor.framework.util
 * 
 */
public class PortRollingFileAppender extends RollingFileAppender
{
	public synchronized void setFile(String file)
	{
		super.setFile(rename(file));
	}

	private static String rename(String fileName)
	{
		int last_sep = fileName.lastIndexOf(File.separator);
		if (last_sep == -1)
		{
			last_sep = fileName.lastIndexOf("/");
		}
		// Index one past the last separator, or 0 when there is none, so the prefix goes right
		// before the bare file name: "/logs/app.log" on host "h1", port 7001, becomes
		// "/logs/h1[7001]_app.log".
		last_sep++;
		StringBuffer buf = new StringBuffer();
		buf.append(fileName.substring(0, last_sep));
		try
		{
			String[] addressPort = getAddressPort();
			buf.append(addressPort[0]).append("[").append(addressPort[1]).append("]_");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		buf.append(fileName.substring(last_sep, fileName.length()));
		return buf.toString();
	}

	private static String[] getAddressPort() throws Exception
	{
		String[] strArray = new String[2];
		Context ctx = new InitialContext();
		try
		{
		MBeanHome mbeanHome = (MBeanHome) ctx.lookup("weblogic.management.home.localhome");
		String local = mbeanHome.getMBeanServer().getServerName();
		MBeanHome adminhome = (MBeanHome) ctx.lookup("weblogic.management.adminhome");
		Set srSet = adminhome.getMBeansByType("ServerRuntime");
		Iterator sr_iter = srSet.iterator();
		while (sr_iter.hasNext())
		{
			ServerRuntimeMBean bean = ((ServerRuntimeMBean) sr_iter.next());
			// Matches the local server name case-insensitively; if no bean matches, both array
			// slots stay null and the prefix reads "null[null]_".
			if (bean.getName().equalsIgnoreCase(local))
			{
				String address = bean.getListenAddress();
				// An address such as "name/ip" keeps only the part after the last slash.
				if (address.indexOf("/") > 0)
				{
					address = address.substring(address.lastIndexOf("/") + 1, address.length());
				}
				strArray[0] = address;
				strArray[1] = String.valueOf(bean.getListenPort());
				break;
			}
		}
		return strArray;
		}
		finally
		{
			ctx.close();
		}
	}
}
