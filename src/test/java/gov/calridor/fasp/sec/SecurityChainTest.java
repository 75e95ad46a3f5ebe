/*
 * Tests the filter chain and remote service registration. call pushes an anonymous POST for a
 * remoting service through the filterChainProxy bean and checks that only a 200 answer lets the
 * request through to the end of the chain. The registration test loads the remoting XML files as a
 * child of the root context and checks the row written for an exported service.
 */
package gov.calridor.fasp.sec;

import gov.calridor.fasp.RootContext;

import javax.servlet.Filter;
import javax.sql.DataSource;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Acegi 过滤器链：未登录的调用者只能用免检的远程服务（t_secremoteservice.servicetype=0，如登录服务），
 * 其他远程服务答 401；导出的服务启动时登记为远程服务
 */
public class SecurityChainTest extends TestCase {

	private ApplicationContext context;

	protected void setUp() throws Exception {
		context = RootContext.get();
	}

	public void testOnlyExemptServicesAnswerAnonymousCaller() throws Exception {
		MockHttpServletResponse refused = call("/SEC/SecService");
		// An anonymous call to a service that is not exempt is answered with 401.
		assertEquals(401, refused.getStatus());

		MockHttpServletResponse login = call("/SEC/UserAuthService");
		assertEquals(200, login.getStatus());
	}

	/**
	 * 远程服务容器启动时把导出的服务登记到 t_secremoteservice（远程服务管理从这里读取）
	 */
	public void testExportedServicesAreRegisteredAtStart() {
		// The root context is the parent, so the remoting beans can use its beans, including the
		// dataSource read below.
		FileSystemXmlApplicationContext remoting = new FileSystemXmlApplicationContext(new String[] {
				"src/main/webapp/WEB-INF/remoting-servlet.xml", "src/main/webapp/WEB-INF/remoting-003.xml" }, context);
		try {
			JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
			// Exactly one row, so a service exported at start is registered once.
			assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM t_secremoteservice WHERE url = '/CA/RoleService'"));
		} finally {
			// Closing the child context in finally releases it even when the assertion fails.
			remoting.close();
		}
	}

	/** 匿名调用 /remoting 下的服务，答复的状态在 response 中；通过过滤器链的请求状态为 200 */
	private MockHttpServletResponse call(String service) throws Exception {
		Filter chain = (Filter) context.getBean("filterChainProxy");
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/remoting" + service);
		// Servlet path and path info are set separately, as a container would split them, so the
		// chain sees "/remoting" plus the service path.
		request.setServletPath("/remoting");
		request.setPathInfo(service);
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockFilterChain passed = new MockFilterChain();
		chain.doFilter(request, response, passed);
		// MockFilterChain records a request only when the chain calls it, so a 200 status must
		// coincide with the request reaching the end of the chain.
		assertEquals(response.getStatus() == 200, passed.getRequest() != null);
		return response;
	}
}
