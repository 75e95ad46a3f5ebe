/*
 * 代用件：代替久其报表引擎（ezReport，私有库，无法取得）中的同名类，只含项目代码用到的成员。
 * 报表模板在本代用件中以简单的二进制结构（DataOutputStream）再 Base64 编码的形式保存；许可证装载总是被拒绝
 * （如同许可服务器），因此生成报表数据（ReportGenerator.generateData）总是失败，报表作业只能走到许可检查为止。
 */
package com.jiuqi.ezReport.report;

import com.jiuqi.ezReport.data.DataException;
import com.jiuqi.sql.FieldInfoList;
import com.jiuqi.sql.OutputDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据集定义。数据集类型 2 为内建数据集（由程序填充行），其余由查询语句取数
 */
public class DataSetDef implements java.io.Serializable {
	public static final int BUILDIN = 2;

	private String name;

	private String dataSourceName;

	private String querySQL;

	private int dataSetType;

	private FieldInfoList fields = new FieldInfoList();

	private List rows = new ArrayList();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getQuerySQL() {
		return querySQL;
	}

	public void setQuerySQL(String querySQL) {
		this.querySQL = querySQL;
	}

	public int getDataSetType() {
		return dataSetType;
	}

	public void setDataSetType(int dataSetType) {
		this.dataSetType = dataSetType;
	}

	public FieldInfoList getFields() {
		return fields;
	}

	/**
	 * 已填入的行（每行一个 Map：字段名 -> 值）
	 */
	public List getRows() {
		return rows;
	}

	/**
	 * 取内建数据集的输出对象；非内建数据集不能由程序填充
	 */
	public OutputDataSet createOutputDataSet() throws DataException {
		if (dataSetType != BUILDIN)
			throw new DataException("数据集 " + name + " 不是内建数据集");
		return new OutputDataSet(fields, rows);
	}
}
