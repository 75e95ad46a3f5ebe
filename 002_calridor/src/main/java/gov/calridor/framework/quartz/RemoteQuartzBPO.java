/*
 * Manages jobs and triggers on the scheduler returned by Quartz.getScheduler through DTOs: storing
 * jobs, attaching, replacing and removing triggers, listing jobs and triggers, and pausing or
 * resuming them. Each public operation fetches the scheduler again through getScheduler. A missing
 * scheduler and every Quartz SchedulerException are rethrown as AppException. A job is stored
 * first with addJob, and scheduleJob then attaches a trigger that points at it through the job
 * name and group that createTrigger copies from the DTO. Batch and group methods reuse the
 * single-item methods, and the group methods first list members through the query methods, which
 * convert Quartz objects into JobDTO or TriggerDTO.
 */
package gov.calridor.framework.quartz;

import gov.calridor.fasp.AppException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

/**
 * 定时任务管理类<br>
 * 该类提供任务和定时器的维护操作<br>
 *
 */
public class RemoteQuartzBPO implements IRemoteQuartzBPO {

    /**
     * 增加一个新的定时任务JobDetail
     * @param aJobDTO Job DTO对象
     */
    public JobDTO addJob(JobDTO aJobDTO) throws AppException
    {
        try
        {
            // Durability true keeps the stored job even when no trigger points at it. Replace
            // false makes Quartz refuse a job whose name and group already exist, which arrives
            // here as SchedulerException.
            createJobDetail(aJobDTO, true, false ,false);
            return aJobDTO;
        }
        catch (SchedulerException e)
        {
            throw new AppException("0","增加任务时抛出异常:" + e.getMessage());
        }
        catch (ClassNotFoundException e)
        {
            // Class.forName in createJobDetail could not resolve the class name, so the scheduler
            // was never called and nothing was stored.
            throw new AppException("0",aJobDTO.getJobClass() + "类不存在","");
        }
        catch (IllegalArgumentException e)
        {
            // Quartz's JobDetail.setJobClass throws IllegalArgumentException for a class that does
            // not implement Job.
            throw new AppException("0","任务执行类无效,任务执行类必须实现Job接口","");
        }

    }
    
    /**
     * 增加多个新的定时任务
     * @param aJobDTOs Job DTO对象列表
     */
    public List addJobs(List aJobDTOs) throws AppException
    {
    	if(aJobDTOs == null) return null;
    	
    	// Items are added in list order. The first failing item throws out of the loop, so earlier
    	// items stay stored and later ones are not tried. The caller's own list is returned.
    	Iterator it = aJobDTOs.iterator();
    	while(it.hasNext())
    	{
    		addJob((JobDTO) it.next());
    	}
    	return aJobDTOs;
    }


    /**
     * 修改某一个任务JobDetail
     * @param aJobDTO Job DTO对象
     */
    public JobDTO modifyJob(JobDTO aJobDTO) throws AppException
    {
        try
        {
            // Replace true overwrites a stored job with the same name and group, or stores it if
            // none exists, so modifying and adding differ only in how a duplicate is handled.
            createJobDetail(aJobDTO, true, false ,true);
            return aJobDTO;
        }
        catch (SchedulerException e)
        {
            throw new AppException("0","修改任务时抛出异常:" + e.getMessage());
        }
        catch (ClassNotFoundException e)
        {
            throw new AppException("0",aJobDTO.getJobClass() + "类不存在","");
        }
        catch (IllegalArgumentException e)
        {
            throw new AppException("0","任务执行类无效,任务执行类必须实现Job接口","");
        }
    }
    
    /**
     * 修改多个任务JobDetail
     * @param aJobDTOs Job DTO对象列表
     */
    public List modifyJobs(List aJobDTOs) throws AppException
    {
    	if(aJobDTOs == null) return null;
    	
    	// Same order and failure behaviour as addJobs: processing stops at the first AppException.
    	Iterator it = aJobDTOs.iterator();
    	while(it.hasNext())
    	{
    		modifyJob((JobDTO) it.next());
    	}
    	return aJobDTOs;
    }

    
    /**
     * Builds the Quartz JobDetail from the DTO and stores it. The durability, volatility and
     * replace flags are passed straight to Quartz.
     */
    private void createJobDetail(JobDTO aJobDTO,boolean p_durability, boolean p_volatility,boolean replace) throws ClassNotFoundException,SchedulerException
    {

        JobDetail job = new JobDetail();
        job.setName(aJobDTO.getName());
        job.setGroup(aJobDTO.getGroup());
        job.setDescription(aJobDTO.getDescription());
        // Class.forName(String) resolves through this class's loader, so the named job class must
        // be visible from here.
        job.setJobClass(Class.forName(aJobDTO.getJobClass()));
        job.setDurability(p_durability);
        job.setVolatility(p_volatility);
        getScheduler().addJob(job, replace);
    }
    
