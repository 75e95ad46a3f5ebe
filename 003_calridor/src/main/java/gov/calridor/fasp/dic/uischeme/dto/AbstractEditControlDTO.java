package gov.calridor.fasp.dic.uischeme.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 界面方案的编辑控件
 */
public abstract class AbstractEditControlDTO extends CommonDTO {

	private static final long serialVersionUID = 46070858302728954L;

}
