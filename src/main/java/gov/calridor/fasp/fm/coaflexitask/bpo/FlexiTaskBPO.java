/*
 * Service facade implementing IFlexiTaskService. Every method forwards its arguments unchanged to
 * the injected FlexiTaskBO and returns that result, so all lookups and the per-element save,
 * update and delete loops happen in the business layer.
 */
package gov.calridor.fasp.fm.coaflexitask.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.coaflexitask.bo.FlexiTaskBO;
import gov.calridor.fasp.fm.coaflexitask.dto.FlexiTaskDTO;

import java.util.List;

/**
 * 柔性系统作业关系设置BPO
 * 
 */
public class FlexiTaskBPO implements IFlexiTaskService {

	public FlexiTaskBPO() {
		super();
	}

	/**
	 * This is the only collaborator. It stays null until setFlexiTaskBO is called, so any call
	 * made before injection throws NullPointerException.
	 */
	private FlexiTaskBO flexiTaskBO;

	public void setFlexiTaskBO(FlexiTaskBO flexiTaskBO) 
	{
		this.flexiTaskBO = flexiTaskBO;
	}

	public List findCOAJobs() throws AppException
	{
		return flexiTaskBO.findCOAJobs();	
	}

	/**
	 * 返回处室的所有账套标准
	 *
	 */	
	public List findAcctSysTypeByUserID(Integer userID) throws AppException 
	{
		return flexiTaskBO.findAcctSysTypeByUserID(userID);
	}
	/**
	 * 返回实体下的所有柔性信息
	 *
	 */	
	public List findCoaFlexInfoByAcctSysID(Integer accountSystemType) throws AppException 
	{
		return flexiTaskBO.findCoaFlexInfoByAcctSysID(accountSystemType);
	}

	
	/**
	 * 返回所有作业与柔性系统关系设置信息
	 *
	 */	
	public List findAllFlexiTaskRel() throws AppException
	{
		return flexiTaskBO.findAllFlexiTaskRel();
	}

	/**
	 * 根据柔性系统id返回与之有关的作业信息
	 *
	 */	
	public FlexiTaskDTO findFlexiTaskRelByID(int flexiid)throws AppException
	{
		// Never returns null: when no relation matches, the DAO hands back a newly created
		// FlexiTaskDTO with its fields unset.
		return flexiTaskBO.findFlexiTaskRelByID(flexiid);
	}
	
	/**
	 * 根据作业名查询。若jobName为null或空字符串，则返回空列表
	 *
	 */	
	public List findFlexiTaskRelByJob(String jobName) throws AppException
	{
		return flexiTaskBO.findFlexiTaskRelByJob(jobName);
	}

	/**
	 * Save FlexiTaskRelDTO
	 *
	 */	
	public List createFlexiTaskRel(List flexiTaskRel) throws AppException
		{
			// The list returned is the same object passed in, after each element has been saved in
			// order.
			return flexiTaskBO.createFlexiTaskRel(flexiTaskRel);
		}

	/**
	 * UpdateFlexiTaskRelDTO
	 *
	 */	
	public List updateFlexiTaskRel(List flexiTaskRel) throws AppException
	{
		return flexiTaskBO.updateFlexiTaskRel(flexiTaskRel);
	}

	/**
	 * Delete FlexiTaskRelDTO
	 *
	 */	
	public void deleteFlexiTaskRel(List flexiTaskRel) throws AppException
	{
		flexiTaskBO.deleteFlexiTaskRel(flexiTaskRel);	
	}

}
