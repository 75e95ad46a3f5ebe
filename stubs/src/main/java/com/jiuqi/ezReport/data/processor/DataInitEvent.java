/*
 * 代用件：代替久其报表引擎（ezReport，私有库，无法取得）中的同名类，只含项目代码用到的成员。
 * 报表模板在本代用件中以简单的二进制结构（DataOutputStream）再 Base64 编码的形式保存；许可证装载总是被拒绝
 * （如同许可服务器），因此生成报表数据（ReportGenerator.generateData）总是失败，报表作业只能走到许可检查为止。
 */
package com.jiuqi.ezReport.data.processor;

import com.jiuqi.ezReport.report.DataSetDef;
import com.jiuqi.ezReport.report.Report;

import javax.sql.DataSource;

/**
 * 数据集取数事件：报表、数据集所用的数据源、数据集定义和插件的类参数
 */
public class DataInitEvent {
	private Report report;

	private DataSource dataSource;

	private DataSetDef datasetDef;

	private String classParameter;

	public DataInitEvent(Report report, DataSource dataSource, DataSetDef datasetDef, String classParameter) {
		this.report = report;
		this.dataSource = dataSource;
		this.datasetDef = datasetDef;
		this.classParameter = classParameter;
	}

	public Report getReport() {
		return report;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public DataSetDef getDatasetDef() {
		return datasetDef;
	}

	public String getClassParameter() {
		return classParameter;
	}
}
