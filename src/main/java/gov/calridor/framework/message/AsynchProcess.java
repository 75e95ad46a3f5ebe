/*
 * A base class for message handlers. asynch runs the subclass's asynchProcess, then stamps the end
 * date, sets status 2 and saves through the injected DAO. Any failure, including one in the save,
 * is rethrown as a RuntimeException carrying only the message text.
 */
package gov.calridor.framework.message;

import gov.calridor.fasp.AppException;

import java.util.Date;

public abstract class AsynchProcess implements gov.calridor.framework.message.IAsynchProcess {

	private IAsynchMessageDAO asynchdao = null;

	public AsynchProcess() {

	}

	public void setAsynchdao(IAsynchMessageDAO asynchdao) {
		this.asynchdao = asynchdao;
	}

	public abstract void asynchProcess(AsynchMessage msg) throws AppException;

	/**
	 * processes the message and marks it as called
	 */
	public void asynch(AsynchMessage msg) {

		try {
			asynchProcess(msg);
			msg.setEnddate(new Date());
			msg.setStatus((byte) 2);
			asynchdao.update(msg);
		} catch (Exception e) {
            throw new RuntimeException( e.getMessage() );
		}
	}

}
