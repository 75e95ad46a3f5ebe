package gov.calridor.fasp.bc.bctype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;

import java.util.List;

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

	public void checkSql(String sWhere) throws AppException;

	public List findBcProcess();

}
