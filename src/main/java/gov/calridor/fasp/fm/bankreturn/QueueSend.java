/*
 * Sends a string to the configured JMS queue as the "bankreturn" entry of a map message.
 * newInstance hands out one shared static instance and re-runs init on every call, which swaps in
 * a fresh context, session, sender and message. send needs init to have run first.
 */
package gov.calridor.fasp.fm.bankreturn;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

/**
 * 队列发送者
 * 负责发送消息到JMS队列中
 * <p>type: {@link QueueSend}</p>
 */
public class QueueSend {

	private QueueConnection qcon;

	private QueueSession qsession;

	private QueueSender qsender;

	private Queue queue;

	private MapMessage hmMsg;
	
	private static QueueContext qcontext=null;

	private static QueueSend qs = new QueueSend();
	
	/**
	 * 发送消息
	 * @param message
	 * 
	 */
	public void send(String message) throws JMSException {
		// The same message object built in init is reused, so each send overwrites this entry
		// before sending.
		hmMsg.setString("bankreturn",message);
		qsender.send(hmMsg);
	}

	/**
	 * 关闭队列
	 */
	public void close() throws JMSException {
		
		// Closes in order: sender, then session, then connection. Further sends fail until
		// newInstance runs init again.
		qsender.close();
		qsession.close();
		qcon.close();
	}
	
	private void init(){
		try{
			// The connection of the last send is closed (again, if close was called) before a new one.
			if(qcon!=null)
				qcon.close();
			qcontext = QueueContext.newInstance();
			qsession=qcontext.getQueueSession();
			queue=qcontext.getQueue();
			qsender=qsession.createSender(queue);
			hmMsg=qsession.createMapMessage();
			qcon=qcontext.getQueueConnection();
			qcontext.start();
		}catch(Exception e){
			// Any failure is rethrown unchecked, so newInstance propagates it without declaring an
			// exception.
			throw new IllegalStateException("Failed to initialise queue sender", e);
		}
	}
	
	public static QueueSend newInstance(){
		if(qs==null)
			qs = new QueueSend();
		qs.init();
		return qs;
	}
}
