/*
 * Unchecked application exception that carries a message and, optionally, the underlying cause.
 */
package gov.calridor.framework.exceptions;

/**
 * 运行期异常，不需声明即可抛出。
 */
public class AppRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -2874120384771623651L;

	public AppRuntimeException(String message) {
		super(message);
	}

	public AppRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
