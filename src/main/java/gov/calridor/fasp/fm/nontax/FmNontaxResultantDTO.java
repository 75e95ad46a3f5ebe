/*
 * Holds a record id, a version number and a java.util.Date timestamp, with plain accessors.
 */
package gov.calridor.fasp.fm.nontax;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Date;

public class FmNontaxResultantDTO extends CommonDTO implements Serializable {

	private int rid;
	private int version;
	private Date datetime;

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Returns the stored Date object itself, so changes made through it alter this DTO.
	 */
	public Date getDatetime() {
		return datetime;
	}

	public void setDatetime(Date datetime) {
		this.datetime = datetime;
	}
}
