/*
 * Declares the operations for managing Quartz jobs and triggers. These cover adding, changing and
 * deleting jobs, scheduling and unscheduling triggers, pausing and resuming jobs, triggers or
 * whole groups, and listing jobs, triggers and currently executing jobs. Jobs are passed as JobDTO
 * and triggers as TriggerDTO, or named by name and group; every method declares AppException.
 */
package gov.calridor.framework.quartz;

import gov.calridor.fasp.AppException;

import java.util.List;

public abstract interface IRemoteQuartzBPO
{

    /**
     * Returns a JobDTO, so callers get a result object back rather than only a success flag.
     */
    public abstract JobDTO addJob(JobDTO jobDTO)
        throws AppException;
    /**
     * The batch forms take and return raw Lists; element types are not declared, so callers cast
     * the elements.
     */
    public abstract List addJobs(List jobDTO)
        throws AppException;
    public abstract JobDTO modifyJob(JobDTO jobDTO)
        throws AppException;
    public abstract List modifyJobs(List jobDTO)
        throws AppException;
    /**
     * Deletion and unscheduling report a boolean, while pause and resume return nothing and signal
     * problems only through AppException.
     */
    public abstract boolean deleteJob(JobDTO jobDTO)
        throws AppException;
    public abstract boolean deleteJobs(List jobDTO)
        throws AppException;
    public abstract boolean deleteJobsByJobGroup(String jobGroupName)
        throws AppException;
    public abstract TriggerDTO scheduleJob(TriggerDTO triggerDTO)
        throws AppException;
    public abstract List scheduleJobs(List triggerDTO) throws AppException;
    public abstract boolean unscheduleJob(TriggerDTO triggerDTO)
        throws AppException;
    public abstract boolean unscheduleJobs(List triggerDTO)
        throws AppException;
    public abstract boolean unscheduleJobsbyTriggerGroup(String triggerGroupName)
        throws AppException;
    /**
     * The existing trigger is given by name and group, and the replacement as a full TriggerDTO.
     */
    public abstract TriggerDTO rescheduleJob(String triggerName,
        String triggerGroup, TriggerDTO newTrigger)
        throws AppException;
    public abstract List getAllJobDetailAndTriggers()
        throws AppException;
    /**
     * Unlike getAllJobDetailAndTriggers, this returns a single JobDetailAndTriggersDTO for the job
     * named by name and group.
     */
    public abstract JobDetailAndTriggersDTO getOneJobDetailAndTriggers(
        String jobName, String jobGroup)
        throws AppException;
    public abstract List getTriggersByJob(String jobName, String jobGroup)
        throws AppException;
    public abstract List getTriggersByTriggerGroup(String triggerGroupName)
        throws AppException;
    public abstract List getAllTriggers()
        throws AppException;
    public abstract void resumeTrigger(String triggerName, String tiggerGroup)
        throws AppException;
    public abstract void resumeTriggersByTriggerGroup(String triggername)
        throws AppException;
    public abstract void resumeAll()
        throws AppException;
    public abstract List getCurrentlyExecutingJobs()
        throws AppException;
    public abstract List getAllJobs()
        throws AppException;
    public abstract List getJobDetailsByJobGroup(String jobGroupName)
        throws AppException;
    public abstract List getJobDetailsByJobClassName(String className)
        throws AppException;
    public abstract void pauseJob(String jobName, String jobGroup)
        throws AppException;
    public abstract void pauseJobByJobGroup(String jobGroupName)
        throws AppException;
    public abstract void pauseTrigger(String triggerName,
        String triggerGroupName)
        throws AppException;
    public abstract void pauseTriggerByTriggerGroup(String triggerGroupName)
        throws AppException;
    public abstract void resumeJob(String jobName, String jobGroup)
        throws AppException;
    public abstract void resumeJobsByJobGroup(String jobGroupName)
        throws AppException;
}
