/*
 * Serializable entry-control rule with an int id, a name, the table code and a remark, each read
 * and written through a plain getter and setter. InputRuleBO uses the table code for its scope
 * rules and voucher matching.
 */
package gov.calridor.fasp.pa.InputRule.dto;

import java.io.Serializable;

/**
 * 分录录入控制规则（t_painputrule）
 */
public class InputRuleDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int inputruleid;
	private String inputrulename;
	private String tablecode;
	private String remark;

	public int getInputruleid() {
		return inputruleid;
	}

	public void setInputruleid(int inputruleid) {
		this.inputruleid = inputruleid;
	}

	public String getInputrulename() {
		return inputrulename;
	}

	public void setInputrulename(String inputrulename) {
		this.inputrulename = inputrulename;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
