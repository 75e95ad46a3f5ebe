/*
 * A checked exception that carries an error code, a user message, a system message, an error type
 * and optionally a parameter map. Every constructor chain ends in the four-string constructor,
 * which stores the fields and passes the message to Exception. getMessage then prefixes the code
 * in brackets.
 */
package gov.calridor.fasp;

import java.util.HashMap;

/**
 * 业务异常（受检异常）。各层以 throws AppException 声明，由 DBUtil.convertException 等处构造。
 * code 为错误编号，message 为给用户的消息，nativeMsg 为系统（原始）消息，errortype 为错误类型。
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 3468792430823196581L;

	private String code;

	private String message;

	private String nativeMsg;

	private String errortype;

	private HashMap paraMap;

	public AppException() {
		super();
	}

	public AppException(String code) {
		// The code doubles as the message, so getMessage shows it once, without brackets.
		this(code, code, null);
	}

	public AppException(String code, String message) {
		this(code, message, null);
	}

	/** 未给错误类型时为 E（错误），LogErrorAdvice 按类型记日志 */
	public AppException(String code, String message, String nativeMsg) {
		// Only this chain defaults errortype to E. The paraMap constructors leave it null unless
		// it is given.
		this(code, message, nativeMsg, "E");
	}

	public AppException(String code, String message, String nativeMsg, String errortype) {
		super(message);
		this.code = code;
		this.message = message;
		this.nativeMsg = nativeMsg;
		this.errortype = errortype;
	}

	/** 系统消息后追加异常消息 */
	public AppException(String code, String message, String nativeMsg, Exception e) {
		// A null nativeMsg becomes the text "null" before e's message is appended. A null e adds
		// nothing and sets no cause.
		this(code, message, nativeMsg + (e == null ? "" : e.getMessage()));
		if (e != null)
			initCause(e);
	}

	public AppException(String code, Exception e, String errortype) {
		// Built from an exception alone, the message is e.getMessage() and the system message is
		// e.toString(), which also names the exception's class.
		this(code, e == null ? null : e.getMessage(), e == null ? null : e.toString(), errortype);
		if (e != null)
			initCause(e);
	}

	public AppException(String code, HashMap paraMap) {
		this(code, paraMap, null, null);
	}

	public AppException(String code, HashMap paraMap, String errortype) {
		this(code, paraMap, null, errortype);
	}

	public AppException(String code, HashMap paraMap, Exception e) {
		this(code, paraMap, e, null);
	}

	public AppException(String code, HashMap paraMap, Exception e, String errortype) {
		// The map's text, for example {amount=5}, becomes the message. Without a map, the code is
		// used.
		this(code, paraMap == null ? code : String.valueOf(paraMap), e == null ? null : e.toString(), errortype);
		this.paraMap = paraMap;
		if (e != null)
			initCause(e);
	}

	public AppException(String code, String[] messages, String[] nativeMessages) {
		this(code, join(messages), join(nativeMessages));
	}

	/**
	 * Joins with newlines, so {"a","b"} gives "a\nb". A null array gives null, and a null element
	 * shows as "null".
	 */
	private static String join(String[] arr) {
		if (arr == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < arr.length; i++) {
			if (i > 0)
				sb.append("\n");
			sb.append(arr[i]);
		}
		return sb.toString();
	}

	/** 带错误编号的消息 */
	public String getMessage() {
		// Code "0" with message "x" gives "[0]x". setMessage changes what is shown here too.
		if (code == null || code.equals(message))
			return message;
		return "[" + code + "]" + message;
	}

	/** 不带错误编号的消息 */
	public String getMessageNoCode() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getNativeMsg() {
		return nativeMsg;
	}

	public String getErrortype() {
		return errortype;
	}

	public HashMap getParaMap() {
		return paraMap;
	}
}
