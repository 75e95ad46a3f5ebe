/*
 * Static helpers. asyschMessage stores a new message in status 0, as the BO does. sendMessage
 * publishes a JmsMessage as a JMS ObjectMessage through the template bean frame.jmsTopicTemplate,
 * and puts the recipient id in an int property.
 */
package gov.calridor.framework.message;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.DBUtil;

import java.util.Date;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

/**
 * 消息处理工具类
 *
 */
public class MessageUtil {

    //设置异步消息存储DAO
    private static IAsynchMessageDAO asynchdao=null;

    private static JmsTemplate jmsTemplate ;
    
    //记录异步信息
    public static void asyschMessage(AsynchMessage msg) {
        // The DAO is looked up on first use and then kept in the static field.
        if(asynchdao==null)asynchdao=(IAsynchMessageDAO)DBUtil.getBeanByName("frame.AsynchMessageDAO");
        if ((msg.getBeanid() == null) || (msg.getMessage() == null))
        {
            throw new AppRuntimeException("消息内容不完整");
        }
        Date newdate = new Date();
        msg.setStartdate(newdate);
        msg.setStatus((byte) 0);
        asynchdao.create(msg);
    }


	public static void sendMessage(int userid, final String msg) {
		if(jmsTemplate == null){
	        jmsTemplate=(JmsTemplate)DBUtil.getBeanByName("frame.jmsTopicTemplate");
		}
		UserDTO user = SecureUtil.getCurrentUser();
		// With no current user, nothing is sent and no error is raised.
		if (user == null)
			return;

		final int sendfrom = user.getUserid();
		// 0：发给自己，-1：发给所有人（接收者为0）
		final int sendto;
		// For example, if user 12 sends with userid 0 the recipient is 12. With -1 the recipient
		// is 0, meaning everyone. With 57 it is 57.
		if (userid == 0)
			sendto = user.getUserid();
		else if (userid == -1) 
			sendto = 0;
		else
			sendto = userid;

		jmsTemplate.send(new MessageCreator(){
			public javax.jms.Message createMessage(Session session) throws JMSException {
				ObjectMessage message = session.createObjectMessage(new JmsMessage(sendfrom, sendto, msg));
				// Putting the recipient id in a message property lets receivers match it with a
				// JMS message selector.
				message.setIntProperty("userid", sendto);
				return message;
			}
		});
	}
	public static void sendMessageToAll(final String msg) {
		// -1 maps to recipient 0 in sendMessage.
		sendMessage(-1, msg);
	}
}
