/*
 * Serializable value object for one voucher category. It holds vchclsid, vchclscode, vchclsname,
 * vchclschar, a budget flag, a guid and the account-system type id, each exposed through a getter
 * and setter, plus a text form and a copy helper.
 */
package gov.calridor.fasp.fm.voucherbase.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmVoucherClsDTO extends CommonDTO implements Serializable {
	private static final long serialVersionUID = -4835382245030632428L;
	
	public Integer getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(Integer acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	/**
	 * Primitive int, so a newly built DTO reports 0 here until setVchclsid is called, while the
	 * Integer fields start as null.
	 */
	private int vchclsid;

	private String vchclscode;

	private String vchclsname;

	private String vchclschar;

	private Integer isbudget;
	
	private String guid;
					 
	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	private Integer acctsystypeid; 

	// 显示格式
	public String toString() {
		// Only vchclsid, vchclscode, vchclsname and vchclschar appear in the text; isbudget, guid
		// and acctsystypeid are left out.
		return ("凭证类别流水号 : < " + vchclsid + " > 凭证类别代码 : < "
				+ vchclscode + " > 凭证名 : < " + vchclsname + " > 凭证字 : < "
				+ vchclschar + " > ");
	}

	public String getVchclschar() {
		return vchclschar;
	}

	public void setVchclschar(String vchclschar) {
		this.vchclschar = vchclschar;
	}

	public String getVchclscode() {
		return vchclscode;
	}

	public void setVchclscode(String vchclscode) {
		this.vchclscode = vchclscode;
	}

	public int getVchclsid() {
		return vchclsid;
	}

	public void setVchclsid(int vchclsid) {
		this.vchclsid = vchclsid;
	}

	public String getVchclsname() {
		return vchclsname;
	}

	public void setVchclsname(String vchclsname) {
		this.vchclsname = vchclsname;
	}

	/**
	 * @return Returns the isbudget.
	 */
	public Integer getIsbudget() {
		return isbudget;
	}

	/**
	 * @param isbudget The isbudget to set.
	 */
	public void setIsbudget(Integer isbudget) {
		this.isbudget = isbudget;
	}
	
	/**
	 * Copies through clone(). If that throws CloneNotSupportedException, the stack trace is
	 * printed and null is returned, so callers must handle a null result.
	 */
	public FmVoucherClsDTO getClone(){
		FmVoucherClsDTO fmVoucherClsDTO = null;
		try {
			fmVoucherClsDTO = (FmVoucherClsDTO) this.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return fmVoucherClsDTO;
	}
}
