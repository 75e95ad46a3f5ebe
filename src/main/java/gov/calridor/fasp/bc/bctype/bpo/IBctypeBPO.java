/*
 * Declares lookups and changes for BctypeDTO records, plus access to the backing BctypeBO. Only
 * deleteBcTypes, creatBcType and updateBcType declare AppException. Creating and updating return a
 * BctypeDTO, while saveBcType returns nothing.
 */
package gov.calridor.fasp.bc.bctype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import java.util.List;

/**
 * 交易令类型服务
 */
public interface IBctypeBPO {

	public List findBcTypes();

	public void deleteBcTypes(List BctypeDTOs) throws AppException;

	public void saveBcType(BctypeDTO bctypeDTO);

	public BctypeDTO findBcTypeDTO(int id);

	public BctypeDTO creatBcType(BctypeDTO bctypeDTO) throws AppException;

	public BctypeDTO updateBcType(BctypeDTO bctypeDTO) throws AppException;

	public BctypeBO getTheBctypeBO();

	public void setTheBctypeBO(BctypeBO theBctypeBO);

	public List findBcProcess();
}
