/*
 * 代用件：代替 com.svcon.jdbf（JDBF，任何仓库都不提供）中的同名类，写 DBF 文件的工作交给 javadbf
 * （com.linuxense.javadbf）。只含项目代码用到的成员。
 */
package com.svcon.jdbf;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;

/**
 * DBF 字段定义：类型 'C' 字符、'N' 数值、'F' 浮点、'L' 逻辑、'D' 日期
 */
public class JDBField {
	private String name;

	private char type;

	private int length;

	private int decimalCount;

	public JDBField(String name, char type, int length, int decimalCount) throws JDBFException {
		if (name == null || name.length() == 0 || name.length() > 10)
			throw new JDBFException("字段名须为 1 到 10 个字符：" + name);
		if ("CNFLD".indexOf(type) < 0)
			throw new JDBFException("不支持的字段类型：" + type);
		this.name = name;
		this.type = type;
		this.length = length;
		this.decimalCount = decimalCount;
	}

	public String getName() {
		return name;
	}

	public char getType() {
		return type;
	}

	public int getLength() {
		return length;
	}

	public int getDecimalCount() {
		return decimalCount;
	}

	DBFField toDBFField() {
		DBFDataType dataType = DBFDataType.fromCode(type);
		if (type == 'L' || type == 'D')
			return new DBFField(name, dataType);
		if (type == 'C')
			return new DBFField(name, dataType, length);
		return new DBFField(name, dataType, length, decimalCount);
	}
}
