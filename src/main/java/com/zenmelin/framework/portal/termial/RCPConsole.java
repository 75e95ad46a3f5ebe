/*
 * Collects per-request feedback for a component service: a progress value and text messages that
 * the servlet returns in its JSON answer. It also gives pass-through access to the HTTP response
 * for downloads. Taking the output stream sets a flag that the servlet checks to skip writing its
 * own answer.
 */
package com.zenmelin.framework.portal.termial;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 组件服务的客户端控制台：记录进度与消息，下载时给出响应的输出流
 */
public class RCPConsole {
	private static final Log logger = LogFactory.getLog(RCPConsole.class);

	private HttpServletResponse response;

	/** 当前进度，0~1 */
	private double process = 0;

	/** 输出的消息 */
	private List messages = new ArrayList();

	/** 是否已取用输出流(下载) */
	private boolean streamUsed = false;

	public RCPConsole(HttpServletResponse response) {
		this.response = response;
	}

	public void setProcess(double process) {
		this.process = process;
	}

	public double getProcess() {
		return process;
	}

	public synchronized void println(String msg) {
		logger.debug(msg);
		messages.add(msg);
	}

	public List getMessages() {
		// Returns the list held by this console itself, so messages added later are visible
		// through it.
		return messages;
	}

	public void setHeader(String name, String value) {
		response.setHeader(name, value);
	}

	public void setContentType(String contentType) {
		response.setContentType(contentType);
	}

	public OutputStream getOutputStream() throws IOException {
		// Once a service calls this, it owns the response body and the servlet writes no JSON
		// answer.
		streamUsed = true;
		return response.getOutputStream();
	}

	public boolean isStreamUsed() {
		return streamUsed;
	}
}
