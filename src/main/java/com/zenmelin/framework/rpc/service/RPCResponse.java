/*
 * Carries a call result in both directions. On the server, setReturnValue(Class, Object) writes
 * text with keys class, valuetype and value. On the client, the stream constructors read that
 * text, resolve the class through MapperFactory, and rebuild the value with its Mapper using the
 * valuetype structure. They also flag whether the class is a Throwable.
 */
package com.zenmelin.framework.rpc.service;

import com.zenmelin.framework.rpc.RPCException;
import com.zenmelin.framework.rpc.mapper.Mapper;
import com.zenmelin.framework.rpc.mapper.MapperFactory;
import com.zenmelin.framework.rpc.mapper.ObjectReader;
import com.zenmelin.framework.rpc.protocol.ProtocolObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public class RPCResponse {
	private static String default_charset = "GBK";
	private static final int buf_size = 4096;
	Logger logger = Logger.getLogger(RPCResponse.class);
	private String classType = null;
	private StringBuffer returnValue = new StringBuffer(1024);
	private boolean isException = false;
	private Object returnObject = null;


	public RPCResponse() {
	}

	public RPCResponse(InputStream is) throws IOException {
		this(is, default_charset);
	}

	public RPCResponse(InputStream is, String charset) throws IOException {
		if (charset == null)
			charset = default_charset;
		BufferedReader in = new BufferedReader(new InputStreamReader(is, charset));
		char[] buf = new char[buf_size];
		int ret = -1;
		while ((ret = in.read(buf, 0, buf_size)) != -1) {
			returnValue.append(buf, 0, ret);
		}
		try{
			// Each CR LF pair is replaced by a backslash-r backslash-n text sequence before
			// parsing.
			ProtocolObject res = new ProtocolObject(returnValue.toString().replaceAll("\r\n", "\\\\r\\\\n"));
			classType = res.getString("class");
			Class clazz = MapperFactory.forName(classType);
			// A class name that MapperFactory cannot resolve gives a null return object.
			if (clazz == null) {
				returnObject = null;
			}else {
				isException = Throwable.class.isAssignableFrom(clazz);
				Mapper mapper = MapperFactory.getMapper(clazz);
				ProtocolObject valuetype = res.getProtocolObject("valuetype");
				// valuetype holds a single key whose value is the structure passed to the mapper.
				returnObject = mapper.writeObject(clazz,valuetype.getProtocolObject(valuetype.keys().next().toString()), res.get("value"));
			}
			return;
		}catch(Exception e){
			// Any parse or mapping failure surfaces as an IOException carrying only the original
			// exception's text.
			throw new IOException(e.toString());
		}	
	}

	/**
	 * Appends rather than replaces, so repeated calls concatenate texts.
	 */
	public void setReturnValue(String value) {
		returnValue.append(value);
	}
	
	public String getReturnValue() {
		return returnValue.toString();
	}

	public boolean isException() {
		return isException;
	}

	public Object getReturnObject() {
		return returnObject;
	}

	public void setReturnValue(Class returnClass,Object returnValue) throws RPCException {
		ObjectReader reader = null;
		// A null value uses the declared class with an empty structure. For String this gives
		// {'class':'java.lang.String','valuetype':{'java.lang.String':{}},value:null}.
		if(returnValue == null){ 
			setReturnValue(new StringBuffer().append("{'class':'").append(returnClass.getName()).append("','valuetype':{'").append(
					returnClass.getName()).append("':{}},value:null}").toString());
		}else {
			try {
				reader = new ObjectReader(returnValue);
			} catch (IOException e) {
				throw new RPCException("returnValue don't to Protocol Stream !",e);
			}
			// A non-null value is described by its runtime class, and returnClass is ignored.
			setReturnValue(new StringBuffer().append("{'class':'").append(returnValue.getClass().getName()).append("','valuetype':").append(
							reader.getObjectStructure()).append(",'value':").append(reader.getObjectValue())
					.append("}").toString());
		}
	}

}
