/*
 * Wraps the process's Quartz scheduler behind DTO-based calls. JobDTO and TriggerDTO requests are
 * turned into Quartz JobDetail and Trigger objects, which are stored, replaced, deleted, paused or
 * resumed, and stored jobs and triggers are read back as DTOs. The class holds no fields and
 * fetches the scheduler through getScheduler on every call. Scheduler errors surface as
 * AppException with a message. A job must be stored before a trigger naming it is scheduled. List
 * and group operations look up their members first and then call the single-item methods one by
 * one, so a failure part-way leaves earlier items already changed.
 */
package gov.calridor.framework.quartz;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.SysDateDAO;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

public class RemoteQuartzBPO implements IRemoteQuartzBPO {
      /**
       * Stores a new job without replacing one. createJobDetail is called with durability on,
       * volatility off and replace off, so an existing job with the same name and group makes the
       * scheduler throw, which is reported as AppException. The other two catch branches give
       * their own messages for a class name that cannot be loaded and for a class that does not
       * implement Job. The passed DTO is returned unchanged.
       */
      public  JobDTO addJob(JobDTO jobDTO) throws AppException{
    	  try {
    		  	createJobDetail(jobDTO, true, false, false);
    		  	return jobDTO;
    	  } catch (SchedulerException e) {
  			throw new AppException("0", "增加任务时抛出异常:"+e.getMessage());
  		} catch (ClassNotFoundException e) {
  			throw  new AppException("0",jobDTO.getJobClass()+"类不存在","");
  		} catch (IllegalArgumentException e) {
  			throw new AppException("0","任务执行类无效,任务执行类必须实现Job接口","");
  		}
      }
    /**
     * Adds each DTO in list order through addJob. An AppException stops the loop, and jobs added
     * before it stay in the scheduler. A null list returns null; an empty list is returned as is.
     */
    public List addJobs(List jobDTOs) throws AppException{
    	if(jobDTOs==null){
    		return null;
    	}
    	for(Iterator it = jobDTOs.iterator();it.hasNext();){
    		addJob((JobDTO)it.next());
    	}
    	return jobDTOs;
    }
     
    /**
     * Works like addJob but passes replace as true. A stored job with the same name and group is
     * overwritten by the new detail, and a job that does not exist yet is simply added.
     */
    public JobDTO modifyJob(JobDTO jobDTO) throws AppException{
    	try {
    		createJobDetail(jobDTO, true, false, true);
    		return jobDTO;
		} catch (SchedulerException e) {
			throw new AppException("0", "修改任务时抛出异常:"+e.getMessage());
		} catch (ClassNotFoundException e) {
			throw  new AppException("0",jobDTO.getJobClass()+"类不存在","");
		} catch (IllegalArgumentException e) {
			throw new AppException("0","任务执行类无效,任务执行类必须实现Job接口","");
		}
    }

    /**
     * Applies modifyJob to each element in order. A null list returns null, and a failure stops
     * the loop with earlier jobs already replaced.
     */
    public List modifyJobs(List jobDTOs) throws AppException{
    	if(jobDTOs==null){
    		return null;
    	}
    	for(Iterator it = jobDTOs.iterator();it.hasNext();){
    		modifyJob((JobDTO)it.next());
    	}
    	return jobDTOs;
    }

    /**
     * Builds a JobDetail from the DTO and stores it; the last flag goes to Scheduler.addJob as its
     * replace argument. Class.forName with initialize false loads the class through this class's
     * loader without running its static initialisers.
     */
    private void createJobDetail(JobDTO jobDTO,boolean durability,
			boolean volatility, boolean state) throws  ClassNotFoundException, SchedulerException {
    	 JobDetail jobDetail = new JobDetail();
    	 jobDetail.setName(jobDTO.getName());
    	 jobDetail.setGroup(jobDTO.getGroup());
    	 jobDetail.setDescription(jobDTO.getDescription());
		  Class jobClass = Class.forName(jobDTO.getJobClass(), false, RemoteQuartzBPO.class.getClassLoader());
		  // The type check runs before anything is stored, so a class that is not a Job never
		  // reaches the scheduler. The public callers catch the IllegalArgumentException.
		  if(!Job.class.isAssignableFrom(jobClass)){
			  throw new IllegalArgumentException("Job class must implement the Job interface.");
		  }
		  jobDetail.setJobClass(jobClass);
		  // With durability true, as both callers pass, the job stays stored even while no trigger
		  // points at it. This lets a job be added now and scheduled later through scheduleJob.
		  jobDetail.setDurability(durability);
		  jobDetail.setVolatility(volatility);
		  //--为任务附带默认的JobDataMap--
		  JobDataMap jobDataMap = new JobDataMap();		  
		  // createTrigger puts the same key and value on every trigger, so a running job finds
		  // this entry in its merged data map whichever way it fires.
		  jobDataMap.put("GOVID","1");
		  jobDetail.setJobDataMap(jobDataMap);
		  getScheduler().addJob(jobDetail, state);
		
	}

