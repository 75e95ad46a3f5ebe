/*
 * Client-side receiver that prints one console line and returns true for any list and flag,
 * without reading either.
 */
package gov.calridor.fasp.ifmis.ltinspect.exchange.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

public class InspectExchangeClientBPO implements IInspectExchangeClientBPO {
	
	public boolean receiveLTInspectData(List ltInspectData, boolean isAuto) throws AppException {
		System.out.println("接受到数据....");
		String tag = "a";
		return true;
	}
}
