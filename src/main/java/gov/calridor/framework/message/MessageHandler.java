/*
 * Caches every Message row in a map keyed by code. The cache is filled when Spring calls initDao,
 * or on the first getMessage if it is still empty.
 */
package gov.calridor.framework.message;

import java.util.HashMap;
import java.util.List;

import org.springframework.orm.hibernate.support.HibernateDaoSupport;

/**
 * system message handler
 * (this is the support of the spring framework) 
 *  
 */
public class MessageHandler extends HibernateDaoSupport implements IMessageHandler {

	private HashMap messages;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.springframework.dao.support.DaoSupport#initDao()
	 */
	protected void initDao() {
		List listMessage = getHibernateTemplate().find("from Message");
		messages = new HashMap();
		for (int i = 0; i < listMessage.size(); i++) {
			Message message = (Message) listMessage.get(i);
			// If two rows share a code, the later row replaces the earlier one.
			messages.put(message.getCode(), message);
		}
	}

	public Message getMessage(String code) {
	    // Lazy fallback: the first lookup loads all rows if initDao has not run.
	    if(messages==null)
            this.initDao();
		Object message = messages.get(code);
		// An unknown code returns null.
		return message == null ? null : (Message) message;
	}
}
