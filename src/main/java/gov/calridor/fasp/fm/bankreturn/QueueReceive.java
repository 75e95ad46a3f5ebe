package gov.calridor.fasp.fm.bankreturn;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.TextMessage;

/**
 * 队列接收者
 * 处理队列消息
 * <p>type: {@link QueueReceive}</p>
 */
public class QueueReceive implements MessageListener {

	private QueueReceiver qreceiver=null;
	
	private Queue queue=null;
	
	private QueueConnection qcon=null;
	
	private QueueSession qsession=null;

	private static QueueContext qcontext=null;
	
	private static QueueReceive qr = new QueueReceive();
	
	/**
	 * 实现MessageListener的消息处理方法
	 * 
	 * @param message
	 */
	public void onMessage(Message message) {
		try{
			String msgText;
			if (message instanceof TextMessage){
				msgText = ((TextMessage)message).getText();
			}else if(message instanceof MapMessage){
				// Map messages carry their text under the "bankreturn" key, the same key QueueSend
				// writes.
				msgText = ((MapMessage)message).getString("bankreturn");
			}else{
				msgText = message.toString();
			}
			System.out.println("Message Received: "+msgText);
		}catch(JMSException je){
			je.printStackTrace();
		}
	}
	
	private void close() throws JMSException{
	}
	
	private void init() throws Exception{
		// Listening again first closes the connection of the last listening, with its session and
		// receiver; newInstance then gives a context of its own, so the session below is a fresh one.
		if(qcontext!=null)
			qcontext.getQueueConnection().close();
		qcontext = QueueContext.newInstance();
		queue=qcontext.getQueue();
		qsession=qcontext.getQueueSession();
		qreceiver=qsession.createReceiver(queue);
		// The listener is registered before addListening starts the connection, so no message
		// arrives without a handler.
		qreceiver.setMessageListener(this);
	}
	
	public static void addListening()throws Exception{
		if(qr==null)
			qr = new QueueReceive();
		qr.init();
		qcontext.start();
	}
}
