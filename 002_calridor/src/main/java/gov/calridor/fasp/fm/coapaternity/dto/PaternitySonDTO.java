/*
 * Carries one child element of a paternity relation: its row id, the owning PaternityFathDTO, and
 * the element's id, code and name, set and read through plain accessors. Comparison uses only the
 * element id and the owner's paternityfathid, so nrowid, code and name never affect equals or
 * hashCode.
 */
package gov.calridor.fasp.fm.coapaternity.dto;

import gov.calridor.framework.dto.CommonDTO;

public class PaternitySonDTO extends CommonDTO{

	private static final long serialVersionUID = 2012012370000292398L;

	/**
	 * 唯一标识ID
	 */
	private Integer nrowid;
    
	//亲子关系ID
	private PaternityFathDTO       paternityfathdto;
	
	//子要素ID
	private Integer         		elementid;
    
	//子要素编码
	private String                  code;
	
	//子要素名称
	private String          		name;
	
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
	 * Returns true only when both element ids and both parent paternityfathids are non-null and
	 * match, element ids by int value and parent ids by equals; any null key gives false, even for
	 * the same instance.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof PaternitySonDTO)) {
			return false;
		}
		PaternitySonDTO son = (PaternitySonDTO)obj;
		if (this.paternityfathdto != null && this.paternityfathdto.getPaternityfathid() != null
				&& son.getPaternityfathdto() != null && son.getPaternityfathdto().getPaternityfathid() != null
				&& this.getElementid() != null && son.getElementid() != null){
			if (this.getElementid().intValue() == son.getElementid().intValue()
					&& this.paternityfathdto.getPaternityfathid().equals(son.getPaternityfathdto().getPaternityfathid())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Mixes the two keys equals compares, with null counting as 0; for elementid 2 and a parent id
	 * hashing to 10, the result is 31*2+10 = 72.
	 */
	@Override
	public int hashCode() {
		int h = elementid == null ? 0 : elementid.hashCode();
		Object fathid = paternityfathdto == null ? null : paternityfathdto.getPaternityfathid();
		return 31 * h + (fathid == null ? 0 : fathid.hashCode());
	}
	
}