    /**
     * 删除某一个任务JobDetail
     * @param aJobDTO Job DTO对象
     * @return true或false
     */
    public boolean deleteJob(JobDTO aJobDTO) throws AppException
    {
		try
		{
			// Quartz's deleteJob also removes the triggers of the job and returns false when no
			// job has that name and group.
			return getScheduler().deleteJob(aJobDTO.getName(),aJobDTO.getGroup());
		}
		catch(SchedulerException e)
		{
			throw new AppException("0","删除任务时抛出异常:" + e.getMessage());
		}  
    }
    
    /**
     * 删除多个任务
     * @param aJobDTOs Job DTO对象列表
     * @return true或false
     */
    public boolean deleteJobs(List aJobDTOs) throws AppException
    {
    	boolean status = true;
    	if(aJobDTOs == null) return false;
    	
    	// The loop keeps going after a false result, so every item gets a delete attempt. Status
    	// ends false if any item was not found. A null list gives false, and an empty list gives
    	// true.
    	Iterator it = aJobDTOs.iterator();
		while(it.hasNext())
		{
			if(!deleteJob((JobDTO) it.next()))
			{
				status = false;
			}
		}
        return status;
    }
    
    /**
     * 删除某一任务组中的所有任务
     * @param jobGroup 任务组名称
     * @return true或false
     */
    public boolean deleteJobsByJobGroup(String jobGroup) throws AppException
    {
    	boolean status = true;
		// The group is listed as JobDTOs, and deleteJobs reads their name and group. An unknown
		// group gives an empty list and so a result of true.
		List jobs = getJobDetailsByJobGroup(jobGroup);
		if(jobs == null) return false;
		if(!deleteJobs(jobs))
		{
			status = false;
		}	
    	return status;
    }

    /**
     * 根据某一个Trigger增加某一个定时器
     * @param aTriggerDTO Trigger DTO对象
     */
    public TriggerDTO scheduleJob(TriggerDTO aTriggerDTO) throws AppException
    {
        Trigger tri = null;
		if(aTriggerDTO == null)
			return null;
		// With isModify false, both a start time before now and an end time before now are
		// rejected. The rejection is thrown as AppException, not returned.
		if(!validateTriggerTime(aTriggerDTO,false))
		    return null;
		
        try
        {
            tri = createTrigger(aTriggerDTO);
			if(tri != null)
			{
            	// Quartz stores the trigger against the job named by the trigger's job name and
            	// group, so that job must already be stored.
            	getScheduler().scheduleJob(tri);
			}
            return aTriggerDTO;
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            throw new AppException("0","定时表达式格式不正确:" + e.getMessage());
        }
        catch (SchedulerException e)
        {
            e.printStackTrace();
            // The code is read from Quartz's SchedulerException. Codes 100 and 400 each get a
            // dedicated message, and any other code gets a generic message without the cause text.
            if(e.getErrorCode() == 100)
            {
            	throw new AppException("0","执行时间不在开始结束时间段内");
            }
            else if(e.getErrorCode() == 400)
            {
            	throw new AppException("0","指定的定时器与现有的定时器重名");
            }
            else
            {
            	throw new AppException("0","增加定时器时抛出异常","");
            }
        }
    }
    
    /**
     * 根据某一个Trigger删除某一个定时器
     * @param aTriggerDTO Trigger DTO对象
     */
    public boolean unscheduleJob(TriggerDTO aTriggerDTO) throws AppException
    {
        try
        {
			// Quartz returns false when no trigger has that name and group.
			return getScheduler().unscheduleJob(aTriggerDTO.getName(),aTriggerDTO.getGroup());
        }
        catch (SchedulerException e)
        {
            throw new AppException("0","删除定时器时抛出异常:" + e.getMessage());
        }       
    }

