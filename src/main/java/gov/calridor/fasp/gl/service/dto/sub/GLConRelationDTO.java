/*
 * Subclass of CtrlRelationDTO that adds nothing but its own serialVersionUID.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;

public class GLConRelationDTO extends CtrlRelationDTO {

	private static final long serialVersionUID = -5278891375713835893L;

}
