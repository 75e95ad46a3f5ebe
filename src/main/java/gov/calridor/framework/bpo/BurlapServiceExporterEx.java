/*
 * Serves Burlap remote calls whose request and reply bodies are GB2312 text, while the Burlap
 * library reads and writes UTF-8. afterPropertiesSet builds the BurlapSkeleton once over the
 * service proxy. handleRequest then re-encodes each request body to UTF-8 and lets the skeleton
 * invoke the service into a memory buffer. It re-encodes that buffer to GB2312 and only then
 * writes it to the response, so whole bodies are held in memory in both directions.
 */
package gov.calridor.framework.bpo;

import com.caucho.burlap.io.BurlapInput;
import com.caucho.burlap.io.BurlapOutput;
import com.caucho.burlap.server.BurlapSkeleton;

import gov.calridor.fasp.Globals;
import gov.calridor.framework.log.LogHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.lang.reflect.Constructor;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.remoting.caucho.BurlapServiceExporter;

class BurlapServiceExporterEx extends BurlapServiceExporter {
	private BurlapSkeleton skeleton;

	public void afterPropertiesSet() {
		try {
		try
		{
			// The constructor that takes the service object and its interface class is looked up
			// by reflection, so the same code runs against skeleton classes that lack it.
			// getConstructor throws NoSuchMethodException before any instance is made, which sends
			// control to the one-argument fallback.
			Constructor constructor = (burlapSkeletonClass==null?(burlapSkeletonClass = loadClass("com.caucho.burlap.server.BurlapSkeleton")):burlapSkeletonClass).getConstructor(new Class[] { objectClass==null?(objectClass = loadClass("java.lang.Object")):objectClass, classClass==null?(classClass = loadClass("java.lang.Class")):classClass});
	        
	        checkService();
	        checkServiceInterface();
	        this.skeleton = (BurlapSkeleton) constructor.newInstance(new Object[] { getProxyForService(), getServiceInterface() });
		} catch (NoSuchMethodException e) {
			// 旧版本的BurlapSkeleton只有单参数构造函数
        	Constructor constructor = (burlapSkeletonClass==null?(burlapSkeletonClass = loadClass("com.caucho.burlap.server.BurlapSkeleton")):burlapSkeletonClass).getConstructor(new Class[] { objectClass==null?(objectClass = loadClass("java.lang.Object")):objectClass });
	        this.skeleton = (BurlapSkeleton) constructor.newInstance(new Object[] { getProxyForService() });
        }
		} catch (Exception e) {
			// Any other reflection or check failure stops bean setup, and only the exception's
			// text is carried into the new exception.
			throw new IllegalStateException(e.toString());
		}
    }	
	
	public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if (!"POST".equals(request.getMethod())) {
            throw new ServletException("BurlapServiceExporter only supports POST requests");
        }
		
        try {
        	BurlapInput in = new BurlapInput(convertAnsiToUtf8(request));
        	// The reply is buffered instead of streamed because it must be complete before it can
        	// be decoded and re-encoded, so no byte reaches the client until the invocation has
        	// finished.
        	ByteArrayOutputStream bs=new ByteArrayOutputStream();

			BurlapOutput out = new BurlapOutput(bs);

            this.skeleton.invoke(in, out);    
            convertUtf8ToAnsi(bs);
			
			bs.writeTo(response.getOutputStream());
        }
        catch (Throwable ex) {
            throw new ServletException(ex);
        }
	}

	private void convertUtf8ToAnsi(ByteArrayOutputStream out) throws Exception
	{
		// Example: a common Chinese character that Burlap wrote as three UTF-8 bytes becomes two
		// GB2312 bytes here. Characters that GB2312 cannot represent are replaced by getBytes with
		// the charset's replacement byte.
		String outstr = new String(out.toByteArray(),"UTF8");
		byte[] b = outstr.getBytes("GB2312");
		out.reset();
		out.write(b,0,b.length);
	}
	
	private InputStream convertAnsiToUtf8(HttpServletRequest request) throws Exception
	{
		ServletInputStream in = request.getInputStream();
		BufferedInputStream bufferedInputStream = new BufferedInputStream(in);
		request.getContentLength();
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[100];
		int rc = 0;
		// Copies the body in chunks of up to 100 bytes until read reports the end of the stream.
		while ((rc = bufferedInputStream.read(buff, 0, 100)) > 0) {
			swapStream.write(buff, 0, rc);
		}
		byte[] b = swapStream.toByteArray();
		bufferedInputStream.close();
		String s = new String(b,"GB2312");
		if (Globals.DEBUG) LogHelper.log("fasp", s, serviceExporterClass == null ? (serviceExporterClass = loadClass("gov.calridor.framework.bpo.ServiceExporter")) : serviceExporterClass);
		b = s.getBytes("UTF8");
		// The pushback buffer is one byte larger than the data so that unread fits. An empty body
		// of length zero still gives a valid size, because PushbackInputStream rejects a size of
		// zero.
		PushbackInputStream pis = new PushbackInputStream(in,b.length+1);
		pis.unread(b);
		return pis;
	}
	static Class objectClass;
	static Class classClass;
	static Class burlapSkeletonClass;
	static Class serviceExporterClass;
	/**
	 * Resolves a class by name for the lazily filled static fields above. A missing class is
	 * rethrown as NoClassDefFoundError with the original exception as its cause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
