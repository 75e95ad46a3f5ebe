/*
 * Declares one data-access call, create, which takes a BcAutoTransferPlanDTO.
 */
package gov.calridor.fasp.bc.plan.dao;

import gov.calridor.fasp.bc.plan.dto.BcAutoTransferPlanDTO;

public interface IBcAutoTransferPlanDAO {

	public void create(BcAutoTransferPlanDTO autoPlan);
}
