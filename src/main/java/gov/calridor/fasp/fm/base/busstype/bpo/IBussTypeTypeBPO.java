/*
 * Service contract for BussTypeTypeDTO mappings, implemented by BussTypeTypeBPO, adding lookups by
 * bankreceiptid and by the acctsystypeid of the linked BussTypeDTO.
 */
package gov.calridor.fasp.fm.base.busstype.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IBussTypeTypeBPO {

	public List createDate(List list) throws AppException;

	public List updateData(List list) throws AppException;

	public void deleteData(List list) throws AppException;

	public List findAll() throws AppException;

	public List findByBussType(int bussType) throws AppException;

	public List findByAcctSystem(int acctSystem) throws AppException;

}