    /**
     * 根据某多个Trigger增加多个定时器
     * @param aTriggerDTOs Trigger DTO对象列表
     */
    public List scheduleJobs(List aTriggerDTOs) throws AppException
    {
		if(aTriggerDTOs == null) return null;
		
		// Stops at the first AppException, so triggers earlier in the list stay scheduled.
		Iterator it = aTriggerDTOs.iterator();
		while(it.hasNext())
		{
			scheduleJob((TriggerDTO) it.next());
		}
		return aTriggerDTOs;   	
    }
    
    /**
     * 根据某多个Trigger删除多个定时器
     * @param aTriggerDTOs Trigger DTO对象列表
     */
    public boolean unscheduleJobs(List aTriggerDTOs) throws AppException
    {
		boolean status = true;
		if(aTriggerDTOs == null) return false;

		// Every trigger gets an unschedule attempt. A single missing one makes the result false, a
		// null list gives false, and an empty list gives true.
		Iterator it = aTriggerDTOs.iterator();
		while(it.hasNext())
		{
			if(!unscheduleJob((TriggerDTO) it.next()))
			{
				status = false;
			}
		}
		return status;
    }
    
    /**
     * 根据定时器组删除该组中的所有定时器
     * @param triggerGroup 定时器组名称
     */
    public boolean unscheduleJobsbyTriggerGroup(String triggerGroup) throws AppException
    {
		boolean status = true;
		// TriggerDTOs from the group query carry the name and group that unscheduleJob needs.
		List tris = getTriggersByTriggerGroup(triggerGroup);
		 if(tris == null) return false;
		 if(!unscheduleJobs(tris))
		 {
		 	status = false;
		 }	
		 return status;   	
    }

    /**
     * 修改某个定时器
     * @param aTriggerName 定时器名称
     * @param aGrouName 定时器组名称
     * @param newTrigger 新定时器TriggerDTO
     */
    public TriggerDTO rescheduleJob(String aTriggerName, String aGrouName, TriggerDTO newTrigger) throws AppException
    {
        Trigger tri = null;
		if(newTrigger == null)
			return null;
		// With isModify true, a start time already in the past is accepted, but an end time before
		// now still throws.
		if(!validateTriggerTime(newTrigger,true))
		    return null;
		try
		{
			tri = createTrigger(newTrigger);
			if(tri != null)
			{
				// The old trigger is identified by aTriggerName and aGrouName. The replacement
				// carries whatever name and group newTrigger holds, which may differ from the old
				// ones.
				getScheduler().rescheduleJob(aTriggerName, aGrouName, tri);
			}
			return newTrigger;
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			throw new AppException("0","定时表达式格式不正确:" + e.getMessage());
		}
		catch (SchedulerException e)
		{
			e.printStackTrace();
			// Here only code 100 gets its own message. Other failures include the Quartz message
			// text.
			if(e.getErrorCode() == 100)
			{
				throw new AppException("0","执行时间不在开始结束时间段内");
			}
			else
			{
				throw new AppException("0","修改定时器时抛出异常:" + e.getMessage());
			}
		}    	
    }

