/*
 * Subclass of CtrlRecordDTO adding nothing but its own serialVersionUID.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;

public class GLEncCtrlDTO extends CtrlRecordDTO {

	private static final long serialVersionUID = -4969993382069186314L;

}
