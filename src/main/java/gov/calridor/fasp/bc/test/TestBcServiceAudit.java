/*
 * JUnit 3 test that builds a Spring context from beans.xml before each test and closes it
 * afterwards. It takes the test service bean and loads the test data for billid=1. It sets each
 * record's accounting node to a fresh enum item, then passes the list to doAction.
 */
package gov.calridor.fasp.bc.test;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcTestService;
import gov.calridor.fasp.bc.dto.TestDataDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;

import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class TestBcServiceAudit extends TestCase {

	IBcTestService bpo;

	ClassPathXmlApplicationContext context;
	
	/**
	 * @throws java.lang.Exception
	 */
	protected void setUp() throws Exception {
		super.setUp();
        this.context = new ClassPathXmlApplicationContext(
                new String[] {
                    "gov/calridor/fasp/bc/test/beans.xml"
                });
        // The bean is cast to IBcTestService, so a bean of another type fails setup with
        // ClassCastException.
        this.bpo = (IBcTestService)context.getBean("bctest.BcTestServiceTx");
	}

	protected void tearDown() throws Exception {
		context.close();
		super.tearDown();
	}

	public void testSave() throws AppException {
		List list = bpo.getTestData("billid=1");
		// doAction receives the whole list once, after every record's node is set.
		for (Iterator it = list.iterator(); it.hasNext();) {
			TestDataDTO testdata = (TestDataDTO) it.next();
			// Each record gets its own item with the same values.
			EnumItemDTO item = new EnumItemDTO();
			item.setItemid(12);
			item.setElementcode("ACCOUNTNODE");
			item.setCode("2");
			item.setName("终审");
			testdata.setAccountnode(item);
		}
		bpo.doAction(list);
		// Nothing is asserted here. The test only fails if doAction throws, and it prints the list
		// size.
		System.out.println(list.size());
	}
}
