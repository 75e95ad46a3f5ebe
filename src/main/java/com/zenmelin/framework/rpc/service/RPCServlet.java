/*
 * Serves every HTTP request as one remote call. It binds the thread's RPCContext, runs a new
 * RPCCall, and writes the reply text as GBK bytes. An RPCException is logged and rethrown as an
 * IOException.
 */
package com.zenmelin.framework.rpc.service;

import com.zenmelin.framework.rpc.RPCException;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class RPCServlet extends HttpServlet{
	
	Logger logger = Logger.getLogger(RPCServlet.class);
	private static final long serialVersionUID = 1895607467611294178L;

	@Override
	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException{
		// The declared GBK charset matches the encoding used when writing the reply bytes.
		response.setContentType("text/plain;charset=GBK"); 
		//创建RPC服务环境
		RPCContext context = RPCContext.getCurrentContext();
		// Reads the whole request body here, before invoke runs.
		context.setRequest(request);
		context.setResponse(response);
		//创建远程过程调用对象
		RPCCall remoteCall = new RPCCall();
		try {
			//执行RPC服务调用
			RPCResponse rpcresponse = remoteCall.invoke(context);
			//获取输出流
			OutputStream out = response.getOutputStream();
			//向远程输出返回值
			out.write(rpcresponse.getReturnValue().getBytes("GBK"));
			//输出数据
			out.flush();
			//关闭输出流
			out.close();
		} catch (RPCException e) {
			logger.error(e);
			throw new IOException(e.getMessage());
		}
		// Unbinds the thread's context so a reused thread starts with a fresh one.
		context.clear();
	}
}
