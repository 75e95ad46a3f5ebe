/*
 * 代用件：代替久其报表引擎（ezReport，私有库，无法取得）中的同名类，只含项目代码用到的成员。
 * 报表模板在本代用件中以简单的二进制结构（DataOutputStream）再 Base64 编码的形式保存；许可证装载总是被拒绝
 * （如同许可服务器），因此生成报表数据（ReportGenerator.generateData）总是失败，报表作业只能走到许可检查为止。
 */
package com.jiuqi.grid;

import com.jiuqi.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 表格数据：单元格文本按行保存（每行一个 String[]），另记隐藏的列
 */
public class GridData implements java.io.Serializable {
	private List rows = new ArrayList();

	private Set hiddenCols = new HashSet();

	public void setColVisible(int col, boolean visible) {
		if (visible)
			hiddenCols.remove(new Integer(col));
		else
			hiddenCols.add(new Integer(col));
	}

	public boolean isColVisible(int col) {
		return !hiddenCols.contains(new Integer(col));
	}

	public List getRows() {
		return rows;
	}

	public void writeTo(DataOutputStream out) throws IOException {
		out.writeInt(rows.size());
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			out.writeInt(row.length);
			for (int j = 0; j < row.length; j++)
				StreamUtil.writeString(out, row[j]);
		}
		out.writeInt(hiddenCols.size());
		for (Iterator it = hiddenCols.iterator(); it.hasNext();)
			out.writeInt(((Integer) it.next()).intValue());
	}

	public static GridData readFrom(DataInputStream in) throws IOException {
		GridData grid = new GridData();
		int rowCount = in.readInt();
		for (int i = 0; i < rowCount; i++) {
			String[] row = new String[in.readInt()];
			for (int j = 0; j < row.length; j++)
				row[j] = StreamUtil.readString(in);
			grid.rows.add(row);
		}
		int hidden = in.readInt();
		for (int i = 0; i < hidden; i++)
			grid.hiddenCols.add(new Integer(in.readInt()));
		return grid;
	}

	public static String gridToBase64(GridData grid) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(baos);
			grid.writeTo(out);
			out.close();
			return java.util.Base64.getEncoder().encodeToString(baos.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	public static GridData base64ToGrid(String data) {
		try {
			return readFrom(new DataInputStream(new ByteArrayInputStream(java.util.Base64.getDecoder().decode(data))));
		} catch (Exception e) {
			throw new IllegalArgumentException("表格数据格式错误：" + e.getMessage());
		}
	}
}
