/*
 * Command that collects its parameters into a VoucherBuilder and asks the service facade to delete
 * the first voucher built.
 */
package gov.calridor.fasp.bctest.script.explain.command;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.Command;
import gov.calridor.fasp.bctest.script.explain.param.VoucherBuilder;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

public class Delete implements Command {

	public void execute() throws AppException {
		VoucherDTO voucher = voucherParamBuilder.getFirstVoucher();
		ServiceFacade.factory().deleteGLVoucher(voucher);
	}
	
	/**
	 * Accumulates across setParam calls, so all parameters must be set before execute runs.
	 */
	private VoucherBuilder voucherParamBuilder = new VoucherBuilder();
	
	public void setParam(String param) throws AppException {
		voucherParamBuilder.setParam(param);
	}
}
