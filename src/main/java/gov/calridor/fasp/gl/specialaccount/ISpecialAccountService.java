package gov.calridor.fasp.gl.specialaccount;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.List;

/**
 * 专户余额服务
 */
public interface ISpecialAccountService {

	/**
	 * 查找单据对应专户的余额
	 */
	public SpecialAccountDTO findSpecAcctBal(VoucherDTO voucher) throws AppException;

	/**
	 * 查找某类银行账户下全部专户的余额
	 */
	public List findAllSpecAcctBal(int iBankAcctType) throws AppException;
}
