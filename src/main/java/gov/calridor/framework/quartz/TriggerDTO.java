/*
 * Serializable description of a Quartz trigger: its own name and group, the job it fires, and
 * either a simple schedule (start, end, repeat count and interval) or a cron expression, chosen by
 * type, plus its current state.
 */
package gov.calridor.framework.quartz;

import java.io.Serializable;
import java.util.Date;

/**
 * 定时器（对应Quartz的Trigger）
 */
public class TriggerDTO implements Serializable
{
	private static final long serialVersionUID = -2203418829415371852L;

	/** 定时器名 */
	private String name;

	/** 定时器组 */
	private String group;

	/** 任务名 */
	private String jobname;

	/** 任务组 */
	private String jobgroup;

	/** 类型：0简单定时器（SimpleTrigger），其他为表达式定时器（CronTrigger） */
	private int type;

	/** 开始时间 */
	private Date starttime;

	/** 结束时间 */
	private Date endtime;

	/** 重复次数，负数为无限重复 */
	private int repeatcount;

	/** 重复间隔（毫秒） */
	private long repeatinterval;

	/** Cron表达式 */
	private String expression;

	/** 说明 */
	private String description;

	/** 状态（Trigger.STATE_*） */
	private int status;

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

	public String getJobname()
	{
		return jobname;
	}

	public void setJobname(String jobname)
	{
		this.jobname = jobname;
	}

	public String getJobgroup()
	{
		return jobgroup;
	}

	public void setJobgroup(String jobgroup)
	{
		this.jobgroup = jobgroup;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * Only 0 selects the simple form; any other value, such as 1 or -1, means the cron expression
	 * describes the schedule.
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	public Date getStarttime()
	{
		return starttime;
	}

	public void setStarttime(Date starttime)
	{
		this.starttime = starttime;
	}

	/**
	 * starttime and endtime keep the same Date objects that were passed in, without copying them.
	 */
	public Date getEndtime()
	{
		return endtime;
	}

	public void setEndtime(Date endtime)
	{
		this.endtime = endtime;
	}

	public int getRepeatcount()
	{
		return repeatcount;
	}

	/**
	 * A negative value, for example -1, means the trigger repeats without limit.
	 */
	public void setRepeatcount(int repeatcount)
	{
		this.repeatcount = repeatcount;
	}

	public long getRepeatinterval()
	{
		return repeatinterval;
	}

	/**
	 * The interval is in milliseconds, so 60000 repeats once a minute.
	 */
	public void setRepeatinterval(long repeatinterval)
	{
		this.repeatinterval = repeatinterval;
	}

	public String getExpression()
	{
		return expression;
	}

	/**
	 * The expression matters only when type is non-zero, by the rule on the type field.
	 */
	public void setExpression(String expression)
	{
		this.expression = expression;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public int getStatus()
	{
		return status;
	}

	/**
	 * Holds a Trigger.STATE_* code as a plain int; nothing here checks its range.
	 */
	public void setStatus(int status)
	{
		this.status = status;
	}
}
