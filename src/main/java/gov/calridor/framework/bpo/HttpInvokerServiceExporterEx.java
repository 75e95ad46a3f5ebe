/*
 * Serves Spring HTTP invoker calls and adds timing, monitoring and its own control over
 * compressing the reply. handleRequest reads the RemoteInvocation, invokes it on the proxy built
 * in afterPropertiesSet, records monitor data, scripts and time logs, and writes the result. The
 * current request's monitor record reaches writeRemoteInvocationResult through a thread-local.
 * That method measures serialization and transmission and decides for each reply whether to gzip
 * it.
 */
package gov.calridor.framework.bpo;

import gov.calridor.fasp.Globals;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.profiler.monitor.MoniData;
import gov.calridor.framework.profiler.monitor.Monitor;
import gov.calridor.framework.profiler.script.ScriptGenerator;
import gov.calridor.framework.util.ClassFilterObjectInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.GregorianCalendar;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationResult;

class HttpInvokerServiceExporterEx extends HttpInvokerServiceExporter {

	private Object proxy;
	/**
	 * Carries the MoniData of the request being handled from handleRequest to
	 * writeRemoteInvocationResult on the same thread. It holds a value only while monitoring is
	 * enabled and is cleared in the finally block, so a reused worker thread never reports a stale
	 * record.
	 */
	private static ThreadLocal moniDataHolder = new InheritableThreadLocal();
	
	public void afterPropertiesSet() {
		this.proxy = getProxyForService();
	}
	
	
	public void handleRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		RemoteInvocation invocation;
		try {
			invocation = readRemoteInvocation(request);
		} catch (ClassNotFoundException e) {
			throw new ServletException(e);
		}
		// begin is taken after the invocation has been read, so the logged time covers the service
		// call and the reply write but not reading the request.
		long begin = new GregorianCalendar().getTimeInMillis();
		Monitor monitor = Monitor.getInstance();
		MoniData moniData = monitor.moniDataPrepared();
		//调用具体逻辑
		RemoteInvocationResult result = invokeAndCreateResult(invocation, this.proxy);
		//监控，记录服务执行时间、客户端信息，和整体信息合并到实时监控
		if(monitor.isEnable()){
			// Set after the call and just before the result is written, so the write step sees
			// this request's record.
			moniDataHolder.set(moniData);
			monitor.saveMoniDataForHttpInvoke(request,invocation,moniData);
		}
		
		try {
			//生成组合脚本
			ScriptGenerator scriptGenerator = ScriptGenerator.getInstance();
			if(scriptGenerator.isEnable()) scriptGenerator.rec(request.getPathInfo(), invocation.getMethodName(), invocation.getArguments());
			//执行时间日志
			LogHelper.bpoTimeLog(serviceExporterClass == null ? (serviceExporterClass = loadClass("gov.calridor.framework.bpo.ServiceExporter")) : serviceExporterClass, begin, request.getPathInfo() + "." + invocation.getMethodName(), invocation.getArguments());
			// The inherited three-argument overload sets the content type and delegates to the
			// four-argument overload below.
			writeRemoteInvocationResult(request, response, result);
		}
		finally{
			if(monitor.isEnable()){
				// Runs in finally, so the record is merged into the live monitor data even when
				// writing the reply fails.
				monitor.addTomoniDatas(moniData);
			}
			moniDataHolder.set(null);			
		}
	}

	protected ObjectInputStream createObjectInputStream(InputStream is) throws IOException {
		// The invocation sent by the client is read through ClassFilterObjectInputStream instead
		// of a plain ObjectInputStream.
		return new ClassFilterObjectInputStream(is);
	}

	/**
	 * Serializes into memory first so the size is known before the compression header is chosen,
	 * since headers must precede the body. The bytes are then written to
	 * response.getOutputStream() directly.
	 */
	protected void writeRemoteInvocationResult(HttpServletRequest request, HttpServletResponse response,
			RemoteInvocationResult result, OutputStream os) throws IOException {
		
		ByteArrayOutputStream bout= new ByteArrayOutputStream();
		MoniData moniData = (MoniData)moniDataHolder.get();
		int serlength = 0;
		try{
			
			
			//序列化结果
			long serstarttime = 0;
			if(moniData!=null){
				serstarttime = System.currentTimeMillis();
			}
			ObjectOutputStream objout = new ObjectOutputStream(bout);
			objout.writeObject(result);
			objout.flush();
			//获得序列化后长度
			serlength = bout.size();
			// Serialization time and data length are recorded only when a monitor record was
			// handed over.
			if(moniData!=null) moniData.setSerializetime(System.currentTimeMillis() - serstarttime);
			if(moniData!=null){
				moniData.setDatalength(serlength);
			}
			//设置压缩头,传输到客户端
			long transmissiontime = 0;
			if(moniData!=null){
				transmissiontime = System.currentTimeMillis();
			}
			//判断是否需要压缩
			boolean iscompress = false;
			// Example: with compressbarrier set to 1024, a 900-byte result is sent plain and a
			// 2048-byte one is gzipped. With a barrier of zero or less, size is ignored and only
			// HttpServiceMode 1 turns compression on.
			if(Globals.compressbarrier>0){
				if(serlength>=Globals.compressbarrier)
					iscompress = true;
			}
			else
				iscompress = Globals.HttpServiceMode==1;
			if(iscompress==false){
				response.setHeader(ServiceExporter.HTTPINVOKER_GZIPHEADER, ServiceExporter.HTTPINVOKER_UNCOMPRESS);
				bout.writeTo(response.getOutputStream());
				bout.flush();
			}
			else{
				// The header value tells the client whether to unzip the body. finish writes the
				// gzip trailer before the stream is closed.
				response.setHeader(ServiceExporter.HTTPINVOKER_GZIPHEADER, ServiceExporter.HTTPINVOKER_COMPRESS);
				GZIPOutputStream gos = new GZIPOutputStream(response.getOutputStream());
				try {
					bout.writeTo(gos);
					gos.finish();
					gos.flush();
				} finally {
					gos.close();
				}
			}
			if(moniData!=null) moniData.setTransmissiontime(System.currentTimeMillis() - transmissiontime);
		}
		finally{
			bout.close();
		}

	}
	static Class serviceExporterClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
