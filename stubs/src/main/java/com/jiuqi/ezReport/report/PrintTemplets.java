/*
 * 代用件：代替久其报表引擎（ezReport，私有库，无法取得）中的同名类，只含项目代码用到的成员。
 * 报表模板在本代用件中以简单的二进制结构（DataOutputStream）再 Base64 编码的形式保存；许可证装载总是被拒绝
 * （如同许可服务器），因此生成报表数据（ReportGenerator.generateData）总是失败，报表作业只能走到许可检查为止。
 */
package com.jiuqi.ezReport.report;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印模板列表
 */
public class PrintTemplets implements java.io.Serializable {
	private List items = new ArrayList();

	public int size() {
		return items.size();
	}

	public PrintTemplet get(int index) {
		return (PrintTemplet) items.get(index);
	}

	public void add(PrintTemplet templet) {
		items.add(templet);
	}

	public void clear() {
		items.clear();
	}
}
