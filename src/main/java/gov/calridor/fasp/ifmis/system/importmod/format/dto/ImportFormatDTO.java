/*
 * Import format that adds a default-value definition for imported data on top of the general
 * import format. The definition is held as one string and read and written through a plain getter
 * and setter.
 */
package gov.calridor.fasp.ifmis.system.importmod.format.dto;

/**
 * 导入格式：在通用导入格式之上增加导入数据的缺省值定义（"列=值;列=值"）
 */
public class ImportFormatDTO extends gov.calridor.app.importmod.format.dto.ImportFormatDTO {

	private static final long serialVersionUID = 6040284512394561203L;

	/** 缺省值定义 */
	private String defaultvalue;

	public String getDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}
}
