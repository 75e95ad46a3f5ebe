/*
 * 代用件：代替久其报表引擎（ezReport，私有库，无法取得）中的同名类，只含项目代码用到的成员。
 * 报表模板在本代用件中以简单的二进制结构（DataOutputStream）再 Base64 编码的形式保存；许可证装载总是被拒绝
 * （如同许可服务器），因此生成报表数据（ReportGenerator.generateData）总是失败，报表作业只能走到许可检查为止。
 */
package com.jiuqi.sql;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据集字段列表
 */
public class FieldInfoList implements Serializable {
	private static final long serialVersionUID = 1L;

	private List fields = new ArrayList();

	public int size() {
		return fields.size();
	}

	public FieldInfo get(int index) {
		return (FieldInfo) fields.get(index);
	}

	public void add(FieldInfo field) {
		fields.add(field);
	}

	/**
	 * 按名称查找字段（不区分大小写），找不到返回 null
	 */
	public FieldInfo find(String name) {
		for (int i = 0; i < fields.size(); i++) {
			FieldInfo field = (FieldInfo) fields.get(i);
			if (field.name.equalsIgnoreCase(name))
				return field;
		}
		return null;
	}
}
