/*
 * 代用件：代替 com.svcon.jdbf（JDBF，任何仓库都不提供）中的同名类，写 DBF 文件的工作交给 javadbf
 * （com.linuxense.javadbf）。只含项目代码用到的成员。
 */
package com.svcon.jdbf;

/**
 * DBF 读写异常
 */
public class JDBFException extends Exception {
	private static final long serialVersionUID = 1L;

	public JDBFException(String message) {
		super(message);
	}

	public JDBFException(String message, Throwable cause) {
		super(message, cause);
	}
}