	/**
	 * Deletes the job by name and group, and Quartz also removes the triggers that point at it.
	 * Returns false when no such job is stored.
	 */
	public  boolean deleteJob(JobDTO jobDTO) throws AppException{
    	try {
			return getScheduler().deleteJob(jobDTO.getName(), jobDTO.getGroup());
		} catch (SchedulerException e) {
			throw new AppException("0", "删除任务时抛出异常:"+e.getMessage());
		}
    }
     
    /**
     * Deletes each job in turn and keeps going after a false result, so the result is true only
     * when every job was found. An empty list gives true and a null list gives false. An
     * AppException stops the loop midway.
     */
    public  boolean deleteJobs(List jobDTOs) throws AppException{
    	boolean state = true;;
    	if(jobDTOs==null){
    		return false;
    	}
    	for(Iterator it = jobDTOs.iterator();it.hasNext();){
    		if(!deleteJob((JobDTO)it.next())){
    			state = false;
    		}
    		
    	}
    	return state;
    }
    
    /**
     * Looks up the group's jobs first and deletes them through deleteJobs. A group with no jobs,
     * or a null group that matches no stored name, gives an empty list and therefore true.
     */
    public boolean deleteJobsByJobGroup(String jobGroup) throws AppException{
    	boolean state = true;
    	List list = getJobDetailsByJobGroup(jobGroup);
    	if(list==null){
    		return false;
    	}
    	if(!deleteJobs(list)){
    		state = false;
    	}
    	return state;
    }
    
    /**
     * Checks the time window, builds the trigger and stores it. Quartz finds the target job from
     * the trigger's job name and group, so that job must already be stored. A null DTO returns
     * null without touching the scheduler.
     */
    public  TriggerDTO scheduleJob(TriggerDTO triggerDTO)  throws AppException{
    	Trigger tri = null;
    	if(triggerDTO==null){
    		return null;
    	}
    	// validateTriggerTime may move a past start time forward on this same DTO, so the returned
    	// DTO carries the adjusted start. An end time that is already past throws instead of
    	// returning false.
    	if(!validateTriggerTime(triggerDTO, false)){
    		return null;
    	}
    	try {
    		tri = createTrigger(triggerDTO);
		    if(tri!=null){
		    	getScheduler().scheduleJob(tri);
		    }
		    return triggerDTO;
		} catch (ParseException e) {
				e.printStackTrace();
				throw new AppException("0","定时表达式格式不正确:"+e.getMessage());
		} catch (SchedulerException e) {
			e.printStackTrace();
			// SchedulerException error codes 100 and 400 get their own messages. Any other code
			// gets a generic message without the cause text.
			if(e.getErrorCode()==100){
				throw new AppException("0","执行时间不在开始结束时间段内");
			}else if(e.getErrorCode()==400){
				throw new AppException("0","指定的定时器与现有的定时器重名");
			}else{
				throw new AppException("0","增加定时器时抛出异常","");
			}
		}
    }
    
    /**
     * Removes one trigger by name and group and returns false when none is stored. Jobs created
     * here are durable, so they stay stored after their last trigger is removed.
     */
    public  boolean unscheduleJob(TriggerDTO triggerDTO)  throws AppException {
    	
    	try {
			return getScheduler().unscheduleJob(triggerDTO.getName(), triggerDTO.getGroup());
		} catch (SchedulerException e) {
			throw new AppException("0","删除定时器时抛出异常:"+e.getMessage());
		}
    }

