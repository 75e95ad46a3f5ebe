/*
 * Detail-line parameter. ScriptTranslation turns the text into a map, and VoucherBuilder copies
 * that map into a new detail VoucherDTO appended to the target voucher.
 */
package gov.calridor.fasp.bctest.script.explain.param;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.core.ScriptTranslation;
import gov.calridor.fasp.bctest.script.explain.ExplainFactory;
import gov.calridor.fasp.bctest.script.explain.Param;

import java.util.HashMap;
import java.util.Map;

public class Vchsub	extends Param {
	public String getName() {
		return ExplainFactory.PARAM_VCHSUB;
	}
	
	private Map voucher = new HashMap();
	public void setValue(String strVal) throws AppException {
		voucher = ScriptTranslation.translate2Map(strVal);
	}

	public Object getPrimeValue() {
		return voucher;
	}	
}
