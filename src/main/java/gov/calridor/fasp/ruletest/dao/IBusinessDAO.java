/*
 * Data access contract for rule test rows: query by condition, and save or update a list.
 */
package gov.calridor.fasp.ruletest.dao;

import gov.calridor.fasp.AppException;
import java.util.List;

public interface IBusinessDAO {

	public List findBdgList(String sql) throws AppException;

	public List saveOrUpdateBdgList(List bdgList) throws AppException;
}
