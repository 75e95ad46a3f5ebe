/*
 * 代用件：代替久其报表引擎（ezReport，私有库，无法取得）中的同名类，只含项目代码用到的成员。
 * 报表模板在本代用件中以简单的二进制结构（DataOutputStream）再 Base64 编码的形式保存；许可证装载总是被拒绝
 * （如同许可服务器），因此生成报表数据（ReportGenerator.generateData）总是失败，报表作业只能走到许可检查为止。
 */
package com.jiuqi.ezReport.report;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表参数列表
 */
public class Parameters implements java.io.Serializable {
	private List items = new ArrayList();

	public int size() {
		return items.size();
	}

	public Parameter get(int index) {
		return (Parameter) items.get(index);
	}

	/**
	 * 在 index 处插入一个新参数并返回它
	 */
	public Parameter add(int index) {
		Parameter param = new Parameter();
		items.add(index, param);
		return param;
	}

	/**
	 * 按名称查找参数（不区分大小写），找不到返回 null
	 */
	public Parameter find(String name) {
		for (int i = 0; i < items.size(); i++) {
			Parameter param = (Parameter) items.get(i);
			if (param.getName() != null && param.getName().equalsIgnoreCase(name))
				return param;
		}
		return null;
	}
}
