/*
 * Declares persistence for job-to-flexibility relations, taking one FlexiTaskDTO per save, update
 * or delete where the service takes Lists. Lookups go by flexibility id or job name, or return
 * every relation. Every method declares AppException.
 */
package gov.calridor.fasp.fm.coaflexitask.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.coaflexitask.dto.FlexiTaskDTO;
import java.util.List;

/**
 * 由 FlexiTaskDAO 实现
 */
public interface IFlexiTaskDAO {

	/**
	 * Returns the jobs matching the given class name as a List.
	 */
	public List findCOAJobsByClassName(String className) throws AppException;

	/**
	 * 返回所有作业与柔性系统关系设置信息
	 *
	 */
	public List findAllFlexiTaskRel() throws AppException;

	/**
	 * 根据柔性ID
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
	public void saveFlexiTaskRel(FlexiTaskDTO flexiTaskRelDTO) throws AppException;

	/**
	 * Update FlexiTaskRelDTO
	 *
	 */
	public void updateFlexiTaskRel(FlexiTaskDTO flexiTaskRelDTO) throws AppException;

	/**
	 * Delete FlexiTaskRelDTO
	 *
	 */
	public void deleteFlexiTaskRel(FlexiTaskDTO flexiTaskRelDTO) throws AppException;
}
