/*
 * Performs the business check by passing the voucher group to bcFrontBO.saveGLVoucher. The message
 * buffer is never written, so only exceptions signal failure to the caller.
 */
package gov.calridor.fasp.bc.check;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bcservice.bo.IBCFront;

import java.util.List;

public class CheckServiceBO implements ICheckService {

	private IBCFront  bcFrontBO;
	public void check(List vouchers,StringBuffer buffer) throws AppException{
		//vouchers 存放交易令列表

		bcFrontBO.saveGLVoucher(vouchers);
	}
	
	
	
	public IBCFront getBcFrontBO() {
		return bcFrontBO;
	}



	public void setBcFrontBO(IBCFront bcFrontBO) {
		this.bcFrontBO = bcFrontBO;
	}

}
