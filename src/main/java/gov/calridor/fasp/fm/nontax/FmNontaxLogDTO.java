/*
 * Adds no fields to CommonDTO; saveFmNontaxLog in IFmNontaxManageDAO persists it.
 */
package gov.calridor.fasp.fm.nontax;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmNontaxLogDTO extends CommonDTO implements Serializable {


}
