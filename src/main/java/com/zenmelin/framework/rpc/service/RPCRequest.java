/*
 * Builds, on the client side, the request text that RPCCall decodes, with keys class, method,
 * paramtypes and params. setMethod encodes the method name with its parameter type names. setParam
 * runs each argument through ObjectReader to get its value text and structure text.
 * getRequestStream joins the parts.
 */
package com.zenmelin.framework.rpc.service;

import com.zenmelin.framework.rpc.mapper.ObjectReader;

import java.io.IOException;
import java.lang.reflect.Method;

public class RPCRequest {

	private String className = null;
	private String method = null;
	private String[] paramTypes = null;
	private StringBuffer paramStream = null;
	private StringBuffer paramTypeStream = null;

	public RPCRequest() {
		paramStream = new StringBuffer(1024);
		paramTypeStream = new StringBuffer(1024);

	}

	public void setClass(Class clazz) {
		this.className = clazz.getName();
	}

	public String getMethod() {
		return method;
	}
	@SuppressWarnings("unchecked")
	public void setMethod(Method method) {
		// For foo(String, int) this yields {foo:['java.lang.String','int']}. With no parameters it
		// yields {foo:[]}.
		StringBuffer methodBuffer = new StringBuffer("{" + method.getName());
		Class[] params = method.getParameterTypes(); 
		methodBuffer.append(":[");
		for(int i=0;i<params.length;i++){
			methodBuffer.append('\'').append(params[i].getName()).append("',");
		}
		if(params.length>0){
			// Removes the trailing comma left after the last type name.
			methodBuffer.setLength(methodBuffer.length()-1);
		}
		methodBuffer.append("]}");
		setMethodName(methodBuffer.toString());
	}
	@SuppressWarnings("unchecked")
	public void setParamType(Class[] clazzs) {
		this.paramTypes = new String[clazzs.length];
		for (int i = 0; i < clazzs.length; i++) {
			paramTypes[i] = clazzs[i].getName();
		}
	}

	/**
	 * Appends to the buffers without resetting them, so call it once per request. Null or empty
	 * params give [] in both streams.
	 */
	public void setParam(Object[] params) throws IOException {
		this.paramStream.append('[');
		this.paramTypeStream.append('[');
		ObjectReader reader = null;
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				reader = new ObjectReader(params[i]);
				paramStream.append(reader.getObjectValue());
				paramTypeStream.append(reader.getObjectStructure());
				// A comma follows every element except the last.
				if ((params.length - i) != 1) {
					paramStream.append(',');
					paramTypeStream.append(',');
				}
			}
		}
		this.paramStream.append(']');
		this.paramTypeStream.append(']');
	}

	public String getParamType() {
		return paramTypeStream.toString();
	}

	public String getParamStream() {
		return paramStream.toString();
	}

	/**
	 * If setMethod was never called, the text "null" is appended for method.
	 */
	public String getRequestStream() {
		return new StringBuffer().append("{'class':'").append(className).append("','method':").append(method)
				.append(",'paramtypes':").append(getParamType()).append(",params:").append(getParamStream()).append(
						"}").toString();
	}


	public void setMethodName(String method) {
		this.method = method;
	}

}
