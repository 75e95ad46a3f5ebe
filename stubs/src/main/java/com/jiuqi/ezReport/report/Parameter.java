/*
 * 代用件：代替久其报表引擎（ezReport，私有库，无法取得）中的同名类，只含项目代码用到的成员。
 * 报表模板在本代用件中以简单的二进制结构（DataOutputStream）再 Base64 编码的形式保存；许可证装载总是被拒绝
 * （如同许可服务器），因此生成报表数据（ReportGenerator.generateData）总是失败，报表作业只能走到许可检查为止。
 */
package com.jiuqi.ezReport.report;

/**
 * 报表参数。数据类型：1 布尔，2 日期，3 浮点数，5/7/8 整数，6 字符串
 */
public class Parameter implements java.io.Serializable {
	private String name;

	private String value;

	private int dataType = 6;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public boolean isNull() {
		return value == null || value.length() == 0;
	}

	public boolean getBoolean() {
		return "true".equalsIgnoreCase(value) || "1".equals(value);
	}

	public double getDouble() {
		return Double.parseDouble(value.trim());
	}

	public int getInt() {
		return Integer.parseInt(value.trim());
	}
}
