/*
 * A standalone entry point that builds a Spring context from test-context.xml on the classpath and
 * fetches the bean named fm.PaternityBPO as an IPaternityService.
 */
package gov.calridor.fasp.fm.coaflexibility.test;

import gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class CoaPaternTest {

    public CoaPaternTest() 
    {

    }

    public static void main(String[] args) 
    {
        ApplicationContext theBeanFactory = new ClassPathXmlApplicationContext("test-context.xml");
		// The cast throws ClassCastException if that bean does not implement IPaternityService.
		IPaternityService thePatenBPO = (IPaternityService)theBeanFactory.getBean("fm.PaternityBPO");
		
    }

}
