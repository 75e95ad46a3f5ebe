package gov.calridor.fasp.wf.status;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * 工作流状态BPO类
 * <p>Title: WfStatusBPO</p>  
 */
public class WfStatusBPO implements IWfStatusBPO{
	/**
	 * Injected through setWfStatusBO. Every method delegates to it.
	 */
	private WfStatusBO wfStatusBO;
	
	public List findAllWfStatus()throws AppException{
		LogHelper.log("wf","查询所有工作流状态");
		return wfStatusBO.findAllWfStatus();
	}
	/**
	 * The status code is written to the log exactly as given, before the lookup runs.
	 */
	public WfStatusDTO findWfStatus(String status)throws AppException{
		LogHelper.log("wf",new StringBuffer("查询工作流状态编码 status =").append(status).toString());
		return wfStatusBO.findWfStatus(status);
	}
	
	/* （非 Javadoc）
	 * @see gov.calridor.fasp.wf.status.IWfStatusBPO#create(java.lang.Object)
	 */
	public WfStatusDTO create(Object obj) throws AppException{
		return wfStatusBO.createWfStatus((WfStatusDTO)obj);
	}
	/* （非 Javadoc）
	 * @see gov.calridor.fasp.wf.status.IWfStatusBPO#createAll(java.util.List)
	 */
	public List createAll(List list) throws AppException{
		return wfStatusBO.createWfStatusAll(list);
	}
	/* （非 Javadoc）
	 * @see gov.calridor.fasp.wf.status.IWfStatusBPO#update(java.lang.Object)
	 */
	public WfStatusDTO update(Object obj) throws AppException{
		return wfStatusBO.updateWfStatus((WfStatusDTO)obj);
	}
	/* （非 Javadoc）
	 * @see gov.calridor.fasp.wf.status.IWfStatusBPO#updateAll(java.util.List)
	 */
	public List updateAll(List list) throws AppException{
		return wfStatusBO.updateAll(list);
	}
	/* （非 Javadoc）
	 * @see gov.calridor.fasp.wf.status.IWfStatusBPO#delete(java.lang.Object)
	 */
	public void delete(Object obj) throws AppException{
		wfStatusBO.deleteWfStatus((WfStatusDTO)obj);
	}
	/* （非 Javadoc）
	 * @see gov.calridor.fasp.wf.status.IWfStatusBPO#deleteAll(java.util.List)
	 */
	public void deleteAll(List list) throws AppException{
		wfStatusBO.deleteWfStatusAll(list);
	}
	/**
	 * @return wfStatusBO 返回 wfStatusBO。
	 */
	public WfStatusBO getWfStatusBO() {
		return wfStatusBO;
	}
	/**
	 * @param wfStatusBO 设置 wfStatusBO。
	 */
	public void setWfStatusBO(WfStatusBO wfStatusBO) {
		this.wfStatusBO = wfStatusBO;
	}
}
