/*
 * Exposes one service bean at one URL over three remoting protocols and picks the protocol for
 * each request from the RemoteExporter header. setService creates the HTTP invoker and Burlap
 * delegates and gives them the service, and setServiceInterface passes the interface on.
 * afterPropertiesSet builds the Hessian skeleton and initializes both delegates, so the service
 * must be set before the interface, and both before initialization. Hessian is the default: a
 * request without the header, or with an unknown value, is answered by invokeHessian.
 */
package gov.calridor.framework.bpo;

import gov.calridor.fasp.Globals;
import gov.calridor.framework.cache.Request;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.remoting.caucho.BurlapServiceExporter;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;
import org.springframework.remoting.support.RemoteExporter;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.BasicSerializer;
import com.caucho.hessian.io.CollectionSerializer;
import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;
import com.caucho.hessian.io.HessianOutput;
import com.caucho.hessian.io.HessianProtocolException;
import com.caucho.hessian.io.MapSerializer;
import com.caucho.hessian.io.Serializer;
import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;

public class ServiceExporter extends RemoteExporter implements Controller, InitializingBean {

	/**
	 * Values of the HTTPINVOKER_GZIPHEADER response header, telling the HTTP invoker client
	 * whether the body is gzip-compressed.
	 */
	public static final String HTTPINVOKER_COMPRESS= "1"; 
	public static final String HTTPINVOKER_UNCOMPRESS= "0";
	public static final String HTTPINVOKER_GZIPHEADER = "gzip";
	
	public static final String REMOTE_EXPORTER = "RemoteExporter";

	public static final String HESSIAN_SERVICE_EXPORTER = "HessianServiceExporter";
	
	public static final String  HESSIAN2_SERVICE_EXPORTER = "Hessian2ServiceExporter";
	/**
	 * Hessian 应答的序列化：Hibernate 的集合（实体的 set、map）按普通集合写出，
	 * 客户端得到 HashSet/HashMap 等，而不是离开会话后无法加载的 Hibernate 集合
	 */
	private static final SerializerFactory SERIALIZER_FACTORY = new SerializerFactory() {
		public Serializer getSerializer(Class cl) throws HessianProtocolException {
			// java.sql.Timestamp 等（Hibernate 的日期）按普通日期写出：Hessian 3.1.5 写它们时不计引用、读时计引用，其后的引用会错位
			if (java.util.Date.class.isAssignableFrom(cl) && cl != java.util.Date.class)
				return new BasicSerializer(BasicSerializer.DATE);
			// Hibernate collections are recognised by package name prefix, so no Hibernate class
			// is referenced here. Collection is tested before Map, and setSendJavaType(false)
			// leaves the concrete class name out of the stream. Any other class falls back to the
			// default factory.
			if (cl.getName().startsWith("net.sf.hibernate.collection.")) {
				if (java.util.Collection.class.isAssignableFrom(cl)) {
					CollectionSerializer serializer = new CollectionSerializer();
					serializer.setSendJavaType(false);
					return serializer;
				}
				if (java.util.Map.class.isAssignableFrom(cl)) {
					MapSerializer serializer = new MapSerializer();
					serializer.setSendJavaType(false);
					return serializer;
				}
			}
			return super.getSerializer(cl);
		}
	};

	/** Hessian 服务端（同 HessianServiceExporter，按服务和接口创建） */
	HessianSkeleton hessian;

	public static final String HTTP_INVOKER_SERVICE_EXPORTER = "HttpInvokerServiceExporter";
	HttpInvokerServiceExporter httpInvoker;

	public static final String BURLAP_SERVICE_EXPORTER = "BurlapServiceExporter";

	BurlapServiceExporter burlap;

	public void setService(Object service) {
		super.setService(service);
		httpInvoker = new HttpInvokerServiceExporterEx();
		// BurlapServiceMode 1 selects the GB2312-converting exporter; any other value uses
		// Spring's plain Burlap exporter.
		if (Globals.BurlapServiceMode == 1) {
			burlap = new BurlapServiceExporterEx();
		}
		else {
			burlap = new BurlapServiceExporter();
		}
		httpInvoker.setService(service);
		burlap.setService(service);
	}

	public void setServiceInterface(Class serviceInterface) {
		// The delegates are created in setService, so that setter has to run first, or these calls
		// fail with a NullPointerException.
		super.setServiceInterface(serviceInterface);
		httpInvoker.setServiceInterface(serviceInterface);
		burlap.setServiceInterface(serviceInterface);
	}

	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// 请求范围的属性（Request）每次调用重新开始，不带上次调用在本线程留下的缓存
		Request.init();
		// getSession creates a session when the request has none.
		HttpSession session = request.getSession();
		Enumeration attributeNames = session.getAttributeNames();
		if(null!=attributeNames){
			while(attributeNames.hasMoreElements()){
				String key = attributeNames.nextElement().toString();
				Object value = session.getAttribute(key);
				// Session values are only checked; if one is not Serializable its class name is
				// printed, and the request continues either way.
				if(value instanceof Serializable){//已经实现了序列化接口，可以序列化
					
				}else{//未实现序列化接口，打印类名
					System.out.println("未实现序列化："+value.getClass().getName());
				}
				
			}
		}
		
		String remoteExporter = request.getHeader(REMOTE_EXPORTER);
		
		if (remoteExporter == null) {
			invokeHessian(request, response);
			return null;
		}

		// Header values are matched ignoring case.
		if (remoteExporter.equalsIgnoreCase(HTTP_INVOKER_SERVICE_EXPORTER)) {
			httpInvoker.handleRequest(request, response);
		} else if (remoteExporter.equalsIgnoreCase(BURLAP_SERVICE_EXPORTER)) {
			burlap.handleRequest(request, response);
		} else {
			invokeHessian(request, response);
		}

		return null;
	}

	/**
	 * Hessian 调用，按请求的协议版本应答。HessianSkeleton 写完异常应答后不关闭输出，
	 * 所以调用后把 Hessian2Output 缓冲中的应答写出，客户端才能收到完整的异常
	 */
	private void invokeHessian(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Hessian2Input in = new Hessian2Input(request.getInputStream());
		// The Hessian call header is a 'c' followed by major and minor version bytes; on a wrong
		// first byte the error message shows the byte read as a number. The minor byte is read and
		// dropped, and the skeleton continues reading right after the header. Example: a client
		// sending 'c', 1, 0 is answered with HessianOutput, and one sending major version 2 is
		// answered with Hessian2Output.
		int code = in.read();
		if (code != 'c')
			throw new IOException("expected 'c' in hessian input at " + code);
		int major = in.read();
		in.read();
		AbstractHessianOutput out;
		if (major >= 2)
			out = new Hessian2Output(response.getOutputStream());
		else
			out = new HessianOutput(response.getOutputStream());
		out.setSerializerFactory(SERIALIZER_FACTORY);
		try {
			hessian.invoke(in, out);
		} catch (Exception e) {
			// Exceptions pass through unchanged; other Throwables, such as Errors, are wrapped in
			// an IOException that carries only their text.
			throw e;
		} catch (Throwable t) {
			throw new IOException("hessian invoke failed: " + t);
		} finally {
			out.flush();
		}
	}

	public void afterPropertiesSet()throws Exception {
		checkService();
		checkServiceInterface();
		// The skeleton wraps the service proxy and interface that were checked just before, and
		// the two delegates are initialized after it.
		hessian = new HessianSkeleton(getProxyForService(), getServiceInterface());
		burlap.afterPropertiesSet();
		httpInvoker.afterPropertiesSet();
		
	}
}
