/*
 * Holds one management element of an accounting system type: its code, name, source element,
 * owning type id and a flag for whether it is a chart-of-accounts subject. FmAccountSystemTypeDTO
 * keeps these elements in its element set, filters them by acctsystypeid and compares them through
 * this class's equals.
 */
package gov.calridor.fasp.fm.acctsystype.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmManageElementDTO extends CommonDTO implements Serializable {

	/**
     * Generated for FmManageElementDTO
     */
    private static final long serialVersionUID = 2198463705065373342L;

//  会计要素流水号
	private int acctsyselementid;

	// 科目要素代码
	private String elementcode;

    // 数据源（科目要素）
    private String sourceelement;
	
    // 科目要素名称
	private String elementname;
	
	// 会计制度分类流水号
	private int acctsystypeid;
	
	//是否科目
	private int iscoa;

    public String getElementcode() {
		return elementcode;	}

	public String getElementname() {
		return elementname;
	}

	public int getAcctsystypeid() {
		return acctsystypeid;
	}

	public int getIscoa() {
		return iscoa;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public void setElementname(String elementname) {
		this.elementname = elementname;
	}

	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public void setIscoa(int iscoa) {
		this.iscoa = iscoa;
	}

	public int getAcctsyselementid() {
		return acctsyselementid;
	}

	public void setAcctsyselementid(int acctsyselementid) {
		this.acctsyselementid = acctsyselementid;
	}

	/**
	 * @return the sourceelement
	 */
	public String getSourceelement() {
		return sourceelement;
	}

	/**
	 * @param sourceelement the sourceelement to set
	 */
	public void setSourceelement(String sourceelement) {
		this.sourceelement = sourceelement;
	}
	
    /**
     * Compares only elementcode, ignoring case, and iscoa. For example, code "cash" with iscoa 1
     * equals "CASH" with iscoa 1 even when names or type ids differ. This side's elementcode must
     * be non-null, or the call throws NullPointerException.
     */
    public boolean equals(FmManageElementDTO  realManageElementDTO){
        if(this.elementcode.equalsIgnoreCase(realManageElementDTO.elementcode)==false)
            return false;
        if(this.iscoa!=realManageElementDTO.iscoa)
            return false;
        return true;
    }

    /**
     * Prints the stack trace and returns null if super.clone() throws CloneNotSupportedException;
     * FmAccountSystemTypeDTO.getClone adds whatever this returns to its copied set.
     */
    public FmManageElementDTO getClone(){
        FmManageElementDTO fmManageElementDTOClone=null;
        try {
            fmManageElementDTOClone=(FmManageElementDTO)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace(); 
        }
        return fmManageElementDTOClone;
    }
	
}
