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
	 * 构造函数，日志记录器
	 */
	public LogHelper() {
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
	private static void log(String username, String function, String message) {		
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
		bLog.setRemoteip("127.0.0.1");
		logger.info(bLog);
	}

	/**
	 * 取得当前用户ID
	 */
	private static String getUser() {
		return new StringBuffer(String.valueOf(SecureUtil.getCurrentUser().getUserid())).toString();
	}
	
	/**
	 * 通过JMS发送日志信息以持久化
	 */
	public static void sendLog(final AbstractLog log){
		try {
			if (jmsTemplate == null) {
				jmsTemplate = (JmsTemplate)DBUtil.getBeanByName("frame.jmsTemplate");
			}
			jmsTemplate.send(new MessageCreator() {
				public Message createMessage(Session session) throws JMSException {
					return session.createObjectMessage(log);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
