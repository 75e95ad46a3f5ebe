/*
 * Holds one element's entry in a data scope: its element code, the bounds of its expand and
 * maintenance levels, an include flag, an upload level and a scope id.
 */
package gov.calridor.fasp.dic.datascope.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 数据范围的元素
 */
public abstract class AbstractDataScopeElementDTO extends CommonDTO {

	private static final long serialVersionUID = 3371219324540913934L;

	private String elementcode;
	/**
	 * The levels are primitive shorts, so an unset level reads as 0 and never as null.
	 * findMainSysElementScope turns each level into a string with Short.toString. When ele_limit
	 * is not "1", it uses 99 for the highest levels and 1 for the lowest instead.
	 */
	private short highestexpandlevel;
	private short highestmaintencelevel;
	private short include;
	private short lowestexpandlevel;
	private short lowestmaintencelevel;
	/**
	 * findMainSysElementScope reports the upload level only when ele_limit is "1".
	 */
	private short uploadlevel;
	/**
	 * An int, so it reads as 0 until it is set.
	 */
	private int datascopeid;

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public short getHighestexpandlevel() {
		return highestexpandlevel;
	}

	public void setHighestexpandlevel(short highestexpandlevel) {
		this.highestexpandlevel = highestexpandlevel;
	}

	public short getHighestmaintencelevel() {
		return highestmaintencelevel;
	}

	public void setHighestmaintencelevel(short highestmaintencelevel) {
		this.highestmaintencelevel = highestmaintencelevel;
	}

	public short getInclude() {
		return include;
	}

	public void setInclude(short include) {
		this.include = include;
	}

	public short getLowestexpandlevel() {
		return lowestexpandlevel;
	}

	public void setLowestexpandlevel(short lowestexpandlevel) {
		this.lowestexpandlevel = lowestexpandlevel;
	}

	public short getLowestmaintencelevel() {
		return lowestmaintencelevel;
	}

	public void setLowestmaintencelevel(short lowestmaintencelevel) {
		this.lowestmaintencelevel = lowestmaintencelevel;
	}

	public short getUploadlevel() {
		return uploadlevel;
	}

	public void setUploadlevel(short uploadlevel) {
		this.uploadlevel = uploadlevel;
	}

	public int getDatascopeid() {
		return datascopeid;
	}

	public void setDatascopeid(int datascopeid) {
		this.datascopeid = datascopeid;
	}
}
