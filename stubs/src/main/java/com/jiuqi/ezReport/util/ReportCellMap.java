/*
 * 代用件：代替久其报表引擎（ezReport，私有库，无法取得）中的同名类，只含项目代码用到的成员。
 * 报表模板在本代用件中以简单的二进制结构（DataOutputStream）再 Base64 编码的形式保存；许可证装载总是被拒绝
 * （如同许可服务器），因此生成报表数据（ReportGenerator.generateData）总是失败，报表作业只能走到许可检查为止。
 */
package com.jiuqi.ezReport.util;

/**
 * 浮动区域的选项：最少浮动行数和行高
 */
public class ReportCellMap implements java.io.Serializable {
	private String name;

	private int minFloatRows;

	private int height;

	public ReportCellMap(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getMinFloatRows() {
		return minFloatRows;
	}

	public void setMinFloatRows(int minFloatRows) {
		this.minFloatRows = minFloatRows;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
