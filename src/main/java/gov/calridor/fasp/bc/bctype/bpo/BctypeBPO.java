/*
 * Thin facade that writes a log entry under "bc" for each operation and passes the call on to
 * BctypeBO, which must first be injected through setTheBctypeBO.
 */
package gov.calridor.fasp.bc.bctype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * 交易令操作定义
 * 
 */
public class BctypeBPO implements IBctypeBPO {

	/**
	 * 属性定义
	 */
	public BctypeBO theBctypeBO;

	public List findBcTypes() {
		LogHelper.log("bc", "查找交易令列表");
		return theBctypeBO.findBcTypes();
	}

	public void deleteBcTypes(List BctypeDTOs) throws AppException {
		// A null or empty list skips the BO, but the log entry is still written.
		if (BctypeDTOs != null && BctypeDTOs.size() > 0){
			theBctypeBO.deleteBctypeCascade(BctypeDTOs);
		}
		// Logged after the delete, so nothing is logged when it throws.
		LogHelper.log("bc", "删除交易令列表");
	}

	public void saveBcType(BctypeDTO bctypeDTO) {

	}

	public BctypeDTO findBcTypeDTO(int id) {
		LogHelper.log("bc", "查找单个交易令");
		return theBctypeBO.findBcTypeDTO(id);
	}

	public BctypeDTO creatBcType(BctypeDTO bctypeDTO) throws AppException {
		// Logged before the call, so the entry appears even if validation fails.
		LogHelper.log("bc", "新增交易令");
		return theBctypeBO.createBcType(bctypeDTO);
	}

	public BctypeDTO updateBcType(BctypeDTO bctypeDTO) throws AppException {
		LogHelper.log("bc", "更新交易令");
		return theBctypeBO.updateBcType(bctypeDTO);
	}

	/**
	 * 属性取值方法
	 * 
	 * @return Returns the theBctypeBO.
	 */
	public BctypeBO getTheBctypeBO() {
		return theBctypeBO;
	}

	/**
	 * 属性设值方法
	 * 
	 * @param theBctypeBO
	 *            The theBctypeBO to set.
	 */
	public void setTheBctypeBO(BctypeBO theBctypeBO) {
		this.theBctypeBO = theBctypeBO;
	}

	public List findBcProcess() {
		LogHelper.log("bc", "查找交易令处理的类列表");
		return theBctypeBO.findBcProcess();
	}

}
