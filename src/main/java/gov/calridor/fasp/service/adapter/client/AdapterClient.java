/*
 * Thin entry point that delegates to AdapterContext: startAdapter calls its static start method,
 * and registerAdapter builds a new AdapterContext on each call and returns that context's
 * registration result.
 */
package gov.calridor.fasp.service.adapter.client;

import gov.calridor.fasp.service.adapter.AdapterContext;
import gov.calridor.fasp.service.adapter.AdapterDTO;
import gov.calridor.fasp.service.adapter.AdapterException;

/**
 * Client
 * 
 * 
 */
public class AdapterClient{

	
	/**
	 * 启动Adpter
	 * @throws AdapterException 
	 */
	public void startAdapter() throws AdapterException {
	
		AdapterContext.startAdapter();

	}
	
	
	/**
	 * 注册AdpterClient
	 * @return 返回注册结果
	 * @throws AdapterException
	 */
	public AdapterDTO registerAdapter() throws AdapterException{
		AdapterContext adapterContext = new AdapterContext();
		return  adapterContext.registerAdapter();
	}
	

	
	
	
}
