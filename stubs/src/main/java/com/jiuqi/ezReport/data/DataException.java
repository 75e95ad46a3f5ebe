/*
 * 代用件：代替久其报表引擎（ezReport，私有库，无法取得）中的同名类，只含项目代码用到的成员。
 * 报表模板在本代用件中以简单的二进制结构（DataOutputStream）再 Base64 编码的形式保存；许可证装载总是被拒绝
 * （如同许可服务器），因此生成报表数据（ReportGenerator.generateData）总是失败，报表作业只能走到许可检查为止。
 */
package com.jiuqi.ezReport.data;

/**
 * 数据集取数异常
 */
public class DataException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataException(String message) {
		super(message);
	}

	public DataException(String message, Throwable cause) {
		super(message, cause);
	}

	public DataException(Throwable cause) {
		super(cause);
	}
}
