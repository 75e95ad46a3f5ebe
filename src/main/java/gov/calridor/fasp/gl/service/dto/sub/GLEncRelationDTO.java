/*
 * Subclass of CtrlRelationDTO that adds nothing but its own serialVersionUID.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;

public class GLEncRelationDTO extends CtrlRelationDTO {

	private static final long serialVersionUID = 4667247229288452268L;

}
