/*
 * Pairs one Quartz job detail with the list of triggers for it, so both can be passed around
 * together.
 */
package gov.calridor.framework.quartz;

import java.io.Serializable;
import java.util.List;

import org.quartz.JobDetail;

/**
 * 一个任务及其全部定时器
 */
public class JobDetailAndTriggersDTO implements Serializable
{
	private static final long serialVersionUID = 6212498870350457934L;

	/** 任务 */
	private JobDetail jobDetail;

	/** 定时器（org.quartz.Trigger）列表 */
	private List triggers;

	public JobDetail getJobDetail()
	{
		return jobDetail;
	}

	public void setJobDetail(JobDetail jobDetail)
	{
		this.jobDetail = jobDetail;
	}

	public List getTriggers()
	{
		return triggers;
	}

	/**
	 * The list is stored by reference, so anyone holding it sees later changes.
	 */
	public void setTriggers(List triggers)
	{
		this.triggers = triggers;
	}
}
