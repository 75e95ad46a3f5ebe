package gov.calridor.fasp.fm.bankreturn;

import gov.calridor.fasp.SysConfig;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * 队列上下文
 */
public class QueueContext {

	/**
	 * These four start empty and are replaced from SysConfig in the static block before any
	 * instance uses them.
	 */
	private static String JNDI_FACTORY = ""; // Properties文件里的

	private static String PROVIDER_URL = ""; // Properties文件里的

	private static String JMS_FACTORY = ""; // Properties文件里的

	private static String QUEUE = ""; // Properties文件里的

	private QueueConnectionFactory qconFactory;

	private QueueConnection qcon;

	private QueueSession qsession;

	private Queue queue;

	private static InitialContext getInitialContext() throws NamingException {
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_FACTORY);
		env.put(Context.PROVIDER_URL, PROVIDER_URL);
		return new InitialContext(env);
	}

	static {
		// The names are read before any context is built, so init always looks up the configured
		// factory and queue.
		JNDI_FACTORY = SysConfig.getString("JNDI_FACTORY");
		PROVIDER_URL = SysConfig.getString("PROVIDER_URL");
		JMS_FACTORY = SysConfig.getString("JMS_FACTORY");
		QUEUE = SysConfig.getString("QUEUE");
	}

	private void init() throws NamingException, JMSException {
		InitialContext ic = getInitialContext();
		try {
			qconFactory = (QueueConnectionFactory) ic.lookup(JMS_FACTORY);
			qcon = qconFactory.createQueueConnection();
			boolean ok = false;
			try {
				// Non-transacted session with AUTO_ACKNOWLEDGE: a message is acknowledged once onMessage
				// returns.
				qsession = qcon.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
				queue = (Queue) ic.lookup(QUEUE);
				ok = true;
			} finally {
				if (!ok) {
					try {
						qcon.close();
					} catch (JMSException ignored) {
					}
				}
			}
		} finally {
			ic.close();
		}
	}

	public Queue getQueue() {
		return this.queue;
	}

	public QueueSession getQueueSession() {
		return this.qsession;
	}

	public QueueConnection getQueueConnection() {
		return this.qcon;
	}

	/**
	 * 启动队列
	 * 
	 * @throws JMSException
	 */
	public void start() throws JMSException {
		// A JMS connection delivers nothing to listeners until started.
		qcon.start();
	}

	/**
	 * 返回一个队列上下文的实例对象
	 * 
	 * @return
	 * @throws Exception
	 */
	public static QueueContext newInstance() throws Exception {
		// Every call builds a context of its own with its own connection, session and queue, so
		// a context handed out earlier keeps them until its holder closes its connection.
		QueueContext context = new QueueContext();
		context.init();
		return context;
	}
}
