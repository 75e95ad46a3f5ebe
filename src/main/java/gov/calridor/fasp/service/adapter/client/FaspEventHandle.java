/*
 * Listener implementation that prints each received event's text to standard output.
 */
package gov.calridor.fasp.service.adapter.client;

import gov.calridor.fasp.service.adapter.AdapterFaspEvent;

public class FaspEventHandle implements FaspEventListener{

	public void receiveFaspEvent(AdapterFaspEvent adapterFaspEvent){
		System.out.println("receive:"+adapterFaspEvent.toString());
	}
}
