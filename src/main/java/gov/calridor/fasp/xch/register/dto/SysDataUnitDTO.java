/*
 * Holds two integer ids, systemid and dataunitid, on top of CommonDTO, with plain getters and
 * setters.
 */
package gov.calridor.fasp.xch.register.dto;

import gov.calridor.framework.dto.CommonDTO;

public class SysDataUnitDTO extends CommonDTO{

	private int systemid;
	private int dataunitid;
	
	public int getDataunitid() {
		return dataunitid;
	}
	public void setDataunitid(int dataunitid) {
		this.dataunitid = dataunitid;
	}
	public int getSystemid() {
		return systemid;
	}
	public void setSystemid(int systemid) {
		this.systemid = systemid;
	}
	
	/**
	 * For systemid 3 and dataunitid 7 this returns the class name followed by "{", then
	 * "systemid:3", "dataunitid:7" and "}", each ending in a newline.
	 */
	public String toString() {
	    StringBuffer sb = new StringBuffer();
	    sb.append("gov.calridor.fasp.xch.register.dto.SysDataUnitDTO{\n");
	    sb.append("systemid:"); sb.append(this.getSystemid()); sb.append("\n");
	    sb.append("dataunitid:"); sb.append(this.getDataunitid()); sb.append("\n");
	    sb.append("}\n");
	    return sb.toString();
   }
}
