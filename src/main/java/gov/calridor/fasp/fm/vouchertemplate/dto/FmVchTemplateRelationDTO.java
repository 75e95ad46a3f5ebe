/*
 * Holds six Integer fields and a String name as a Serializable CommonDTO bean with unchecked
 * accessors, and adds getClone for copying an instance.
 */
package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmVchTemplateRelationDTO extends CommonDTO implements Serializable {

	private Integer relationid;
	private Integer acctsystypeid;
	private Integer acctid;
	private Integer apptype;
	private Integer dataid;
	private Integer datatype;
	private String name;

	public Integer getRelationid() {
		return relationid;
	}

	public void setRelationid(Integer relationid) {
		this.relationid = relationid;
	}

	public Integer getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(Integer acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public Integer getAcctid() {
		return acctid;
	}

	public void setAcctid(Integer acctid) {
		this.acctid = acctid;
	}

	public Integer getApptype() {
		return apptype;
	}

	public void setApptype(Integer apptype) {
		this.apptype = apptype;
	}

	public Integer getDataid() {
		return dataid;
	}

	public void setDataid(Integer dataid) {
		this.dataid = dataid;
	}

	public Integer getDatatype() {
		return datatype;
	}

	public void setDatatype(Integer datatype) {
		this.datatype = datatype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Copies through the superclass clone and casts the result back to this type. When that clone
	 * throws CloneNotSupportedException, the stack trace is printed and null is returned, so
	 * callers must check for null.
	 */
	public FmVchTemplateRelationDTO getClone() {
		FmVchTemplateRelationDTO theClone = null;
		try {
			theClone = (FmVchTemplateRelationDTO) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return theClone;
	}
}
