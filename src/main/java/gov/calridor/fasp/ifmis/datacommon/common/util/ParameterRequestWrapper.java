/*
 * Wraps a servlet request so that parameter lookups read a merged map. The request's own
 * parameters go in first, then each non-null entry of the supplied map, which replaces any
 * parameter of the same name.
 */
package gov.calridor.fasp.ifmis.datacommon.common.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 以页面调用传来的参数Map作为请求参数的请求包装：Map中的参数优先于原请求的参数
 */
public class ParameterRequestWrapper extends HttpServletRequestWrapper {

	/**
	 * Every value is a String[], as in the servlet parameter map. A non-array value such as
	 * Integer 5 is stored as {"5"}.
	 */
	private Map params = new HashMap();

	public ParameterRequestWrapper(HttpServletRequest request, Map paramsMap) {
		super(request);
		params.putAll(request.getParameterMap());
		if (paramsMap != null) {
			for (Iterator iter = paramsMap.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object value = entry.getValue();
				// Null entries are skipped, so the request's original value for that name is kept.
				if (value == null) {
					continue;
				}
				if (value instanceof String[]) {
					params.put(entry.getKey(), value);
				} else {
					params.put(entry.getKey(), new String[] { value.toString() });
				}
			}
		}
	}

	public String getParameter(String name) {
		String[] values = (String[]) params.get(name);
		// A name mapped to an empty array reads as absent.
		if (values == null || values.length == 0) {
			return null;
		}
		return values[0];
	}

	public String[] getParameterValues(String name) {
		return (String[]) params.get(name);
	}

	public Map getParameterMap() {
		return Collections.unmodifiableMap(params);
	}

	public Enumeration getParameterNames() {
		return Collections.enumeration(params.keySet());
	}
}