    /**
     * Schedules each trigger through scheduleJob. A null element is skipped because scheduleJob
     * returns null for it, while an AppException stops the loop.
     */
    public  List scheduleJobs(List triggerDTOs)  throws AppException{
    	if(triggerDTOs==null){
    		return null;
    	}
    	for(Iterator it = triggerDTOs.iterator();it.hasNext();){
    		scheduleJob((TriggerDTO)it.next());
    	}
    	return triggerDTOs;
    }

    /**
     * Follows the same pattern as deleteJobs: it unschedules every trigger in the list and returns
     * true only if each was found. A null list gives false.
     */
    public boolean unscheduleJobs(List triggerDTOs)  throws AppException{
    	boolean state = true;
    	if(triggerDTOs==null){
    		return false;
    	}
    	for(Iterator it = triggerDTOs.iterator();it.hasNext();){
    		if(!unscheduleJob((TriggerDTO)it.next())){
    			state = false;
    		}
    	}
    	return state;
    }
    
    /**
     * Collects the group's triggers through getTriggersByTriggerGroup and unschedules them. An
     * empty or unknown group returns true.
     */
    public boolean unscheduleJobsbyTriggerGroup(String triggerGroup)
			throws AppException {
    	boolean state = true;
    	List list = getTriggersByTriggerGroup(triggerGroup);
    	if(list==null){
    		return false;
    	}
    	if(!unscheduleJobs(list)){
    		state = false;
    	}
    	return state;
	}
    
    /**
     * Replaces the trigger stored under triggerName and groupName with one built from newTrigger.
     * Validation runs with isModify true, so a start time in the past is kept as given and only an
     * end time already past is refused.
     */
    public  TriggerDTO rescheduleJob(String triggerName, String groupName, TriggerDTO newTrigger)  throws AppException{
    	Trigger tri = null;
    	
    	if(newTrigger==null){
    		return null;
    	}
    	if(!validateTriggerTime(newTrigger, true)){
    		return null;
    	}
    	try {
    		tri = createTrigger(newTrigger);
		    if(tri!=null){
		    	getScheduler().rescheduleJob(triggerName, groupName, tri);
		    }
		    return newTrigger;
		} catch (ParseException e) {
				e.printStackTrace();
				throw new AppException("0","定时表达式格式不正确:"+e.getMessage());
		} catch (SchedulerException e) {
			e.printStackTrace();
			if(e.getErrorCode()==100){
				throw new AppException("0","执行时间不在开始结束时间段内");
			}else{
				throw new AppException("0","修改定时器时抛出异常:"+e.getMessage());
			}
		}
    }

    
    
    /**
     * Maps the DTO onto a Quartz trigger: type 0 gives a SimpleTrigger and any other value gives a
     * CronTrigger. Name, group, start and end, target job and description are copied. The smart
     * misfire policy lets each trigger type choose its own handling of missed fire times.
     * setCronExpression parses the expression and throws ParseException on bad syntax, which the
     * callers report.
     */
    private Trigger createTrigger(TriggerDTO triggerDTO) throws ParseException {
    	
    	Trigger tri = null;
    	Object trigger = null;
    	if(triggerDTO.getType()==0){
    		trigger = new SimpleTrigger();
    	}else{
    		trigger = new CronTrigger();
    	}
    	if(trigger==null){
    		return null;
    	}
    	((Trigger)trigger).setName(triggerDTO.getName());
    	((Trigger)trigger).setGroup(triggerDTO.getGroup());
    	((Trigger)trigger).setStartTime(triggerDTO.getStarttime());
    	((Trigger)trigger).setEndTime(triggerDTO.getEndtime());
    	((Trigger)trigger).setJobName(triggerDTO.getJobname());
    	((Trigger)trigger).setJobGroup(triggerDTO.getJobgroup());
    	((Trigger)trigger).setDescription(triggerDTO.getDescription());
    	((Trigger)trigger).setMisfireInstruction(Trigger.MISFIRE_INSTRUCTION_SMART_POLICY);
    	
    	if(trigger instanceof SimpleTrigger){
    		// A negative count becomes -1, which SimpleTrigger treats as repeating without end.
    		// For example, -5 becomes -1, while a count of 0 fires once and a count of 3 fires
    		// four times in all. The repeat interval is in milliseconds.
    		if(triggerDTO.getRepeatcount() < 0)
    			((SimpleTrigger)trigger).setRepeatCount( -1 );
    		else 
    			((SimpleTrigger)trigger).setRepeatCount(triggerDTO.getRepeatcount());
    		((SimpleTrigger)trigger).setRepeatInterval(triggerDTO.getRepeatinterval());
    		
    	}
    	else{
    		((CronTrigger)trigger).setCronExpression(triggerDTO.getExpression());
    	}
    	JobDataMap jobDataMap = new JobDataMap();
	  	jobDataMap.put("GOVID", "1");
    	((Trigger)trigger).setJobDataMap(jobDataMap);
    	
		return (Trigger)trigger;
    }

    
    
