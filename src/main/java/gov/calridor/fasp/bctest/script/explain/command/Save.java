/*
 * Command that feeds each parameter into a VoucherBuilder and, on execute, saves the first voucher
 * through the service facade.
 */
package gov.calridor.fasp.bctest.script.explain.command;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.Command;
import gov.calridor.fasp.bctest.script.explain.param.VoucherBuilder;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

public class Save implements Command {

	public void execute() throws AppException {
		VoucherDTO voucher = voucherBuilder.getFirstVoucher();
		ServiceFacade.factory().saveGLVoucher(voucher);
	}
	
	/**
	 * Belongs to this command alone; parameters from later setParam calls add to the same voucher.
	 */
	private VoucherBuilder voucherBuilder = new VoucherBuilder();
	
	public void setParam(String param) throws AppException {
		voucherBuilder.setParam(param);	
	}

}
