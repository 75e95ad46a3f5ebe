/*
 * Carries one control-dimension relation: the control object's id, its parent id and its object
 * type id, held as Integer wrappers so an unset value is null rather than 0, with plain getters
 * and setters.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.framework.dto.CommonDTO;

public class TempRelationDTO extends CommonDTO {

	private Integer ctrlid; // 对应于控制维id ,如为功能科目ID,单位id 等...
	private Integer superid; // 对应于父ID .
	private Integer ctrltypeid; // 对应于控制维对象类型id

	public Integer getCtrlid() {
		return ctrlid;
	}

	public void setCtrlid(Integer ctrlid) {
		this.ctrlid = ctrlid;
	}

	public Integer getCtrltypeid() {
		return ctrltypeid;
	}

	public void setCtrltypeid(Integer ctrltypeid) {
		this.ctrltypeid = ctrltypeid;
	}

	public Integer getSuperid() {
		return superid;
	}

	public void setSuperid(Integer superid) {
		this.superid = superid;
	}

}
