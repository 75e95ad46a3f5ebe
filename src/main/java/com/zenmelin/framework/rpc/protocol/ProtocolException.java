/*
 * Unchecked exception raised for malformed protocol text and for values of the wrong type,
 * carrying only a message.
 */
package com.zenmelin.framework.rpc.protocol;

/**
 * 协议文本格式错误，或取值类型不符时抛出（非受检异常）。
 */
public class ProtocolException extends RuntimeException {

	private static final long serialVersionUID = 6398205786221340561L;

	public ProtocolException(String message) {
		super(message);
	}
}
