/*
 * 代用件：代替久其报表引擎（ezReport，私有库，无法取得）中的同名类，只含项目代码用到的成员。
 * 报表模板在本代用件中以简单的二进制结构（DataOutputStream）再 Base64 编码的形式保存；许可证装载总是被拒绝
 * （如同许可服务器），因此生成报表数据（ReportGenerator.generateData）总是失败，报表作业只能走到许可检查为止。
 */
package com.jiuqi.ezReport.output;

import com.jiuqi.ezReport.report.Report;
import com.jiuqi.grid.GridData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 把生成的表格数据输出成 HTML 表格（页面 htmlRptgen 使用）
 */
public class HTMLReportGenerator {
	private Report report;

	private GridData grid;

	private HttpServletRequest request;

	public HTMLReportGenerator(Report report, GridData grid, HttpServletRequest request) {
		this.report = report;
		this.grid = grid;
		this.request = request;
	}

	/**
	 * 可见列组成的 HTML 表格
	 */
	public String generateHTML() {
		StringBuffer html = new StringBuffer("<table border=\"1\" cellspacing=\"0\">");
		List rows = grid.getRows();
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			html.append("<tr>");
			for (int j = 0; j < row.length; j++) {
				if (!grid.isColVisible(j))
					continue;
				html.append("<td>").append(escape(row[j])).append("</td>");
			}
			html.append("</tr>");
		}
		return html.append("</table>").toString();
	}

	private static String escape(String text) {
		if (text == null)
			return "&nbsp;";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '<')
				sb.append("&lt;");
			else if (c == '>')
				sb.append("&gt;");
			else if (c == '&')
				sb.append("&amp;");
			else if (c == '"')
				sb.append("&quot;");
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
