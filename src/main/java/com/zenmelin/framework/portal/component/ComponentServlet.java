/*
 * Serves portal component calls over HTTP. doPost looks up the Spring bean named by serviceId and
 * injects the request and console. It then routes to upload for multipart requests, to
 * loadComponent when method is empty or "loadComponent", and to reflective invoke otherwise. JSON
 * arguments become plain maps, lists and converted scalars, and the return value goes back to JSON
 * together with the console messages, unless the service has taken the output stream. Any failure
 * is logged and answered with HTTP 500 and an {error} body.
 */
package com.zenmelin.framework.portal.component;

import com.jspsmart.upload.File;
import com.jspsmart.upload.SmartUpload;
import com.zenmelin.businessframework.common.fileupload.FileUploadAdapter;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.portal.termial.RCPConsole;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 门户组件服务的入口。请求参数：
 * serviceId  组件服务的Spring bean名(原型bean，每次请求新建)；
 * method     要调用的方法，缺省为loadComponent；
 * params     m(HashMap)方法的参数，JSON对象(缺省为请求参数)；
 * args       按位置传参的方法的参数，JSON数组。
 * 上传(multipart)请求交给实现FileUploadAdapter的服务。应答为JSON：{result, console}；服务经控制台输出下载流时不再写应答。
 */
