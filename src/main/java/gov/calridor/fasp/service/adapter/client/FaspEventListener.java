/*
 * Callback that EventThread instantiates by configured class name and calls for each received
 * event.
 */
package gov.calridor.fasp.service.adapter.client;

import gov.calridor.fasp.service.adapter.AdapterFaspEvent;

public interface FaspEventListener {
	/**
	 * 接收事件
	 * @param adapterFaspEvent 事件对像
	 */
	public void receiveFaspEvent(AdapterFaspEvent adapterFaspEvent);
}
