/*
 * Sends Spring HTTP invoker requests with a header asking the server for its HTTP invoker export,
 * and unpacks responses that the server marks as gzip-compressed with its own header. When no
 * process-wide CookieHandler is installed, prepareConnection adds cookies from the shared static
 * store before each request. readResponseBody saves the response's cookies into that store, so a
 * session cookie set during one executor's call is sent by every other executor to a matching URI.
 * Cookies are saved when a response arrives, before its body is read.
 */
package gov.calridor.framework.remoting.httpinvoker;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.springframework.remoting.httpinvoker.HttpInvokerClientConfiguration;
import org.springframework.remoting.httpinvoker.SimpleHttpInvokerRequestExecutor;

/**
 * <p>HTTP Invoker请求执行器，与服务端gov.calridor.framework.bpo.ServiceExporter配合</p>
 * <p>请求头RemoteExporter指明按HTTP Invoker方式处理；服务端在响应头gzip中标明结果是否压缩（1压缩，0未压缩）</p>
 */
public class HttpInvokerExRequestExecutor extends SimpleHttpInvokerRequestExecutor
{
	/** 服务端选择导出方式的请求头（同ServiceExporter.REMOTE_EXPORTER） */
	private static final String REMOTE_EXPORTER = "RemoteExporter";

	/**
	 * Value of the RemoteExporter header sent on every request.
	 */
	private static final String HTTP_INVOKER_SERVICE_EXPORTER = "HttpInvokerServiceExporter";

	/** 服务端标明压缩的响应头（同ServiceExporter.HTTPINVOKER_GZIPHEADER） */
	private static final String GZIP_HEADER = "gzip";

	/**
	 * Value of the gzip response header that means the body is compressed; any other value, or no
	 * header, leaves the body to the superclass.
	 */
	private static final String COMPRESS = "1";

	/**
	 * 服务端的登录会话：登录服务与业务服务由不同的代理（执行器）调用，会话Cookie在执行器之间共用；
	 * 进程已设置缺省CookieHandler时由它处理
	 */
	private static final CookieManager SESSIONS = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	/**
	 * 是否接受HTTP层（Content-Encoding）压缩的结果
	 */
	public void setZip(boolean zip)
	{
		setAcceptGzipEncoding(zip);
	}

	protected void prepareConnection(HttpURLConnection con, int contentLength) throws IOException
	{
		super.prepareConnection(con, contentLength);
		con.setRequestProperty(REMOTE_EXPORTER, HTTP_INVOKER_SERVICE_EXPORTER);
		// A process-wide handler is applied by HttpURLConnection itself, so the shared store is
		// used only when none is set, which keeps cookies from being sent twice.
		if (CookieHandler.getDefault() == null)
		{
			Map cookies = SESSIONS.get(uriOf(con), new HashMap());
			for (Iterator it = cookies.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry entry = (Map.Entry) it.next();
				for (Iterator values = ((List) entry.getValue()).iterator(); values.hasNext();)
					con.addRequestProperty((String) entry.getKey(), (String) values.next());
			}
		}
	}

	private static URI uriOf(HttpURLConnection con) throws IOException
	{
		try
		{
			return con.getURL().toURI();
		}
		catch (URISyntaxException e)
		{
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * 响应头gzip为1时解压结果（服务端按结果大小决定是否压缩，与zip设置无关）
	 */
	protected InputStream readResponseBody(HttpInvokerClientConfiguration config, HttpURLConnection con)
			throws IOException
	{
		if (CookieHandler.getDefault() == null)
		{
			SESSIONS.put(uriOf(con), con.getHeaderFields());
		}
		if (COMPRESS.equals(con.getHeaderField(GZIP_HEADER)))
		{
			return new GZIPInputStream(con.getInputStream());
		}
		return super.readResponseBody(config, con);
	}
}