    /**
     * Walks every job group and every job name within it, pairing each stored JobDetail with the
     * Quartz Trigger objects that point at it. Unlike the other queries, it returns the Quartz
     * objects themselves rather than DTOs.
     */
    public List getAllJobDetailAndTriggers() throws AppException{
    	List list = new ArrayList();
    	String[] jobGroups = null;
    	String[] jobNames = null;
    	JobDetail jobDetail = null;
    	Scheduler scheduler = null;
    	
    	try{
    		scheduler = getScheduler();
    		jobGroups = scheduler.getJobGroupNames();
    		if(jobGroups==null){
				return list;
    		}
    		for(int i = 0;i<jobGroups.length;i++){
    			jobNames = scheduler.getJobNames(jobGroups[i]);
    			if(jobNames!=null){
        			for(int j = 0;j<jobNames.length;j++){
        				jobDetail = scheduler.getJobDetail(jobNames[j], jobGroups[i]);
        				JobDetailAndTriggersDTO jobDetailAndTriggers = new JobDetailAndTriggersDTO();
        				jobDetailAndTriggers.setJobDetail(jobDetail);
        				jobDetailAndTriggers.setTriggers(this.triggers2list(scheduler.getTriggersOfJob(jobNames[j], jobGroups[i])));
            			list.add(jobDetailAndTriggers);
        			}
    			}
    		}
    		return list;
    		 
    	}catch (SchedulerException e) {
    		throw new AppException("0", "查询所有任务以及这些任务下的所有定时器时抛出异常:"+e.getMessage());
		}
    }
    /**
     * Copies the array into a new list in the same order. A null array gives null rather than an
     * empty list, so callers reading the triggers must allow for null.
     */
    public List triggers2list(Trigger[] triggers){
    	List list = new ArrayList();
    	if(triggers==null){
    		return null;
    	}
    	for(int i = 0;i<triggers.length;i++){
    		list.add(triggers[i]);
    	}
    	return list;
    }
    /**
     * Lists every stored job as a JobDTO holding its name, group, description and the fully
     * qualified name of its job class. This is the same form createJobDetail accepts, so a DTO
     * read here can be passed back to modifyJob.
     */
    public List getAllJobs() throws AppException{
    	List list = new ArrayList();
    	String[] jobGroups = null;
    	String[] jobNames = null;
    	JobDetail jobDetail = null;
    	Scheduler scheduler = null;
    	JobDTO jobDTO = null;
    	try{
    		scheduler = getScheduler();
    		jobGroups = scheduler.getJobGroupNames();
    		if(jobGroups==null){
				return list;
    		}
    		for(int i = 0;i<jobGroups.length;i++){
    			jobNames = scheduler.getJobNames(jobGroups[i]);
    			if(jobNames!=null){
        			for(int j = 0;j<jobNames.length;j++){
        				jobDetail = scheduler.getJobDetail(jobNames[j], jobGroups[i]);
        				jobDTO = new JobDTO();
        				jobDTO.setName(jobDetail.getName());
        				jobDTO.setGroup(jobDetail.getGroup());
        				jobDTO.setDescription(jobDetail.getDescription());
        				jobDTO.setJobClass(jobDetail.getJobClass().getName());
            			list.add(jobDTO);
        			}
    			}
    		}
    		return list;
    		 
    	}catch (SchedulerException e) {
    		throw new AppException("0", "查询所有任务时抛出异常:"+e.getMessage());
		}
    }

