/*
 * Passes each asynchronous message the framework delivers straight to the injected BalanceBO;
 * setBalance must run first, or asynchProcess throws NullPointerException.
 */
package gov.calridor.fasp.fm.balance.bpo;

import gov.calridor.fasp.fm.balance.bo.BalanceBO;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.AsynchProcess;

public class BalanceMessageBPO extends AsynchProcess {

	BalanceBO balance;
	public void setBalance(BalanceBO balance){
		this.balance = balance;
	}
	
	public void asynchProcess(AsynchMessage message) {
		this.balance.asynchProcess(message);
	}
}
