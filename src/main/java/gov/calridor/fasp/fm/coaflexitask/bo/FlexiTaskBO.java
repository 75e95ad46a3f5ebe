/*
 * Business layer that links scheduled jobs to flexible chart-of-accounts settings. It reads and
 * writes FlexiTaskDTO relations through IFlexiTaskDAO, lists the jobs whose class is CoaFlexiJob,
 * and hands account-system-type and flex-info lookups to two other services. All three
 * collaborators arrive through setters and must be injected before any method runs, or a
 * NullPointerException follows. The create, update and delete methods walk the given list in order
 * and make one DAO call per element.
 */
package gov.calridor.fasp.fm.coaflexitask.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.fm.coaflexitask.dao.IFlexiTaskDAO;
import gov.calridor.fasp.fm.coaflexitask.dto.FlexiTaskDTO;
import gov.calridor.fasp.fm.coaflexitask.job.CoaFlexiJob;

import java.util.List;

public class FlexiTaskBO {

	private IFlexiTaskDAO flexiTaskDAO;
	private IFmAccountSystemTypeService theAccountSystemTypeBPO;
	private IFlexInfoService	 flexInfoBPO;

	public void setFlexiTaskDAO(IFlexiTaskDAO flexiTaskDAO) {
		this.flexiTaskDAO = flexiTaskDAO;
	}
	public void setFlexInfoBPO(IFlexInfoService flexInfoBPO)
	{
		this.flexInfoBPO = flexInfoBPO;
	}

	public void setTheAccountSystemTypeBPO(IFmAccountSystemTypeService theAccountSystemTypeBPO)
	{    
	    this.theAccountSystemTypeBPO = theAccountSystemTypeBPO;
	}
	

	/**
	 * @return List
	 * @throws AppException
	 */
	public List findCOAJobs() throws AppException {
		// Passes the fully qualified class name of CoaFlexiJob, so the lookup targets scheduler
		// entries of that job class only.
		return flexiTaskDAO.findCOAJobsByClassName(CoaFlexiJob.class.getName());
	}

	/**
	 * @param userID
	 * @return List
	 * @throws AppException
	 */
	public List findAcctSysTypeByUserID(Integer userID) throws AppException 
	{
		// The result comes entirely from the account system type service; nothing here filters or
		// changes it.
		return theAccountSystemTypeBPO.findAccSysTypeByDataPurview(userID);
	}

	/**
	 * @param accountSystemType
	 * @return List
	 * @throws AppException
	 */
	public List findCoaFlexInfoByAcctSysID(Integer accountSystemType) throws AppException 
	{
		return flexInfoBPO.findCoaFlexInfoByAcctSysID(accountSystemType);
	}

	
	/**
	 * 返回所有作业与柔性系统关系设置信息
	 *
	 */	
	public List findAllFlexiTaskRel() throws AppException
	{
		return flexiTaskDAO.findAllFlexiTaskRel();
	}
	/**
	 * 根据柔性系统id返回与之有关的作业信息
	 *
	 */	
	public FlexiTaskDTO findFlexiTaskRelByID(int flexiid)throws AppException
	{
		return flexiTaskDAO.findFlexiTaskRelByID(flexiid);
	}
	
	/**
	 * 根据作业名(jobName)查询。若jobName为null或空字符串，则返回空列表
	 *
	 */	
	public List findFlexiTaskRelByJob(String jobName) throws AppException
	{
		return flexiTaskDAO.findFlexiTaskRelByJob(jobName);
	}

	/**
	 * Save FlexiTaskRelDTO
	 *
	 */	
	public List createFlexiTaskRel(List flexiTaskRel) throws AppException
	{
		// Every element must be a FlexiTaskDTO, or the cast throws ClassCastException. Elements
		// before the failing one have already been handed to the DAO. An empty list does nothing,
		// and a null list throws NullPointerException.
		for (int i=0; i<flexiTaskRel.size(); i++) {
			FlexiTaskDTO flexiTaskRelDTO = (FlexiTaskDTO)flexiTaskRel.get(i);
			flexiTaskDAO.saveFlexiTaskRel(flexiTaskRelDTO);
		}
		// Returns the very list object the caller passed in, not a copy.
		return flexiTaskRel;
	}

	/**
	 * Update FlexiTaskRelDTO
	 *
	 */	
	public List updateFlexiTaskRel(List flexiTaskRel) throws AppException
	{
		for (int i=0; i<flexiTaskRel.size(); i++) {
			FlexiTaskDTO flexiTaskRelDTO = (FlexiTaskDTO)flexiTaskRel.get(i);
			flexiTaskDAO.updateFlexiTaskRel(flexiTaskRelDTO);
		}
		return flexiTaskRel;
	}

	/**
	 * Delete FlexiTaskRelDTO
	 *
	 */	
	public void deleteFlexiTaskRel(List flexiTaskRel) throws AppException
	{
		// The same per-element rules as the create loop apply: elements are cast in order and
		// removed one DAO call at a time.
		for (int i=0; i<flexiTaskRel.size(); i++) {
			FlexiTaskDTO flexiTaskRelDTO = (FlexiTaskDTO)flexiTaskRel.get(i);
			flexiTaskDAO.deleteFlexiTaskRel(flexiTaskRelDTO);
		}
	}

}