    /**
     * 根据TriggerDTO生成不同的某一类型的定时器
     * @param aTriggerDTO Trigger对象DTO
     */
    private Trigger createTrigger(TriggerDTO aTriggerDTO) throws ParseException
    {
       Trigger trigger = null;
       Trigger tri = null;
       
       // 类型0为SimpleTrigger,其余为CronTrigger
       if(aTriggerDTO.getType()==0)
       {
	       trigger = new SimpleTrigger();
  	   }
	   else
	   {
	       trigger = new CronTrigger();
	   }
	   
	   if(trigger == null)
	   {
	   	    return null;
	   }
	   
       // Identity, time window, target job and description are copied the same way for both
       // trigger kinds before the type-specific settings are applied.
       trigger.setName(aTriggerDTO.getName());
       trigger.setGroup(aTriggerDTO.getGroup());
       trigger.setStartTime(aTriggerDTO.getStarttime());
       trigger.setEndTime(aTriggerDTO.getEndtime());
       trigger.setJobName(aTriggerDTO.getJobname());
       trigger.setJobGroup(aTriggerDTO.getJobgroup());
	   trigger.setDescription(aTriggerDTO.getDescription());
       
       // Cron branch: setCronExpression parses the text and throws ParseException on bad syntax,
       // which scheduleJob and rescheduleJob turn into AppException.
       if(trigger instanceof SimpleTrigger)
       {
           // Any negative count maps to REPEAT_INDEFINITELY, so -1 and -5 both repeat without end.
           // A count of 0 fires once, and 3 fires four times in total, one interval apart.
           if(aTriggerDTO.getRepeatcount() < 0)
			  ((SimpleTrigger)trigger).setRepeatCount(SimpleTrigger.REPEAT_INDEFINITELY);
		   else
			  ((SimpleTrigger)trigger).setRepeatCount(aTriggerDTO.getRepeatcount());
           
		   ((SimpleTrigger)trigger).setRepeatInterval(aTriggerDTO.getRepeatinterval());   
       }
       else
       {
     	  ((CronTrigger)trigger).setCronExpression(aTriggerDTO.getExpression());  
       }
       
       return trigger;
    }
    
    
    /**
     * 取得所有任务以及这些任务下的所有定时器, 不得返回null
     */
    public List getAllJobDetailAndTriggers() throws AppException
    {
        // The list is returned empty rather than null when the scheduler has no job groups.
        List list = new ArrayList();
        String[] jobGroups = null;
        String[] jobNames = null;
        JobDetail jobDetail = null;
        
        try
        {
            Scheduler sched = getScheduler();
            jobGroups = sched.getJobGroupNames();
            if(jobGroups == null) return list;
            
            // Walks every job group, then every job name in it, pairing the raw JobDetail with its
            // raw Trigger objects rather than DTOs.
            for (int i = 0; i < jobGroups.length; i++)
            {
                jobNames = sched.getJobNames(jobGroups[i]);
                if(jobNames != null)
                {
                    for (int j = 0; j < jobNames.length; j++)
                    {
                        jobDetail = sched.getJobDetail(jobNames[j], jobGroups[i]);
                        JobDetailAndTriggersDTO jobDetailAndTriggers = new JobDetailAndTriggersDTO();
                        jobDetailAndTriggers.setJobDetail(jobDetail);
                        // triggers2list turns a null array into null, so an entry's trigger list
                        // can be null rather than empty.
                        jobDetailAndTriggers.setTriggers(triggers2list(sched.getTriggersOfJob(jobNames[j], jobGroups[i])));
                    	list.add(jobDetailAndTriggers);
                    }
                }
            }
			return list;
        }
        catch (SchedulerException e)
        {
            throw new AppException("0","查询所有任务以及这些任务下的所有定时器时抛出异常:" + e.getMessage());
        }
    }
    
    /**
     * 把trigger[]转成List
     */
    public List triggers2list(Trigger[] triggers)
    {
        List list = new ArrayList();
        // Null input gives null, while an empty array gives an empty list. Order follows the
        // array.
        if(triggers == null)
            return null;
        for(int i=0; i<triggers.length; i++)
        {
            list.add(triggers[i]);
        }
        return list;
    }
    
    /**
     * 取得当前的所有任务, 不得返回null
     */
    public List getAllJobs() throws AppException
    {
        List list = new ArrayList();
        String[] jobGroups = null;
        String[] jobNames = null;
        JobDetail jobDetail = null;
        JobDTO job = null;
        
        try
        {
            Scheduler sched = getScheduler();
            jobGroups = sched.getJobGroupNames();
            if (jobGroups == null) return list;
            for (int i = 0; i < jobGroups.length; i++)
            {
                jobNames = sched.getJobNames(jobGroups[i]);
                if(jobNames != null)
                {
                    for (int j = 0; j < jobNames.length; j++)
                    {
                        // The same walk as getAllJobDetailAndTriggers, but each job becomes a
                        // JobDTO whose jobClass is the class name string, the same form addJob
                        // resolves with Class.forName.
                        jobDetail = sched.getJobDetail(jobNames[j], jobGroups[i]);
                        job = new JobDTO();
                        job.setName(jobDetail.getName());
                        job.setGroup(jobDetail.getGroup());
                        job.setDescription(jobDetail.getDescription());
                        job.setJobClass(jobDetail.getJobClass().getName());
                        list.add(job);
                    }
                }
            }
			return list;
        }
        catch (SchedulerException e)
        {
            throw new AppException("0","查询所有任务时抛出异常:" + e.getMessage());
        }
    }

