/*
 * Declares the service operations on workflow definitions: lookup by id, voucher type or query
 * string; create, update and delete, singly and in lists; a bulk state refresh; copying
 * definitions between voucher codes; and saving step and action definitions together. Every
 * operation may throw AppException.
 */
package gov.calridor.fasp.wf.desc;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IWfDescBPO {
	public WfDescDTO findWfDescByID(int id) throws AppException;

	public List createWfDesc(List varWfDescDTO) throws AppException;

	public void delete(int id) throws AppException;

	public List findWfDescByBilltype(int i) throws AppException;

	public WfDescDTO create(Object object) throws AppException;

	public void delete(Object dto) throws AppException;

	public WfDescDTO update(Object dto) throws AppException;

	public List findAll() throws AppException;

	public List findAllVoucherType() throws AppException;

	public void updateState() throws AppException;

	public WfDescDTO findRunWfDescByBilltype(int billtype) throws AppException;

	public void deleteAll(List wfs) throws AppException;

	public List updateAll(List selected) throws AppException;

	public void copyWfDescForVoucherType(int srccode, int destcode)
			throws AppException;

	public List find(String queryString) throws AppException;

	public List createStepdescActiondesc(List steps, List actions)
			throws AppException;
}
