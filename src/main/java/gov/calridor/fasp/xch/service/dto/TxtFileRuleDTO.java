/*
 * Serializable transfer bean with a single nullable Integer datatypeid; TxtFileRule's dataType
 * property does not pair with it under copyProperties.
 */
package gov.calridor.fasp.xch.service.dto;

import java.io.Serializable;

/**
 * 交换服务的传输对象 TxtFileRuleDTO
 */
public class TxtFileRuleDTO implements Serializable {

	private static final long serialVersionUID = 3315684373363711073L;

	private Integer datatypeid;

	public Integer getDatatypeid() {
		return datatypeid;
	}

	public void setDatatypeid(Integer datatypeid) {
		this.datatypeid = datatypeid;
	}
}
