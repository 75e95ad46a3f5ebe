/*
 * Plain data holder for one edit-control property: its numeric id, code, name, a mandatory flag
 * and a remark, each read and written through a getter and setter pair with no validation.
 */
package gov.calridor.fasp.dic.uischeme.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 编辑控件属性
 */

public class AbstractEditControlPropDTO extends CommonDTO {
	
	private static final long serialVersionUID = 2136999104076531439L;
	
	
	/**
	 * Primitive int, so a new instance reports id 0 until it is set.
	 */
	private int editcontrolpropid;        //编辑控件属性ID
	private String propcode;        //属性编码        
	private String propname;		//属性名称
	/**
	 * Short rather than short, so an unset flag reads back as null; callers must handle that
	 * before unboxing.
	 */
	private Short mandatory;        //是否必须
	private String remark;          //备注
	
	/**
	 * Default Constructor
	 */
	public AbstractEditControlPropDTO() {
		super();
	}
	
	public Short getMandatory() {
		return mandatory;
	}
	
	public void setMandatory(Short mandatory) {
		this.mandatory = mandatory;
	}
	
	public String getPropcode() {
		return propcode;
	}
	
	public void setPropcode(String propcode) {
		this.propcode = propcode;
	}
	
	public String getPropname() {
		return propname;
	}
	
	public void setPropname(String propname) {
		this.propname = propname;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public int getEditcontrolpropid() {
		return editcontrolpropid;
	}
	
	public void setEditcontrolpropid(int editcontrolpropid) {
		this.editcontrolpropid = editcontrolpropid;
	}
}
