/*
 * Holds the fields shared by element code version records: change date, element code, guid, key
 * column name and key value. Being abstract, it is instantiated only through subclasses. All five
 * fields are plain properties with no validation, and the setter keeps the given Date object
 * rather than a copy.
 */
package gov.calridor.fasp.dic.elementcodeversion.dto;

import java.util.Date;
import gov.calridor.framework.dto.CommonDTO;

/**
 * 元素代码版本
 */
public abstract class AbstractElementCodeVersionDTO extends CommonDTO {

	private static final long serialVersionUID = 208104788945609600L;

	private Date changedate;
	private String elementcode;
	private String guid;
	private String keycolumn;
	private String keyvalue;

	public Date getChangedate() {
		return changedate;
	}

	public void setChangedate(Date changedate) {
		this.changedate = changedate;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getKeycolumn() {
		return keycolumn;
	}

	public void setKeycolumn(String keycolumn) {
		this.keycolumn = keycolumn;
	}

	public String getKeyvalue() {
		return keyvalue;
	}

	public void setKeyvalue(String keyvalue) {
		this.keyvalue = keyvalue;
	}
}
