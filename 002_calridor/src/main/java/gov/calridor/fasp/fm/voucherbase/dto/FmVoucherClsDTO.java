/*
 * Carries one voucher-category record between layers: a numeric id, code, name, voucher character,
 * budget flag, a global identifier and an accounting-system-type id, on top of whatever CommonDTO
 * holds. It is a plain bean whose getters and setters do no checks, and its fixed serialVersionUID
 * keeps serialized forms compatible while the field set is unchanged.
 */
package gov.calridor.fasp.fm.voucherbase.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * 凭证类别表对应DTO
 */
public class FmVoucherClsDTO extends CommonDTO implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -4835382245030632428L;
	/**
	 * Primitive int, so an unset id reads as 0 rather than null, unlike isbudget and
	 * acctsystypeid, which are Integer and may be null.
	 */
	private int vchclsid;// 主键
	private String vchclscode;// 凭证类别代码
	private String vchclsname;// 凭证名
	private String vchclschar;// 凭证字
	private Integer isbudget;// 是否是预算
	private String guid;//全局唯一标识
	private Integer acctsystypeid; //核算体系类型ID
	public Integer getAcctsystypeid() {
		return acctsystypeid;
	}
	public void setAcctsystypeid(Integer acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	/**
	 * Summarizes only the id, code, name and character, leaving out guid, isbudget and
	 * acctsystypeid; a null string field prints as the word null.
	 */
	public String toString(){
		return new StringBuffer("凭证类别流水号 : < ").
			append(vchclsid).append(" > 凭证类别代码 : < ").
			append(vchclscode).append(" > 凭证名 : < ").
			append(vchclsname).append(" > 凭证字 : < ").
			append(vchclschar).append(" > ").toString();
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
	public Integer getIsbudget() {
		return isbudget;
	}
	public void setIsbudget(Integer isbudget) {
		this.isbudget = isbudget;
	}
}
