/*
 * 代用件：代替久其报表引擎（ezReport，私有库，无法取得）中的同名类，只含项目代码用到的成员。
 * 报表模板在本代用件中以简单的二进制结构（DataOutputStream）再 Base64 编码的形式保存；许可证装载总是被拒绝
 * （如同许可服务器），因此生成报表数据（ReportGenerator.generateData）总是失败，报表作业只能走到许可检查为止。
 */
package com.jiuqi.ezReport.util;

import com.jiuqi.ezReport.report.Report;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表打印选项：打印方式和浮动区域设置，applyTo 把它们记到报表上
 */
public class ReportOptions {
	private int printMode;

	private List cellMaps = new ArrayList();

	public void setPrintMode(int printMode) {
		this.printMode = printMode;
	}

	/**
	 * 取（没有则新建）名为 name 的浮动区域设置
	 */
	public ReportCellMap setCellMap(String name) {
		for (int i = 0; i < cellMaps.size(); i++) {
			ReportCellMap map = (ReportCellMap) cellMaps.get(i);
			if (map.getName().equalsIgnoreCase(name))
				return map;
		}
		ReportCellMap map = new ReportCellMap(name);
		cellMaps.add(map);
		return map;
	}

	public void applyTo(Report report) {
		report.setPrintMode(printMode);
		report.setCellMaps(new ArrayList(cellMaps));
	}
}
