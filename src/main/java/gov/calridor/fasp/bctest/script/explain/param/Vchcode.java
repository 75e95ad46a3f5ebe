/*
 * Voucher-type parameter whose value is a case-insensitive map. The map holds the raw code under
 * "vchcode" and the id looked up from the service facade under "vchtypeid", which VoucherBuilder
 * reads.
 */
package gov.calridor.fasp.bctest.script.explain.param;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.ExplainFactory;
import gov.calridor.fasp.bctest.script.explain.Param;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;

import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

public class Vchcode extends Param {
	public String getName() {
		return ExplainFactory.PARAM_VCHTYPECODE;
	}
	
	private Map vchtype = new CaseInsensitiveMap();
	public Object getPrimeValue() {
		return vchtype;
	}
	public void setValue(String strVal) throws AppException {
		// The code is stored before the lookup, so a lookup that throws still leaves the new code
		// in the map.
		vchtype.put("vchcode", strVal);
		int vchtypeid = ServiceFacade.factory().getVchtypeid(strVal);
		vchtype.put("vchtypeid",new Integer(vchtypeid));
	}
}
