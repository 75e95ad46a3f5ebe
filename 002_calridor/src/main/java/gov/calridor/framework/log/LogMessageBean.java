/*
 * JMS listener that saves each log entry it receives. It expects an ObjectMessage carrying an
 * AbstractLog, the form LogHelper.sendLog produces, and hands that entry to the injected DAO to be
 * saved.
 */
package gov.calridor.framework.log;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 消息监听器
 * <p>
 * 
 *
 */
public class LogMessageBean implements MessageListener{
    
    private ILogMessageDAO logMessageDAO;
    private Log log;

    public LogMessageBean() {
        this.log = LogFactory.getLog(LogMessageBean.class);
    }
    
    public void onMessage(Message msg) {
        try {
            ObjectMessage objMsg = (ObjectMessage)msg;
            // This local variable hides the logger field, which is why the catch block writes
            // this.log.
            AbstractLog log = (AbstractLog)objMsg.getObject();
            
            logMessageDAO.createLogMessage(log);
        } catch (JMSException ex) {
            this.log.error("Failed to read log entry from JMS message", ex);
            // Rethrown as an unchecked exception because onMessage cannot declare JMSException.
            throw new RuntimeException(ex);
        }
    }

    /**
     * 获取日志操作的DAO
     * @return
     */
    public ILogMessageDAO getLogMessageDAO() {
        return logMessageDAO;
    }

    /**
     * 设置日志操作的DAO
     * @param logMessageDAO
     */
    public void setLogMessageDAO(ILogMessageDAO logMessageDAO) {
        this.logMessageDAO = logMessageDAO;
    }

}
