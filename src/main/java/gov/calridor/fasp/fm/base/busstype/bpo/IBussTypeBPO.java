/*
 * Service contract for BussTypeDTO records, implemented by BussTypeBPO; deleteData throws
 * AppException when a record is still in use.
 */
package gov.calridor.fasp.fm.base.busstype.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Set;

public interface IBussTypeBPO {

	public List createDate(List list) throws AppException;

	public List updateData(List list) throws AppException;

	public void deleteData(List list) throws AppException;

	public List findAll() throws AppException;

	public Set findColumnInfo(String tableCode) throws AppException;

}
