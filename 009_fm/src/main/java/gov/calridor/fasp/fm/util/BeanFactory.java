package gov.calridor.fasp.fm.util;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BeanFactory {

	private static String DEFAULT_XML_PATH = "gov/calridor/fasp/fm/jms/bankreturn-jms.xml";
	private static org.springframework.beans.factory.BeanFactory bf = null;
	
	private static void initContext(String XML_PATH)
	{
		if(XML_PATH == null || XML_PATH.equals(""))
		{
			XML_PATH = DEFAULT_XML_PATH;
		}
			
		// Each call builds a new context from the XML; a null or empty path loads
		// DEFAULT_XML_PATH.
		bf = new ClassPathXmlApplicationContext(XML_PATH);
	}
	
	public static Object getBean(String XML_PATH,String beanName)
	{
		initContext(XML_PATH);
		
		return bf.getBean(beanName);
	}
	
	
}
