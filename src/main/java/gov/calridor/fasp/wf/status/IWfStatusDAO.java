/*
 * Generic DAO operations plus lookup of one workflow status by its code.
 */
package gov.calridor.fasp.wf.status;

import gov.calridor.framework.dao.IDAOSupport;

public interface IWfStatusDAO extends IDAOSupport{
	public WfStatusDTO findWfStatus(String status);
}
