/*
 * Serializable description of a scheduled job: its name and group, a description, and the fully
 * qualified name of the class that runs it.
 */
package gov.calridor.framework.quartz;

import java.io.Serializable;

/**
 * 定时任务（对应Quartz的JobDetail）
 */
public class JobDTO implements Serializable
{
	private static final long serialVersionUID = 4431975284719502311L;

	/** 任务名 */
	private String name;

	/** 任务组 */
	private String group;

	/** 说明 */
	private String description;

	/** 任务执行类的全名，须实现org.quartz.Job */
	private String jobClass;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getGroup()
	{
		return group;
	}

	public void setGroup(String group)
	{
		this.group = group;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getJobClass()
	{
		return jobClass;
	}

	/**
	 * The class name is kept only as text; nothing here loads the class or checks which interface
	 * it implements.
	 */
	public void setJobClass(String jobClass)
	{
		this.jobClass = jobClass;
	}
}
