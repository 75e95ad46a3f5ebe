/*
 * Reads and writes flexi task relation records through the inherited Hibernate helpers, and lists
 * scheduler job definitions straight from the QRTZ_JOB_DETAILS table over the session's JDBC
 * connection. Lookups by id and by job name use HQL with named parameters, while save, update and
 * delete hand the DTO to the base class as it is. The job listing maps each row into a JobDTO. Any
 * query failure there becomes an AppException with code 101002, and any close failure becomes one
 * with code 101003.
 */
package gov.calridor.fasp.fm.coaflexitask.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.coaflexitask.dto.FlexiTaskDTO;
import gov.calridor.fasp.fm.coaflexitask.job.CoaFlexiJob;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.quartz.JobDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import net.sf.hibernate.Session;

/**
 * Data Access Object (DAO) Service for Concrete Data Access implementation with Hibernate.
 * @see gov.calridor.fasp.fm.coaflexitask.dao.IFlexiTaskDAO
 * @see gov.calridor.framework.dao.CommonHibernateDAOSupport
 */
public class FlexiTaskDAO extends CommonHibernateDAOSupport implements IFlexiTaskDAO {
  
  public List findCOAJobsByClassName(String sJobClassName) throws AppException {
    List tasks = new ArrayList();
    Session sess = getSession();
    Connection conn = null;
    ResultSet rs= null;
    PreparedStatement stmt = null;
    String sql = "SELECT JOB_NAME, JOB_GROUP, DESCRIPTION, JOB_CLASS_NAME FROM QRTZ_JOB_DETAILS WHERE JOB_CLASS_NAME = ?";
    
    try{
      conn = sess.connection();
      stmt = conn.prepareStatement(sql);
      // The bound value is the fully qualified name of CoaFlexiJob, so the rows returned are the
      // jobs registered with that class.
      stmt.setString(1, CoaFlexiJob.class.getName());
      rs = stmt.executeQuery();
      // Each matching row becomes one JobDTO; with no rows the empty list is returned.
      while(rs.next()) {
        JobDTO task = new JobDTO();
        task.setName(rs.getString("JOB_NAME"));
        task.setGroup(rs.getString("JOB_GROUP"));
        task.setJobClass(rs.getString("JOB_CLASS_NAME"));
        task.setDescription(rs.getString("DESCRIPTION"));
        tasks.add(task);
      }
    } catch(Exception e) {
      throw new AppException("101002");
    } finally {
        try {
            // The inner try/finally closes the statement even when closing the result set throws.
            try {
                if (rs != null) rs.close();
            } finally {
                if (stmt != null) stmt.close();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            throw new AppException("101003");
        }
    }
    return tasks;
  }
  
  public List findAllFlexiTaskRel() throws AppException {
    return find("from FlexiTaskDTO ");
  }

  public FlexiTaskDTO findFlexiTaskRelByID(int iTaskRelFlexiID) throws AppException {
    List th = new ArrayList();
    FlexiTaskDTO flexiTask = new FlexiTaskDTO();
    // The int id is bound as its decimal string, e.g. 42 becomes "42".
    String strFlexiID = new StringBuffer().append(iTaskRelFlexiID).toString();

    th = getHibernateTemplate().findByNamedParam("from FlexiTaskDTO a where a.taskrelflexiid = :TaskRelFlexiID","TaskRelFlexiID",strFlexiID);
  
    // With no match a fresh, empty FlexiTaskDTO is returned rather than null, so callers cannot
    // test for null to detect absence; with several matches only the first is kept.
    if ((th != null) && (th.size() > 0)) {
      flexiTask = ((FlexiTaskDTO)th.get(0));
    }
    return flexiTask;
  }

  public List findFlexiTaskRelByJob(String sJob_name) throws AppException {
    List th = new ArrayList();

    // A null job name, or one that is blank after trimming, returns an empty list without
    // querying.
    if ((sJob_name == null) || ("".equalsIgnoreCase(sJob_name.trim()))) return th;

    th = getHibernateTemplate().findByNamedParam("from FlexiTaskDTO a where a.job_name = :jobName","jobName",sJob_name );
    return th;
  }
  
  public void saveFlexiTaskRel(FlexiTaskDTO flexiTaskRel) throws AppException {
    save(flexiTaskRel);
  }
  
  public void updateFlexiTaskRel(FlexiTaskDTO flexiTaskRel) throws AppException {
    update(flexiTaskRel);
  }
  
  public void deleteFlexiTaskRel(FlexiTaskDTO flexiTaskRel) throws AppException {
    delete(flexiTaskRel);
  }
  
}
