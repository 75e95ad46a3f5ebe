/*
 * 代用件：代替久其报表引擎（ezReport，私有库，无法取得）中的同名类，只含项目代码用到的成员。
 * 报表模板在本代用件中以简单的二进制结构（DataOutputStream）再 Base64 编码的形式保存；许可证装载总是被拒绝
 * （如同许可服务器），因此生成报表数据（ReportGenerator.generateData）总是失败，报表作业只能走到许可检查为止。
 */
package com.jiuqi.sql;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内建数据集的输出：open 后逐行 append、赋值、post，最后 close。行写入数据集定义持有的行列表。
 */
public class OutputDataSet {
	private FieldInfoList fields;

	private List rows;

	private boolean opened = false;

	private Map current = null;

	public OutputDataSet(FieldInfoList fields, List rows) {
		this.fields = fields;
		this.rows = rows;
	}

	public FieldInfoList getFields() {
		return fields;
	}

	public void open() throws DBException {
		opened = true;
	}

	public void append() throws DBException {
		if (!opened)
			throw new DBException("数据集未打开");
		current = new HashMap();
	}

	public void post() throws DBException {
		if (current == null)
			throw new DBException("没有待提交的行");
		rows.add(current);
		current = null;
	}

	public void close() throws DBException {
		current = null;
		opened = false;
	}

	public void setString(String fieldName, String value) throws DBException {
		setValue(fieldName, value);
	}

	public void setInt(String fieldName, int value) throws DBException {
		setValue(fieldName, new Integer(value));
	}

	public void setDouble(String fieldName, double value) throws DBException {
		setValue(fieldName, new Double(value));
	}

	public void setNull(String fieldName) throws DBException {
		setValue(fieldName, null);
	}

	private void setValue(String fieldName, Object value) throws DBException {
		if (current == null)
			throw new DBException("未调用 append，不能赋值：" + fieldName);
		FieldInfo field = fields.find(fieldName);
		if (field == null)
			throw new DBException("字段不存在：" + fieldName);
		current.put(field.name, value);
	}
}
