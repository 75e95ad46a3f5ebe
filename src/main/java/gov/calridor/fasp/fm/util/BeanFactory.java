/*
 * Hands out beans from Spring contexts loaded from classpath XML files. getBean first lets
 * initContext pick or build the context for a path, then reads it through the shared field bf, all
 * under the class lock.
 */
package gov.calridor.fasp.fm.util;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BeanFactory {

	private static String DEFAULT_XML_PATH = "gov/calridor/fasp/fm/jms/bankreturn-jms.xml";
	/**
	 * Holds whichever context the latest initContext call selected, so each getBean reads it only
	 * after setting it.
	 */
	private static org.springframework.beans.factory.BeanFactory bf = null;
	private static Map<String, org.springframework.beans.factory.BeanFactory> contexts = new HashMap<String, org.springframework.beans.factory.BeanFactory>();
	
	private static void initContext(String XML_PATH)
	{
		if(XML_PATH == null || XML_PATH.equals(""))
		{
			XML_PATH = DEFAULT_XML_PATH;
		}
			
		// A context is built once per XML path and reused; a null or empty path loads
		// DEFAULT_XML_PATH.
		bf = contexts.get(XML_PATH);
		if(bf == null)
		{
			bf = new ClassPathXmlApplicationContext(XML_PATH);
			// Cached under the resolved path, so a null, empty or default path all share one
			// context.
			contexts.put(XML_PATH, bf);
		}
	}
	
	public static synchronized Object getBean(String XML_PATH,String beanName)
	{
		initContext(XML_PATH);
		
		return bf.getBean(beanName);
	}
	
	
}
