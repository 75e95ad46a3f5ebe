/*
 * Holds a key column name, a key value and an integer match rule id, each with a plain getter and
 * setter; the match rule id stays 0 until it is set.
 */
package gov.calridor.fasp.dic.datascope.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 数据范围的代码
 */
public class DataScopeCodeDTO extends CommonDTO {

	private static final long serialVersionUID = 2935438383850918172L;

	private String keycolumn;
	private String keyvalue;
	private int matchruleid;

	public String getKeycolumn() {
		return keycolumn;
	}

	public void setKeycolumn(String keycolumn) {
		this.keycolumn = keycolumn;
	}

	public String getKeyvalue() {
		return keyvalue;
	}

	public void setKeyvalue(String keyvalue) {
		this.keyvalue = keyvalue;
	}

	public int getMatchruleid() {
		return matchruleid;
	}

	public void setMatchruleid(int matchruleid) {
		this.matchruleid = matchruleid;
	}
}
