package gov.calridor.fasp.dic.exportscheme;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 导出方案
 */
public class ExportSchemeDTO extends CommonDTO {

	private static final long serialVersionUID = 311800648082447643L;

}