	/**
	 * Works like getAllJobs but only for the group whose name equals jobGroup exactly and
	 * case-sensitively. A null or unknown group gives an empty list; the result is never null.
	 */
	public List getJobDetailsByJobGroup(String jobGroup)
			throws AppException{
		List list = new ArrayList();
    	String[] jobGroups = null;
    	String[] jobNames = null;
    	JobDetail jobDetail = null;
    	Scheduler scheduler = null;
    	JobDTO jobDTO = null;
    	try{
    		scheduler = getScheduler();
    		jobGroups = scheduler.getJobGroupNames();
    		if(jobGroups==null){
				return list;
    		}
    		
    		for(int i = 0;i<jobGroups.length;i++){
    			if(jobGroups[i].equals(jobGroup)){
        			jobNames = scheduler.getJobNames(jobGroups[i]);
        			if(jobNames!=null){
        				 	for(int j = 0;j<jobNames.length;j++){
        				 		jobDetail = scheduler.getJobDetail(jobNames[j], jobGroups[i]);
        				 		jobDTO = new JobDTO();
        				 		jobDTO.setName(jobDetail.getName());
        				 		jobDTO.setGroup(jobDetail.getGroup());
        				 		jobDTO.setDescription(jobDetail.getDescription());
        				 		jobDTO.setJobClass(jobDetail.getJobClass().getName());
            			 		list.add(jobDTO);
        				 	}
        			}
    			}
    		}
    		return list;
    		 
    	}catch (SchedulerException e) {
    		throw new AppException("0", "根据任务组查询任务时抛出异常:"+e.getMessage());
		}
	}

	/**
	 * Builds TriggerDTOs for one trigger group. A SimpleTrigger gets type 0 with its repeat count
	 * and interval, any other trigger gets type 1 with its cron expression, and each DTO also gets
	 * its current state from getTriggerState.
	 */
	public List getTriggersByTriggerGroup(String groupName) throws AppException {
		List list = new ArrayList();
		Scheduler scheduler = null;
		String[] triggerGroupNames = null;
		String[] triggerNames = null;
		Trigger tri = null;
		
		try {
			scheduler = getScheduler();
			triggerGroupNames = scheduler.getTriggerGroupNames();
			if(triggerGroupNames==null){
				return list;
			}
			for (int i = 0; i < triggerGroupNames.length; i++) {
				// Trigger names are fetched only for the matching group. The second test repeats
				// the group check, so names left over from an earlier group are never read under
				// another group's name.
				if(triggerGroupNames[i].equals(groupName)){
					triggerNames = scheduler.getTriggerNames(triggerGroupNames[i]);
				}
				if(triggerNames!=null && triggerGroupNames[i].equals(groupName)){
					for (int j = 0; j < triggerNames.length; j++) {
						tri = scheduler.getTrigger(triggerNames[j], triggerGroupNames[i]);
						TriggerDTO dto = new TriggerDTO();
						dto.setJobgroup(tri.getJobGroup());
						dto.setJobname(tri.getJobName());
						dto.setName(tri.getName());
						dto.setGroup(tri.getGroup());
						dto.setStarttime(tri.getStartTime());
						dto.setEndtime(tri.getEndTime());
						dto.setDescription(tri.getDescription())	;	
						
						if(tri instanceof SimpleTrigger){
							dto.setType(0);
							dto.setRepeatcount(((SimpleTrigger)tri).getRepeatCount());
							dto.setRepeatinterval(((SimpleTrigger)tri).getRepeatInterval());
						}
						else{
							dto.setType(1);
							dto.setExpression(((CronTrigger)tri).getCronExpression());
						}
						dto.setStatus(scheduler.getTriggerState(triggerNames[j], triggerGroupNames[i]));
						list.add(dto);
					}
				}
			}
		} catch (SchedulerException e) {
			throw new AppException("0", "查询定时器时抛出异常:"+e.getMessage());
		}
		 
		 
		return list;
	}

