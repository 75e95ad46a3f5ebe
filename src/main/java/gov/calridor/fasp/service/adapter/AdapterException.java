/*
 * Checked exception for adapter failures, created either empty or with a message. It carries no
 * cause.
 */
package gov.calridor.fasp.service.adapter;

/**
 * 适配器异常：适配器配置、注册、远程调用或适配器表操作失败时抛出。
 */
public class AdapterException extends Exception {

	private static final long serialVersionUID = 7425617313861508472L;

	public AdapterException() {
		super();
	}

	public AdapterException(String message) {
		super(message);
	}
}
