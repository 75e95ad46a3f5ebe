/*
 * Implements IAdapter by forwarding each call to a new AdapterServiceDelegate and returning its
 * result. AdapterContext reaches it through a FaspServiceProxy-made proxy rather than directly.
 */
package gov.calridor.fasp.service.adapter;

public class AdapterImp implements IAdapter {
	public AdapterImp() {

	}

	public AdapterDTO registerAdapter(AdapterDTO adapterDTO)
			throws AdapterException {

		AdapterServiceDelegate adapterServiceDelegate = new AdapterServiceDelegate();

		return adapterServiceDelegate.registerAdapter(adapterDTO);

	}

	public AdapterDTO unregisterAdapter(AdapterDTO adapterDTO)
			throws AdapterException {

		AdapterServiceDelegate adapterServiceDelegate = new AdapterServiceDelegate();

		return adapterServiceDelegate.unregisterAdapter(adapterDTO);

	}

	public AdapterDTO findAdapter(AdapterDTO adapterDTO) throws AdapterException {

		AdapterServiceDelegate adapterServiceDelegate = new AdapterServiceDelegate();

		return adapterServiceDelegate.findAdapter(adapterDTO);
	}

}
