/*
 * Command that builds vouchers from its parameters and passes two of them to the facade's update
 * call.
 */
package gov.calridor.fasp.bctest.script.explain.command;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.Command;
import gov.calridor.fasp.bctest.script.explain.param.VoucherBuilder;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;

public class Update implements Command {

	public void execute() throws AppException {
		// With two or more voucher parameters, the second voucher becomes the second argument;
		// with only one, the first voucher is passed for both arguments.
		ServiceFacade.factory().updateGLVoucher(voucherBuilder.getFirstVoucher(),(voucherBuilder.hasMultiVouchers()?voucherBuilder.getSecondVoucher():voucherBuilder.getFirstVoucher()));
	}
	
	private VoucherBuilder voucherBuilder = new VoucherBuilder();

	public void setParam(String param) throws AppException {
		voucherBuilder.setParam(param);	
	}
}
