/*
 * Static logging entry points that share one log4j logger. The first three log overloads build a
 * BusinessLog stamped with the current user (or a given user) and the time, then log the object
 * itself at info. Appenders attached to that logger, such as JmsLogAppender and JDBCLogAppender,
 * therefore receive a BusinessLog. sendLog is the JMS send that JmsLogAppender uses. The remaining
 * methods write plain text or debug lines to a logger chosen from a source class or object.
 */
package gov.calridor.framework.log;

import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.DBUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.apache.log4j.Logger;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

/**
 * 提供日志记录的服务
 * <p>
 * 
 * 
 */
public class LogHelper {
	
	/**
	 * 日志记录对象
	 */
	private static Logger logger;
	
	/**
	 * JMS消息模板
	 */
	private static JmsTemplate jmsTemplate;

	/**
	 * 静态方法在未构造实例时也可使用
	 */
	static {
		logger = Logger.getLogger(LogHelper.class);
	}

	/**
	 * 构造函数，日志记录器
	 */
	public LogHelper() {
		// Every constructor resets the shared static logger, so creating a LogHelper with a name
		// sends all later static calls to that logger.
		logger = Logger.getLogger(LogHelper.class);
	}

	/**
	 * 构造函数，日志记录器
	 */
	public LogHelper(Class clazz) {
		logger = Logger.getLogger(LogHelper.class);
	}
	

	/**
	 * 构造函数，日志记录器
	 */
	public LogHelper(String className) {
		logger = Logger.getLogger(className);
	}
	
	/**
	 * 记录业务日志
	 * @param function
	 * @param billType
	 * @param billid
	 * @param message
	 */
	public static void log(String function, String billType, String billid, 
			String message){		
			Date date  = new Date();
			SimpleDateFormat format  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateStr  = format.format(date);
			
			BusinessLog bLog = new BusinessLog();
			bLog.setUsername(getUser());
			bLog.setFunctionname(function);
			bLog.setBilltype(billType);
			bLog.setBillid(billid);
			bLog.setMessage(message);
			bLog.setDatetime(dateStr);
			logger.info(bLog);	
	}
	
	/**
	 * 记录业务日志 
	 * @param function
	 * @param message
	 */
	public static void log(String function, String message){		
			Date date  = new Date();
			SimpleDateFormat format  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateStr  = format.format(date);
			
			BusinessLog bLog = new BusinessLog();
			bLog.setUsername(getUser());
			bLog.setFunctionname(function);
			// Empty strings, not nulls, fill the bill fields when no bill is given.
			bLog.setBilltype("");
			bLog.setBillid("");
			bLog.setMessage(message);
			bLog.setDatetime(dateStr);
			logger.info(bLog);
	}

	/**
	 * 记录日志
	 * @param username
	 * @param function
	 * @param message
	 */
	public static void log(String username, String function, String message) {		
		Date date  = new Date();
		SimpleDateFormat format  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr  = format.format(date);
		
		BusinessLog bLog = new BusinessLog();
		bLog.setUsername(username);
		bLog.setFunctionname(function);
		bLog.setBilltype("");
		bLog.setBillid("");
		bLog.setMessage(message);
		bLog.setDatetime(dateStr);
		// Only this overload sets the remote address, fixed to the loopback value; the other two
		// leave it unset.
		bLog.setRemoteip("127.0.0.1");
		logger.info(bLog);
	}

	/**
	 * 取得当前用户ID
	 */
	private static String getUser() {
		// Takes the user id of the current secured user and stores it as text.
		return new StringBuffer(String.valueOf(SecureUtil.getCurrentUser().getUserid())).toString();
	}
	
	/**
	 * 通过JMS发送日志信息以持久化
	 */
	public static void sendLog(final AbstractLog log){
		try {
			// The template is looked up once by bean name and then kept in the static field.
			if (jmsTemplate == null) {
				jmsTemplate = (JmsTemplate)DBUtil.getBeanByName("frame.jmsTemplate");
			}
			jmsTemplate.send(new MessageCreator() {
				public Message createMessage(Session session) throws JMSException {
					return session.createObjectMessage(log);
				}
			});
		} catch (Exception e) {
			// Any failure, including the bean lookup, is only printed, so the log entry is dropped
			// and the caller never sees an error.
			e.printStackTrace();
		}
	}

	/**
	 * 输出简单日志，按来源（类或对象）的日志记录器输出
	 * @param function 功能
	 * @param message 日志内容
	 * @param source 来源类（Class）或来源对象
	 */
	public static void log(String function, String message, Object source) {
		// Function "save" with message "done" logs "[save] done" at info; a null source uses the
		// shared logger.
		getLogger(source).info(new StringBuffer().append("[").append(function).append("] ").append(message).toString());
	}

	/**
	 * 输出对象信息，对象为空时不输出
	 * @param obj 输出对象
	 * @param classz 来源类
	 */
	public static void log(Object obj, Class classz) {
		log(obj, classz, null);
	}

	/**
	 * 输出对象信息，对象为空时不输出
	 * @param obj 输出对象
	 * @param classz 来源类
	 * @param methodName 调用的方法名，可为空
	 */
	public static void log(Object obj, Class classz, String methodName) {
		if (obj == null) {
			return;
		}
		getLogger(classz).info(getMethodPrefix(methodName) + obj.toString());
	}

	/**
	 * 输出对象的调试信息，对象为空时不输出
	 * @param obj 输出对象
	 * @param classz 来源类
	 */
	public static void debug(Object obj, Class classz) {
		debug(obj, classz, null);
	}

	/**
	 * 输出对象的调试信息，对象为空时不输出
	 * @param obj 输出对象（或调试内容）
	 * @param classz 来源类
	 * @param methodName 调用的方法名（或功能），可为空
	 */
	public static void debug(Object obj, Class classz, String methodName) {
		if (obj == null) {
			return;
		}
		Logger log = getLogger(classz);
		// Checking the level first means toString is not called while debug is off.
		if (log.isDebugEnabled()) {
			log.debug(getMethodPrefix(methodName) + obj.toString());
		}
	}

	/**
	 * 记录服务调用的执行时间（调试级别）
	 * @param clazz 来源类
	 * @param begin 开始时间（毫秒）
	 * @param method 服务方法，如"/SEC/UserAuthService.login"
	 * @param args 调用参数
	 */
	public static void bpoTimeLog(Class clazz, long begin, String method, Object[] args) {
		Logger log = getLogger(clazz);
		if (!log.isDebugEnabled()) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		// If begin was 120 ms ago, method "/SEC/UserAuthService.login" with args {"a", 3} gives
		// "/SEC/UserAuthService.login 耗时 120ms 参数(a, 3)". Null args leave out the parameter part,
		// and an empty array gives " 参数()".
		sb.append(method).append(" 耗时 ").append(System.currentTimeMillis() - begin).append("ms");
		if (args != null) {
			sb.append(" 参数(");
			for (int i = 0; i < args.length; i++) {
				if (i > 0) sb.append(", ");
				sb.append(args[i]);
			}
			sb.append(")");
		}
		log.debug(sb.toString());
	}

	/**
	 * 按来源取日志记录器，来源为空时用本类的
	 */
	private static Logger getLogger(Object source) {
		if (source == null) {
			return logger;
		}
		// A Class source names the logger directly; any other object uses its runtime class.
		if (source instanceof Class) {
			return Logger.getLogger((Class) source);
		}
		return Logger.getLogger(source.getClass());
	}

	/**
	 * 日志前缀，方法名为空时为空串
	 */
	private static String getMethodPrefix(String methodName) {
		return methodName != null ? "[" + methodName + "] " : "";
	}
}