	/**
	 * Scans every stored job and keeps those whose class name equals jobClassName exactly, so the
	 * caller must pass the fully qualified name. A JobDetail is loaded for every job along the
	 * way.
	 */
	public List getJobDetailsByJobClassName(String jobClassName)
			throws AppException{
		List list = new ArrayList();
    	String[] jobGroups = null;
    	String[] jobNames = null;
    	JobDetail jobDetail = null;
    	Scheduler scheduler = null;
    	JobDTO jobDTO = null;
    	try{
    		scheduler = getScheduler();
    		jobGroups = scheduler.getJobGroupNames();
    		if(jobGroups==null){
				return list;
    		}
    		for(int i = 0;i<jobGroups.length;i++){
    			jobNames = scheduler.getJobNames(jobGroups[i]);
    			if(jobNames!=null){
        			for(int j = 0;j<jobNames.length;j++){
        				jobDetail = scheduler.getJobDetail(jobNames[j], jobGroups[i]);
        				if(jobDetail.getJobClass().getName().equals(jobClassName)){
            				jobDTO = new JobDTO();
            				jobDTO.setName(jobDetail.getName());
            				jobDTO.setGroup(jobDetail.getGroup());
            				jobDTO.setDescription(jobDetail.getDescription());
            				jobDTO.setJobClass(jobDetail.getJobClass().getName());
                			list.add(jobDTO);
        				}
        			}
    			}
    		}
    		return list;
    		 
    	}catch (SchedulerException e) {
    		throw new AppException("0", "根据任务类名查询任务时抛出异常:"+e.getMessage());
		}
	}


		/**
		 * Returns one job's stored detail together with its Quartz triggers as given by
		 * triggers2list. Quartz returns a null detail when no such job is stored.
		 */
		public JobDetailAndTriggersDTO getOneJobDetailAndTriggers(String jobName,String jobGroup) throws AppException{
			JobDetailAndTriggersDTO jobDetailAndTriggers = new JobDetailAndTriggersDTO();
	    	Scheduler scheduler = null;
	    	try{
	    		scheduler = getScheduler();
	    		jobDetailAndTriggers.setJobDetail(scheduler.getJobDetail(jobName, jobGroup));
	    		jobDetailAndTriggers.setTriggers(this.triggers2list(scheduler.getTriggersOfJob(jobName, jobGroup)));
	    		return jobDetailAndTriggers;
	    		 
	    	}catch (SchedulerException e) {
	    		throw new AppException("0", "查询某个任务以及这个任务下的所有定时器时抛出异常:"+e.getMessage());
			}
		}
		
		/**
		 * Works like getTriggersByTriggerGroup but for the triggers of one job. The job name and
		 * group come from the arguments rather than from each trigger, and no state is filled in.
		 */
		public List getTriggersByJob(String jobName,String jobGroup) throws AppException{
			List list = new ArrayList();
			Scheduler scheduler = null;
			try{
				scheduler = getScheduler();
				Trigger[] triArray = scheduler.getTriggersOfJob(jobName, jobGroup);
				TriggerDTO dto = null;
				
				for (int i = 0; i < triArray.length; i++) {
					dto = new TriggerDTO();
					dto.setJobgroup(jobGroup);
					dto.setJobname(jobName);
					dto.setName(triArray[i].getName());
					dto.setGroup(triArray[i].getGroup());
					dto.setStarttime(triArray[i].getStartTime());
					dto.setEndtime(triArray[i].getEndTime());
					dto.setDescription(triArray[i].getDescription())	;	
					
					if(triArray[i] instanceof SimpleTrigger){
						dto.setType(0);
						dto.setRepeatcount(((SimpleTrigger)triArray[i]).getRepeatCount());
						dto.setRepeatinterval(((SimpleTrigger)triArray[i]).getRepeatInterval());
					}
					else{
						dto.setType(1);
						dto.setExpression(((CronTrigger)triArray[i]).getCronExpression());
					}
					list.add(dto);
		    	}
				return list;
			}catch (SchedulerException e) {
	    		throw new AppException("0", "查询某个任务以及这个任务下的所有定时器时抛出异常:"+e.getMessage());
			}
		}
		/**
		 * Lists every trigger in every group as a TriggerDTO, including its current state. It uses
		 * the same type mapping as getTriggersByTriggerGroup.
		 */
		public List getAllTriggers() throws AppException{
			List list = new ArrayList();
	    	String[] triggerGroupNames = null;
	    	String[] triggerNames = null;
	    	Scheduler scheduler = null;
	    	Trigger tri = null;
	    	
	    	try{
	    		scheduler = getScheduler();
	    		triggerGroupNames = scheduler.getTriggerGroupNames();
	    		if(triggerGroupNames==null){
					return list;
	    		}
	    		for(int i = 0;i<triggerGroupNames.length;i++){
	    			triggerNames = scheduler.getTriggerNames(triggerGroupNames[i]);
	    			if(triggerNames!=null){
	    				for (int j = 0; j < triggerNames.length; j++) {
	    					TriggerDTO dto = new TriggerDTO();
	    					tri = scheduler.getTrigger(triggerNames[j], triggerGroupNames[i]);
	    					dto.setJobgroup(tri.getJobGroup());
	    					dto.setJobname(tri.getJobName());
	    					dto.setName(tri.getName());
	    					dto.setGroup(tri.getGroup());
	    					dto.setStarttime(tri.getStartTime());
	    					dto.setEndtime(tri.getEndTime());
	    					dto.setDescription(tri.getDescription())	;	
	    					
	    					if(tri instanceof SimpleTrigger){
	    						dto.setType(0);
	    						dto.setRepeatcount(((SimpleTrigger)tri).getRepeatCount());
	    						dto.setRepeatinterval(((SimpleTrigger)tri).getRepeatInterval());
	    					}
	    					else{
	    						dto.setType(1);
	    						dto.setExpression(((CronTrigger)tri).getCronExpression());
	    					}
	    					dto.setStatus(scheduler.getTriggerState(triggerNames[j], triggerGroupNames[i]));
	    					list.add(dto);
	        			}
	    			}
	    		}
	    		
	    	}catch (SchedulerException e) {
	    		throw new AppException("0", "查询所有定时器时抛出异常:"+e.getMessage());
			}
	    	return list;
		}

