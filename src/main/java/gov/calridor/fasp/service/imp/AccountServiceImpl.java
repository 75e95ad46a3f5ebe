/*
 * Implements the account service. Voucher saves and deletes are forwarded to the remote exchange
 * service chosen by year, and its error report is turned into an exception. Real-pay vouchers are
 * read directly through the pay voucher DAO.
 */
package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dao.PayVoucherDAO;
import gov.calridor.fasp.service.AccountService;
import gov.calridor.fasp.service.util.FaspRemotingFactory;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.util.List;
import java.util.Map;

/**
 * 账务服务（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.AccountServiceImpl）。
 * 记账凭证的保存、删除由平台的交换服务 IExService（ExServiceBPO.saveGLVoucher/deleteGLVoucher：
 * 经 BcServiceBPO 记入总账与控制数）完成，vouchers 为总账凭证（gl.service.dto.VoucherDTO）列表。
 */
public class AccountServiceImpl implements AccountService {

	public AccountServiceImpl() {
	}

	public void createAccountVoucher(String userCode, int year, int month, List vouchers) {
		Map result;
		try {
			// The year picks the remote exchange service. Any exception from looking it up or
			// calling it is wrapped with the failure message and the cause.
			result = FaspRemotingFactory.getExService(year).saveGLVoucher(vouchers);
		} catch (Exception e) {
			throw new AppRuntimeException("保存记账凭证失败：" + e.getMessage(), e);
		}
		// Runs after a successful call, so vouchers the service reports as failed still reach the
		// caller as an exception.
		rejectErrorVouchers("保存记账凭证失败", result);
	}

	public void deleteAccountVoucher(String userCode, int year, int month, List vouchers) {
		Map result;
		try {
			result = FaspRemotingFactory.getExService(year).deleteGLVoucher(vouchers);
		} catch (Exception e) {
			throw new AppRuntimeException("删除记账凭证失败：" + e.getMessage(), e);
		}
		rejectErrorVouchers("删除记账凭证失败", result);
	}

	/**
	 * 交换服务把没有记入（或没有删掉）的凭证放在 errorVouchers 中：接口方法没有返回值，以异常交还调用方
	 */
	static void rejectErrorVouchers(String message, Map result) {
		// A null result, or a missing or empty errorVouchers entry, means success. The entry must
		// be a List of gl VoucherDTO, or a ClassCastException follows.
		List errors = result == null ? null : (List) result.get("errorVouchers");
		if (errors == null || errors.isEmpty())
			return;
		StringBuffer billids = new StringBuffer();
		for (int i = 0; i < errors.size(); i++) {
			// Joins the billids of the failed vouchers with commas. Two vouchers with billids 11
			// and 12 give 保存记账凭证失败：凭证[11,12].
			billids.append(i > 0 ? "," : "").append(((VoucherDTO) errors.get(i)).getBillids());
		}
		throw new AppRuntimeException(message + "：凭证[" + billids + "]");
	}

	/**
	 * 实拨（支付凭证 t_payvch）：condition 为支付凭证主表上的查询条件，空时取全部，同 PayServiceImpl 的查询
	 */
	public List getRealPay(String userCode, String year, String condition) {
		// A null or blank condition becomes 1=1 so every row matches. Only the result list of the
		// page object from ServiceBeans.getPage(0) is returned.
		PayVoucherDAO dao = (PayVoucherDAO) ServiceBeans.getBean(PayServiceImpl.PAYVOUCHERDAO);
		return dao.findVouMain(condition == null || condition.trim().length() == 0 ? "1=1" : condition,
				ServiceBeans.getPage(0)).getResult();
	}

	/**
	 * 以下查询平台没有对应的服务
	 */

	public List queryExpData(String userCode, String condition) {
		throw new UnsupportedOperationException("queryExpData：平台没有对应的服务");
	}

	public List queryIncomeData(String userCode, String condition) {
		throw new UnsupportedOperationException("queryIncomeData：平台没有对应的服务");
	}
}