    /**
     * 根据任务组取任务, 不得返回null
     * @param jobGroup 任务组名称
     */
    public List getJobDetailsByJobGroup(String jobGroup) throws AppException
    {
        List list = new ArrayList();
        String[] jobGroups = null;
        String[] jobNames = null;
        JobDetail jobDetail = null;
        JobDTO job = null;
        
	    try
	    {
	        Scheduler sched = getScheduler();
	        jobGroups = sched.getJobGroupNames();
	        if (jobGroups == null) return list;
	        for (int i = 0; i < jobGroups.length; i++)
	        {
	            // equals is called on the scheduler's group name, so a null jobGroup matches no
	            // group, and an unknown group leaves the list empty.
	            if(jobGroups[i].equals(jobGroup))
	            {   
	                jobNames = sched.getJobNames(jobGroups[i]);
	                if(jobNames != null)
	                {
	                    for (int j = 0; j < jobNames.length; j++)
	                    {
	                        jobDetail = sched.getJobDetail(jobNames[j], jobGroups[i]);
	                        job = new JobDTO();
	                        job.setName(jobDetail.getName());
	                        job.setGroup(jobDetail.getGroup());
	                        job.setDescription(jobDetail.getDescription());
	                        job.setJobClass(jobDetail.getJobClass().getName());
	                        list.add(job);
	                    }
	                }
	            }
	        }
			return list;	        
	    }
		catch (SchedulerException e)
		{
			throw new AppException("0","根据任务组查询任务时抛出异常:" + e.getMessage());
		}
    }
    
    
    /**
     * 根据定时器组取定时器, 不得返回null
     * @param groupName 定时器组名称
     */
     public List getTriggersByTriggerGroup(String groupName) throws AppException
     {
         List list = new ArrayList();
         Scheduler sched = null;
         String[] triggerGroupNames = null;
         String[] triggerNames = null;
         Trigger tri = null;
         
 	    try
 	    {
 	        sched = getScheduler();
 	        triggerGroupNames = sched.getTriggerGroupNames();
 	        if (triggerGroupNames == null) return list;
 	        
 	        for (int i = 0; i < triggerGroupNames.length; i++)
 	        {
 	            // For a non-matching group, triggerNames is reset to null. Without this reset,
 	            // names read for an earlier matching group would be converted again under the
 	            // wrong group.
 	            if(triggerGroupNames[i].equals(groupName))
 	            {   
 	                triggerNames = sched.getTriggerNames(triggerGroupNames[i]);
 	            }
 	            else
 	            {
 	                triggerNames = null;
 	            }
 	            if(triggerNames != null)
 		        {
 					for(int j = 0; j < triggerNames.length; j++)
 					{ 		
 					    tri = sched.getTrigger(triggerNames[j], triggerGroupNames[i]);
 					    TriggerDTO dto = new TriggerDTO();
 					    dto.setJobgroup(tri.getJobGroup());
 					    dto.setJobname(tri.getJobName());
 					    dto.setName(tri.getName());
 					    dto.setGroup(tri.getGroup());
 					    dto.setStarttime(tri.getStartTime());
 					    dto.setEndtime(tri.getEndTime());
 					    dto.setDescription(tri.getDescription());
 					    // Type 0 marks a SimpleTrigger and 1 marks any other trigger, mirroring
 					    // createTrigger. Any non-simple trigger is cast to CronTrigger.
 					    if(tri instanceof SimpleTrigger)
 						{
 					        dto.setType(0);
 					        dto.setRepeatcount(((SimpleTrigger)tri).getRepeatCount());
 					        dto.setRepeatinterval(((SimpleTrigger)tri).getRepeatInterval());
 						}
 						else
 						{
 						    dto.setType(1);
 					        dto.setExpression(((CronTrigger)tri).getCronExpression());
 						}
 					    // Status holds the trigger state reported by Quartz for this name and
 					    // group at query time.
 					    dto.setStatus(sched.getTriggerState(triggerNames[j], triggerGroupNames[i]));
 					    list.add(dto);		
 					}
 			    }
 	        }
 			return list;
 	    }
 		catch (SchedulerException e)
 		{
 			throw new AppException("0","查询定时器时抛出异常:" + e.getMessage());
 		}
     }

