/*
 * Describes one element attached to an account, identified by elementcode and elementlevel,
 * together with the owning account id, a field name and a display position. FmAccountDTO compares
 * sets of these by code and level and copies them one by one through getClone.
 */
package gov.calridor.fasp.fm.account.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * 
 * 名称：FM_ACCT_ELEMENT 描述：帐务核算科目扩充元素表
 * 
 */
public class FmAcctElementDTO extends CommonDTO implements
		Serializable {
	private static final long serialVersionUID = -7409669512713764155L;
	/** 会计科目扩充元素流水号 */
	private int acctelementid;
	/** 核算项目代码 */
	private String elementcode;
	/** 该项的级次 */
	private int elementlevel;
	/** 所属科目ID */
	private Integer acctid;
	/** 核算项目字段 */
	private String elementfield;
	/**显示顺序位置*/
	private int elementseq;

	public int getAcctelementid() {
		return this.acctelementid;
	}

	public String getElementcode() {
		return this.elementcode;
	}

	public int getElementlevel() {
		return this.elementlevel;
	}

	public Integer getAcctid() {
		return this.acctid;
	}

	public void setAcctelementid(int acctelementid) {
		this.acctelementid = acctelementid;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public void setElementlevel(int elementlevel) {
		this.elementlevel = elementlevel;
	}

	public void setAcctid(Integer acctid) {
		this.acctid = acctid;
	}

	public String getElementfield() {
		return elementfield;
	}

	public void setElementfield(String elementfield) {
		this.elementfield = elementfield;
	}

	public int getElementseq() {
		return elementseq;
	}

	public void setElementseq(int elementseq) {
		this.elementseq = elementseq;
	}

	/**
	 * 复制克隆值
	 * @return FmAcctElementDTO 科目扩充元素DTO
	 */
	public FmAcctElementDTO getClone(){
		// If this.clone() throws CloneNotSupportedException, the trace is printed and null is
		// returned; cloneFmAccount would then add that null to the new set it builds.
		FmAcctElementDTO dto = null;
		try {
			dto = (FmAcctElementDTO)this.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return dto;
	}
}
