/*
 * Serializable base for log records that holds the fields they share: id, user, function name,
 * message, timestamp text and client IP. getDtoByRs copies all of these except the id from the
 * current row of a JDBC result set.
 */
package gov.calridor.framework.log;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 日志基类（业务日志、错误日志、系统日志），可序列化以便通过JMS或远程服务传递
 */
public abstract class AbstractLog implements Serializable
{
	private static final long serialVersionUID = -3197437627461553841L;

	/** 日志ID */
	protected int logid;

	/** 用户 */
	protected String username;

	/** 功能名称 */
	protected String functionname;

	/** 日志内容 */
	protected String message;

	/** 日志时间，格式yyyy-MM-dd HH:mm:ss */
	protected String datetime;

	/** 客户端IP */
	protected String remoteip;

	/**
	 * 从结果集的当前行读取公共列（username、functionname、message、datetime、remoteip）
	 */
	public void getDtoByRs(AbstractLog log, ResultSet rs) throws SQLException
	{
		// Fills the log passed in, not this object, and never touches logid, so the caller sets
		// the id itself. Columns are read by name from whatever row the result set is currently
		// on.
		log.setUsername(rs.getString("username"));
		log.setFunctionname(rs.getString("functionname"));
		log.setMessage(rs.getString("message"));
		log.setDatetime(rs.getString("datetime"));
		log.setRemoteip(rs.getString("remoteip"));
	}

	public int getLogid()
	{
		return logid;
	}

	public void setLogid(int logid)
	{
		this.logid = logid;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getFunctionname()
	{
		return functionname;
	}

	public void setFunctionname(String functionname)
	{
		this.functionname = functionname;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getDatetime()
	{
		return datetime;
	}

	public void setDatetime(String datetime)
	{
		this.datetime = datetime;
	}

	public String getRemoteip()
	{
		return remoteip;
	}

	public void setRemoteip(String remoteip)
	{
		this.remoteip = remoteip;
	}
}
