/*
 * Log entry for business-table changes. It adds a log category, an operation kind and the affected
 * table's code to the base log fields. The static codes are the values stored in the logtype and
 * operatetype columns. getListByRs and getDtoByRs rebuild entries from query rows column by
 * column.
 */
package gov.calridor.framework.log.systemlog;

import gov.calridor.framework.log.AbstractLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SystemLog extends AbstractLog {

	private static final long serialVersionUID = 6950038476914786208L;
	/**
	 * Request-cache key under which SystemLogDAO stores the id of the entry it last wrote. Each
	 * new write overwrites it.
	 */
	public static String SYSTEMLOG_LOGID_KEY = "SYSTEMLOG_LOGID";
	private int logtype;
	public static int LOGTYPE_SYS = 1;
	public static int LOGTYPE_ELEMENT = 2;
	public static int LOGTYPE_USER = 3;
	public static int LOGTYPE_ROLE = 4;
	public static int LOGTYPE_DATARIGHT = 5;
	public static int LOGTYPE_DATARIGHT_SCOPE = 6;
		
	private int operatetype;
	public static int OPERATETYPE_INSERT = 1;
	public static int OPERATETYPE_UPDATE = 2;
	public static int OPERATETYPE_DELETE = 3;
	/**
	 * FaspSystemLogHelper.log skips the time and user stamp for this code.
	 */
	public static int OPERATETYPE_INIT = 9;
	
	//如果 日志类型为记录SQL语句形式，则日志内容为SQL语句本身
	
	private String logtablecode;
	
	public List getListByRs(ResultSet rs) throws SQLException
	{
		List list = new ArrayList();

		// Reads the whole result set, and an empty result gives an empty list.
		while (rs.next()) {
			SystemLog logDTO = new SystemLog();
			getDtoByRs(logDTO, rs);
			list.add(logDTO);
		}
		
		return list;
	}
	
	public void getDtoByRs(SystemLog logDTO, ResultSet rs) throws SQLException
	{
		// The parent reads its own columns first. Each column named below must also exist in the
		// result set, or JDBC throws SQLException.
		super.getDtoByRs(logDTO, rs);		
		logDTO.setLogid(rs.getInt("logid"));
		logDTO.setLogtype(rs.getInt("logtype"));
		logDTO.setUsername(rs.getString("username"));
		logDTO.setFunctionname(rs.getString("functionname"));
		logDTO.setOperatetype(rs.getInt("operatetype"));
		logDTO.setMessage(rs.getString("message"));
		logDTO.setDatetime(rs.getString("datetime"));
		logDTO.setRemoteip(rs.getString("remoteip"));
		logDTO.setLogtablecode(rs.getString("logtablecode"));
		
	}

	public int getLogtype() {
		return logtype;
	}

	public void setLogtype(int logtype) {
		this.logtype = logtype;
	}

	public int getOperatetype() {
		return operatetype;
	}

	public void setOperatetype(int operatetype) {
		this.operatetype = operatetype;
	}

	public String getLogtablecode() {
		return logtablecode;
	}

	public void setLogtablecode(String logtablecode) {
		this.logtablecode = logtablecode;
	}
}
