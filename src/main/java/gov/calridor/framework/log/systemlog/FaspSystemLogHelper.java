/*
 * Static entry point for table-change logging. Each call first looks up the table's configured log
 * mode through the BPO bean, which is fetched once by name when the class loads, and goes on only
 * if the mode matches. logSQL stores raw SQL text for SQL-mode tables, while log stores
 * caller-described entries for record-mode tables and only when the global switch is on. Both
 * stamp the time and the current user, then pass the entry to the BPO, and an AppException is
 * logged, not rethrown.
 */
package gov.calridor.framework.log.systemlog;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.cache.Request;
import gov.calridor.framework.util.DBUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class FaspSystemLogHelper {

	private static SystemLogBPO logBPO = (SystemLogBPO) DBUtil.getBeanByName("framework.log.systemlog.SystemLogBPO");

	public static final String KEY_LOGDETAIL_CURRENT = "current";
	public static final String KEY_LOGDETAIL_PREV = "prev";
	
	public static final int TABLELOGTYPE_SQL = 1;
	public static final int TABLELOGTYPE_RECORD = 2;
	
	public static void logSQL(String operate, String tablecode, String sql) {
		try {
			// A table with no configuration yields 0, which matches neither mode, so nothing is
			// recorded.
			int tableLogType = getLogTypeByTable(tablecode);
			if (tableLogType != TABLELOGTYPE_SQL) //非SQL日志方式
				return;
			
			int operateType;
			
			// The match ignores case, so "update" counts. Any other verb, such as "SELECT",
			// returns without logging.
			if("INSERT".equalsIgnoreCase(operate))
				operateType = SystemLog.OPERATETYPE_INSERT;
			else
				if("UPDATE".equalsIgnoreCase(operate))
					operateType = SystemLog.OPERATETYPE_UPDATE;
				else
					if("DELETE".equalsIgnoreCase(operate))
						operateType = SystemLog.OPERATETYPE_DELETE;
					else
						return;
			
			Date date = new Date();
			SimpleDateFormat df1 = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			String dateStr = df1.format(date);
			
			UserDTO user = SecureUtil.getCurrentUser();
			SystemLog log = new SystemLog();
			
			log.setDatetime(dateStr);
			// The username column gets the numeric user id as text, e.g. id 42 becomes "42".
			log.setUsername(Integer.toString(user.getUserid()));
			log.setRemoteip(user.getAddrip());
			
			log.setLogtype(SystemLog.LOGTYPE_SYS);
			log.setOperatetype(operateType);
			
			log.setMessage(sql);
			log.setLogtablecode(tablecode);		
			
			logBPO.createLogMessage(log);
		}
		catch (AppException e) {
			Logger logger = Logger.getLogger(FaspSystemLogHelper.class);
			logger.error("记录平台操作日志异常：" + e.getMessage());
		}
	}
	
	/**
	 * logtype：日志类型
	 * operateType：操作类型，非初始化操作时记录时间及当前用户信息
	 * */
	public static void log(int logType, int operateType, String funcName, String message, String tableCode) {
		if (Globals.LOG_SYSTEMLOG_ON) {
			int tableLogType = getLogTypeByTable(tableCode);
			if (tableLogType != TABLELOGTYPE_RECORD) //非Record日志方式
				return;
			
			SystemLog log = new SystemLog(); 
			log.setLogtype(logType); //系统级，用户级		
			log.setOperatetype(operateType);
			log.setFunctionname(funcName);
			log.setMessage(message);
			log.setLogtablecode(tableCode);
			
			// Initialization entries (operate type 9) leave the time, user and IP unset.
			if(operateType != SystemLog.OPERATETYPE_INIT)
			{
				Date date = new Date();
				SimpleDateFormat df1 = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");

				String dateStr = df1.format(date);
				UserDTO user = SecureUtil.getCurrentUser();	
				log.setDatetime(dateStr);
				log.setUsername(Integer.toString(user.getUserid()));
				log.setRemoteip(user.getAddrip());	
			}			
			
			try {
				logBPO.createLogMessage(log);
			}
			catch (AppException e) {
				Logger logger = Logger.getLogger(FaspSystemLogHelper.class);
				logger.error("记录平台操作日志异常：" + e.getMessage());
			}
		}
	}
	
	public static int getLogSeq()
	{
		return logBPO.getLogSeq();
	}
	
	public static int getLogIdByCache()
	{
		Object r = Request.getProperty(SystemLog.SYSTEMLOG_LOGID_KEY);
		// Reads the id that SystemLogDAO.createLogMessage caches for the request. Returns 0 when
		// none was cached.
		if (r == null)
			return 0;
		return Integer.parseInt(r.toString());
	}
	
	public static int getLogTypeByTable(String tableCode)
	{
		return logBPO.getTableLogType(tableCode);
		
	}
}
