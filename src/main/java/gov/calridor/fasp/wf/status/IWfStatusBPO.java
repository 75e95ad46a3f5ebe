/*
 * Service contract for workflow statuses: find one by code or find all, and create, update or
 * delete single statuses or lists, each able to fail with AppException.
 */
package gov.calridor.fasp.wf.status;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IWfStatusBPO {
	public WfStatusDTO findWfStatus(String id) throws AppException;
	public List findAllWfStatus()throws AppException;
	public WfStatusDTO create(Object obj) throws AppException;
	public WfStatusDTO update(Object obj) throws AppException;
	public void delete(Object obj) throws AppException;
	public List createAll(List list) throws AppException;
	public List updateAll(List list) throws AppException;
	public void deleteAll(List list) throws AppException;
}
