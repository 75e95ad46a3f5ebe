/*
 * A business layer over the injected DAO, which must be set through setAsynchdao before any call.
 * It stores new messages with status 0, the start time and the logged-in user's id. It reruns
 * either one message or every status-3 message by handing each to the bean named by its beanid.
 * The find and paging calls pass straight through to the DAO.
 */
package gov.calridor.framework.message;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AsynchMessageBO {

	// dao for asynch message
	private IAsynchMessageDAO asynchdao = null;

	/**
	 * add asynch message
	 */
	public void asyschMessage(AsynchMessage msg) {

		// Both beanid and message are needed, since the job looks up the processing bean by
		// beanid.
		if (msg.getBeanid() == null || msg.getMessage() == null) {
			throw new AppRuntimeException("消息内容不完整");
		}

		msg.setStartdate(new Date());
		msg.setStatus((byte) 0);
		msg.setUserid(SecureUtil.getAuthUser().getUser().getUserid());

		asynchdao.create(msg);
	}

	/**
	 * transfer a asynch message to a asynch request
	 */
	public void asyschRedo(int id) throws AppException {
		// get current user information
		SecureUtil.getAuthUser();

		// A positive id reruns that one message; zero or a negative id reruns every message with
		// status 3.
		if (id > 0) { // will do the given asynch message
			AsynchMessage msg = asynchdao.find(id);
			if (msg == null) {
				// An unknown id is ignored without an error.
				return;
			}

			IAsynchProcess process = (IAsynchProcess) DBUtil.getBeanByName(msg.getBeanid());
			process.asynch(msg);
		} else { // will do all the erroneous asynch messages
			List result = asynchdao.findByStatus(3);
			for (Iterator it = result.iterator(); it.hasNext();) {
				AsynchMessage msg = (AsynchMessage) it.next();
				IAsynchProcess process = (IAsynchProcess) DBUtil.getBeanByName(msg.getBeanid());
				// An exception from one bean ends the loop, leaving the later status-3 messages
				// unprocessed while the earlier ones keep their results.
				process.asynch(msg);
			}
		}
	}

	public List findAsyschMessage() {
		return asynchdao.findAll();
	}

	public List findAsyschMessage(int value) {
		return asynchdao.findByStatus(value);
	}

	public List findAsyschMessage(String queryString, Object[] value) {
		return asynchdao.find(queryString, value);
	}

	/**
	 * @param vchtypeid
	 *            type id
	 * @param billid
	 *            bill id
	 * @return whether all messages of the bill have been invoked
	 */
	public boolean isAllMessageInvoked(int vchtypeid, int billid) {
		return asynchdao.isAllMessageInvoked(vchtypeid, billid);
	}

	public AsynchMessageBO() {

	}

	// set asynch message dao.
	public void setAsynchdao(IAsynchMessageDAO asynchdao) {
		this.asynchdao = asynchdao;
	}

	public PaginationDTO findAsyschMessagePage(String filter, PaginationDTO page) throws AppException {
		// The AsynchMessage class is loaded by name on first use and cached in the static field;
		// the table and the id order column are fixed.
		return asynchdao.findAsyschMessagePage(filter, "t_pubasynchmessage", "id", asynchMessageClass == null ? asynchMessageClass = ( class$("gov.calridor.framework.message.AsynchMessage") ) : asynchMessageClass, page);
	}

	static Class asynchMessageClass;	
		/**
		 * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError,
		 * keeping the original as the cause.
		 */
		static Class class$(String className) {
		try {
            try {
                return Class.forName(className);
            }
            catch (ClassNotFoundException e) {
				throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * The generic cast lets any throwable, checked or not, pass out without a throws clause; the
	 * RuntimeException return type lets callers write "throw".
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
