/*
 * Builds one HTTP proxy to the remote adapter service on first use and forwards each register,
 * unregister, find and log call to it. The server address and port are read from AdapterContext
 * only when the proxy is created and cached in a static field, so later setting changes do not
 * reach an existing proxy.
 */
package gov.calridor.fasp.service.adapter;

import com.zenmelin.framework.rpc.proxy.ProxyFactory;

import gov.calridor.fasp.service.adapter.server.IAdapterService;

import java.net.MalformedURLException;

/**
 * Client-side access to the remote adapter service.
 */
public class AdapterServiceDelegate {
	private static ProxyFactory pf = new ProxyFactory();

	private static IAdapterService adapterService = null;

	/**
	 * Filled in by the conditional expression in getAdapterServicee on first creation, then
	 * reused.
	 */
	static Class iAdapterServiceClass;

	private static IAdapterService getAdapterServicee()
			throws AdapterException {
		if (adapterService == null) {

			try {
				adapterService = (IAdapterService) pf
						.create(
								new StringBuffer().append("http://").append(AdapterContext.getServerUrl()).append(":").append(AdapterContext.getServerPort())
										.append("/exserver/remoting/adapter/adapterservice?api=gov.calridor.fasp.service.adapter.server.AdapterManager")
										.toString(),
								(iAdapterServiceClass == null) ? (iAdapterServiceClass = AdapterServiceDelegate
										.loadClass("gov.calridor.fasp.service.adapter.server.IAdapterService"))
										: iAdapterServiceClass);

			} catch (MalformedURLException e) {
				e.printStackTrace();
				// Message and cause message are joined with no separator.
				throw new AdapterException(new StringBuffer().append(e.getMessage()).append(e.getCause()!=null?e.getCause()
						.getMessage():("")).toString()); 
			}
		}

		return adapterService;
	}

	public AdapterDTO registerAdapter(AdapterDTO adapterDTO)
			throws AdapterException {
		return getAdapterServicee().registerAdapter(adapterDTO);
	}

	public AdapterDTO unregisterAdapter(AdapterDTO adapterDTO)
			throws AdapterException {
		return getAdapterServicee().unregisterAdapter(adapterDTO);
	}

	public AdapterDTO findAdapter(AdapterDTO adapterDTO) throws AdapterException {
		return getAdapterServicee().findAdapter(adapterDTO);
	}

	/**
	 * AbstractFaspServiceProxy calls this for every proxied call, and it ignores any exception
	 * thrown here.
	 */
	public AdapterLogDTO logAdapterAction(AdapterLogDTO adapterLogDTO)
	throws AdapterException {
		return getAdapterServicee().logAdapterAction(adapterLogDTO);
	}

	/**
	 * A missing class becomes an Error, so callers need not declare a checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
