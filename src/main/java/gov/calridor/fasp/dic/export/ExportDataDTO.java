/*
 * Serializable carrier passed to IExportor.export that pairs a target table code with the list of
 * rows to write. The list is stored as given, without copying.
 */
package gov.calridor.fasp.dic.export;

import java.util.List;
import java.io.Serializable;

/**
 * 导出数据
 */
public class ExportDataDTO implements Serializable {

	private static final long serialVersionUID = 1848584700541013777L;

	private List exportedData;
	private String tablecode;

	public List getExportedData() {
		return exportedData;
	}

	public void setExportedData(List exportedData) {
		this.exportedData = exportedData;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}
}