public class ComponentServlet extends HttpServlet {
	private static final Log logger = LogFactory.getLog(ComponentServlet.class);

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// GET and POST are handled alike, so parameters may come from the query string or from the
		// form body.
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// One console per request; services write messages to it and the answer carries them, so
		// it must exist before initContext is called.
		RCPConsole console = new RCPConsole(response);
		Object result;
		try {
			String serviceId = request.getParameter("serviceId");
			WebApplicationContext context = WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext());
			// An unknown serviceId makes getBean throw, which ends in the generic error branch
			// below.
			Object bean = context.getBean(serviceId);
			if (!(bean instanceof AbstractComponentService)) {
				throw new ServletException(serviceId + " 不是组件服务");
			}
			AbstractComponentService service = (AbstractComponentService) bean;
			service.initContext(request, console);
			String methodName = request.getParameter("method");
			String contentType = request.getContentType();
			// The content type is checked before the method name, so a multipart request always
			// goes to upload whatever method says.
			if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
				result = upload(service, request, response);
			} else if (methodName == null || "".equals(methodName) || "loadComponent".equals(methodName)) {
				result = service.loadComponent(request, response, new HashMap());
			} else {
				result = invoke(service, methodName, request);
			}
		} catch (InvocationTargetException e) {
			logger.error(e.getTargetException().getMessage(), e.getTargetException());
			writeError(response, e.getTargetException());
			return;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			writeError(response, e);
			return;
		}
		// A service that called console.getOutputStream has already written its own response, such
		// as a download, so no JSON is added.
		if (console.isStreamUsed()) {
			return;
		}
		try {
			JSONObject answer = new JSONObject();
			// result may be null; toJSON turns it into JSONObject.NULL so the "result" key is
			// kept.
			answer.put("result", toJSON(result));
			answer.put("console", new JSONArray(console.getMessages()));
			response.setContentType("application/json;charset=UTF-8");
			response.getWriter().write(answer.toString());
		} catch (JSONException e) {
			logger.error(e.getMessage(), e);
			writeError(response, e);
		}
	}

	/**
	 * 保存上传的文件到临时文件，逐个交给服务
	 */
	private Object upload(AbstractComponentService service, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Only services that also implement FileUploadAdapter accept uploads; any other service
		// gets the error answer.
		if (!(service instanceof FileUploadAdapter)) {
			throw new ServletException("该服务不接受上传");
		}
		FileUploadAdapter adapter = (FileUploadAdapter) service;
		SmartUpload smartUpload = new SmartUpload();
		smartUpload.initialize(getServletConfig(), request, response);
		// The adapter is called before upload() parses the body, so it sees the SmartUpload before
		// any file is read.
		adapter.beforeFileUploaded(request, smartUpload, 0);
		smartUpload.upload();
		List files = new ArrayList();
		for (int i = 0; i < smartUpload.getFiles().getCount(); i++) {
			File file = smartUpload.getFiles().getFile(i);
			// Empty file inputs are skipped, yet i still counts them, so the index passed to
			// afterFileUploaded is the field's position among all file fields.
			if (file.isMissing()) {
				continue;
			}
			// Each file gets its own temporary file with the uploaded extension as suffix, such as
			// "upload123.pdf". The finally block deletes it once afterFileUploaded returns or
			// throws, so the adapter must finish reading or copying it before returning.
			java.io.File temp = java.io.File.createTempFile("upload", "." + file.getFileExt());
			try {
				file.saveAs(temp.getAbsolutePath());
				Map smartFileMap = new HashMap();
				smartFileMap.put("path", temp.getAbsolutePath());
				smartFileMap.put("name", file.getFileName());
				smartFileMap.put("ext", file.getFileExt().toLowerCase());
				smartFileMap.put("filesize", new Integer(file.getSize()));
				adapter.afterFileUploaded(request, smartUpload, smartFileMap, i);
			} finally {
				temp.delete();
			}
			// Only files that reached the adapter without an exception are listed, by original
			// name, e.g. {"files":["a.pdf"]}.
			files.add(file.getFileName());
		}
		Map result = new HashMap();
		result.put("files", files);
		return result;
	}

	/**
	 * 调用页面方法：有m(HashMap)时传参数Map，否则按args的个数找方法并按参数类型转换
	 */
	private Object invoke(AbstractComponentService service, String methodName, HttpServletRequest request)
			throws Exception {
		// getMethods returns public methods only, inherited ones included, so only public service
		// methods can be called from the page.
		Method[] methods = service.getClass().getMethods();
		String args = request.getParameter("args");
		// When args is absent, a method with this name and a single HashMap parameter takes
		// precedence and receives the request parameters; when args is present, this form is
		// skipped.
		if (args == null) {
			for (int i = 0; i < methods.length; i++) {
				Class[] types = methods[i].getParameterTypes();
				if (methods[i].getName().equals(methodName) && types.length == 1 && types[0] == HashMap.class) {
					return methods[i].invoke(service, new Object[] { readParams(request) });
				}
			}
		}
		// Otherwise the first method with this name whose parameter count equals the args length
		// is called. Overloads with the same count are chosen in getMethods order, which is
		// unspecified. With no args, a zero-parameter method is looked for.
		JSONArray arr = new JSONArray(args == null ? "[]" : args);
		for (int i = 0; i < methods.length; i++) {
			Class[] types = methods[i].getParameterTypes();
			if (methods[i].getName().equals(methodName) && types.length == arr.length()) {
				Object[] values = new Object[types.length];
				for (int j = 0; j < types.length; j++) {
					// Example: args ["5", null] against (int, String) gives Integer 5 and null,
					// because a JSON null is passed to convert as a Java null.
					values[j] = convert(arr.isNull(j) ? null : arr.get(j), types[j]);
				}
				return methods[i].invoke(service, values);
			}
		}
		// Reached when no method matches by name and count; the exception ends in the generic
		// error branch.
		throw new NoSuchMethodException(service.getClass().getName() + "." + methodName);
	}

	/**
	 * 页面方法的参数Map：params(JSON对象)，没有时取请求参数(多值时为数组)
	 */
	private HashMap readParams(HttpServletRequest request) throws JSONException {
		String params = request.getParameter("params");
		if (params != null) {
			// A params object replaces the request parameters entirely; nested objects and arrays
			// become HashMap and ArrayList.
			return (HashMap) fromJSON(new JSONObject(params));
		}
		HashMap map = new HashMap();
		for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			String[] values = request.getParameterValues(name);
			// Single-valued parameters become String and repeated ones String[], e.g. ?a=1&b=2&b=3
			// gives {a:"1", b:["2","3"]}. serviceId and method are included as well.
			map.put(name, values.length == 1 ? (Object) values[0] : values);
		}
		return map;
	}

	/**
	 * Converts one JSON argument to a parameter type. Strings and the primitive or boxed int,
	 * long, double and boolean are parsed from the value's text, arrays convert each list element
	 * in turn, and any other type receives the plain map, list or scalar.
	 */
	private static Object convert(Object value, Class type) throws JSONException {
		Object plain = fromJSON(value);
		if (plain == null) {
			// Null for a primitive becomes zero by converting Integer 0 to the target type; for
			// boolean that is Boolean.valueOf("0"), which is false.
			return type.isPrimitive() ? convert(new Integer(0), type) : null;
		}
		if (type == String.class) {
			return plain.toString();
		} else if (type == Integer.TYPE || type == Integer.class) {
			// Parsing goes through toString, so a JSON number 5.0 sent for an int throws
			// NumberFormatException, while 5 or "5" works.
			return Integer.valueOf(plain.toString());
		} else if (type == Long.TYPE || type == Long.class) {
			return Long.valueOf(plain.toString());
		} else if (type == Double.TYPE || type == Double.class) {
			return Double.valueOf(plain.toString());
		} else if (type == Boolean.TYPE || type == Boolean.class) {
			return Boolean.valueOf(plain.toString());
		} else if (type.isArray() && plain instanceof List) {
			List list = (List) plain;
			Object arr = Array.newInstance(type.getComponentType(), list.size());
			for (int i = 0; i < list.size(); i++) {
				Array.set(arr, i, convert(list.get(i), type.getComponentType()));
			}
			return arr;
		}
		// A parameter typed List, Map or Object receives the ArrayList, HashMap or scalar from
		// fromJSON here.
		return plain;
	}

	/**
	 * JSON值转为HashMap、ArrayList与简单值
	 */
	private static Object fromJSON(Object value) throws JSONException {
		// Both null and JSONObject.NULL become Java null, so callers never see the org.json
		// sentinel.
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof JSONObject) {
			JSONObject obj = (JSONObject) value;
			HashMap map = new HashMap();
			for (Iterator it = obj.keys(); it.hasNext();) {
				String key = (String) it.next();
				map.put(key, fromJSON(obj.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray arr = (JSONArray) value;
			ArrayList list = new ArrayList();
			for (int i = 0; i < arr.length(); i++) {
				list.add(fromJSON(arr.get(i)));
			}
			return list;
		}
		return value;
	}

	/**
	 * 结果转为JSON值：RecordSet、Map、集合、数组、简单值，其它对象按其属性
	 */
	private static Object toJSON(Object value) throws JSONException {
		// Order matters: RecordSet is checked before Collection because it is a LinkedList and
		// would otherwise be written as plain maps, bypassing its column rules.
		if (value == null) {
			return JSONObject.NULL;
		}
		if (value instanceof RecordSet) {
			return ((RecordSet) value).toJSON();
		}
		if (value instanceof Map) {
			JSONObject obj = new JSONObject();
			for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				obj.put(String.valueOf(entry.getKey()), toJSON(entry.getValue()));
			}
			return obj;
		}
		if (value instanceof Collection) {
			JSONArray arr = new JSONArray();
			for (Iterator it = ((Collection) value).iterator(); it.hasNext();) {
				arr.put(toJSON(it.next()));
			}
			return arr;
		}
		if (value.getClass().isArray()) {
			JSONArray arr = new JSONArray();
			for (int i = 0; i < Array.getLength(value); i++) {
				arr.put(toJSON(Array.get(value, i)));
			}
			return arr;
		}
		if (value instanceof String || value instanceof Number || value instanceof Boolean) {
			return value;
		}
		// Dates become their toString text, not a timestamp.
		if (value instanceof Date || value instanceof Character) {
			return value.toString();
		}
		// Any other object becomes a JSON object that org.json builds from its public getters.
		return new JSONObject(value);
	}

	private static void writeError(HttpServletResponse response, Throwable e) throws IOException {
		// A committed response cannot be reset, for example after a download began streaming, so
		// in that case the error is only logged by the caller.
		if (response.isCommitted()) {
			return;
		}
		// reset clears headers and any buffered partial output so that the error body stands
		// alone.
		response.reset();
		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		response.setContentType("application/json;charset=UTF-8");
		// JSONObject.quote escapes the message, and a null message is written as the string
		// "null".
		response.getWriter().write(new StringBuffer("{\"error\":").append(JSONObject.quote(String.valueOf(e.getMessage())))
				.append("}").toString());
	}
}
