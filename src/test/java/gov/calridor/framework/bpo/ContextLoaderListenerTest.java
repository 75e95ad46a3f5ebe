/*
 * Starts the application's Spring context in two ways and checks that each works. The first test
 * goes through RootContext.get(), fetches the system-setting service and reads one setting by its
 * code from the database. The second test feeds CONFIG to ContextLoaderListener through a mock
 * servlet context and checks that the resulting web context holds the same service bean. The
 * listener's context is shut down in finally, and then the shared root context is refreshed.
 */
package gov.calridor.framework.bpo;

import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import javax.servlet.ServletContextEvent;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 根容器的启动：按 web.xml 的配置启动，读取平台版本。
 */
public class ContextLoaderListenerTest extends TestCase {

	/**
	 * The classpath*: prefix makes Spring collect every spring/fasp-*.xml on all classpath roots,
	 * including those inside jars, not just the first match.
	 */
	public static final String CONFIG = "classpath*:spring/fasp-*.xml";

	public void testSystemSetReadsVersionFromDatabase() {
		ApplicationContext context = RootContext.get();
		ISystemSetService service = (ISystemSetService) context.getBean("fasp.systemset.systemSetBPO");
		SystemSetDTO version = service.findSystemSetByCode("FASP_VERSION");
		assertEquals("1.4.18.10", version.getParamdata());
		// An unknown code gives null rather than throwing, so callers of findSystemSetByCode must
		// handle a null result.
		assertNull(service.findSystemSetByCode("no_such_code"));
	}

	public void testListenerLeavesContextUp() {
		MockServletContext servletContext = new MockServletContext();
		servletContext.addInitParameter("contextConfigLocation", CONFIG);
		ContextLoaderListener listener = new ContextLoaderListener();
		ServletContextEvent event = new ServletContextEvent(servletContext);
		// The test expects contextInitialized to register the context where
		// WebApplicationContextUtils looks it up. Without that, the assertNotNull below fails.
		listener.contextInitialized(event);
		try {
			ApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(servletContext);
			assertNotNull(context);
			assertTrue(context.containsBean("fasp.systemset.systemSetBPO"));
		} finally {
			// This is in finally so that a failed assertion does not leave the listener's context
			// open while later tests run.
			listener.contextDestroyed(event);
			// 监听器的容器关了：静态持有容器或 bean 的类（DBUtil、缓存池等）重新指回各测试共用的根容器
			RootContext.get().refresh();
		}
	}
}
