package gov.calridor.framework.remoting.httpinvoker;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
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

	private static final String HTTP_INVOKER_SERVICE_EXPORTER = "HttpInvokerServiceExporter";

	/** 服务端标明压缩的响应头（同ServiceExporter.HTTPINVOKER_GZIPHEADER） */
	private static final String GZIP_HEADER = "gzip";

	private static final String COMPRESS = "1";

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
	}

	/**
	 * 响应头gzip为1时解压结果（服务端按结果大小决定是否压缩，与zip设置无关）
	 */
	protected InputStream readResponseBody(HttpInvokerClientConfiguration config, HttpURLConnection con)
			throws IOException
	{
		if (COMPRESS.equals(con.getHeaderField(GZIP_HEADER)))
		{
			return new GZIPInputStream(con.getInputStream());
		}
		return super.readResponseBody(config, con);
	}
}