		public void resumeTrigger(String triggerName,String groupName) throws AppException {
			try {
				getScheduler().resumeTrigger(triggerName, groupName);
			} catch (SchedulerException e) {
				throw new AppException("0", "重新启动暂停状态的定时器时抛出异常:"+e.getMessage());
			}
		}
		/**
		 * Resumes paused triggers in every group of the scheduler, not only those created through
		 * this class.
		 */
		public void resumeAll() throws AppException{
			try {
				getScheduler().resumeAll();
			} catch (SchedulerException e) {
				throw new AppException("0", "重新启动所有暂停状态的定时器时抛出异常:"+e.getMessage());
			}
		}

		/**
		 * Reports each currently executing job only by the trigger name and group and the job name
		 * and group from its execution context. Returns null only when Quartz gives a null list.
		 */
		public List getCurrentlyExecutingJobs() throws AppException {
			try {
				Scheduler scheduler = getScheduler();
				List tempList = scheduler.getCurrentlyExecutingJobs();
				List list = new ArrayList();
				if(tempList==null){
					return null;
				}
				JobExecutionContext context = null;
				for (int i = 0; i < tempList.size(); i++) {
					context = ((JobExecutionContext)tempList.get(i));
					TriggerDTO dto = new TriggerDTO();
					dto.setJobgroup(context.getTrigger().getJobGroup());
					dto.setJobname(context.getTrigger().getJobName());
					dto.setName(context.getTrigger().getName());
					dto.setGroup(context.getTrigger().getGroup());
					list.add(dto);
				}
				return list;
			} catch (SchedulerException e) {
				throw new AppException("0", "查询当前正在运行的任务时抛出异常:"+e.getMessage());
			}
			
		}
		
		/**
		 * Quartz pauses every trigger of the named job, so none of them fires until the job is
		 * resumed.
		 */
		public void pauseJob(String jobName,String groupName) throws AppException {
			try {
				getScheduler().pauseJob(jobName, groupName);
			} catch (SchedulerException e) {
				throw new AppException("0", "暂停任务时抛出异常:"+e.getMessage());
			}
		}

		/**
		 * Pauses each job of the group one at a time through pauseJob. An AppException leaves the
		 * earlier jobs paused.
		 */
		public void pauseJobByJobGroup(String groupName) throws AppException {
			List list = getJobDetailsByJobGroup(groupName);
			if(list==null){
				return;
			}
			for(Iterator it = list.iterator();it.hasNext();){
				JobDTO jobDTO = (JobDTO)it.next();
				pauseJob(jobDTO.getName(),jobDTO.getGroup());
			}
		}

