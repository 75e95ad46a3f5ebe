/*
 * Integration tests for the adapter layer that lets outside programs reach the platform: container
 * beans, adapter registration over RPC, call logging, platform-to-adapter events over sockets, and
 * service calls made through FaspServiceAdapter. setUp does its work once per JVM, guarded by the
 * static context. It starts an in-process HTTP server on a free local port whose
 * /exserver/remoting context passes every request to RPCServlet through ServletHandler, then
 * points AdapterContext at that server and picks a free event port. Client calls therefore travel
 * over real HTTP within the same JVM, so assertions can read the database directly. Asynchronous
 * parts, the log writer and the event server, are polled up to 50 times at 100 ms.
 */
package gov.calridor.fasp.service.adapter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenmelin.framework.rpc.proxy.ProxyFactory;
import com.zenmelin.framework.rpc.service.RPCServlet;

import gov.calridor.fasp.service.adapter.client.AdapterClient;
import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.ex.remote.ExServiceDAO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.fasp.service.BankService;
import gov.calridor.fasp.service.CommonQueryService;
import gov.calridor.fasp.service.TransactionService;
import gov.calridor.fasp.service.WageService;
import gov.calridor.fasp.service.adapter.client.AdapterEventServer;
import gov.calridor.fasp.service.adapter.client.FaspServiceAdapter;
import gov.calridor.fasp.service.adapter.client.FaspEventListener;
import gov.calridor.fasp.service.adapter.server.AdapterEventAction;
import gov.calridor.fasp.service.adapter.server.AdapterManager;
import gov.calridor.fasp.service.adapter.server.IAdapterService;
import gov.calridor.fasp.service.util.FaspRemotingFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * 001 的外部系统接入：根容器中的 bean、经 RPC（ProxyImp -> RPCServlet -> AdapterManager）注册适配器、
 * 平台向适配器推送事件（socket 双向）。RPCServlet 由本测试的 HTTP 服务（com.sun.net.httpserver）转交请求。
 */
public class AdapterServiceTest extends TestCase {

	/**
	 * Static, so the costly setup runs only once across all test methods; null means setUp has not
	 * run yet.
	 */
	private static ApplicationContext context;

	/**
	 * Stays up for all later tests; testCallLogIsSavedByAsynLogger reads its port to build an RPC
	 * URL by hand.
	 */
	private static HttpServer httpServer;

	/**
	 * Only the path of this temporary file is used; the file itself is deleted right after it is
	 * created.
	 */
	private static File configFile;

	/**
	 * Set when the class loads; tearDown deletes only trace logs written since then, with one
	 * second of slack.
	 */
	private static long started = System.currentTimeMillis();

	/**
	 * 测试用事件回调：记下收到的事件
	 */
	public static class RecordingListener implements FaspEventListener {
		/**
		 * Static, so the last event from any test stays visible; a test that needs a fresh value
		 * sets it to null first.
		 */
		static AdapterFaspEvent received = null;

		public void receiveFaspEvent(AdapterFaspEvent adapterFaspEvent) {
			received = adapterFaspEvent;
		}
	}

