package gov.calridor.fasp;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 各部分的测试共用的根容器，与 web.xml 的配置相同，只启动一次。
 */
public class RootContext {

	public static final String CONFIG = "classpath*:spring/fasp-*.xml";

	private static ClassPathXmlApplicationContext context;

	public static synchronized ClassPathXmlApplicationContext get() {
		if (context == null)
			context = new ClassPathXmlApplicationContext(CONFIG);
		return context;
	}
}
