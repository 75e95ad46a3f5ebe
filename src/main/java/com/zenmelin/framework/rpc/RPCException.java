/*
 * Checked exception thrown by the RPC mappers when a value cannot be rebuilt, for example on a
 * wrong JSON shape or a failed constructor or setter.
 */
package com.zenmelin.framework.rpc;

/**
 * 远程过程调用异常：请求无法构造、发送、解析，或服务端返回非200状态时抛出。
 */
public class RPCException extends Exception {

	private static final long serialVersionUID = -2651338236511794570L;

	public RPCException() {
		super();
	}

	public RPCException(String message) {
		super(message);
	}

	public RPCException(Throwable cause) {
		super(cause);
	}

	public RPCException(String message, Throwable cause) {
		super(message, cause);
	}
}
