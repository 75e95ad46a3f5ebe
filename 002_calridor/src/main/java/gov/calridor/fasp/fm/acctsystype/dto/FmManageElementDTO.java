/*
 * Holds one element entry of an account system type: its own serial id, the account system type
 * number, the element code and name, the possible source element type and an int COA-mapping flag,
 * all exposed through plain getters and setters with no checks.
 */
package gov.calridor.fasp.fm.acctsystype.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * FmManageElementDTO
 */
public class FmManageElementDTO extends CommonDTO implements Serializable{
	private static final long serialVersionUID = 2198463705065373342L;

	private int acctsyselementid;  //流水号
		
	private int acctsystypeid;  //会计制度分类号
	
	private String elementcode;  //要素代码
	
	private String sourceelement;  //可能的来源要素类型

	private String elementname;  //要素名称
		
	/**
	 * Stored as an int, not a boolean, so any value the setter receives is kept.
	 */
	private int iscoa;  //是否为会计科目对照要素
	
	
	
	public String getElementcode() {
		return elementcode;
	}
	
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
	
	public String getSourceelement() {
		return sourceelement;
	}
	
	public void setSourceelement(String sourceelement) {
		this.sourceelement = sourceelement;
	}
	
	/**
	 * Int fields start at 0 and strings at null until the setters fill them.
	 */
	public FmManageElementDTO(){
		
	}
}
