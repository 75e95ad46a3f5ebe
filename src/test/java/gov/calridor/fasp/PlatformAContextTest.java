/*
 * Checks that beans defined in the platform's own Spring files can be created, in the root context
 * and in the remoting context. Bean names are found by parsing each XML file into a separate
 * DefaultListableBeanFactory that drops abstract definitions, and each name is then fetched from
 * the real context.
 */
package gov.calridor.fasp;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * 平台（003 的框架、登录安全、系统参数、权限、数据字典、工作流、交换服务）：根容器带上本部分的 bean 启动，
 * 每个 bean 都能创建；远程服务容器中每个导出的服务都能创建。
 */
public class PlatformAContextTest extends TestCase {

	/** 本部分的 bean 以及它们引用的其他部分的 bean（规则、凭证平台、总账、资金账务） */

	private static ApplicationContext context;

	/**
	 * The context lives in a static field and is fetched only while that field is null, so the
	 * tests of this class reuse it.
	 */
	protected void setUp() throws Exception {
		if (context == null) {
			context = RootContext.get();
		}
	}

	/**
	 * fasp-003.xml 中定义的每个 bean 都已创建
	 */
	public void testEveryBeanOfThisPartIsCreated() {
		String[] names = beanNames(new ClassPathResource("spring/fasp-003.xml"));
		// Makes the test fail when the resource yields few or no definitions, instead of passing
		// over an empty list.
		assertTrue(names.length > 100);
		List missing = new ArrayList();
		for (int i = 0; i < names.length; i++) {
			// getBean throws when a bean cannot be created, which fails the test; the null check
			// collects any bean that comes back null.
			if (context.getBean(names[i]) == null) {
				missing.add(names[i]);
			}
		}
		assertEquals("没有创建的 bean", new ArrayList(), missing);
	}

	/**
	 * remoting-003.xml 中导出的每个远程服务都已创建
	 */
	public void testEveryRemoteServiceIsExported() {
		// The root context is the parent, so exported services can refer to beans in the root
		// context.
		FileSystemXmlApplicationContext remoting = new FileSystemXmlApplicationContext(new String[] {
				"src/main/webapp/WEB-INF/remoting-servlet.xml", "src/main/webapp/WEB-INF/remoting-003.xml" }, context);
		String[] names = beanNames(new FileSystemResource("src/main/webapp/WEB-INF/remoting-003.xml"));
		for (int i = 0; i < names.length; i++) {
			// Every definition in remoting-003.xml must be named as a path that starts with "/".
			assertTrue(names[i], names[i].startsWith("/"));
			assertNotNull(names[i], remoting.getBean(names[i]));
		}
		assertTrue(remoting.containsBean("/SEC/UserAuthService"));
		assertTrue(remoting.containsBean("/XCH/ExchangeService"));
		remoting.close();
	}

	private String[] beanNames(Resource resource) {
		DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
		new XmlBeanDefinitionReader(factory).loadBeanDefinitions(resource);
		String[] all = factory.getBeanDefinitionNames();
		List names = new ArrayList();
		for (int i = 0; i < all.length; i++) {
			// Abstract definitions are templates that cannot be instantiated, so they are left out
			// of the lookup.
			if (!factory.getBeanDefinition(all[i]).isAbstract()) {
				names.add(all[i]);
			}
		}
		return (String[]) names.toArray(new String[names.size()]);
	}
}
