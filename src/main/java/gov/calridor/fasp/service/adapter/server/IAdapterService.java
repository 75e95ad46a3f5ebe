/*
 * Remote-facing adapter operations that each take a DTO; in AdapterManager, registerAdapter and
 * unregisterAdapter return the same DTO they were given, and findAdapter looks up by its
 * applicationId.
 */
package gov.calridor.fasp.service.adapter.server;

import gov.calridor.fasp.service.adapter.AdapterDTO;
import gov.calridor.fasp.service.adapter.AdapterException;
import gov.calridor.fasp.service.adapter.AdapterFaspEvent;
import gov.calridor.fasp.service.adapter.AdapterLogDTO;

public interface IAdapterService {
	public AdapterDTO registerAdapter(AdapterDTO dto) throws AdapterException;
	public AdapterDTO unregisterAdapter(AdapterDTO dto) throws AdapterException;
	public AdapterDTO findAdapter(AdapterDTO dto) throws AdapterException;
	public AdapterLogDTO logAdapterAction(AdapterLogDTO dto) throws AdapterException;
	public void sendFaspEvent(AdapterFaspEvent event) throws AdapterException;
}
