/*
 * Declares the service that links jobs to flexibility systems. It offers queries for jobs, for
 * account-set standards by user and for flexibility info per account system type. It also covers
 * the job relations themselves, with List-based create, update and delete, where create and update
 * hand back a List.
 */
package gov.calridor.fasp.fm.coaflexitask.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.coaflexitask.dto.FlexiTaskDTO;
import java.util.List;

/**
 * 由 FlexiTaskBPO 实现
 */
public interface IFlexiTaskService {

	/**
	 * Takes no filter at all, while the DAO's job query requires a class name.
	 */
	public List findCOAJobs() throws AppException;

	/**
	 * 返回处室的所有账套标准
	 *
	 */
	public List findAcctSysTypeByUserID(Integer userID) throws AppException;

	/**
	 * 返回实体下的所有柔性信息
	 *
	 */
	public List findCoaFlexInfoByAcctSysID(Integer accountSystemType) throws AppException;

	/**
	 * 返回所有作业与柔性系统关系设置信息
	 *
	 */
	public List findAllFlexiTaskRel() throws AppException;

	/**
	 * 根据柔性系统id返回与之有关的作业信息
	 *
	 */
	public FlexiTaskDTO findFlexiTaskRelByID(int flexiid) throws AppException;

	/**
	 * 根据作业名查询。若jobName为null或空字符串，则返回空列表
	 *
	 */
	public List findFlexiTaskRelByJob(String jobName) throws AppException;

	/**
	 * Save FlexiTaskRelDTO
	 *
	 */
	public List createFlexiTaskRel(List flexiTaskRel) throws AppException;

	/**
	 * UpdateFlexiTaskRelDTO
	 *
	 */
	public List updateFlexiTaskRel(List flexiTaskRel) throws AppException;

	/**
	 * Delete FlexiTaskRelDTO
	 *
	 */
	public void deleteFlexiTaskRel(List flexiTaskRel) throws AppException;
}
