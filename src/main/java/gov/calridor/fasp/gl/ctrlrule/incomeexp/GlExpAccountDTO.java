/*
 * Holds one expense account setting as a serializable value object with two account ids, a remark
 * and two type codes, each read and written only through its plain getter and setter.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.framework.dto.CommonDTO;

/**
 * @comment 支出科目设置项
 */
public class GlExpAccountDTO extends CommonDTO{
	/**
	 * Changing this value makes older serialized copies of this class fail to load.
	 */
	private static final long serialVersionUID = -1375465843569596356L;
	/**
	 * All ids are primitive ints, so an unset one reads as 0, not null.
	 */
	private int id;
	private int expacctid;
	private int refacctid;
	/**
	 * The only reference field, so unlike the ints it reads as null when unset.
	 */
	private String remark;
	private int bctypeid;//交易令类型
	private int exptype;//收支类型
	
	
	public int getExpacctid() {
		return expacctid;
	}
	public void setExpacctid(int expacctid) {
		this.expacctid = expacctid;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getRefacctid() {
		return refacctid;
	}
	public void setRefacctid(int refacctid) {
		this.refacctid = refacctid;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getBctypeid() {
		return bctypeid;
	}

	public void setBctypeid(int bctypeid) {
		this.bctypeid = bctypeid;
	}

	public int getExptype() {
		return exptype;
	}

	public void setExptype(int exptype) {
		this.exptype = exptype;
	}
}
