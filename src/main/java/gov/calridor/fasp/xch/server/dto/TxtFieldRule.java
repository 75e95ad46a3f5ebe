/*
 * Serializable bean for one field rule: its Integer id, the TxtFileRule it belongs to, and an int
 * fieldNo that is 0 until set.
 */
package gov.calridor.fasp.xch.server.dto;

import java.io.Serializable;

/**
 * 交换服务实体 TxtFieldRule
 */
public class TxtFieldRule implements Serializable {

	private static final long serialVersionUID = 132388961182424228L;

	private Integer txtFieldRuleId;
	/**
	 * TxtFileRule holds no collection of field rules, so this reference is the only link between
	 * the two.
	 */
	private TxtFileRule txtFileRule;

	public Integer getTxtFieldRuleId() {
		return txtFieldRuleId;
	}

	public void setTxtFieldRuleId(Integer txtFieldRuleId) {
		this.txtFieldRuleId = txtFieldRuleId;
	}

	public TxtFileRule getTxtFileRule() {
		return txtFileRule;
	}

	public void setTxtFileRule(TxtFileRule txtFileRule) {
		this.txtFileRule = txtFileRule;
	}

	private int fieldNo;

	public int getFieldNo() {
		return fieldNo;
	}

	public void setFieldNo(int fieldNo) {
		this.fieldNo = fieldNo;
	}
}
