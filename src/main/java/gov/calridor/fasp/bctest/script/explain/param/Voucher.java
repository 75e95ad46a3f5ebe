/*
 * Voucher header parameter. ScriptTranslation turns the text into a map, which VoucherBuilder
 * copies onto the target voucher, and each occurrence counts toward switching the builder to its
 * second voucher.
 */
package gov.calridor.fasp.bctest.script.explain.param;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.core.ScriptTranslation;
import gov.calridor.fasp.bctest.script.explain.ExplainFactory;
import gov.calridor.fasp.bctest.script.explain.Param;

import java.util.HashMap;
import java.util.Map;

public class Voucher extends Param{
	public String getName(){
		return ExplainFactory.PARAM_VOUCHER;
	}
	
	private Map voucher = new HashMap();
	public void setValue(String strVal) throws AppException {
		voucher = ScriptTranslation.translate2Map(strVal);
	}

	public Object getPrimeValue() {
		return this.voucher;
	}	
}
