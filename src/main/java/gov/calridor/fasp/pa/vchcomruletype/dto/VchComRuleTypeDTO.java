/*
 * Carries one combine-rule type: an int id, a name, two int fields srcobj and targetobj, and a
 * remark, with plain accessors and a copy helper used by batch updates.
 */
package gov.calridor.fasp.pa.vchcomruletype.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class VchComRuleTypeDTO extends CommonDTO implements Serializable {
	private static final long serialVersionUID = 9040125327480967461L;
	/**
	 * Compared with == in the BO update to pair an incoming type with its stored row.
	 */
	private int				comruletypeid;			
	private String         comruletypename;
	private int             srcobj;
	private int             targetobj;
	private String         remark;

	public int getComruletypeid() {
		return comruletypeid;
	}

	public String getComruletypename() {
		return comruletypename;
	}

	public String getRemark() {
		return remark;
	}

	public void setComruletypeid(int comruletypeid) {
		this.comruletypeid = comruletypeid;
	}

	public void setComruletypename(String comruletypename) {
		this.comruletypename = comruletypename;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getSrcobj() {
		return srcobj;
	}

	public int getTargetobj() {
		return targetobj;
	}

	public void setSrcobj(int srcobj) {
		this.srcobj = srcobj;
	}
	

	public void setTargetobj(int targetobj) {
		this.targetobj = targetobj;
	}

	//赋值
	public void copyTo(VchComRuleTypeDTO oldVchComrule){
		oldVchComrule.comruletypeid = this.comruletypeid;
		oldVchComrule.comruletypename = this.comruletypename;		
		oldVchComrule.remark = this.remark;
	}

}
