/*
 * 代用件：代替 jspSmartUpload（com.jspsmart.upload，任何仓库都不提供）中的同名类。
 * 解析 multipart 请求交给 commons-fileupload；只含项目代码用到的成员和几个常用成员。
 */
package com.jspsmart.upload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * multipart 请求中的普通表单字段
 */
public class Request {
	private Map parameters = new LinkedHashMap();

	void putParameter(String name, String value) {
		List values = (List) parameters.get(name);
		if (values == null) {
			values = new ArrayList();
			parameters.put(name, values);
		}
		values.add(value);
	}

	/**
	 * 字段的第一个值，没有该字段时返回 null
	 */
	public String getParameter(String name) {
		List values = (List) parameters.get(name);
		return values == null || values.isEmpty() ? null : (String) values.get(0);
	}

	public String[] getParameterValues(String name) {
		List values = (List) parameters.get(name);
		return values == null ? null : (String[]) values.toArray(new String[values.size()]);
	}

	public Enumeration getParameterNames() {
		return Collections.enumeration(parameters.keySet());
	}
}
