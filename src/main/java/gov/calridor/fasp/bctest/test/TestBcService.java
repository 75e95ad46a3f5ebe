/*
 * Loads the Spring context from the classpath beans.xml and fetches the bean bctest.BcTestService.
 * It then reads the test data selected by billid=1, saves it as general-ledger vouchers and prints
 * how many entries were read.
 */
package gov.calridor.fasp.bctest.test;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcTestService;

import java.util.List;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 按测试数据保存账务凭证
 * 
 */
public class TestBcService extends TestCase {
	IBcTestService bpo;

	protected void setUp() throws Exception {
		super.setUp();
		// A new application context is built before each test method runs.
		ApplicationContext context = new ClassPathXmlApplicationContext(
				new String[] { "gov/calridor/fasp/bc/test/beans.xml" });
		bpo = (IBcTestService) context.getBean("bctest.BcTestService");
	}

	public void testSave() throws AppException {
		List list = bpo.getTestData("billid=1");
		
		bpo.saveGLVoucher(list);
		System.out.println(list.size());
	}


}
