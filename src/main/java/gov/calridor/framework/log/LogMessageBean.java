/*
 * Receives JMS messages that carry log entries and persists each one through the injected DAO. The
 * DAO must be set before the first message arrives.
 */
package gov.calridor.framework.log;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogMessageBean implements MessageListener {
	
	private ILogMessageDAO logMessageDAO;
	private Log log = LogFactory.getLog(LogMessageBean.class);

	/**
	 * 消息监听的onMessage方法，主要负责日志消息的写入。
	 */
	public void onMessage(Message msg) {
		try {			
			// The message must be an ObjectMessage whose payload is an AbstractLog, or the casts
			// fail.
			AbstractLog log=(AbstractLog) ((ObjectMessage) msg).getObject();			
			logMessageDAO.createLogMessage(log);

		} catch (JMSException ex) {
			this.log.error("Failed to read log entry from JMS message", ex);
			// After logging, the read failure is rethrown unchecked so it leaves onMessage instead
			// of being swallowed.
			throw new RuntimeException(ex);
		}

	}

	public ILogMessageDAO getLogMessageDAO() {
		return logMessageDAO;
	}

	public void setLogMessageDAO(ILogMessageDAO logMessageDAO) {
		this.logMessageDAO = logMessageDAO;
	}
}
