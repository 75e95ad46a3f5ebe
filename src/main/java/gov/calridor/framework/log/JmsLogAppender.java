/*
 * log4j appender that forwards AbstractLog messages to JMS through LogHelper.sendLog and ignores
 * every other message. Before sending, it shortens the event's own log object in place, keeping
 * the first 190 characters of a message over 200.
 */
package gov.calridor.framework.log;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public class JmsLogAppender extends AppenderSkeleton {

    protected void append(LoggingEvent event) {
        Object message = event.getMessage();
        if (!(message instanceof AbstractLog)) return;
        	
        // send log to jms
        AbstractLog log = (AbstractLog)message;
        // validate
        if (log.getMessage() != null && log.getMessage().length() > 200) log.setMessage(log.getMessage().substring(0, 190));
        LogHelper.sendLog(log);  
    }

    public boolean requiresLayout() {
        return true;
    }

    public synchronized void close() {
        if(this.closed) return;
        this.closed = true;
    }

}
