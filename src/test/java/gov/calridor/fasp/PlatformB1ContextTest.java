package gov.calridor.fasp;

import gov.calridor.fasp.RootContext;

import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAcctCalRuTypeClsBPO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAcctCalRuTypeClsDAO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAcctCalRuTypeClsDTO;

import junit.framework.TestCase;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;

/**
 * 凭证平台、规则、交易令（003-pa）：根容器带本部分的 bean 启动；银行账户计算规则类别的编码唯一性。
 */
public class PlatformB1ContextTest extends TestCase {

	private static final String OWN = "spring/fasp-003-pa.xml";

	// 本部分的 bean 引用框架、权限与数据字典（003）、总账（003-gl）、账务（009）的 bean，账务又引用报表（004）的 bean

	private static ApplicationContext context;

	private static ApplicationContext context() {
		if (context == null)
			context = RootContext.get();
		return context;
	}

	public void testEachBeanOfThisPartIsCreated() {
		DefaultListableBeanFactory own = new DefaultListableBeanFactory();
		new XmlBeanDefinitionReader(own).loadBeanDefinitions(new ClassPathResource(OWN));
		String[] names = own.getBeanDefinitionNames();
		assertTrue(names.length > 0);
		for (int i = 0; i < names.length; i++) {
			assertNotNull(names[i], context().getBean(names[i]));
		}
	}

	public void testCategoryCodeMustBeUniqueAfterTrimming() throws AppException {
		IBankAcctCalRuTypeClsDAO dao = (IBankAcctCalRuTypeClsDAO) context().getBean("fasp.pa.bankacct.BankAcctCalRuTypeClsDAO");
		BankAcctCalRuTypeClsDTO first = new BankAcctCalRuTypeClsDTO();
		first.setCode("B1UNIQ");
		first.setName("按收支类别");
		dao.create(first);
		assertTrue(first.getItemid() > 0);
		assertEquals("按收支类别", dao.findByCode("B1UNIQ").getName());

		IBankAcctCalRuTypeClsBPO service = (IBankAcctCalRuTypeClsBPO) context().getBean(
				"fasp.pa.bankacct.BankAcctCalRuTypeClsBPOTx");
		BankAcctCalRuTypeClsDTO same = new BankAcctCalRuTypeClsDTO();
		same.setCode(" B1UNIQ ");
		same.setName("重复编码");
		try {
			service.create(same);
			fail("编码重复的类别不应保存");
		} catch (AppException e) {
			assertEquals("编码必须唯一。", e.getMessageNoCode());
		}
		assertEquals(1, dao.findAll().size());
	}
}
