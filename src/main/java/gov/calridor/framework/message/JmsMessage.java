/*
 * Immutable serializable message from one user id to another, fixed at construction and read only
 * through getters.
 */
package gov.calridor.framework.message;

import java.io.Serializable;

/**
 * <p>Description: 用户之间经 JMS 主题发送的消息</p>
 */
public class JmsMessage implements Serializable {

	private static final long serialVersionUID = -3327019127720153541L;

	/** 发送者 */
	private int from;
	/** 接收者 */
	private int to;
	/** 消息内容 */
	private String message;

	/**
	 * Values are stored exactly as given; a null message stays null.
	 */
	public JmsMessage(int from, int to, String message) {
		this.from = from;
		this.to = to;
		this.message = message;
	}

	public int getFrom() {
		return from;
	}

	public int getTo() {
		return to;
	}

	public String getMessage() {
		return message;
	}
}
