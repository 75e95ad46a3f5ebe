/*
 * Asynchronous message handler that passes each AsynchMessage to an injected GLBalanceBO.
 */
package gov.calridor.fasp.gl.service.bpo;

import gov.calridor.fasp.gl.service.bo.GLBalanceBO;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.AsynchProcess;

public class GLBalanceBPO extends AsynchProcess {
	private GLBalanceBO balanceBO;

	/* non-Javadoc
	 * @see gov.calridor.framework.message.AsynchProcess#asynchProcess(gov.calridor.framework.message.AsynchMessage)
	 */
	
	public synchronized void asynchProcess(AsynchMessage msg) {
		// The method is synchronized, so one instance handles only one message at a time.
		balanceBO.asynchProcess(msg);
	}


	/**
	 * @param balanceBO the balanceBO to set
	 */
	public void setBalanceBO(GLBalanceBO balanceBO) {
		this.balanceBO = balanceBO;
	}
}
