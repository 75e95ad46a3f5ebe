/*
 * Implements the client interface without reading its arguments, so receiveLTInspectData returns
 * true for any input.
 */
package gov.calridor.fasp.ifmis.ltinspect.exchange.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

public class InspectExchangeClientBPO implements IInspectExchangeClientBPO {
    public boolean receiveLTInspectData(List ltInspectData,boolean isOpenCheckMask) throws AppException {
    String placeholder="a";
        //未实现，始终返回成功
	   return true;
    }

}
