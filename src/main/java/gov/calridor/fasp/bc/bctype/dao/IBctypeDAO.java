/*
 * Persistence contract BctypeBO relies on for bctype records: saving, cached lookups, cascading
 * delete, update, HQL filtering, SQL checks, lookups by a set of ids or by linked main type, and
 * the process list.
 */
package gov.calridor.fasp.bc.bctype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IBctypeDAO {

	/**
	 * 
	 * 保存交易令
	 * 
	 * @param bctypeDTO
	 * @return
	 */
	public BctypeDTO createBcType(BctypeDTO bctypeDTO);

	public List findBctypes();

	public BctypeDTO findBcTypeDTO(int id);

	
	/**
	 * 批量删除交易令
	 * @param bctypeDTOs
	 */
	public void deleteBctypeCascade(List bctypeDTOs);

	
	public BctypeDTO updateBcType(BctypeDTO bctypeDTO);

	public List getBcTypeList(String string);

	public void checkSql(String sWhere, String orderSQL) throws AppException;

	public Map findBcTypeMap(Set bctypeids);

	public List findLinkBcType(int mainBcTypeId) throws AppException;

	public List findBcProcess();

}
