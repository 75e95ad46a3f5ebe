/*
 * Builds one Quartz scheduler for each entry of the injected dataSources map, and lets callers
 * find the scheduler for the current user's selected year. init walks the map keys and configures
 * a JDBC-backed scheduler for each, with the key as instance name. For each one it removes
 * triggers whose end time has passed, starts the scheduler and records it in the static schedulers
 * map; destroy shuts down everything recorded there. setDataSources must run before init, because
 * init reads the map and returns at once if it is null or empty. The static map is shared by every
 * instance and by the static getScheduler and init methods.
 */
package gov.calridor.framework.quartz;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.dao.MultiDataSource;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

public final class Quartz
{

	public Quartz()
	{
	}

	/**
	 * Looks up by the year string SecureUtil returns, and yields null when no scheduler was
	 * registered under it, for example when that year's setup failed.
	 */
	public static Scheduler getScheduler()
	{
		String schedulerName = SecureUtil.getUserSelectYear();
		Scheduler scheduler = (Scheduler) schedulers.get(schedulerName);
		return scheduler;
	}

	/**
	 * Replaces any scheduler already stored under the same year.
	 */
	public static void init(String year, Scheduler scheduler)
	{
		schedulers.put(year, scheduler);
	}

	public void setDataSources(Map dataSources)
	{
		this.dataSources = dataSources;
	}

	public Map getDataSources()
	{
		return dataSources;
	}

	public DataSource getDataSourceByYear(String year)
	{
		return (DataSource) dataSources.get(year);
	}

	public void init()
	{
		if (dataSources == null || dataSources.isEmpty())
			return;
		Iterator it = dataSources.keySet().iterator();
		do
		{
			if (!it.hasNext())
				break;
			// Each key is turned into a string, and that string is both the scheduler instance
			// name and the key getScheduler later looks up.
			String year = it.next().toString();
			Properties props = new Properties();
			props.put("org.quartz.scheduler.instanceName", year);
			props.put("org.quartz.scheduler.wrapJobExecutionInUserTransaction",
					"false");
			props.put("org.quartz.threadPool.class",
					"org.quartz.simpl.SimpleThreadPool");
			// Three worker threads per year, so at most three jobs of one year run at the same
			// time.
			props.put("org.quartz.threadPool.threadCount", "3");
			props.put("org.quartz.threadPool.threadPriority", "5");
			props.put("org.quartz.jobStore.class",
					"org.quartz.impl.jdbcjobstore.JobStoreTX");
			FaspSchedulerFactory factory = null;
			Scheduler scheduler = null;
			try
			{
				factory = new FaspSchedulerFactory(props);
				factory.setDatasource((DataSource) dataSources.get(year));
				factory.setYear(year);
				scheduler = factory.getScheduler();
				// Runs before start, so the scheduler starts without expired triggers; if it
				// throws, this year's scheduler is never started or registered.
				checkTrigger(scheduler);
				scheduler.start();
				System.out.println((new StringBuilder()).append(year)
						.append(":\u4efb\u52a1\u5b9a\u65f6\u5668\u542f\u52a8..........").toString());
				init(year, scheduler);
			}
			catch (Exception e)
			{
				// A failed year is shut down and skipped, and the loop goes on with the next key.
				e.printStackTrace();
				if (scheduler != null)
				{
					try
					{
						scheduler.shutdown();
					}
					catch (SchedulerException se)
					{
						se.printStackTrace();
					}
				}
			}
		} while (true);
	}

	public void destroy()
	{
		try
		{
			if (schedulers != null)
			{
				String year;
				Scheduler scheduler;
				// The shutdown in the update clause runs after each body has fetched the
				// scheduler, so registered schedulers are shut down one by one; the first
				// exception ends the loop.
				for (Iterator it = schedulers.keySet().iterator(); it
						.hasNext(); scheduler.shutdown())
				{
					year = (String) it.next();
					scheduler = (Scheduler) schedulers.get(year);
				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Unschedules every trigger whose end time has already passed.
	public void checkTrigger(Scheduler scheduler)
		throws AppException
	{
		String triggerGroupNames[] = (String[]) null;
		String triggerNames[] = (String[]) null;
		Trigger tri = null;
		try
		{
			triggerGroupNames = scheduler.getTriggerGroupNames();
			if (triggerGroupNames == null)
				return;
			for (int i = 0; i < triggerGroupNames.length; i++)
			{
				triggerNames = scheduler.getTriggerNames(triggerGroupNames[i]);
				if (triggerNames == null)
					continue;
				for (int j = 0; j < triggerNames.length; j++)
				{
					tri = scheduler.getTrigger(triggerNames[j],
							triggerGroupNames[i]);
					if (tri != null)
					{
						Date endTime = tri.getEndTime();
						// A compareTo result of -1 means the end time is before now, so a trigger
						// ending at 09:00 checked at 10:00 is unscheduled; a null end time means
						// no end, and the trigger is kept.
						if (endTime != null
								&& endTime
										.compareTo(new Date(System
												.currentTimeMillis())) == -1)
							scheduler.unscheduleJob(tri.getName(), tri
									.getGroup());
					}
				}

			}
		}
		catch (SchedulerException e)
		{
			throw new AppException("0", "\u5220\u9664\u65E0\u6548\u5B9A\u65F6\u5668\u65F6\u629B\u51FA\u5F02\u5E38",
					e.getMessage());
		}
	}

	public MultiDataSource getMultidatasource()
	{
		return multidatasource;
	}

	public void setMultidatasource(MultiDataSource multidatasource)
	{
		this.multidatasource = multidatasource;
	}

	private MultiDataSource multidatasource;
	private Map dataSources;
	private static HashMap schedulers = new HashMap();
}
