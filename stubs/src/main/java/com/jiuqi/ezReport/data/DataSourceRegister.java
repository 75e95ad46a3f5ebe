/*
 * 代用件：代替久其报表引擎（ezReport，私有库，无法取得）中的同名类，只含项目代码用到的成员。
 * 报表模板在本代用件中以简单的二进制结构（DataOutputStream）再 Base64 编码的形式保存；许可证装载总是被拒绝
 * （如同许可服务器），因此生成报表数据（ReportGenerator.generateData）总是失败，报表作业只能走到许可检查为止。
 */
package com.jiuqi.ezReport.data;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * 报表数据源登记：名称 -> 数据源。第三个参数为 true 时替换同名的已登记数据源，否则保留已有的。
 */
public class DataSourceRegister {
	private static Map dataSources = new HashMap();

	public static synchronized void registerDataSource(String name, DataSource dataSource, boolean replace) {
		if (replace || !dataSources.containsKey(name))
			dataSources.put(name, dataSource);
	}

	public static synchronized void registerDataSource(String name, String url, String user, String pwd, boolean replace) {
		if (!replace && dataSources.containsKey(name))
			return;
		BasicDataSource ds = new BasicDataSource();
		ds.setUrl(url);
		ds.setUsername(user);
		ds.setPassword(pwd);
		dataSources.put(name, ds);
	}

	public static synchronized DataSource getDataSource(String name) {
		return (DataSource) dataSources.get(name);
	}
}
