package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.service.AccountService;
import gov.calridor.fasp.service.util.FaspRemotingFactory;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.util.List;

/**
 * 账务服务（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.AccountServiceImpl）。
 * 记账凭证的保存、删除由平台的交换服务 IExService（ExServiceBPO.saveGLVoucher/deleteGLVoucher：
 * 经 BcServiceBPO 记入总账与控制数）完成，vouchers 为总账凭证（gl.service.dto.VoucherDTO）列表。
 */
public class AccountServiceImpl implements AccountService {

	public AccountServiceImpl() {
	}

	public void createAccountVoucher(String userCode, int year, int month, List vouchers) {
		try {
			FaspRemotingFactory.getExService(year).saveGLVoucher(vouchers);
		} catch (Exception e) {
			throw new AppRuntimeException("保存记账凭证失败：" + e.getMessage(), e);
		}
	}

	public void deleteAccountVoucher(String userCode, int year, int month, List vouchers) {
		try {
			FaspRemotingFactory.getExService(year).deleteGLVoucher(vouchers);
		} catch (Exception e) {
			throw new AppRuntimeException("删除记账凭证失败：" + e.getMessage(), e);
		}
	}

	/**
	 * 以下查询平台没有对应的服务
	 */
	public List getRealPay(String userCode, String year, String condition) {
		throw new UnsupportedOperationException("getRealPay：平台没有对应的服务");
	}

	public List queryExpData(String userCode, String condition) {
		throw new UnsupportedOperationException("queryExpData：平台没有对应的服务");
	}

	public List queryIncomeData(String userCode, String condition) {
		throw new UnsupportedOperationException("queryIncomeData：平台没有对应的服务");
	}
}
