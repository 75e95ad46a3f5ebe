/*
 * Parameter that resolves its text to an EnumItemDTO control level through the service facade,
 * starting from an empty EnumItemDTO. VoucherBuilder stores the object itself on the voucher.
 */
package gov.calridor.fasp.bctest.script.explain.param;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.ExplainFactory;
import gov.calridor.fasp.bctest.script.explain.Param;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;

public class Ctrllevel extends Param {
	public String getName() {
		return ExplainFactory.PARAM_CTRLLEVEL;
	}

	private EnumItemDTO ctrllevel = new EnumItemDTO();
	public Object getPrimeValue() {
		return ctrllevel;
	}

	public void setValue(String strVal) throws AppException {
		this.ctrllevel = ServiceFacade.factory().getCtrllevel(strVal);
	}
}
