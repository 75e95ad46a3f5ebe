/*
 * Runs one remote call on the server. It decodes the request text, fetches the target object from
 * RemoteAPIContent.getAPI, and finds the method by its name and parameter type names. It then
 * rebuilds each argument through a Mapper and invokes the method by reflection. If decoding or the
 * API lookup fails, an RPCException is thrown. If method lookup or argument rebuilding fails, the
 * RPCException is sent back as the response value. Exceptions raised by the invoked method are
 * also returned as the value, not thrown.
 */
package com.zenmelin.framework.rpc.service;

import com.zenmelin.framework.rpc.RPCException;
import com.zenmelin.framework.rpc.mapper.Mapper;
import com.zenmelin.framework.rpc.mapper.MapperFactory;
import com.zenmelin.framework.rpc.protocol.ProtocolArray;
import com.zenmelin.framework.rpc.protocol.ProtocolObject;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public class RPCCall {
	
	Logger logger = Logger.getLogger(RPCCall.class);
	RPCContext context = null;
	/**
	 * Set during invoke and readable afterwards through getMethodName, so one instance should
	 * serve one call at a time.
	 */
	private String methodName;
	/**
	 * 进行RPC远程服务调用
	 * @throws RPCException
	 */
	public RPCResponse invoke(RPCContext context) throws RPCException{
		ProtocolObject req = null;
		Object apiObject = null;
		Object returnValue = null;
		Class returnClass = null;
		try{
			//解码远程调用请求
			req = new ProtocolObject(context.getRequestStream());
		}catch(Exception e){
			throw new RPCException(e);
		}
		String api = context.getRemoteAPI();
		try {
			//从环境中获取远程调用对象实例
			apiObject = RemoteAPIContent.getAPI(api);
		} catch (ClassNotFoundException e) {
			throw new RPCException(e);
		}
		// The interface check runs only when the request names a class, and apiObject must be
		// assignable to that class.
		if(req.getString("class")!=null){
			if(!checkAPI(apiObject,req.getString("class"))){
				throw new RPCException("API Object don't implement Remote API Interface !");
			}
		}
		Method m = null;
		Object[] params = null;
		ProtocolArray paramTypeList = null;
		ProtocolArray paramValueList = null;
		Class[] paramTypes = null;
		String paramType = null;
		try{
			//构造方法对象
			ProtocolObject methodObject = req.getProtocolObject("method");
			// The method object holds one key, the method name, whose value lists the parameter
			// type names. For example, {foo:['java.lang.String']} gives methodName foo and one
			// type resolved by MapperFactory.forName.
			methodName = String.valueOf(methodObject.keys().next());
			ProtocolArray paramTypeNames = methodObject.getProtocolArray(methodName);
			paramTypes = new Class[paramTypeNames.length()];
			for(int i=0;i<paramTypeNames.length();i++){
				paramType = paramTypeNames.getString(i);
				try{
					//获取参数类型
					paramTypes[i] = MapperFactory.forName(paramType);
				}catch(Exception e){
					// The outer catch below turns this into a "Method ... not find" response, so
					// it never leaves invoke.
					throw new RPCException("Param "+i+" is "+paramType+" not find",e);
				}
			}
			m = apiObject.getClass().getMethod(methodName, paramTypes);
		}catch(Exception e){
			// Lookup failures are returned to the caller as the response value instead of being
			// thrown.
			returnValue = new RPCException("Method "+String.valueOf(req.getProtocolObject("method"))+" not find !",e);
			return buildResponse(returnValue);
		}
		try{
			//构建参数值列表
			paramTypeList = req.getProtocolArray("paramtypes");
			paramValueList = req.getProtocolArray("params");	
			String logerparamvalue = paramValueList.toString();
			// Only the first 1000 characters of a long parameter list are logged.
			if(logerparamvalue.length()>1000){
				logger.info("\n" + logerparamvalue.substring(0,1000) + "...");
			}else{
				logger.info("\n" + logerparamvalue);
			}
			// The argument count comes from paramtypes. Each entry is an object whose single key
			// is the type name and whose value is the structure handed to mapper.writeObject with
			// the matching params entry.
			params = new Object[paramTypeList.length()];
			Mapper mapper = null;
			paramType = null;
			for(int i=0;i<paramTypeList.length();i++){
				paramType = String.valueOf(paramTypeList.getProtocolObject(i).keys().next());
				mapper = MapperFactory.getMapper(paramType);
				//调用协议映射器构造参数值对象
				params[i] = mapper.writeObject(MapperFactory.forName(paramType), paramTypeList.getProtocolObject(i).getProtocolObject(paramType), paramValueList.get(i));
			}
		}catch(Exception e){
			returnValue = new RPCException("rebuild params error" + e.getMessage(),e);
			return buildResponse(returnValue);
		}
		try {
			//执行远程调用
			returnClass = m.getReturnType();	
			returnValue = m.invoke(apiObject, params);
		} catch (Exception e) {
			// The exception becomes the return value and is serialized with its own runtime class.
			logger.error("",e);
			returnValue = e;
		}
		// returnClass matters only when returnValue is null. For a void method it is void.class.
		return buildResponse(returnClass,returnValue);
	}
	/**
	 * 构造返回类型
	 * @param returnValue
	 * @return RPCResponse
	 */
	private RPCResponse buildResponse(Object returnValue) throws RPCException{
		// Uses the runtime class of the value, so returnValue must not be null here.
		return buildResponse(returnValue.getClass(),returnValue);
	}
	
	private synchronized RPCResponse buildResponse(Class returnClass,Object returnValue) throws RPCException{
		RPCResponse response = new RPCResponse();
		response.setReturnValue(returnClass,returnValue);
		return response;
	}
	/**
	 * 进行远程调用对象实例校验
	 * @param apiObject
	 * @param className
	 * @return
	 */
	private boolean checkAPI(Object apiObject,String className){
		Class clazz;
		try {
			clazz = Thread.currentThread().getContextClassLoader().loadClass(className);
			return clazz.isAssignableFrom(apiObject.getClass());
		} catch (ClassNotFoundException e) {
			logger.error("Remote API Interface not Found !",e);
		}
		return false;
	}
	
	public void construct(){
	}

	public RPCContext getContext() {
		return context;
	}

	public void setContext(RPCContext context) {
		this.context = context;
	}

	public String getMethodName() {
		return methodName;
	}

}
