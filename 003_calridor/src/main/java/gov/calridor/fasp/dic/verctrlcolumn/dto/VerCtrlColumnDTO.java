package gov.calridor.fasp.dic.verctrlcolumn.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 版本控制列
 */
public class VerCtrlColumnDTO extends CommonDTO {

	private static final long serialVersionUID = 316363112282975669L;

	private String columncode;
	private String elementcode;

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}
}