	/**
	 * 把 HTTP 请求交给 RPCServlet
	 */
	static class ServletHandler implements HttpHandler {
		public void handle(HttpExchange exchange) throws IOException {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			byte[] buf = new byte[4096];
			int n;
			// Reads the whole request body into memory before building the mock request; the loop
			// stops at end of stream.
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			MockHttpServletRequest request = new MockHttpServletRequest(exchange.getRequestMethod(), exchange
					.getRequestURI().getPath());
			request.setContent(body.toByteArray());
			// Splits the raw query on '&' and decodes each pair as UTF-8, so parameters such as
			// api=... reach the servlet as they would in a container; pairs with no '=' or an
			// empty name are skipped (eq > 0).
			String query = exchange.getRequestURI().getRawQuery();
			if (query != null) {
				request.setQueryString(query);
				String[] pairs = query.split("&");
				for (int i = 0; i < pairs.length; i++) {
					int eq = pairs[i].indexOf('=');
					if (eq > 0) {
						request.addParameter(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"), URLDecoder.decode(
								pairs[i].substring(eq + 1), "UTF-8"));
					}
				}
			}
			MockHttpServletResponse response = new MockHttpServletResponse();
			byte[] out;
			int status;
			// A new RPCServlet is made for each request; an IOException becomes a 500 response
			// with the message as its body.
			try {
				new RPCServlet().service(request, response);
				status = response.getStatus();
				out = response.getContentAsByteArray();
			} catch (IOException e) {
				status = 500;
				out = String.valueOf(e.getMessage()).getBytes();
			}
			// Passes -1 when the body is empty, because HttpServer treats -1 as no body and 0 as a
			// chunked body of unknown length.
			exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		}
	}

	protected void setUp() throws Exception {
		// Only the first test does this work; later tests reuse the static fields.
		if (context == null) {
			configFile = File.createTempFile("faspadapter", ".properties");
			configFile.delete();
			// Set before RootContext.get() below, so any code that reads the property during
			// startup sees this path.
			System.setProperty("faspadapter.config", configFile.getPath());
			// 交换服务 ExServiceBPO 用到 003（字典、登录）、003-pa（凭证类型、bc）、003-gl（控制数）与 011（银行接口 IBank）的 bean
			context = RootContext.get();
			// 启动时各年度加载缓存（CacheManagerBO.init）把本线程的登录数据源留在最后一个年度；本测试线程如 RPC 线程一样用缺省数据源
			MultiDataSource.cleanupUserContext();
			// Port 0 lets the operating system choose a free port; the chosen port is read back
			// for AdapterContext.
			httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			httpServer.createContext("/exserver/remoting", new ServletHandler());
			httpServer.start();
			AdapterContext.setServerUrl("127.0.0.1");
			AdapterContext.setServerPort(httpServer.getAddress().getPort());
			AdapterContext.setRunModule(AdapterConstant.RELEASE);
			// 适配器接收事件的 socket 端口（mdl_adp_adapter.PORT 为 NUMBER(5)）：取 6244 起第一个空闲端口，
			// 先调用 FaspServiceAdapter 的测试启动的事件服务也用它
			int port = 6244;
			// Binding and then closing a ServerSocket tests whether a port is free; the loop tries
			// 6244, 6245 and so on until one binds.
			for (;; port++) {
				try {
					new ServerSocket(port).close();
					break;
				} catch (IOException e) {
					// 端口已占用
				}
			}
			AdapterContext.setAdapterServerPort(port);
		}
	}

	/**
	 * 失败的调用留下的跟踪文件（ip+GUID.log）在工作目录中，测试后删除本次运行产生的
	 */
	protected void tearDown() throws Exception {
		// listFiles returns null when the directory cannot be read, and the loop guard handles
		// that case.
		File[] files = new File(".").listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// Matches names that end in 32 upper-case hex digits and .log and were modified no
			// earlier than one second before the class loaded.
			if (files[i].getName().matches(".*[0-9A-F]{32}\\.log") && files[i].lastModified() >= started - 1000) {
				files[i].delete();
			}
		}
	}

	/** 启动适配器的事件服务（监听类 RecordingListener），以本机的事件端口登记应用 applicationId，返回端口 */
	private int registerEventAdapter(String applicationId) throws Exception {
		int port = AdapterContext.getAdapterServerPort();
		AdapterContext.setListenerClassName(RecordingListener.class.getName());
		// The listener class is set first, so it is in place when instance() starts the event
		// server.
		AdapterEventServer.instance();
		AdapterDTO dto = new AdapterDTO();
		dto.setApplicationId(applicationId);
		dto.setIp("127.0.0.1");
		dto.setPort(port);
		dto.setRegDate(new Date());
		// Removes any earlier registration of the same id, so registerAdapter does not hit the
		// duplicate-key error.
		jdbc().update("delete from mdl_adp_adapter where applicationid = ?", new Object[] { applicationId });
		new AdapterManager().registerAdapter(dto);
		return port;
	}

	private JdbcTemplate jdbc() {
		// Creates a new template on each call over the shared dataSource bean.
		return new JdbcTemplate((javax.sql.DataSource) context.getBean("dataSource"));
	}

	public void testContextCreatesBeansOf001() throws Exception {
		String[] ids = new String[] { "adapter.AdapterManager", "ex.remote.ExServiceDAO", "ex.remote.ExServiceBPO",
				"ex.remote.ExServiceBPOTx" };
		for (int i = 0; i < ids.length; i++) {
			assertNotNull(ids[i], context.getBean(ids[i]));
		}
		// 服务对象经 FaspRemotingFactory 在本进程内取到交换服务的事务代理
		assertSame(DBUtil.getBeanByName("ex.remote.ExServiceBPOTx"), FaspRemotingFactory.getExService(2010));
		// The container must have registered AdapterManager as an MBean under this name at
		// startup.
		assertTrue(ManagementFactory.getPlatformMBeanServer().isRegistered(
				new ObjectName("AdapterServer.Adapter:name=AdapterManager")));
	}

	/**
	 * 适配器客户端经 RPC 注册：中文应用编号、日期、整数往返；重复注册时服务端异常带回客户端
	 */
	public void testAdapterRegistersThroughRPC() throws Exception {
		AdapterContext.setApplication("接入01");
		// Clears earlier rows for the same id, because a second registration is refused.
		jdbc().update("delete from mdl_adp_adapter where applicationid = ?", new Object[] { "接入01" });

		// The call goes over HTTP to AdapterManager; the stored row must hold the client's IP and
		// the event port chosen in setUp.
		AdapterDTO registered = new AdapterClient().registerAdapter();
		List rows = jdbc().queryForList("select * from mdl_adp_adapter where applicationid = ?",
				new Object[] { "接入01" });
		assertEquals(1, rows.size());
		Map row = (Map) rows.get(0);
		assertEquals(registered.getIp(), row.get("IP"));
		assertEquals(AdapterContext.getAdapterServerPort(), ((Number) row.get("PORT")).intValue());

		IAdapter adapter = (IAdapter) FaspServiceProxy.getProxyedObject("gov.calridor.fasp.service.adapter.AdapterImp");
		AdapterDTO found = adapter.findAdapter(registered);
		assertEquals("接入01", found.getApplicationId());
		assertEquals(registered.getIp(), found.getIp());
		assertEquals(registered.getPort(), found.getPort());
		assertNotNull(found.getRegDate());

		// 主键重复：服务端 AdapterDAO 抛出 AdapterException，经 RPC 以 InvocationTargetException 带回；
		// 接口未声明该异常，代理把它包在 UndeclaredThrowableException 中
		try {
			adapter.registerAdapter(registered);
			fail("duplicate adapter registered");
		} catch (UndeclaredThrowableException e) {
			InvocationTargetException ite = (InvocationTargetException) e.getUndeclaredThrowable();
			assertTrue(ite.getTargetException() instanceof AdapterException);
			assertNotNull(ite.getTargetException().getMessage());
		}

		// 管理控制台（MBean）列出注册表中的适配器
		List adapters = new AdapterManager().getAdapterList();
		boolean listed = false;
		// Scans the whole list instead of checking a position, since other registrations may also
		// be present.
		for (int i = 0; i < adapters.size(); i++) {
			listed = listed || "接入01".equals(((AdapterDTO) adapters.get(i)).getApplicationId());
		}
		assertTrue(listed);

		// After unregistering, the lookup must return null, which also frees the id for the next
		// run.
		adapter.unregisterAdapter(registered);
		assertNull(adapter.findAdapter(registered));
	}

	/**
	 * 管理控制台按没有注册的应用编号查找适配器，得到空串
	 */
	public void testAdapterInfoOfUnregisteredApplicationIsEmpty() throws Exception {
		AdapterManager manager = new AdapterManager();
		manager.setApplicationId("未注册01");
		assertEquals("", manager.findAdapterInfo());
	}

	/**
	 * 调用日志经 RPC 交给 AdapterManager，由异步日志线程写入 mdl_adp_adapterlog（CLOB 列）
	 */
	public void testCallLogIsSavedByAsynLogger() throws Exception {
		jdbc().update("delete from mdl_adp_adapterlog where applicationid = ?", new Object[] { "log01" });
		// Builds the RPC proxy by hand; the api query parameter naming the server class is decoded
		// by ServletHandler into a request parameter.
		IAdapterService service = (IAdapterService) new ProxyFactory().create("http://127.0.0.1:"
				+ httpServer.getAddress().getPort()
				+ "/exserver/remoting/adapter/adapterservice?api=gov.calridor.fasp.service.adapter.server.AdapterManager",
				IAdapterService.class);
		AdapterLogDTO log = new AdapterLogDTO();
		log.setApplicationId("log01");
		log.setMethod("query");
		log.setRequest("请求内容");
		log.setResponse("[]");
		// A false succflag is expected to be stored as the text 'failure'.
		log.setSuccflag(false);
		log.setException("超时");
		service.logAdapterAction(log);

		AdapterManager manager = new AdapterManager();
		manager.setApplicationId("log01");
		String info = null;
		// Waits up to 50 × 100 ms, about 5 s, for the asynchronous logger; if nothing is written,
		// info stays null and the later checks fail.
		for (int i = 0; i < 50 && info == null; i++) {
			info = manager.findAdapterLogInfo();
			if (info == null) {
				Thread.sleep(100);
			}
		}
		List rows = jdbc().queryForList("select * from mdl_adp_adapterlog where applicationid = ?", new Object[] { "log01" });
		assertEquals(1, rows.size());
		Map row = (Map) rows.get(0);
		assertEquals("query", row.get("METHOD"));
		assertEquals("failure", row.get("SUCCFLAG"));
		assertTrue(info.indexOf("请求内容") >= 0);
	}

	/**
	 * 客户端代理每次调用后经 RPC 把调用日志交给服务端：适配器自身以外的调用记在 adapterSelf 下
	 */
	public void testClientProxyCallIsLogged() throws Exception {
		jdbc().update("delete from mdl_adp_adapterlog where method = ?", new Object[] { "createTransactionId" });
		// The log row for this call is written in the background, hence the polling below.
		FaspServiceAdapter.getTransactionService().createTransactionId();
		List rows = null;
		for (int i = 0; i < 50 && (rows == null || rows.isEmpty()); i++) {
			rows = jdbc().queryForList("select * from mdl_adp_adapterlog where method = ?",
					new Object[] { "createTransactionId" });
			if (rows.isEmpty()) {
				Thread.sleep(100);
			}
		}
		assertEquals(1, rows.size());
		// The call did not come from a registered application, so it is expected to be logged
		// under adapterSelf.
		assertEquals("adapterSelf", ((Map) rows.get(0)).get("APPLICATIONID"));
		assertEquals("success", ((Map) rows.get(0)).get("SUCCFLAG"));
	}

	/**
	 * 外部程序经 FaspServiceAdapter 调用通用查询服务；服务端的SQL异常以 InvocationTargetException 带回
	 * （RPCCall 返回反射调用的异常，CommonQueryServiceProxy 只去掉本端反射的一层）
	 */
	public void testOutsideProgramQueriesThroughFaspServiceAdapter() throws Exception {
		CommonQueryService service = FaspServiceAdapter.getCommonQueryService();
		List rows = service.query("admin", "select paramdata from t_pubsystemset where paramcode = 'fasp_version'", 2010);
		assertEquals(1, rows.size());
		assertEquals("1.4.18.10", ((Map) rows.get(0)).get("PARAMDATA"));
		try {
			service.query("admin", "select nothing from no_such_table", 2010);
			fail("query on a missing table returned");
		} catch (InvocationTargetException e) {
			assertTrue(e.getTargetException() instanceof DataAccessException);
			assertTrue(e.getTargetException().getMessage().indexOf("NO_SUCH_TABLE") >= 0);
		}
	}

	/**
	 * 平台经 AdapterEventAction 连接适配器的 socket 发送事件，适配器回调监听类并回送事件
	 */
	public void testEventSocketBothWays() throws Exception {
		registerEventAdapter("evt01");

		AdapterFaspEvent event = new AdapterFaspEvent();
		event.setType("001");
		event.setOperationType("update");
		event.setSourceApplication("fasp");
		event.setToApplication("evt01");
		String echoed = null;
		// Resends until the listener has an event or 50 tries have passed, because the server
		// thread may not be listening yet.
		for (int i = 0; i < 50 && RecordingListener.received == null; i++) {
			// 事件服务的线程刚启动时可能还未监听
			AdapterEventAction.setAdapterFaspEvent(event);
			echoed = AdapterEventAction.sendFaspEvent();
			if (RecordingListener.received == null) {
				Thread.sleep(100);
			}
		}
		// 回送的事件是适配器端序列化回来的另一个对象
		assertNotSame(event, AdapterEventAction.getAdapterFaspEvent());
		// The echoed string must equal the original's toString, showing that the round-tripped
		// content matches.
		assertEquals(event.toString(), echoed);
		assertNotNull(RecordingListener.received);
		assertEquals("update", RecordingListener.received.getOperationType());
		assertEquals("evt01", RecordingListener.received.getToApplication());
	}

	/**
	 * 事件内容中有事件不带的类（文件）的对象：适配器不读它，不回调监听类，平台得不到回送的事件
	 */
	public void testEventHoldingAFileIsNotRead() throws Exception {
		int port = registerEventAdapter("evt02");
		// 事件服务的线程刚启动时可能还未监听
		for (int i = 0; i < 50; i++) {
			try {
				// A successful connect shows the server is listening; the probe connection is
				// closed at once.
				new Socket("127.0.0.1", port).close();
				break;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		AdapterFaspEvent event = new AdapterFaspEvent();
		event.setToApplication("evt02");
		// A java.io.File is a class the event does not carry, so the adapter must refuse to read
		// it: sendFaspEvent returns null and no callback happens.
		event.putEventContent("file", new File("voucher.txt"));
		// Cleared here because an earlier test may have left an event behind.
		RecordingListener.received = null;
		AdapterEventAction.setAdapterFaspEvent(event);
		assertNull(AdapterEventAction.sendFaspEvent());
		assertNull(RecordingListener.received);
	}

	/**
	 * 外部程序经 FaspServiceAdapter 取事务号：RPC -> TransactionServiceImpl（平台端 AdapterTransactionManage：本机 IP 加 GUID）
	 */
	public void testTransactionIdThroughRPC() throws Exception {
		TransactionService service = FaspServiceAdapter.getTransactionService();
		String first = service.createTransactionId();
		String second = service.createTransactionId();
		// Each id must end in 32 hex digits, and two calls must give different ids.
		assertTrue(first, first.matches(".*[0-9A-F]{32}"));
		assertFalse(first.equals(second));
	}

	/**
	 * 外部程序经 FaspServiceAdapter 确认直接支付凭证：RPC -> BankServiceImpl -> ExServiceBPOTx.exIBankdoVch
	 * -> 银行接口 IBank；缺少 logno 的回单被银行接口拒绝，错误带回调用者
	 */
	public void testBankConfirmRejectsVoucherWithoutLogno() throws Exception {
		BankService service = FaspServiceAdapter.getBankService();
		List vouchers = new ArrayList();
		Map voucher = new HashMap();
		// The map has billid and actiontype but no logno; the credentials are empty strings.
		voucher.put("billid", "1");
		voucher.put("actiontype", "1");
		vouchers.add(voucher);
		try {
			service.confirmDirectVou("", "", "", "2010", vouchers);
			fail("voucher without logno confirmed");
		} catch (Exception e) {
			String messages = "";
			// Joins the messages along the cause chain, because the logno text may sit in any
			// wrapped layer.
			for (Throwable t = e; t != null; t = t.getCause()) {
				messages += t.getMessage();
			}
			assertTrue(messages, messages.indexOf("logno") >= 0);
		}
	}

	/**
	 * Walks the cause chain and also descends into InvocationTargetException targets and
	 * UndeclaredThrowableException payloads, because RPC errors come back wrapped in those.
	 */
	private static String messages(Throwable e) {
		String messages = "";
		for (Throwable t = e; t != null; t = t.getCause()) {
			messages += t.getMessage();
			if (t instanceof InvocationTargetException) {
				messages += messages(((InvocationTargetException) t).getTargetException());
			}
			if (t instanceof UndeclaredThrowableException) {
				messages += messages(((UndeclaredThrowableException) t).getUndeclaredThrowable());
			}
		}
		return messages;
	}

	/**
	 * 外部程序按批次删除工资明细：该年月的工资汇总未生成凭证时删除，已生成凭证（genvoucher=2）时拒绝
	 */
	/** 工资汇总(ExService.getWageCollect)：按单位、功能科目汇总未生成凭证的工资，分类取自工资类型与工资项目 */
	public void testWageCollectSumsByAgencyAndFunction() throws Exception {
		JdbcTemplate jdbc = jdbc();
		jdbc.update("DELETE FROM t_exwage WHERE itemid = 9911");
		// Upserts the wage type and wage program with id 9911, so the wage row can join to both.
		jdbc.update("MERGE INTO t_exwagetype (itemid, code, name) KEY (itemid) VALUES (9911, '01', '事业')");
		jdbc.update("MERGE INTO t_exwageprogram (itemid, code, name) KEY (itemid) VALUES (9911, 'b001', '基本工资')");
		// genvoucher '0' means no voucher has been generated yet, so the row must be included in
		// the collection.
		jdbc.update("INSERT INTO t_exwage (itemid, bdgagency, expfunc, wagetype, wageprogram, month, year, amt, genvoucher) "
				+ "VALUES (9911, 2, 2, 9911, 9911, '1', '2010', 1200, '0')");
		List rows = ((ExServiceDAO) context.getBean("ex.remote.ExServiceDAO")).getWageCollect("2010", "01");
		assertEquals(1, rows.size());
		assertEquals("001001-20106", ((Map) rows.get(0)).get("key"));
		assertEquals("30101", ((Map) rows.get(0)).get("expeconormic"));
	}

	/** 工资明细汇总到 t_exwage(ExServiceDAO.insertWageData)：只汇总所给年度该月的明细 */
	public void testWageDataCollectsOnlyItsYear() throws Exception {
		JdbcTemplate jdbc = jdbc();
		// Two details for month 9 in different years, 700 in the earlier year and 300 in the
		// requested one; only the 300 may be summed.
		jdbc.update("insert into t_exwagedetail (itemid, bdgagency, gzprogram, month, year, amt) values (9921, 1, '汇总', '9', '2009', 700)");
		jdbc.update("insert into t_exwagedetail (itemid, bdgagency, gzprogram, month, year, amt) values (9922, 1, '汇总', '9', '2010', 300)");
		((ExServiceDAO) context.getBean("ex.remote.ExServiceDAO")).insertWageData(2010, 9, "001");
		// Sums every month-9 row in t_exwage, not only rows from these details.
		assertEquals(300, jdbc.queryForInt("select sum(amt) from t_exwage where month = '9'"));
	}

	public void testWageDetailOfBatchDeletedUnlessVouchersGenerated() throws Exception {
		// Clears both months, so only the rows inserted below decide the outcome.
		jdbc().update("delete from t_exwage where year = '2010' and month in ('5', '6')");
		jdbc().update("insert into t_exwagedetail (itemid, batchcode, month, year, amt) values (1, 'WB1', '5', '2010', 100)");
		jdbc().update("insert into t_exwage (itemid, month, year, amt, genvoucher) values (9101, '6', '2010', 100, '2')");
		WageService service = FaspServiceAdapter.getWageService();
		// Month 5 has no row with a generated voucher, so the batch's details are deleted.
		service.validateAndDeleteWageDetail("admin", 2010, 5, "WB1");
		assertEquals(0, jdbc().queryForInt("select count(*) from t_exwagedetail where batchcode = 'WB1'"));
		try {
			// Month 6 has a summary with genvoucher '2', so the same batch is refused; messages()
			// pulls the text out of the RPC wrappers.
			service.validateAndDeleteWageDetail("admin", 2010, 6, "WB1");
			fail("wage detail deleted after vouchers were generated");
		} catch (Exception e) {
			assertTrue(messages(e), messages(e).indexOf("凭证已生成") >= 0);
		}
	}

	/**
	 * 外部程序按条件查询支付凭证：RPC -> BankServiceImpl -> ExServiceBPOTx.exIBankfinVch -> 银行接口 IBank
	 * （t_recvchtype 对照的视图），返回单据与查询日志号；条件不是“字段=值”时拒绝
	 */
	public void testBankQueryFindsPayVoucherAndLogsQuery() throws Exception {
		jdbc().update("delete from t_payvch where billid = 9201");
		jdbc().update("insert into t_payvch (billid, billcode, vchtypeid, amt) values (9201, 'BQ1', 2126, 12.5)");
		BankService service = FaspServiceAdapter.getBankService();
		// The condition is written as field=value; element 0 of the result is the voucher list and
		// element 1 is the query log number.
		List result = service.queryDirectvou("", "", "", "2010", "billcode='BQ1'");
		List vouchers = (List) result.get(0);
		assertEquals(1, vouchers.size());
		assertEquals("9201", ((Map) vouchers.get(0)).get("billid"));
		int logno = ((Number) result.get(1)).intValue();
		// The log row records which view the query read.
		assertEquals("v_bank_pay_vch", jdbc().queryForObject("select vchname from t_recstatus where logno = ?",
				new Object[] { new Integer(logno) }, String.class));
		try {
			// A bare field name without '=' must be refused.
			service.queryDirectvou("", "", "", "2010", "billcode");
			fail("condition without a value accepted");
		} catch (Exception e) {
			assertTrue(messages(e), messages(e).indexOf("字段=值") >= 0);
		}
	}

	/**
	 * 外部程序新增计划、指标、支付凭证经工作流（ServiceBeans.doWfAction）：操作类型 1 走产生新工作流实例的分支，
	 * 用款计划、指标录入、直接支付凭证类型的新增按操作类型找到配置的业务对象方法（WfProcess 按名调用）
	 */
	public void testCreateOperationStartsWorkflowAndReachesBusinessMethod() throws Exception {
		IPaService pa = (IPaService) context.getBean("fasp.pa.paservice.paSeriviceBPO");
		// Operation 1 must have type 1, the branch that creates a workflow instance, and operation
		// 2 must have type 0.
		assertEquals(1, pa.findOperattype(1).getType());
		assertEquals(0, pa.findOperattype(2).getType());
		// Plan, indicator-entry and direct payment voucher types.
		int[] vchtypes = new int[] { 110005, 110001, 2126 };
		for (int i = 0; i < vchtypes.length; i++) {
			VchFunctionDTO function = pa.findFunctionByOperattype(vchtypes[i], 1);
			assertEquals("createVou", function.getInvokemethod());
			// Resolves the configured bean by name and checks through reflection that its class
			// has a createVou method.
			assertNotNull(DBUtil.getMethod(DBUtil.getBeanByName(function.getInvokeclass()).getClass(), "createVou"));
		}
	}
}
