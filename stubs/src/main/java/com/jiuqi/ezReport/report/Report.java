/*
 * 代用件：代替久其报表引擎（ezReport，私有库，无法取得）中的同名类，只含项目代码用到的成员。
 * 报表模板在本代用件中以简单的二进制结构（DataOutputStream）再 Base64 编码的形式保存；许可证装载总是被拒绝
 * （如同许可服务器），因此生成报表数据（ReportGenerator.generateData）总是失败，报表作业只能走到许可检查为止。
 */
package com.jiuqi.ezReport.report;

import com.jiuqi.grid.GridData;
import com.jiuqi.sql.FieldInfo;
import com.jiuqi.util.StreamException;
import com.jiuqi.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 报表模板：参数、数据集定义、打印模板和表格样式
 */
public class Report implements java.io.Serializable {
	private static final String MAGIC = "EZRPT";

	private static final String TEMPLETS_MAGIC = "EZPRT";

	private Parameters parameters = new Parameters();

	private DataSetDefList dataSetDefs = new DataSetDefList();

	private PrintTemplets printTemplets = new PrintTemplets();

	private GridData grid = new GridData();

	/** ReportOptions.applyTo 设置的打印方式 */
	private int printMode;

	/** ReportOptions.applyTo 设置的浮动区域（ReportCellMap） */
	private java.util.List cellMaps = new java.util.ArrayList();

	public Parameters getParameters() {
		return parameters;
	}

	public DataSetDefList getDataSetDefs() {
		return dataSetDefs;
	}

	public PrintTemplets getPrintTemplets() {
		return printTemplets;
	}

	public GridData getGrid() {
		return grid;
	}

	public int getPrintMode() {
		return printMode;
	}

	public void setPrintMode(int printMode) {
		this.printMode = printMode;
	}

	public java.util.List getCellMaps() {
		return cellMaps;
	}

	public void setCellMaps(java.util.List cellMaps) {
		this.cellMaps = cellMaps;
	}

	public void loadFromStream(InputStream in) throws StreamException {
		try {
			DataInputStream din = new DataInputStream(in);
			if (!MAGIC.equals(StreamUtil.readString(din)))
				throw new StreamException("不是报表模板");
			Parameters params = new Parameters();
			int count = din.readInt();
			for (int i = 0; i < count; i++) {
				Parameter param = params.add(i);
				param.setName(StreamUtil.readString(din));
				param.setValue(StreamUtil.readString(din));
				param.setDataType(din.readInt());
			}
			DataSetDefList defs = new DataSetDefList();
			count = din.readInt();
			for (int i = 0; i < count; i++) {
				DataSetDef def = new DataSetDef();
				def.setName(StreamUtil.readString(din));
				def.setDataSourceName(StreamUtil.readString(din));
				def.setQuerySQL(StreamUtil.readString(din));
				def.setDataSetType(din.readInt());
				int fieldCount = din.readInt();
				for (int j = 0; j < fieldCount; j++) {
					String name = StreamUtil.readString(din);
					def.getFields().add(new FieldInfo(name, din.readInt()));
				}
				defs.add(def);
			}
			PrintTemplets templets = readTemplets(din);
			GridData gridData = GridData.readFrom(din);
			this.parameters = params;
			this.dataSetDefs = defs;
			this.printTemplets = templets;
			this.grid = gridData;
		} catch (IOException e) {
			throw new StreamException("读取报表模板出错：" + e.getMessage(), e);
		}
	}

