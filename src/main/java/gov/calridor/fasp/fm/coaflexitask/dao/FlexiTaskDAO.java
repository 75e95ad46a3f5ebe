/*
 * Hibernate-backed store for job-to-flexible-setting relations, plus a raw JDBC read of the
 * scheduler's job details table. The relation queries use HQL through the Hibernate template.
 * Save, update and delete go through helpers of CommonHibernateDAOSupport. The JDBC query borrows
 * the current Hibernate session's connection and closes only its own statement and result set.
 */
package gov.calridor.fasp.fm.coaflexitask.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.coaflexitask.dto.FlexiTaskDTO;
import gov.calridor.fasp.fm.coaflexitask.job.CoaFlexiJob;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.quartz.JobDTO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import net.sf.hibernate.Session;

/**
 * 个性化设置－柔性信息管理模块
 * 
 */
public class FlexiTaskDAO extends CommonHibernateDAOSupport implements IFlexiTaskDAO {

	public List findCOAJobsByClassName(String className) throws AppException
	{
		List theList = new ArrayList();
		Session theSession = this.getSession();
		ResultSet theRS = null;
		PreparedStatement theStatement = null;
		// Reads QRTZ_JOB_DETAILS directly, where the Quartz scheduler keeps job definitions. Each
		// row is mapped to a JobDTO carrying name, group, class and description.
		String theSQL = "SELECT JOB_NAME, JOB_GROUP, DESCRIPTION, JOB_CLASS_NAME "
					  + "FROM QRTZ_JOB_DETAILS "
					  + "WHERE JOB_CLASS_NAME = ?";
		try
		{
			theStatement = theSession.connection().prepareStatement(theSQL);
			// The value bound to the placeholder is CoaFlexiJob's class name, so the rows returned
			// are those registered with that job class.
			theStatement.setString(1, CoaFlexiJob.class.getName());
			theRS = theStatement.executeQuery();
			while(theRS.next())
			{
				JobDTO theJob = new JobDTO();
				theJob.setName(theRS.getString("JOB_NAME"));
				theJob.setGroup(theRS.getString("JOB_GROUP"));
				theJob.setJobClass(theRS.getString("JOB_CLASS_NAME"));
				theJob.setDescription(theRS.getString("DESCRIPTION"));
				theList.add(theJob);
			}
		}
		catch(Exception e)
		{
			// Any failure while preparing, binding or reading surfaces as AppException code
			// 101002.
			throw new AppException("101002");
		}
		finally
		{
			// The result set is closed before its statement. The connection is not closed here
			// because it belongs to the Hibernate session.
			try
			{
				if (theRS != null)
				{
					theRS.close();
				}
				if (theStatement != null)
				{
					theStatement.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// A failure while closing raises code 101003. Because it is thrown from finally,
				// it takes the place of any exception already propagating.
				throw new AppException("101003");
			}
		}
		return theList;
	}
	
	/**
	 * 返回所有作业与柔性系统关系设置信息
	 *
	 */	
	public List findAllFlexiTaskRel() throws AppException
	{
		return find("from FlexiTaskDTO ");
	}
	
	/**
	 * 根据柔性ID
	 *
	 */		
	public FlexiTaskDTO findFlexiTaskRelByID(int flexiid)throws AppException
	{
		List theList = new ArrayList();
		// Starting from an empty DTO means a search with no match returns an object with unset
		// fields instead of null. When several rows match, only the first is kept.
		FlexiTaskDTO theFlexiTaskRelDTO = new FlexiTaskDTO();
		String theQueryString = "from FlexiTaskDTO a where a.taskrelflexiid = :TaskRelFlexiID";
		// The int id is bound as text, so for example flexiid 7 is passed as "7".
		theList = this.getHibernateTemplate().findByNamedParam(theQueryString, "TaskRelFlexiID", flexiid+"");
		if(null != theList && theList.size() > 0)
		{
			theFlexiTaskRelDTO = (FlexiTaskDTO)theList.get(0);
		}
		return theFlexiTaskRelDTO;
	}
	/**
	 * 根据作业名查询。若jobName为null或空字符串，则返回空列表
	 *
	 */	
	public List findFlexiTaskRelByJob(String jobName) throws AppException
	{
		List theList = new ArrayList();
		// The trim means a name made only of spaces, such as "  ", counts as blank: the query is
		// skipped and the empty list is returned.
		if(null != jobName && !"".equalsIgnoreCase(jobName.trim()))
		{
			String theQueryString = "from FlexiTaskDTO a where a.job_name = :jobName";
			theList = this.getHibernateTemplate().findByNamedParam(theQueryString, "jobName", jobName);
		}
		return theList;
	}
	/**
	 * Save FlexiTaskRelDTO
	 *
	 */	
	public void saveFlexiTaskRel(FlexiTaskDTO flexiTaskRelDTO) throws AppException
	{
		save(flexiTaskRelDTO);
	}

	/**
	 * Update FlexiTaskRelDTO
	 *
	 */	
	public void updateFlexiTaskRel(FlexiTaskDTO flexiTaskRelDTO) throws AppException
	{
		update(flexiTaskRelDTO);
	}

	/**
	 * Delete FlexiTaskRelDTO
	 *
	 */	
	public void deleteFlexiTaskRel(FlexiTaskDTO flexiTaskRelDTO) throws AppException
	{
		delete(flexiTaskRelDTO);
	}

}
