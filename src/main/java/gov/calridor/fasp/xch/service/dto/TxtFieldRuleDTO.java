/*
 * Serializable transfer bean with a single nullable Integer txtfileruleid; copyProperties cannot
 * fill it from TxtFieldRule, whose txtFileRule property lacks the id suffix.
 */
package gov.calridor.fasp.xch.service.dto;

import java.io.Serializable;

/**
 * 交换服务的传输对象 TxtFieldRuleDTO
 */
public class TxtFieldRuleDTO implements Serializable {

	private static final long serialVersionUID = 1762005428852925873L;

	private Integer txtfileruleid;

	public Integer getTxtfileruleid() {
		return txtfileruleid;
	}

	public void setTxtfileruleid(Integer txtfileruleid) {
		this.txtfileruleid = txtfileruleid;
	}
}
