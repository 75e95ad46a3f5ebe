/*
 * 代用件：代替久其报表引擎（ezReport，私有库，无法取得）中的同名类，只含项目代码用到的成员。
 * 报表模板在本代用件中以简单的二进制结构（DataOutputStream）再 Base64 编码的形式保存；许可证装载总是被拒绝
 * （如同许可服务器），因此生成报表数据（ReportGenerator.generateData）总是失败，报表作业只能走到许可检查为止。
 */
package com.jiuqi.ezReport.engine;

import com.jiuqi.ezReport.report.Report;
import com.jiuqi.grid.GridData;

/**
 * 报表生成器。许可证装载总是被拒绝，没有许可就不生成报表数据。
 */
public class ReportGenerator {
	private static boolean licensed = false;

	public static void loadLicense(byte[] license) throws EngineException {
		throw new EngineException("报表引擎许可证无效，拒绝装载");
	}

	public static void loadLicenseString(String license) throws EngineException {
		throw new EngineException("报表引擎许可证无效，拒绝装载");
	}

	public static GridData generateData(Report report) throws EngineException {
		if (!licensed)
			throw new EngineException("报表引擎未取得许可，不能生成报表数据");
		return report.getGrid();
	}
}
