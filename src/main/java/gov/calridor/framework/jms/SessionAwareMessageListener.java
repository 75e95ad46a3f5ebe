package gov.calridor.framework.jms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

/**
 * Message listener that also receives the JMS Session
 * the message was delivered on.
 * 
 */
public interface SessionAwareMessageListener
{
	/**
	 * Callback for processing a received message.
	 * @param message the received message
	 * @param session the session the message was received on
	 */
	void onMessage(Message message, Session session) throws JMSException;
}
