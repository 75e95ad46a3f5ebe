/*
 * 代用件：代替 com.svcon.jdbf（JDBF，任何仓库都不提供）中的同名类，写 DBF 文件的工作交给 javadbf
 * （com.linuxense.javadbf）。只含项目代码用到的成员。
 */
package com.svcon.jdbf;

import java.io.File;
import java.nio.charset.Charset;

import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFField;

/**
 * 新建一个 DBF 文件（已有的同名文件被覆盖），逐条 addRecord，close 时写完
 */
public class DBFWriter {
	private com.linuxense.javadbf.DBFWriter writer;

	private int fieldCount;

	public DBFWriter(String fileName, JDBField[] fields) throws JDBFException {
		try {
			File file = new File(fileName);
			if (file.exists() && !file.delete())
				throw new JDBFException("不能覆盖文件：" + fileName);
			DBFField[] dbfFields = new DBFField[fields.length];
			for (int i = 0; i < fields.length; i++)
				dbfFields[i] = fields[i].toDBFField();
			writer = new com.linuxense.javadbf.DBFWriter(file, Charset.forName("GBK"));
			writer.setFields(dbfFields);
			fieldCount = fields.length;
		} catch (DBFException e) {
			throw new JDBFException("建立 DBF 文件出错：" + e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			throw new JDBFException("建立 DBF 文件出错：" + e.getMessage(), e);
		}
	}

	public void addRecord(Object[] values) throws JDBFException {
		if (values == null || values.length != fieldCount)
			throw new JDBFException("记录的值个数与字段数不符");
		try {
			writer.addRecord(values);
		} catch (DBFException e) {
			throw new JDBFException("写 DBF 记录出错：" + e.getMessage(), e);
		}
	}

	public void close() throws JDBFException {
		try {
			writer.close();
		} catch (DBFException e) {
			throw new JDBFException("关闭 DBF 文件出错：" + e.getMessage(), e);
		}
	}
}