	public void saveToStream(OutputStream out) throws StreamException {
		try {
			DataOutputStream dout = new DataOutputStream(out);
			StreamUtil.writeString(dout, MAGIC);
			dout.writeInt(parameters.size());
			for (int i = 0; i < parameters.size(); i++) {
				Parameter param = parameters.get(i);
				StreamUtil.writeString(dout, param.getName());
				StreamUtil.writeString(dout, param.getValue());
				dout.writeInt(param.getDataType());
			}
			dout.writeInt(dataSetDefs.size());
			for (int i = 0; i < dataSetDefs.size(); i++) {
				DataSetDef def = dataSetDefs.get(i);
				StreamUtil.writeString(dout, def.getName());
				StreamUtil.writeString(dout, def.getDataSourceName());
				StreamUtil.writeString(dout, def.getQuerySQL());
				dout.writeInt(def.getDataSetType());
				dout.writeInt(def.getFields().size());
				for (int j = 0; j < def.getFields().size(); j++) {
					FieldInfo field = def.getFields().get(j);
					StreamUtil.writeString(dout, field.name);
					dout.writeInt(field.type);
				}
			}
			writeTemplets(dout, printTemplets);
			grid.writeTo(dout);
			dout.flush();
		} catch (IOException e) {
			throw new StreamException("保存报表模板出错：" + e.getMessage(), e);
		}
	}

	public void loadFromBase64Str(String data) throws StreamException {
		loadFromStream(new ByteArrayInputStream(decode(data)));
	}

	public String saveToBase64Str() throws StreamException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		saveToStream(baos);
		return java.util.Base64.getEncoder().encodeToString(baos.toByteArray());
	}

	/**
	 * 只装载打印模板
	 */
	public void loadTempletsFromBase64Str(String data) throws StreamException {
		try {
			DataInputStream din = new DataInputStream(new ByteArrayInputStream(decode(data)));
			if (!TEMPLETS_MAGIC.equals(StreamUtil.readString(din)))
				throw new StreamException("不是打印模板");
			this.printTemplets = readTemplets(din);
		} catch (IOException e) {
			throw new StreamException("读取打印模板出错：" + e.getMessage(), e);
		}
	}

	/**
	 * 只保存打印模板
	 */
	public String saveTempletsToBase64Str() throws StreamException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(baos);
			StreamUtil.writeString(dout, TEMPLETS_MAGIC);
			writeTemplets(dout, printTemplets);
			dout.close();
			return java.util.Base64.getEncoder().encodeToString(baos.toByteArray());
		} catch (IOException e) {
			throw new StreamException("保存打印模板出错：" + e.getMessage(), e);
		}
	}

	private static byte[] decode(String data) throws StreamException {
		if (data == null)
			throw new StreamException("报表模板为空");
		try {
			return java.util.Base64.getDecoder().decode(data.trim());
		} catch (IllegalArgumentException e) {
			throw new StreamException("报表模板不是 Base64 数据", e);
		}
	}

	private static PrintTemplets readTemplets(DataInputStream din) throws IOException {
		PrintTemplets templets = new PrintTemplets();
		int count = din.readInt();
		for (int i = 0; i < count; i++) {
			PrintTemplet templet = new PrintTemplet();
			templet.setName(StreamUtil.readString(din));
			templet.setTempletData(StreamUtil.readBytes(din));
			templet.setNeedCWPage(din.readBoolean());
			templet.setCWCopyCols(StreamUtil.readString(din));
			templet.setCWMsgCol(StreamUtil.readString(din));
			templet.setCWSumCols(StreamUtil.readString(din));
			templets.add(templet);
		}
		return templets;
	}

	private static void writeTemplets(DataOutputStream dout, PrintTemplets templets) throws IOException {
		dout.writeInt(templets.size());
		for (int i = 0; i < templets.size(); i++) {
			PrintTemplet templet = templets.get(i);
			StreamUtil.writeString(dout, templet.getName());
			StreamUtil.writeBytes(dout, templet.getTempletData());
			dout.writeBoolean(templet.getNeedCWPage());
			StreamUtil.writeString(dout, templet.getCWCopyCols());
			StreamUtil.writeString(dout, templet.getCWMsgCol());
			StreamUtil.writeString(dout, templet.getCWSumCols());
		}
	}
}
