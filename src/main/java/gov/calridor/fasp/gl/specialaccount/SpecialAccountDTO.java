/*
 * Special-account balance holder that declares only its serialization id.
 */
package gov.calridor.fasp.gl.specialaccount;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 专户余额信息
 */
public class SpecialAccountDTO extends CommonDTO {

	private static final long serialVersionUID = -7750961707787616924L;
}
