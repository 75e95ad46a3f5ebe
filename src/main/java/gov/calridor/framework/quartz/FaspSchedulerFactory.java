/*
 * Builds one Quartz scheduler on first request and caches it. Its JDBC job store reaches the
 * supplied DataSource through a provider registered under a per-instance name in Quartz's
 * connection manager. When a year is set, that year names the instance, and a global listener
 * resets the running thread's MultiDataSource context to that year before each job and clears it
 * afterwards. setDatasource must be called before getScheduler. The properties are copied at
 * construction, so later changes to the caller's object have no effect.
 */
package gov.calridor.framework.quartz;

import gov.calridor.framework.dao.MultiDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.utils.ConnectionProvider;
import org.quartz.utils.DBConnectionManager;

/**
 * <p>按年度数据源创建Quartz调度器</p>
 * <p>任务存储（JobStoreTX）使用指定的数据源；任务执行前把执行线程的数据源上下文切换到该年度，执行后清理。</p>
 */
public class FaspSchedulerFactory
{
	/** Quartz数据源名称前缀，在DBConnectionManager中注册 */
	private static final String DATASOURCE_PREFIX = "fasp_";

	/** 调度器配置 */
	private Properties properties;

	/** 任务存储使用的数据源 */
	private DataSource datasource;

	/** 年度（数据源标识） */
	private String year;

	/** 创建的调度器 */
	private Scheduler scheduler;

	public FaspSchedulerFactory(Properties properties)
	{
		this.properties = new Properties();
		if (properties != null)
		{
			this.properties.putAll(properties);
		}
	}

	public void setDatasource(DataSource datasource)
	{
		this.datasource = datasource;
	}

	public void setYear(String year)
	{
		this.year = year;
	}

	/**
	 * 创建（第一次调用时）并返回调度器
	 */
	public synchronized Scheduler getScheduler() throws SchedulerException
	{
		if (scheduler != null)
		{
			return scheduler;
		}
		if (datasource == null)
		{
			throw new SchedulerException("未设置定时任务的数据源");
		}
		// A set year becomes the instance name; otherwise the configured name is used, and failing
		// that QuartzScheduler. For example, a year of abc gives the data source name fasp_abc.
		String instanceName = year != null ? year
				: properties.getProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "QuartzScheduler");
		String dsName = DATASOURCE_PREFIX + instanceName;
		// The provider is registered before the factory is initialized so the job store can
		// resolve the dsName that is set below.
		DBConnectionManager.getInstance().addConnectionProvider(dsName,
				new DataSourceConnectionProvider(datasource));

		Properties props = new Properties();
		props.putAll(properties);
		// An explicit year replaces any configured instance name, which keeps the instance name
		// and the registered data source name paired.
		if (year != null || !props.containsKey(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME))
		{
			props.put(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, instanceName);
		}
		// JobStoreTX is only a default and a configured job store class is kept, but the store's
		// dataSource property is always pointed at the registered provider.
		if (!props.containsKey(StdSchedulerFactory.PROP_JOB_STORE_CLASS))
		{
			props.put(StdSchedulerFactory.PROP_JOB_STORE_CLASS, "org.quartz.impl.jdbcjobstore.JobStoreTX");
		}
		props.put(StdSchedulerFactory.PROP_JOB_STORE_PREFIX + ".dataSource", dsName);

		StdSchedulerFactory factory = new StdSchedulerFactory();
		factory.initialize(props);
		Scheduler created = factory.getScheduler();
		// Without a year no listener is added, so this factory does not switch the data source
		// context for any job.
		if (year != null)
		{
			created.addGlobalJobListener(new YearContextJobListener(year));
		}
		// The field is assigned only once everything above has succeeded, so a failure leaves it
		// null and the next call starts over.
		scheduler = created;
		return scheduler;
	}

	/**
	 * 从Spring管理的数据源取连接；关闭调度器时不关闭数据源
	 */
	private static class DataSourceConnectionProvider implements ConnectionProvider
	{
		private DataSource datasource;

		DataSourceConnectionProvider(DataSource datasource)
		{
			this.datasource = datasource;
		}

		public Connection getConnection() throws SQLException
		{
			return datasource.getConnection();
		}

		/**
		 * Left empty so that shutting the scheduler down never closes the shared DataSource.
		 */
		public void shutdown() throws SQLException
		{
			// 数据源由Spring管理
		}
	}

	/**
	 * 任务执行前切换执行线程的数据源上下文到本调度器的年度，执行后清理
	 */
	private static class YearContextJobListener implements JobListener
	{
		private String year;

		YearContextJobListener(String year)
		{
			this.year = year;
		}

		public String getName()
		{
			return "FaspYearContext_" + year;
		}

		public void jobToBeExecuted(JobExecutionContext context)
		{
			// Clearing first drops any context an earlier job left on the reused worker thread;
			// only then are both the login and current ids set to this year.
			MultiDataSource.cleanupUserContext();
			MultiDataSource.setLoginDS(year);
			MultiDataSource.setCurrentDS(year);
		}

		public void jobExecutionVetoed(JobExecutionContext context)
		{
			// The veto path also clears the context, so it does not stay on the thread.
			MultiDataSource.cleanupUserContext();
		}

		public void jobWasExecuted(JobExecutionContext context, JobExecutionException jobException)
		{
			MultiDataSource.cleanupUserContext();
		}
	}
}
