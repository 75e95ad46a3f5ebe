/*
 * 代用件：代替久其报表引擎（ezReport，私有库，无法取得）中的同名类，只含项目代码用到的成员。
 * 报表模板在本代用件中以简单的二进制结构（DataOutputStream）再 Base64 编码的形式保存；许可证装载总是被拒绝
 * （如同许可服务器），因此生成报表数据（ReportGenerator.generateData）总是失败，报表作业只能走到许可检查为止。
 */
package com.jiuqi.ezReport.output;

import com.jiuqi.ezReport.report.Report;
import com.jiuqi.grid.GridData;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 把生成的表格数据（可见列）导出为 Excel（.xls）
 */
public class ExcelExportor {
	private Report report;

	private GridData grid;

	private boolean autoAdjust;

	public ExcelExportor(Report report, GridData grid) {
		this.report = report;
		this.grid = grid;
	}

	public void setAutoAdjust(boolean autoAdjust) {
		this.autoAdjust = autoAdjust;
	}

	public void export(OutputStream out) throws IOException {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		List rows = grid.getRows();
		int maxCol = 0;
		for (int i = 0; i < rows.size(); i++) {
			String[] cells = (String[]) rows.get(i);
			HSSFRow row = sheet.createRow(i);
			int col = 0;
			for (int j = 0; j < cells.length; j++) {
				if (!grid.isColVisible(j))
					continue;
				row.createCell((short) col).setCellValue(cells[j]);
				col++;
			}
			maxCol = Math.max(maxCol, col);
		}
		if (autoAdjust) {
			for (int j = 0; j < maxCol; j++)
				sheet.autoSizeColumn((short) j);
		}
		wb.write(out);
	}
}
