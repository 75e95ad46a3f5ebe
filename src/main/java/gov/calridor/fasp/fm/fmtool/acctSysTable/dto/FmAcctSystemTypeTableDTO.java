/*
 * Serializable CommonDTO subclass holding an int acctsystypeid and two strings, historyvchtable
 * and historyrectable.
 */
package gov.calridor.fasp.fm.fmtool.acctSysTable.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmAcctSystemTypeTableDTO extends CommonDTO implements Serializable {

	/** 账套ID（维护类直接读取） */
	public int acctsystypeid;
	private String historyvchtable;
	private String historyrectable;

	public int getAcctsystypeid() {
		return acctsystypeid;
	}

	/**
	 * acctsystypeid is public, so other code can change it directly without going through this
	 * setter.
	 */
	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public String getHistoryvchtable() {
		return historyvchtable;
	}

	public void setHistoryvchtable(String historyvchtable) {
		this.historyvchtable = historyvchtable;
	}

	public String getHistoryrectable() {
		return historyrectable;
	}

	public void setHistoryrectable(String historyrectable) {
		this.historyrectable = historyrectable;
	}
}
