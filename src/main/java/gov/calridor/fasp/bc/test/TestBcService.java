/*
 * Loads a Spring context from the classpath and saves test data through the bctest service bean.
 */
package gov.calridor.fasp.bc.test;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcTestService;

import java.util.List;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class TestBcService extends TestCase {

	IBcTestService bpo;
	
	/**
	 * @throws java.lang.Exception
	 */
	protected void setUp() throws Exception {
		super.setUp();
        // Each test builds a fresh context from beans.xml, so that file must define the bean
        // fetched below.
        ApplicationContext context = new ClassPathXmlApplicationContext(
                new String[] {
                    "gov/calridor/fasp/bc/test/beans.xml"
                });
        this.bpo = (IBcTestService)context.getBean("bctest.BcTestService");
	}

	/**
	 * Saves the list fetched for billid 1 and only prints its size; nothing is asserted.
	 */
	public void testSave() throws AppException {
		List list = bpo.getTestData("billid=1");
		bpo.saveGLVoucher(list);
		System.out.println(list.size());
	}
	
}
