/*
 * Business logic for workflow statuses: it passes single and batch create, update and delete
 * requests to the IWfStatusDAO held in wfStatusDAO and logs each single change after the DAO call
 * returns. wfStatusDAO must be injected through setWfStatusDAO before any other method runs. Each
 * batch method loops over its list and calls the matching single-item method for every element. If
 * one element throws, the loop stops, and the elements before it have already been handed to the
 * DAO. Deletion is refused while any ActionDescDTO still refers to the status.
 */
package gov.calridor.fasp.wf.status;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Description; 工作流状态BO实现类</p>
 */
public class WfStatusBO {
	
	//数据访问层
	private IWfStatusDAO wfStatusDAO;


	/**
	 * 功能描述为:<br>
	 * 数据保存方法<br>
	 * @param wfstatus
	 * @throws AppException
	 */
	public WfStatusDTO createWfStatus(WfStatusDTO wfstatus) throws AppException {		
        //保存
		wfStatusDAO.create(wfstatus);  
		
		//加意日志
		LogHelper.log("定义工作流状态","工作流"+wfstatus.getStatus()+"增加状态"+wfstatus.getName());	
		
		// The same object that was passed in is returned once the DAO has stored it.
		return wfstatus;
	}	
	
	/**
	 * 功能描述为:<br>
	 * 批量保存工作流状态
	 * @param list
	 * @throws AppException
	 */
	public List createWfStatusAll(List list) throws AppException {
		// A null or empty list yields a new empty list, not the argument itself, and nothing is
		// saved or logged.
		if (list == null || list.isEmpty())
			return new ArrayList();

		Iterator iter = list.iterator();
		WfStatusDTO wfstatus;
		// 循环保存列表中的每一个DTO
		while (iter.hasNext()) {
			wfstatus = (WfStatusDTO) iter.next();
			// 保存单个DTO
			this.createWfStatus(wfstatus);
		}
		// The caller's own list is returned, holding the same DTO objects that were saved.
		return list;
	}
	
	
	/**
	 * 功能描述为:<br>
	 * 修改方法
	 * @param wfstatus
	 * @throws AppException
	 */
	public WfStatusDTO updateWfStatus(WfStatusDTO wfstatus) throws AppException {
				
        //保存
		wfStatusDAO.update(wfstatus);     
		
		//加意日志
		LogHelper.log("定义工作流状态","工作流"+wfstatus.getStatus()+"修改状态"+wfstatus.getName());
		
		return wfstatus;
	}
    
    /**
     * 功能描述为:<br>
     * 根据主键检查是否已经存在
     * @param wfstatus
     * @throws AppException
     */
    public void checkWfStatusExist(WfStatusDTO wfstatus) throws AppException{
		//根据主键查询语句
		String hqlString = "select count(s.status) from WfStatusDTO s where s.status = ?";
        
		// The count query is bound to the status code, and its single result row is read as an
		// Integer.
		Collection dtos =  wfStatusDAO.find(hqlString,wfstatus.getStatus());
		int num = ((Integer)dtos.iterator().next()).intValue();
		// The exception is thrown when no row has this status code, with the status name as its
		// message argument. The method returns normally when at least one row exists.
		if(num == 0){
			throw new AppException("100402",new String[]{wfstatus.getName()},null);
		}
	}
    
    /**
	 * 批量更新状态记录
	 */
	public List updateAll(List list) throws AppException {
		if (list == null || list.isEmpty())
			return new ArrayList();

		Iterator it = list.iterator();
		WfStatusDTO wfstatus;
		// 循环更新列表中的每一个DTO
		while (it.hasNext()) {
			wfstatus = (WfStatusDTO) it.next();
			// 更新单个DTO
			this.updateWfStatus(wfstatus);
		}
		return list;
	}   
	
	/**
	 * 删除一条记录
	 */
	public void deleteWfStatus(WfStatusDTO wfstatus) throws AppException {
		
	    //工作流所有使用该状态的行为都不能删除
		String status = wfstatus.getStatus();
		// Each of the three action fields is queried in turn. For example, if status "A" is some
		// action's endstatus, the second query returns rows, error 100401 is thrown, and nothing
		// is deleted.
		String[] statusFields = {"startstatus", "endstatus", "untreadstatus"};
		for (int i = 0; i < statusFields.length; i++) {
			String hqlString = "from ActionDescDTO t where t." + statusFields[i] + " = ?";
			if(wfStatusDAO.find(hqlString, status).size()>0){
				throw new AppException("100401");
			}
		}
		
		// The record is deleted only after all three reference checks have found no rows.
		wfStatusDAO.delete(wfstatus);
		
		//加意日志
		LogHelper.log("定义工作流状态","工作流"+wfstatus.getStatus()+"删除状态"+wfstatus.getName());
    }

	/**
	 * 批量删除记录
	 */
	public void deleteWfStatusAll(List list) throws AppException {
		// A null or empty list returns at once without touching the DAO.
		if (list == null || list.isEmpty())
			return;

		Iterator it = list.iterator();
		WfStatusDTO wfstatus;
		// 循环删除列表中的每一个DTO
		while (it.hasNext()) {
			wfstatus = (WfStatusDTO) it.next();
			// 删除单个DTO
			this.deleteWfStatus(wfstatus);
		}
	}
	
	/**
	 * 功能描述为:<br>
	 * 查询所有工作流状态
	 */
	public List findAllWfStatus(){
		return wfStatusDAO.findAll();
	}
	/**
	 * 功能描述为:<br>
	 * 查询工作流状态
	 */
	public WfStatusDTO findWfStatus(String status){
		// The lookup goes through the DAO's in-memory map before it reaches the database.
		return wfStatusDAO.findWfStatus(status);
	}	
	/** GETTER AND SETTER */
	/////////////////////////////////////////////////////////////////////

    /**
     * @return wfStatusDAO
     */
    public IWfStatusDAO getWfStatusDAO() {
        return wfStatusDAO;
    }

    /**
     * @param wfStatusDAO 要设置的 wfStatusDAO
     */
    public void setWfStatusDAO(IWfStatusDAO wfStatusDAO) {
        this.wfStatusDAO = wfStatusDAO;
    }
}
