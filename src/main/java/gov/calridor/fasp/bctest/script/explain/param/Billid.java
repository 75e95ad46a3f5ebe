/*
 * Integer parameter that defaults to 0.
 */
package gov.calridor.fasp.bctest.script.explain.param;

import gov.calridor.fasp.bctest.script.explain.ExplainFactory;
import gov.calridor.fasp.bctest.script.explain.Param;

public class Billid extends Param {
	public String getName() {
		return ExplainFactory.PARAM_BILLID;
	}

	private Integer billid = new Integer(0);
	public Object getPrimeValue() {
		return this.billid;
	}

	public void setValue(String strVal) {
		// Parses decimal text such as "12"; non-numeric text throws NumberFormatException.
		this.billid = new Integer(Integer.parseInt(strVal));
	}
}
