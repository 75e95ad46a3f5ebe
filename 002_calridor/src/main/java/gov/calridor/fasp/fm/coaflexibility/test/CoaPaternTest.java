/*
 * Starts a Spring context from test-context.xml on the classpath and fetches the fm.PaternityBPO
 * bean as an IPaternityService, without calling any method on it.
 */
package gov.calridor.fasp.fm.coaflexibility.test;

import gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class CoaPaternTest {

    public CoaPaternTest() {
    }

    public static void main(String[] args) {
        ApplicationContext ctx = new ClassPathXmlApplicationContext("test-context.xml");
        IPaternityService paternService = (IPaternityService) ctx.getBean("fm.PaternityBPO");
    }
}
