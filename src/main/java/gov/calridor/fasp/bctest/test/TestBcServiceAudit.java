/*
 * A JUnit test that loads a Spring context from a classpath XML file, fetches the test records
 * matching billid=1, sets each one's account node to a fixed enum item and passes the whole list
 * to doAction. setUp builds the context and tearDown closes it, so each test method gets a fresh
 * context.
 */
package gov.calridor.fasp.bctest.test;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcTestService;
import gov.calridor.fasp.bc.dto.TestDataDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;

import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 将测试数据设为终审节点并执行动作
 * 
 */
public class TestBcServiceAudit extends TestCase {
	IBcTestService bpo;

	ClassPathXmlApplicationContext context;

	protected void setUp() throws Exception {
		super.setUp();
		context = new ClassPathXmlApplicationContext(
				new String[] { "gov/calridor/fasp/bc/test/beans.xml" });
		bpo = (IBcTestService) context.getBean("bctest.BcTestServiceTx");
	}

	protected void tearDown() throws Exception {
		context.close();
		super.tearDown();
	}

	public void testSave() throws AppException {
		List list = bpo.getTestData("billid=1");
		
		Iterator it = list.iterator();
		
		while(it.hasNext()){
			TestDataDTO testdata = (TestDataDTO) it.next();
			// A new EnumItemDTO is built on each pass, so the records never share one item object.
			EnumItemDTO item = new EnumItemDTO();
			item.setItemid(12);
			item.setElementcode("ACCOUNTNODE");
			item.setCode("2");
			item.setName("终审");
			testdata.setAccountnode(item);
		}
		bpo.doAction(list);
		
		System.out.println(list.size());
	}


}
