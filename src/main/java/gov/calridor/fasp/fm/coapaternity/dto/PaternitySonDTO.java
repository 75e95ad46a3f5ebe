/*
 * Holds one element entry (element id, code and name) that belongs to a parent record. Its
 * identity is the parent's id plus the element id: equals and hashCode read only those two values,
 * so code, name and nrowid never affect set or map membership.
 */
package gov.calridor.fasp.fm.coapaternity.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 功能：FmPaternitySon DTO
 */
public class PaternitySonDTO extends CommonDTO{
	/**
	 * Changing this value stops instances serialized under the current value from deserializing.
	 */
	private static final long serialVersionUID = 2012012370000292398L;

	/**
	 * ID
	 */
	private Integer nrowid;
	
	/**
	 * 关联的主记录
	 */
	private PaternityFathDTO paternityfathdto;

	/**
	 * 要素ID
	 */
	private Integer elementid;

	/**
	 * 要素Code
	 */
	private String code;

	/**
	 * 要素Name	
	 */
	private String name;
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getElementid() {
		return elementid;
	}

	public void setElementid(Integer elementid) {
		this.elementid = elementid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	
	public Integer getNrowid() {
		return nrowid;
	}

	public void setNrowid(Integer nrowid) {
		this.nrowid = nrowid;
	}

	

	public PaternityFathDTO getPaternityfathdto() {
		return paternityfathdto;
	}

	public void setPaternityfathdto(PaternityFathDTO paternityfathdto) {
		this.paternityfathdto = paternityfathdto;
	}

	/**
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object other) {
		if (other == null)
			return false;
		
		if (!(other instanceof PaternitySonDTO))
			return false;

		PaternitySonDTO castOther = (PaternitySonDTO) other;
		// Returns true only when both parent ids and both element ids are non-null and each pair
		// matches. If any of the four is null, the result is false, even when an object is
		// compared with itself.
		if( (this.paternityfathdto != null && this.paternityfathdto.getPaternityfathid() != null && 
					castOther.getPaternityfathdto() != null && castOther.getPaternityfathdto().getPaternityfathid() != null)
					 && (this.getElementid() != null && castOther.getElementid() != null) && this.getElementid().intValue() == castOther.getElementid().intValue()
					 && this.paternityfathdto.getPaternityfathid().equals(castOther.getPaternityfathdto().getPaternityfathid())){
			return true;
		}
		return false;
	}

	/**
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		// Null counts as 0 on both sides, so every pair that equals accepts hashes the same. For
		// example, element id 5 and a parent id hashing to 7 give 31 * 5 + 7 = 162.
		int h = elementid == null ? 0 : elementid.hashCode();
		Object fathid = paternityfathdto == null ? null : paternityfathdto.getPaternityfathid();
		return 31 * h + (fathid == null ? 0 : fathid.hashCode());
	}
}
