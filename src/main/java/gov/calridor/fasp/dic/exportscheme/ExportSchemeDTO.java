/*
 * Bean for one export scheme, holding its integer id and its name.
 */
package gov.calridor.fasp.dic.exportscheme;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 导出方案
 */
public class ExportSchemeDTO extends CommonDTO {

	private static final long serialVersionUID = 311800648082447643L;
	/**
	 * Primitive int, so an unset id reads as 0 rather than null.
	 */
	private int schemeid;		//导出方案ID
	private String name;		//名称


	public int getSchemeid() {
		return schemeid;
	}

	public void setSchemeid(int schemeid) {
		this.schemeid = schemeid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
