/*
 * Data access contract for BussTypeDTO records, implemented by BussTypeDAO and used by BussTypeBO.
 */
package gov.calridor.fasp.fm.base.busstype.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IBussTypeDAO {
	public List createDate(List list) throws AppException;

	public List updateData(List list) throws AppException;

	public void deleteData(List list) throws AppException;

	public List findAll() throws AppException;

	/**
	 * BussTypeBO reads a null or empty result as meaning the id is unused.
	 */
	public List ifBsTypeIdIsUsed(int bsTypeId) throws AppException;
}
