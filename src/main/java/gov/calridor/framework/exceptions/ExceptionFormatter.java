/*
 * Renders a throwable's full stack trace as one string.
 */
package gov.calridor.framework.exceptions;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 把异常的堆栈格式化为字符串。
 */
public class ExceptionFormatter {

	private Throwable throwable;

	public ExceptionFormatter(Throwable throwable) {
		this.throwable = throwable;
	}

	public String getStackMessage() {
		// A null throwable gives an empty string instead of failing.
		if (throwable == null)
			return "";
		StringWriter sw = new StringWriter();
		throwable.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
