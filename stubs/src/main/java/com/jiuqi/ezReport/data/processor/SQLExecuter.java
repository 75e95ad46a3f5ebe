/*
 * 代用件：代替久其报表引擎（ezReport，私有库，无法取得）中的同名类，只含项目代码用到的成员。
 * 报表模板在本代用件中以简单的二进制结构（DataOutputStream）再 Base64 编码的形式保存；许可证装载总是被拒绝
 * （如同许可服务器），因此生成报表数据（ReportGenerator.generateData）总是失败，报表作业只能走到许可检查为止。
 */
package com.jiuqi.ezReport.data.processor;

import com.jiuqi.ezReport.data.DataException;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * 数据集取数插件（报表模板中按类名指定）：执行数据集的查询语句并返回结果集
 */
public interface SQLExecuter {
	SQLRunResult runSQL(String sql, DataInitEvent event) throws DataException;

	/**
	 * 取数结果：执行语句和它返回的结果集（由引擎在读完后关闭）
	 */
	public static class SQLRunResult {
		public Statement stmt;

		public ResultSet dataset;

		public SQLRunResult() {
		}
	}
}
