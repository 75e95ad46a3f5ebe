/*
 * Holds per-thread request state for a call. getCurrentContext lazily binds one instance to the
 * current thread. setRequest reads the whole body into jsonContent and takes the "api" query
 * parameter. getRemoteAPI falls back to the body's "class" field. clear unbinds the instance, so
 * the next getCurrentContext on that thread creates a fresh one.
 */
package com.zenmelin.framework.rpc.service;

import com.zenmelin.framework.rpc.protocol.ProtocolObject;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RPCContext {

	private static final ThreadLocal	_localContext	= new ThreadLocal();
	private static final int buf_size = 4096;
	private HttpServletRequest request = null;
	private HttpServletResponse response = null;
	private String api = null;
	private String jsonContent = null;
	
	public static RPCContext getCurrentContext() {
		if (_localContext.get() == null) {
			_localContext.set(new RPCContext());
		}
		return (RPCContext) _localContext.get();
	}
	
	public String getRequestStream(){
		return this.jsonContent;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) throws IOException {
		this.request = request;
		String charset = request.getCharacterEncoding();
		// GBK is used when the request declares no character encoding.
		if (charset == null) {
			charset = "GBK";
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream(),charset));
		CharArrayWriter data = new CharArrayWriter();
		char[] buf = new char[buf_size];
		int ret = -1;
		// Reads the body in 4096-character chunks until end of stream. This consumes the input, so
		// call it only once per request.
		while ((ret = in.read(buf, 0, buf_size)) != -1) {
			data.write(buf, 0, ret);
		}
		this.jsonContent = data.toString();
		api = request.getParameter("api");
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	public String getRemoteAPI() {
		// When no api parameter was given, the body is parsed again on every call, and a parse
		// failure yields null.
		if(api==null){
			ProtocolObject req;
			try {
				req = new ProtocolObject(getRequestStream());
				return req.getString("class");
			} catch (Exception e) {
				return null;
			}
		}else{
			return api;
		}
	}
	public void setRemoteAPI(String api){
		this.api = api; 
	}
	public void clear(){
		request = null;
		response = null;
		// Dropping the thread binding also discards jsonContent and api along with this instance.
		_localContext.set(null);
	}

}
