/*
 * Serializable assignment tying one field of a voucher type, by vchtypeid and columncode, to an
 * entry-control rule through inputruleid, with its own int id. All four are plain bean properties.
 */
package gov.calridor.fasp.pa.InputRule.dto;

import java.io.Serializable;

/**
 * 交易凭证类型的字段所用录入控制规则（t_pavchtype_inputrule）
 */
public class VchtypeInputRuleDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int vchtypeid;
	private String columncode;
	private int inputruleid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public int getInputruleid() {
		return inputruleid;
	}

	public void setInputruleid(int inputruleid) {
		this.inputruleid = inputruleid;
	}
}
