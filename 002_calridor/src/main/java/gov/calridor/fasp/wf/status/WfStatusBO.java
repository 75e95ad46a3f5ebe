/*
 * Business operations for workflow status definitions: create, update and delete single statuses
 * or lists of them through IWfStatusDAO, and log each change. Deletion first checks that no action
 * definition refers to the status. Lookups go to the DAO, which serves single-status reads from
 * its cache.
 */
package gov.calridor.fasp.wf.status;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 工作流状态业务逻辑类
 * <p>Title: WfStatusBO.java</p>  
 */
public class WfStatusBO {
	private IWfStatusDAO wfStatusDAO;
	public WfStatusDTO createWfStatus(WfStatusDTO wfstatus)throws AppException{
		wfStatusDAO.create(wfstatus);
		LogHelper.log("定义工作流状态","工作流"+wfstatus.getStatus()+"增加状态"+wfstatus.getName());
		return wfstatus;
	}
	/**
	 * Null or empty input gives a new empty list; otherwise each element is created in order and
	 * the same list is returned. An AppException midway stops the loop, and the earlier elements
	 * stay created.
	 */
	public List createWfStatusAll(List list)throws AppException{
		if(list == null || list.isEmpty()){
			return new ArrayList();
		}
		WfStatusDTO wfstatus;
		for(Iterator iter = list.iterator(); iter.hasNext();){
			wfstatus = (WfStatusDTO) iter.next();
			createWfStatus(wfstatus);
		}
		return list;
	}
	public WfStatusDTO updateWfStatus(WfStatusDTO wfstatus)throws AppException{
		wfStatusDAO.update(wfstatus);
		LogHelper.log("定义工作流状态","工作流"+wfstatus.getStatus()+"修改状态"+wfstatus.getName());
		return wfstatus;
	}
	/**
	 * Counts stored statuses with this status code and throws 100402, carrying the status name,
	 * when there are none.
	 */
	public void checkWfStatusExist(WfStatusDTO wfstatus)throws AppException{
		String query = "select count(s.status) from WfStatusDTO s where s.status = ?";
		int src = ((Integer)wfStatusDAO.find(query,wfstatus.getStatus()).iterator().next()).intValue();
		if (src==0) {
			throw new AppException("100402",new String[]{wfstatus.getName()},null);
		}
	}
	public List updateAll(List list)throws AppException{
		if(list == null || list.isEmpty()){
			return new ArrayList();
		}
		WfStatusDTO wfstatus;
		for(Iterator it = list.iterator(); it.hasNext();){
			wfstatus = (WfStatusDTO)it.next();			
			updateWfStatus(wfstatus);	
		}
		return list;
	}
	/**
	 * Refuses with 100401 when any action definition uses this status as its start, end or untread
	 * status; only after that check is the status deleted and logged.
	 */
	public void deleteWfStatus(WfStatusDTO wfstatus)throws AppException{
		String status= wfstatus.getStatus();
		// 转义单引号，防止HQL注入
		String escaped = status == null ? null : status.replace("'", "''");
		String query = new StringBuffer("from ActionDescDTO t where (t.startstatus = '")
									   .append(escaped)
									   .append("' or t.endstatus = '")
									   .append(escaped)
									   .append("' or t.untreadstatus ='")
									   .append(escaped)
									   .append("')").toString();
		int src = wfStatusDAO.find(query).size();
		if(src > 0){
			throw new AppException("100401");
		}
		wfStatusDAO.delete(wfstatus);
		LogHelper.log("定义工作流状态","工作流"+wfstatus.getStatus()+"删除状态"+wfstatus.getName());
	}
	/**
	 * Deletes in list order; the first refused status stops the loop, so statuses earlier in the
	 * list stay deleted.
	 */
	public void deleteWfStatusAll(List list)throws AppException{
		if(list == null || list.isEmpty()){
			return;
		}
		WfStatusDTO wfstatus;
		for(Iterator it = list.iterator(); it.hasNext();){
			wfstatus=(WfStatusDTO)it.next();
			deleteWfStatus(wfstatus);
		}
	}
	/**
	 * 返回所有工作流状态
	 */
	public List findAllWfStatus(){
		// Reads every row from the database through the DAO rather than from the status cache.
		return wfStatusDAO.findAll();
	}
	
	/**
	 * 根据状态编码查询工作流状态
	 * 
	 * @param status
	 *            状态编码
	 * @return 状态DTO
	 */
	public WfStatusDTO findWfStatus(String status){
		return wfStatusDAO.findWfStatus(status);
	}
	/**
	 * @return wfStatusDAO 返回 wfStatusDAO。
	 */
	public IWfStatusDAO getWfStatusDAO() {
		return wfStatusDAO;
	}
	/**
	 * @param wfStatusDAO 设置 wfStatusDAO。
	 */
	public void setWfStatusDAO(IWfStatusDAO wfStatusDAO) {
		this.wfStatusDAO = wfStatusDAO;
	}
}