    /**
     * 根据任务类名查询任务, 不得返回null
     * @param jobClassName 任务类名
     */
    public List getJobDetailsByJobClassName(String jobClassName) throws AppException
    {
	    List list = new ArrayList();
	    String[] jobGroups = null;
	    String[] jobNames = null;
	    JobDetail jobDetail = null;
	    JobDTO job = null;
	        
	    try
	    {
	        Scheduler sched = getScheduler();
	                  
	        jobGroups = sched.getJobGroupNames();
	        if (jobGroups == null) return list;
	        
	        for (int i = 0; i < jobGroups.length; i++)
	        {
	            jobNames = sched.getJobNames(jobGroups[i]);
	            if(jobNames != null)
                {
			        for(int j = 0; j < jobNames.length; j++)
					{ 		
					    jobDetail = sched.getJobDetail(jobNames[j], jobGroups[i]);
					    // The comparison uses Class.getName, so jobClassName must be fully
					    // qualified, for example a.b.MyJob rather than MyJob.
					    if(jobDetail.getJobClass().getName().equals(jobClassName))
					    {
							job = new JobDTO();
							job.setName(jobDetail.getName());
							job.setGroup(jobDetail.getGroup());
							job.setDescription(jobDetail.getDescription());
							job.setJobClass(jobDetail.getJobClass().getName());
							list.add(job);
					    }
					}
                }
	        }
			return list;	        
	    }
		catch (SchedulerException e)
		{
			throw new AppException("0","根据任务类名查询任务时抛出异常:" + e.getMessage());
		}
    }
    
    /**
     * 查询某个任务以及这个任务下的所有定时器
     * @param jobName 任务名称
     * @param jobGroup 任务组名称
     */
    public JobDetailAndTriggersDTO getOneJobDetailAndTriggers(String jobName,String jobGroup) throws AppException
    {
        // Returns the raw Quartz JobDetail and Trigger objects for a single job, with no DTO
        // conversion.
        JobDetailAndTriggersDTO jobDetailAndTriggers = new JobDetailAndTriggersDTO();
        try
        {
            Scheduler sched = getScheduler();
            jobDetailAndTriggers.setJobDetail(sched.getJobDetail(jobName, jobGroup));
            jobDetailAndTriggers.setTriggers(triggers2list(sched.getTriggersOfJob(jobName, jobGroup)));
            return jobDetailAndTriggers;
        }
        catch(SchedulerException e)
        {
            throw new AppException("0","查询某个任务以及这个任务下的所有定时器时抛出异常:" + e.getMessage());
        }
    }
    
    
    /**
     * 查询某个任务下的所有定时器
     * @param jobName 任务名称
     * @param jobGroup 任务组名称
     */
    public List getTriggersByJob(String jobName,String jobGroup) throws AppException
    {
        List list = new ArrayList();
		
        try
        {
            Scheduler sched = getScheduler();
            
            // The array from Quartz is read without a null check.
            Trigger[] triArray = sched.getTriggersOfJob(jobName, jobGroup);
   
	        TriggerDTO dto = null;
		  	
		  	for(int i = 0; i <triArray.length; i++)
		  	{       
		  	    dto = new TriggerDTO();
                // Job name and group come from the arguments rather than from each trigger. Unlike
                // the group and all-trigger queries, no status is set.
                dto.setJobgroup(jobGroup);
                dto.setJobname(jobName);
                dto.setName(triArray[i].getName());
                dto.setGroup(triArray[i].getGroup());
                dto.setStarttime(triArray[i].getStartTime());
                dto.setEndtime(triArray[i].getEndTime());
				dto.setDescription(triArray[i].getDescription());
                if(triArray[i] instanceof SimpleTrigger)
				{
				    dto.setType(0);
				    dto.setRepeatcount(((SimpleTrigger)triArray[i]).getRepeatCount());
				    dto.setRepeatinterval(((SimpleTrigger)triArray[i]).getRepeatInterval());
				}
				else
				{
				    dto.setType(1);
				    dto.setExpression(((CronTrigger)triArray[i]).getCronExpression());
				}
		        list.add(dto);		
		    }
			return list;	        
        }
        catch(SchedulerException e)
        {
            throw new AppException("0","查询某个任务以及这个任务下的所有定时器时抛出异常:" + e.getMessage());
        }
    }

