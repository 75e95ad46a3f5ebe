package gov.calridor.framework.bpo;

import gov.calridor.fasp.Globals;

import java.io.Serializable;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.remoting.caucho.BurlapServiceExporter;
import org.springframework.remoting.caucho.HessianServiceExporter;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;
import org.springframework.remoting.support.RemoteExporter;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class ServiceExporter extends RemoteExporter implements Controller, InitializingBean {

	public static final String HTTPINVOKER_COMPRESS= "1"; 
	public static final String HTTPINVOKER_UNCOMPRESS= "0";
	public static final String HTTPINVOKER_GZIPHEADER = "gzip";
	
	public static final String REMOTE_EXPORTER = "RemoteExporter";

	public static final String HESSIAN_SERVICE_EXPORTER = "HessianServiceExporter";
	
	public static final String  HESSIAN2_SERVICE_EXPORTER = "Hessian2ServiceExporter";
	HessianServiceExporter hessian;

	public static final String HTTP_INVOKER_SERVICE_EXPORTER = "HttpInvokerServiceExporter";
	HttpInvokerServiceExporter httpInvoker;

	public static final String BURLAP_SERVICE_EXPORTER = "BurlapServiceExporter";

	BurlapServiceExporter burlap;

	public void setService(Object service) {
		super.setService(service);
		hessian = new HessianServiceExporter();
		httpInvoker = new HttpInvokerServiceExporterEx();
		if (Globals.BurlapServiceMode == 1) {
			burlap = new BurlapServiceExporterEx();
		}
		else {
			burlap = new BurlapServiceExporter();
		}
		hessian.setService(service);
		httpInvoker.setService(service);
		burlap.setService(service);
	}

	public void setServiceInterface(Class serviceInterface) {
		super.setServiceInterface(serviceInterface);
		hessian.setServiceInterface(serviceInterface);
		httpInvoker.setServiceInterface(serviceInterface);
		burlap.setServiceInterface(serviceInterface);
	}

	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpSession session = request.getSession();
		Enumeration attributeNames = session.getAttributeNames();
		if(null!=attributeNames){
			while(attributeNames.hasMoreElements()){
				String key = attributeNames.nextElement().toString();
				Object value = session.getAttribute(key);
				if(value instanceof Serializable){//已经实现了序列化接口，可以序列化
					
				}else{//未实现序列化接口，打印类名
					System.out.println("未实现序列化："+value.getClass().getName());
				}
				
			}
		}
		
		String remoteExporter = request.getHeader(REMOTE_EXPORTER);
		
		if (remoteExporter == null) {
			hessian.handleRequest(request, response);
			return null;
		}

		if (remoteExporter.equalsIgnoreCase(HTTP_INVOKER_SERVICE_EXPORTER)) {
			httpInvoker.handleRequest(request, response);
		} else if (remoteExporter.equalsIgnoreCase(BURLAP_SERVICE_EXPORTER)) {
			burlap.handleRequest(request, response);
		} else {
			hessian.handleRequest(request, response);
		}

		return null;
	}

	public void afterPropertiesSet()throws Exception {
		hessian.afterPropertiesSet();
		burlap.afterPropertiesSet();
		httpInvoker.afterPropertiesSet();
		
	}
}
