/*
 * Hands each asynchronous message to the injected BalanceBO without taking a lock. The balance
 * field must be set before the first message arrives.
 */
package gov.calridor.fasp.fm.balance.bpo;

import gov.calridor.fasp.fm.balance.bo.BalanceBO;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.AsynchProcess;

public class BalanceMessageBPO extends AsynchProcess {
	BalanceBO balance;

	/**
	 * @param balance
	 *            The balance to set.
	 */
	public void setBalance(BalanceBO balance) {
		this.balance = balance;
	}

	public void asynchProcess(AsynchMessage msg) {
		balance.asynchProcess(msg);
	}

}