    /**
     * 取得所有的定时器, 不得返回null
     */
	public List getAllTriggers() throws AppException
	{
        List list = new ArrayList();
        String[] triggerGroupNames = null;
        String[] triggerNames = null;
        Trigger tri = null;
		
	    try
	    {
	        // The same conversion as getTriggersByTriggerGroup, but with no group filter, so every
	        // trigger in every group is returned with its state.
	        Scheduler sched = getScheduler();
	        triggerGroupNames = sched.getTriggerGroupNames();
	        if (triggerGroupNames == null) return list;
	        
	        for (int i = 0; i < triggerGroupNames.length; i++)
	        {
	            triggerNames = sched.getTriggerNames(triggerGroupNames[i]);
	            if(triggerNames != null)
		        {
					for(int j = 0; j < triggerNames.length; j++)
					{ 	
					    TriggerDTO dto = new TriggerDTO();
						tri = sched.getTrigger(triggerNames[j], triggerGroupNames[i]);
						dto.setJobgroup(tri.getJobGroup());
						dto.setJobname(tri.getJobName());
						dto.setName(tri.getName());
						dto.setGroup(tri.getGroup());
						dto.setStarttime(tri.getStartTime());
						dto.setEndtime(tri.getEndTime());
						dto.setDescription(tri.getDescription());
						
						if(tri instanceof SimpleTrigger)
						{
						    dto.setType(0);
						    dto.setRepeatcount(((SimpleTrigger)tri).getRepeatCount());
						    dto.setRepeatinterval(((SimpleTrigger)tri).getRepeatInterval());
						}
						else
						{
						    dto.setType(1);
						    dto.setExpression(((CronTrigger)tri).getCronExpression());
						}
						dto.setStatus(sched.getTriggerState(triggerNames[j], triggerGroupNames[i]));
					    list.add(dto);		
					}
			    }
	        }
			return list;
	    }
		catch (SchedulerException e)
		{
			throw new AppException("0","查询所有定时器时抛出异常:" + e.getMessage());
		}
	}
    
    /**
     * 重新启动暂停状态的定时器
     * @param aTriggerName 定时器名称
     * @param aGrouName 定时器组名称
     */
    public void resumeTrigger(String aTriggerName, String aGrouName) throws AppException
    {
        try
        {
            // Resumes a single trigger by name and group. Quartz error details are appended to the
            // AppException message.
            getScheduler().resumeTrigger(aTriggerName, aGrouName);
            return;
        }
        catch (SchedulerException e)
        {
            throw new AppException("0","重新启动暂停状态的定时器时抛出异常:" + e.getMessage());
        }    
    }
    
    /**
     * 重新启动所有暂停状态的定时器
     */
    public void resumeAll() throws AppException
    {
        try
        {
            // Quartz resumes every trigger group on this scheduler in one call.
            getScheduler().resumeAll();
            return;
        }
        catch (SchedulerException e)
        {
            throw new AppException("0","重新启动所有暂停状态的定时器时抛出异常:" + e.getMessage());
        }     
    }

	/**
	 * 查询当前正在运行的任务
	 */
	public List getCurrentlyExecutingJobs() throws AppException
	{
        List tempList = null;
        List list = null;
        try
        {
            Scheduler sched = getScheduler();
            tempList = sched.getCurrentlyExecutingJobs();
            // A null list from Quartz gives null, while an empty one gives an empty list. Only the
            // firing trigger's name and group and its job's name and group are copied, taken from
            // each JobExecutionContext.
            list = new ArrayList();
            if(tempList == null) return null;
        	JobExecutionContext context = null;
            for(int i = 0; i < tempList.size(); i++)
            {
                context = (JobExecutionContext)tempList.get(i);
                TriggerDTO dto = new TriggerDTO();
                dto.setJobgroup(context.getTrigger().getJobGroup());
                dto.setJobname(context.getTrigger().getJobName());
                dto.setName(context.getTrigger().getName());
                dto.setGroup(context.getTrigger().getGroup());
                list.add(dto);
            }           
            return list;
        }
		catch (SchedulerException e)
		{
			throw new AppException("0","查询当前正在运行的任务时抛出异常:" + e.getMessage());
		}    	
	}
	
