/*
 * Base class for portal component services. The servlet passes in the request and console through
 * initContext, after which subclasses read request, session and console from the protected fields.
 * loadComponent by default returns the config it is given, unchanged.
 */
package com.zenmelin.framework.portal.component;

import com.zenmelin.framework.portal.termial.RCPConsole;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 门户组件服务基类：每次请求新建一个实例，由ComponentServlet注入请求、会话与控制台后
 * 调用loadComponent或页面调用的方法
 */
public abstract class AbstractComponentService {

	protected HttpServletRequest request;

	protected HttpSession session;

	protected RCPConsole console;

	/**
	 * 注入本次调用的上下文
	 */
	public void initContext(HttpServletRequest request, RCPConsole console) {
		this.request = request;
		// getSession() creates a session when the request has none.
		this.session = request.getSession();
		this.console = console;
	}

	public HttpSession getSession() {
		return session;
	}

	/**
	 * 组件初始加载，填充页面模型；子类覆盖
	 */
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return config;
	}
}
