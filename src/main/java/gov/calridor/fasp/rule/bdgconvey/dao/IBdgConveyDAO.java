/*
 * Persistence operations behind BdgConveyBO. For each of the trigger, convey-amount and
 * verify-amount rule kinds it offers batch create, update and delete over a list, plus a find-all.
 * A separate method lists triggers. Create and update return lists while delete returns nothing,
 * and every method may throw AppException.
 */
package gov.calridor.fasp.rule.bdgconvey.dao;

import gov.calridor.fasp.AppException;
import java.util.List;

public interface IBdgConveyDAO {

	public List createTiggerRule(List tiggerRules) throws AppException;

	public void deleteTiggerRule(List tiggerRules) throws AppException;

	public List findAllTiggerRule() throws AppException;

	public List updateTiggerRule(List tiggerRules) throws AppException;

	public List createConveyAmtRules(List conveyAmtRules) throws AppException;

	public List createVerifyAmtRules(List verifyAmtRules) throws AppException;

	public void deleteConveyAmtRules(List conveyAmtRules) throws AppException;

	public void deleteVerifyAmtRules(List verifyAmtRules) throws AppException;

	public List findAllConveyAmtRules() throws AppException;

	public List findAllVerifyAmtRules() throws AppException;

	public List updateConveyAmtRules(List conveyAmtRules) throws AppException;

	public List updateVerifyAmtRules(List verifyAmtRules) throws AppException;

	public List findTriggers() throws AppException;
}
