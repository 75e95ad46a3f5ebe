package gov.calridor.fasp.wf.status;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * <p>Description; 工作流状态BPOImpl</p>
 */
public class WfStatusBPO implements IWfStatusBPO {

	private WfStatusBO wfStatusBO;
	
	/**
	 * 功能描述为:<br>
	 * 查询所有工作流状态
	 */
	public List findAllWfStatus() throws AppException{
		// The log is written before the query runs.
		LogHelper.log("wf","查询所有工作流状态");
		return wfStatusBO.findAllWfStatus();
	}
	
	/**
	 * 功能描述为:<br>
	 * 查询工作流状态
	 */
	public WfStatusDTO findWfStatus(String status) throws AppException{
		
		// The status code is written to the log exactly as given, before the lookup runs.
		LogHelper.log("wf","查询工作流状态编码 status ="+status);
		return wfStatusBO.findWfStatus(status);
			
	}	
	
	/** 
	 * 添加工作流状态 
	 */
	public WfStatusDTO create(Object object) throws AppException{
		// A non-WfStatusDTO argument throws ClassCastException.
		return wfStatusBO.createWfStatus((WfStatusDTO) object);
	}
	
	/**
	 * 功能描述为:<br>
	 * 批量保存工作流状态
	 * @param list
	 * @throws AppException
	 */
	public List createAll(List list) throws AppException {
		return wfStatusBO.createWfStatusAll(list);
	}
	
	/**
	 * 修改工作流状态 
	 */
	public WfStatusDTO update(Object object) throws AppException{
		return wfStatusBO.updateWfStatus((WfStatusDTO) object);
	}	
	
	/**
	 * 批量修改工作流状态 
	 */
	public List updateAll(List list) throws AppException{
		return wfStatusBO.updateAll(list);
	}	
	
	/**
	 * 删除工作流状态 
	 */
	public void delete(Object object) throws AppException{
		wfStatusBO.deleteWfStatus((WfStatusDTO) object);
	}
	
	/**
	 * 批量删除 
	 */
	public void deleteAll(List list) throws AppException{
		wfStatusBO.deleteWfStatusAll(list);
	}	
	
	/** GETTER AND SETTER */
	///////////////////////////////////////////////////////////////////////////////////////////////
	
    /**
     * @return wfStatusBO
     */
    public WfStatusBO getWfStatusBO() {
        return wfStatusBO;
    }

    /**
     * @param wfStatusBO 要设置的 wfStatusBO
     */
    public void setWfStatusBO(WfStatusBO wfStatusBO) {
        this.wfStatusBO = wfStatusBO;
    }

    

	
}
