/*
 * Serializable bean with two Integer fields, an item value and its id, both null until set.
 */
package gov.calridor.fasp.fm.coaflexibility.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class CoaFlexiRuleEItemMutiValueDTO extends CommonDTO implements Serializable {

	private Integer flexiruleitemvalueid;
	private Integer itemvalue;

	public Integer getFlexiruleitemvalueid() {
		return flexiruleitemvalueid;
	}

	public void setFlexiruleitemvalueid(Integer flexiruleitemvalueid) {
		this.flexiruleitemvalueid = flexiruleitemvalueid;
	}

	public Integer getItemvalue() {
		return itemvalue;
	}

	public void setItemvalue(Integer itemvalue) {
		this.itemvalue = itemvalue;
	}
}
