/*
 * A Quartz job whose execute only sleeps ten seconds; an interrupt ends the sleep early and is
 * just printed.
 */
package gov.calridor.framework.quartz;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class JobTest
		implements Job
{

	public JobTest()
	{
	}

	public void execute(JobExecutionContext context)
			throws JobExecutionException
	{
		try
		{
			Thread.sleep(10000L);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
}
