/*
 * Builds one Spring context from every spring/fasp-*.xml on the classpath on the first call to
 * get, then hands that same context to all test classes. The method is synchronized, so concurrent
 * first calls still build it only once.
 */
package gov.calridor.fasp;

import gov.calridor.framework.dao.MultiDataSource;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 各部分的测试共用的根容器，与 web.xml 的配置相同，只启动一次。
 */
public class RootContext {

	public static final String CONFIG = "classpath*:spring/fasp-*.xml";

	private static ClassPathXmlApplicationContext context;

	public static synchronized ClassPathXmlApplicationContext get() {
		if (context == null) {
			context = new ClassPathXmlApplicationContext(CONFIG);
			// 与 web.xml 的监听器一样：各年度的缓存初始化后本线程回到缺省数据源
			MultiDataSource.cleanupUserContext();
		}
		return context;
	}
}