		public void pauseTrigger(String triggerName, String groupName) throws AppException {
			try {
				getScheduler().pauseTrigger(triggerName, groupName);
			} catch (SchedulerException e) {
				throw new AppException("0", "暂停定时器时抛出异常:"+e.getMessage());
			}
			
		}

		/**
		 * Resumes every trigger of the named job.
		 */
		public void resumeJob(String jobName,String groupName) throws AppException {
			
		  try {
				getScheduler().resumeJob(jobName, groupName);
			} catch (SchedulerException e) {
				throw new AppException("0", "把暂停的任务重新开始时抛出异常:"+e.getMessage());
			}
			
		}

		/**
		 * Pauses the group's triggers one at a time, using the DTO list from
		 * getTriggersByTriggerGroup. A failure stops the loop with earlier triggers already
		 * paused.
		 */
		public void pauseTriggerByTriggerGroup(String groupName) throws AppException {
			List list = getTriggersByTriggerGroup(groupName);
			if(list==null){
				return;
			}
			for(Iterator it = list.iterator();it.hasNext();){
				TriggerDTO tri = (TriggerDTO)it.next();
				pauseTrigger(tri.getName(),tri.getGroup());
			}
			
		}

		/**
		 * Resumes each job found in the group through resumeJob, in the order
		 * getJobDetailsByJobGroup lists them.
		 */
		public void resumeJobsByJobGroup(String groupName) throws AppException {
			List list = getJobDetailsByJobGroup(groupName);
			if(list==null){
				return;
			}
			for(Iterator it = list.iterator();it.hasNext();){
				JobDTO job = (JobDTO)it.next();
				resumeJob(job.getName(),job.getGroup());
			}
		}

		/**
		 * Resumes each trigger of the group through resumeTrigger. An empty or unknown group does
		 * nothing.
		 */
		public void resumeTriggersByTriggerGroup(String groupName) throws AppException {
			List list = getTriggersByTriggerGroup(groupName);
			if(list==null){
				return;
			}
			for(Iterator it = list.iterator();it.hasNext();){
				TriggerDTO tri = (TriggerDTO)it.next();
				resumeTrigger(tri.getName(),tri.getGroup());
			}
		}
		
		/**
		 * Checks the trigger's start and end times against the time from SysDateDAO.getSysDate.
		 * For a new trigger, a start before now is moved to one minute after now: if now is
		 * 10:00:00 and the start is 09:30:00, the start becomes 10:01:00. A null or future start
		 * stays as it is. An end time before now throws AppException for new and modified triggers
		 * alike, while a null end passes.
		 */
		private boolean validateTriggerTime(TriggerDTO tri,boolean isModify) throws AppException{
			boolean state = true;
			Date currentTime = SysDateDAO.getSysDate();
		  	if(null != tri.getStarttime() && tri.getStarttime().before(currentTime) 
		  			&& !isModify ){
		  		tri.setStarttime(new Date(currentTime.getTime()+60000));
		  	}
		  	if(null != tri.getEndtime() && tri.getEndtime().before(currentTime)){
		  		state = false;
		  		throw new AppException("0", "结束时间无效，结束时间应大于当前时间!" );
		  	}
		  	return state;
		}

		/**
		 * Fetches the scheduler from Quartz on every call instead of caching it. When none is
		 * available it throws a SchedulerException, which the callers' catch blocks report as
		 * AppException.
		 */
		private Scheduler getScheduler() throws SchedulerException{
			Scheduler scheduler = Quartz.getScheduler();
			if(scheduler==null){
				throw new SchedulerException("该服务没有启动定时任务");
			}
			return scheduler;
		}
		
		/**
		 * Runs the stored job's class directly in the calling thread, outside any trigger and the
		 * scheduler's thread pool. It loads the JobDetail, creates an instance through the
		 * no-argument constructor and calls execute with a null context. Any failure, including an
		 * unknown job name, is reported as AppException.
		 */
		public void executeJob(String jobName,String groupName) throws AppException{
			JobDetail job = null;
			try{
			 job = getScheduler().getJobDetail(jobName, groupName);
			 Job myjob = (Job)(job.getJobClass().newInstance());
			 myjob.execute(null);
			}catch(Exception e){
				throw new AppException("0", "执行任务时抛出异常:"+e.getMessage());
			}
		}
}