	/**
	 * 暂停任务JobDetail
	 * @param jobName 任务名称
	 * @param groupName 任务组名称
	 */
	 public void pauseJob(String jobName, String groupName) throws AppException
     {
	     try
	    {
	         // Quartz pauses a job by pausing every trigger attached to it.
	         getScheduler().pauseJob(jobName, groupName);
	         return;
	     }
		catch (SchedulerException e)
		{
			throw new AppException("0","暂停任务时抛出异常:" + e.getMessage());
		}
     } 
	 /**
		 * 根据任务组暂停任务JobDetail
		 * @param groupName 任务组名称
		 */
		public void pauseJobByJobGroup(String groupName) throws AppException
		{
		    // Pauses one job at a time through pauseJob. A failure partway through leaves earlier
		    // jobs paused and later ones untouched.
		    List list = getJobDetailsByJobGroup(groupName);
			if(list == null) return;
			
			Iterator it = list.iterator();
            while(it.hasNext())
            {
                JobDTO jobDTO = (JobDTO)it.next();
                pauseJob(jobDTO.getName(), jobDTO.getGroup());
            }
		}
	/**
	 * 停止某一定时器
	 * @param aTriggerName 定时器名称
	 * @param aGrouName 定时器组名称
	 */
	public void pauseTrigger(String aTriggerName, String aGrouName) throws AppException
	{
		try
		{
		    // Pauses only this trigger. Other triggers of the same job keep firing.
		    getScheduler().pauseTrigger(aTriggerName, aGrouName);
		    return;
		}
		catch (SchedulerException e)
		{
			throw new AppException("0","暂停定时器时抛出异常:" + e.getMessage());
		}    
	}
	/**
	 * 把暂停的任务重新开始
	 * @param aJobName 任务名称
	 * @param aGrouName 任务组名称
	 */
	public void resumeJob(String aJobName, String aGrouName) throws AppException
	{
		try
		{
		    // Quartz resumes a job by resuming every trigger attached to it.
		    getScheduler().resumeJob(aJobName, aGrouName);
		    return;
		}
		catch (SchedulerException e)
		{
			throw new AppException("0","把暂停的任务重新开始时抛出异常:" + e.getMessage());
		}		
	}

	/**
	 * 根据定时器组暂停定时器
	 * @param aGrouName 定时器组名称
	 */
	public void pauseTriggerByTriggerGroup(String aGrouName) throws AppException
	{
	    // Each trigger in the group is paused individually, in the order the group query listed
	    // them.
	    List list = getTriggersByTriggerGroup(aGrouName);
		if(list == null) return;
		
		Iterator it = list.iterator();
        while(it.hasNext())
        {
            TriggerDTO tri = (TriggerDTO)it.next();
            pauseTrigger(tri.getName(), tri.getGroup());
        }
	}

	/**
	 * 根据任务组重新开始任务
	 * @param aGrouName 任务组名称
	 */
	public void resumeJobsByJobGroup(String aGrouName) throws AppException
	{
		// Resumes the group's jobs one by one through resumeJob, stopping at the first
		// AppException.
		List list = getJobDetailsByJobGroup(aGrouName);
		if(list == null) return;
		
		Iterator it = list.iterator();
        while(it.hasNext())
        {
            JobDTO job = (JobDTO)it.next();
            resumeJob(job.getName(), job.getGroup());
        }
	}

	/**
	 * 根据定时器组重新开始定时器
	 * @param aGrouName 定时器组名称
	 */
	public void resumeTriggersByTriggerGroup(String aGrouName) throws AppException
	{
		// Mirror of pauseTriggerByTriggerGroup, calling resumeTrigger for each listed trigger.
		List list = getTriggersByTriggerGroup(aGrouName);
		if(list == null) return;
		
		Iterator it = list.iterator();
        while(it.hasNext())
        {
            TriggerDTO tri = (TriggerDTO)it.next();
            resumeTrigger(tri.getName(), tri.getGroup());
        }
	}

    /**
     * 判断定时器的开始时间和结束时间
     */
	private boolean validateTriggerTime(TriggerDTO tri, boolean isModify) throws AppException
	{
	    boolean state = true;
	    // Both checks compare against the time of this call. With isModify false, a start one
	    // second in the past throws, while in modify mode that same start passes. An end time
	    // before now throws in both modes. A null start or end skips its own check.
	    Date currentTime = new Date(System.currentTimeMillis());
	    if(tri.getStarttime()!= null)
	    {
		    if(tri.getStarttime().before(currentTime) && !isModify)
		    {
		        state = false;
		        throw new AppException("0","开始时间无效，开始时间应大于当前时间!");
		    }
	    }
		if(tri.getEndtime()!= null)
		{
		    if(tri.getEndtime().before(currentTime))
		    {
		        state = false;
		        throw new AppException("0","结束时间无效，结束时间应大于当前时间!");
		    }
		}
	    return state;
	}
	
    /**
     * 取得调度器
     */
    private Scheduler getScheduler() throws SchedulerException
    {
        // A null scheduler is raised as SchedulerException, so each caller's existing catch block
        // turns it into an AppException instead of hitting a NullPointerException.
        Scheduler sched = Quartz.getScheduler();
        if(sched != null)
        {
            return sched;
        }
        else
        {
            throw new SchedulerException("该服务没有启动定时任务");    
        }
    }    
}
