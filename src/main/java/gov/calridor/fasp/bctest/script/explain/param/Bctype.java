/*
 * Parameter that resolves its text to a BctypeDTO through the service facade. The value is null
 * until setValue runs, and VoucherBuilder keeps only its id.
 */
package gov.calridor.fasp.bctest.script.explain.param;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bctest.script.explain.ExplainFactory;
import gov.calridor.fasp.bctest.script.explain.Param;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;

public class Bctype extends Param{
	public String getName(){
		return ExplainFactory.PARAM_BCTYPE;
	}
	private BctypeDTO bctype;
	public Object getPrimeValue() {
		return this.bctype;
	}
	public void setValue(String strVal) throws AppException{
		bctype = ServiceFacade.factory().getBctype(strVal);
	}
}
