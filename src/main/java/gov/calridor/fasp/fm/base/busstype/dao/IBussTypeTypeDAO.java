/*
 * Data access contract for BussTypeTypeDTO mappings, implemented by BussTypeTypeDAO and used by
 * BussTypeTypeBO.
 */
package gov.calridor.fasp.fm.base.busstype.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IBussTypeTypeDAO {
	public List createDate(List list) throws AppException;

	public List updateData(List list) throws AppException;

	public void deleteData(List list) throws AppException;

	public List findAll() throws AppException;

	/**
	 * BussTypeTypeBO passes bankreceiptid here and refuses the delete on any non-empty result;
	 * null counts as unused.
	 */
	public List ifBsTypeIdIsUsed(int bsTypeId) throws AppException;

	/**
	 * 根据业务类型查找
	 * 
	 * @param bussType
	 * @return
	 * @throws AppException
	 */
	public List findByBussType(int bussType) throws AppException;

	/**
	 * 根据核算体系查找
	 * 
	 * @param acctSystem
	 * @return
	 * @throws AppException
	 */
	public List findByAcctSystem(int acctSystem) throws AppException;

}
