/*
 * Drives the remoting ServiceExporter directly with mock HTTP requests. Each test builds a context
 * from the two remoting XML files, with the shared root context as parent. One test sends a
 * Hessian login with a wrong password and decodes the reply to check that the AppException and its
 * code arrive intact. Another sends a Java-serialized HTTP Invoker call carrying a File argument
 * and expects the exporter to refuse to deserialize it. A third records one call through
 * ScriptGenerator and inspects the generated code. Every remoting context is closed in finally.
 */
package gov.calridor.framework.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.RootContext;
import gov.calridor.framework.profiler.script.ScriptGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;

import junit.framework.TestCase;

import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.remoting.support.RemoteInvocation;

import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.HessianOutput;

/**
 * 远程服务抛出的 AppException 完整地回到 Hessian 客户端（带错误编号）
 */
public class ServiceExporterTest extends TestCase {

	public void testWrongPasswordReachesHessianClientAsAppException() throws Exception {
		FileSystemXmlApplicationContext remoting = remoting();
		try {
			// The exporter bean is registered under its URL path, so that path is also its bean
			// name.
			ServiceExporter exporter = (ServiceExporter) remoting.getBean("/SEC/UserAuthService");
			ByteArrayOutputStream call = new ByteArrayOutputStream();
			// HessianOutput writes a Hessian 1 call: a call tag followed by the major and minor
			// version bytes. This is why body[1] below is the major version byte.
			new HessianOutput(call).call("login", new Object[] { "admin", "wrong", "2010" });
			byte[] body = call.toByteArray();
			// 同 HessianProxyFactory 的缺省设置：请求 Hessian 2 应答
			body[1] = 2;
			MockHttpServletRequest request = new MockHttpServletRequest("POST", "/remoting/SEC/UserAuthService");
			request.setContent(body);
			MockHttpServletResponse response = new MockHttpServletResponse();
			exporter.handleRequest(request, response);

			Hessian2Input in = new Hessian2Input(new ByteArrayInputStream(response.getContentAsByteArray()));
			try {
				// For a fault reply, startReply throws the exception carried in the reply. If the
				// reply were normal, fail would throw AssertionFailedError, which the catch also
				// takes, but the instanceof check would then fail with that error's text.
				in.startReply();
				fail("应答不是异常");
			} catch (Throwable e) {
				assertTrue(e.toString(), e instanceof AppException);
				assertEquals("21002", ((AppException) e).getCode());
			}
		} finally {
			remoting.close();
		}
	}

	/** HTTP Invoker 调用的参数中有服务不收的类（文件）：不读请求 */
	public void testHttpInvokerCallWithAFileArgumentIsNotRead() throws Exception {
		FileSystemXmlApplicationContext remoting = remoting();
		try {
			ServiceExporter exporter = (ServiceExporter) remoting.getBean("/SEC/UserAuthService");
			ByteArrayOutputStream call = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(call);
			// The declared parameter types are all String, but the third value is a File. The
			// serialized stream therefore names java.io.File, which the exporter has to reject.
			out.writeObject(new RemoteInvocation("login", new Class[] { String.class, String.class, String.class },
					new Object[] { "admin", "admin", new File("2010") }));
			out.close();
			MockHttpServletRequest request = new MockHttpServletRequest("POST", "/remoting/SEC/UserAuthService");
			// Without this header the exporter handles the body as Hessian, as in the first test.
			// The header switches it to Java-serialized HTTP Invoker handling.
			request.addHeader(ServiceExporter.REMOTE_EXPORTER, ServiceExporter.HTTP_INVOKER_SERVICE_EXPORTER);
			request.setContent(call.toByteArray());
			try {
				exporter.handleRequest(request, new MockHttpServletResponse());
				fail("读了文件参数");
			} catch (InvalidClassException e) {
				// InvalidClassException naming java.io.File shows that the class was refused while
				// the request was being read, before any login call was made.
				assertEquals("java.io.File", e.classname);
			}
		} finally {
			remoting.close();
		}
	}

	/** 录制脚本时，调用的 Double 参数写成由字符串构造的 Double */
	public void testRecordedScriptBuildsADoubleArgumentFromItsValue() {
		ScriptGenerator gen = ScriptGenerator.getInstance();
		// Recording is switched on only around the single rec call, so nothing else is captured in
		// the code this test checks.
		gen.setClientXmlString("<beans/>");
		gen.enable();
		gen.rec("/PA/InputRuleService", "findInputRulesDefaultValues", new Object[] { new Double(12.5) });
		gen.disable();
		// The check uses indexOf > 0, not >= 0, so the call text must come after something, such
		// as the reference it is invoked on. The 12.5 argument must appear as new
		// java.lang.Double("12.5").
		assertTrue(gen.getCode(), gen.getCode().indexOf(".findInputRulesDefaultValues(new java.lang.Double(\"12.5\"));") > 0);
	}

	/** remoting-servlet.xml 与 003 的远程服务，父上下文为根上下文 */
	private static FileSystemXmlApplicationContext remoting() {
		// Both paths are relative to the working directory, so these tests must run from the
		// project root. Beans not defined in these two files are resolved from the root context.
		return new FileSystemXmlApplicationContext(new String[] { "src/main/webapp/WEB-INF/remoting-servlet.xml",
				"src/main/webapp/WEB-INF/remoting-003.xml" }, RootContext.get());
	}
}
