package gov.calridor.fasp.fm;

import gov.calridor.fasp.RootContext;

import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.bankreturn.QueueContext;
import gov.calridor.fasp.fm.bankreturn.QueueSend;

import java.util.List;

import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.QueueReceiver;

import junit.framework.TestCase;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;

/**
 * 账务（009）：根容器带本部分的 bean 启动；会计期间从数据库读出；银行回单消息经 bankreturn 队列送达。
 */
public class FundAccountingContextTest extends TestCase {

	private static final String OWN = "spring/fasp-009.xml";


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

	public void testTermsAreReadFromTheTable() throws Exception {
		FmTermBO termBO = (FmTermBO) context().getBean("fm.FmTermBO");
		List terms = termBO.findAllAccountTerm();
		assertEquals(12, terms.size());
		assertEquals(12, termBO.getTerm(12).getTermno());
		assertNull(termBO.getTerm(13));
	}

	public void testBankReturnMessageReachesQueue() throws Exception {
		QueueSend sender = QueueSend.newInstance();
		QueueContext queueContext = QueueContext.newInstance();
		QueueReceiver receiver = queueContext.getQueueSession().createReceiver(queueContext.getQueue());
		queueContext.start();
		sender.send("201");
		Message message = receiver.receive(5000);
		assertNotNull(message);
		assertEquals("201", ((MapMessage) message).getString("bankreturn"));
		receiver.close();
	}
}
