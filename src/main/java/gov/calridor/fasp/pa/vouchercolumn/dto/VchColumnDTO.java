/*
 * Serializable holder of a single int column id, which reads 0 until set.
 */
package gov.calridor.fasp.pa.vouchercolumn.dto;

import java.io.Serializable;

/**
 * 交易凭证使用的字段（按字段ID）
 */
public class VchColumnDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int columnid;

	public int getColumnid() {
		return columnid;
	}

	public void setColumnid(int columnid) {
		this.columnid = columnid;
	}
}
