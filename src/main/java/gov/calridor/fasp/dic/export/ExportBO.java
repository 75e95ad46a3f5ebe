/*
 * Exports one data element's stored values as text. The element's physical table and its rows,
 * filtered by the scheme's optional condition, go into an ExportDataDTO. The injected IExportor
 * writes that DTO to a temp file, and the file is read back and returned. Both collaborators must
 * be set before exportToText runs.
 */
package gov.calridor.fasp.dic.export;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bo.ElementBO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * <p>Description: 数据项值集导出为文本（与 ImportDataBO.importFromText 的格式相同：
 * 首行为字段名，每行一条记录，字段以 tab 分隔）</p>
 */
public class ExportBO {

	/** 导出方案中查询条件的键 */
	public static final String SCHEME_CONDITION = "condition";

	private ElementBO elementBO;

	private IExportor exportor;

	/**
	 * 导出数据项的值集
	 * 
	 * @param elementCode 数据项编码
	 * @param exportScheme 导出方案，condition 为查询条件（可为空）
	 * @return String 导出的文本，没有数据时为空串
	 * @throws AppException
	 */
	public String exportToText(String elementCode, Map exportScheme) throws AppException {
		String tableCode = elementBO.findPhysicalTable(elementCode);
		// A null or blank table code stops the export before any rows are read.
		if (tableCode == null || tableCode.trim().length() == 0) {
			throw new AppException("0", "数据项：" + elementCode + "没有指定数据存放表！", "0");
		}
		String condition = exportScheme == null ? null : (String) exportScheme.get(SCHEME_CONDITION);
		List dataList = elementBO.findElementCode(elementCode, condition);
		ExportDataDTO xData = new ExportDataDTO();
		xData.setTablecode(tableCode);
		xData.setExportedData(dataList);

		File file = null;
		try {
			// The temp file is removed in finally on success or failure. Only IOException is
			// wrapped in an AppException.
			file = File.createTempFile("export", ".txt");
			exportor.export(xData, file.getPath());
			return readText(file);
		} catch (IOException e) {
			throw new AppException("0", "导出数据项：" + elementCode + "失败！", "0");
		} finally {
			if (file != null) {
				file.delete();
			}
		}
	}

	private String readText(File file) throws IOException {
		StringBuffer text = new StringBuffer();
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				// Lines are joined with '\n' and get no trailing newline, so lines a and b give
				// a\nb, and an empty file gives an empty string.
				if (text.length() > 0) {
					text.append('\n');
				}
				text.append(line);
			}
		} finally {
			in.close();
		}
		return text.toString();
	}

	public void setElementBO(ElementBO elementBO) {
		this.elementBO = elementBO;
	}

	public void setExportor(IExportor exportor) {
		this.exportor = exportor;
	}
}
