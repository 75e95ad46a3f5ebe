/*
 * Spring MVC controller that exports one service over both Hessian and Spring HTTP invoker,
 * picking the protocol for each request from the RemoteExporter header. Setting the service or its
 * interface passes the value on to both inner exporters, and afterPropertiesSet initialises both,
 * so those setters must run before it. The HTTP invoker deserialises request bodies through
 * ClassFilterObjectInputStream instead of a plain ObjectInputStream.
 */
package gov.calridor.framework.bpo;

import gov.calridor.framework.util.ClassFilterObjectInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.remoting.caucho.HessianServiceExporter;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;
import org.springframework.remoting.support.RemoteExporter;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class ServiceExporter extends RemoteExporter implements Controller,
		InitializingBean {
	public static final String REMOTE_EXPORTER = "RemoteExporter";

	public static final String HTTP_INVOKER_SERVICE_EXPORTER = "HttpInvokerServiceExporter";

	public void setService(Object service) {
		super.setService(service);

		hessian.setService(service);
		httpInvoker.setService(service);
	}

	public void setServiceInterface(Class serviceInterface) {
		super.setServiceInterface(serviceInterface);
		hessian.setServiceInterface(serviceInterface);
		httpInvoker.setServiceInterface(serviceInterface);
	}

	/**
	 * Field initialisers run before any setter is called, so both inner exporters already exist
	 * when setService passes values on to them.
	 */
	HessianServiceExporter hessian = new HessianServiceExporter();

	HttpInvokerServiceExporter httpInvoker = new HttpInvokerServiceExporter() {
		protected ObjectInputStream createObjectInputStream(InputStream is) throws IOException {
			return new ClassFilterObjectInputStream(is);
		}
	};

	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		String remoteExporter = request.getHeader(REMOTE_EXPORTER);

		// A missing header, or any value other than HttpInvokerServiceExporter compared ignoring
		// case, is served by Hessian.
		if (remoteExporter == null) {
			hessian.handleRequest(request, response);
		} else if (remoteExporter
				.equalsIgnoreCase(HTTP_INVOKER_SERVICE_EXPORTER)) {
			httpInvoker.handleRequest(request, response);
		} else {
			hessian.handleRequest(request, response);
		}

		// Null tells Spring MVC the response has already been written, so no view is rendered.
		return null;
	}

	public void afterPropertiesSet() throws Exception {
		hessian.afterPropertiesSet();
		httpInvoker.afterPropertiesSet();
	}
}
