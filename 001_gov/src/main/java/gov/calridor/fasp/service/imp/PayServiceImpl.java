package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.bo.PayVoucherBO;
import gov.calridor.fasp.service.PayService;

import java.util.List;

/**
 * 支付服务（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.PayServiceImpl）。
 * 支付凭证的新增、修改、删除由平台的支付凭证业务对象 PayVoucherBO（bean ifmis.pay.voucher.common.bo.PayVoucherBO）
 * 完成，pays 为支付凭证（PayVoucherDTO）列表。
 */
public class PayServiceImpl implements PayService {

	public static final String PAYVOUCHERBO = "ifmis.pay.voucher.common.bo.PayVoucherBO";

	public PayServiceImpl() {
	}

	private PayVoucherBO getPayVoucherBO() {
		return (PayVoucherBO) ServiceBeans.getBean(PAYVOUCHERBO);
	}

	public List addPay(String userCode, List pays) throws Exception {
		return getPayVoucherBO().createVou(pays);
	}

	public List updatePay(String userCode, List pays) throws Exception {
		return getPayVoucherBO().updateVou(pays);
	}

	/**
	 * 返回删除的支付凭证
	 */
	public List deletePay(String userCode, List pays) throws Exception {
		getPayVoucherBO().deleteVou(pays);
		return pays;
	}

	/**
	 * 以下操作平台的支付凭证业务对象没有对应的服务
	 */
	public List findAllPay(String userCode) throws Exception {
		throw new UnsupportedOperationException("findAllPay：平台没有对应的服务");
	}

	public List redoPay(String userCode, List pays) throws Exception {
		throw new UnsupportedOperationException("redoPay：平台没有对应的服务");
	}

	public List addbackbill(String userCode, List bills) throws Exception {
		throw new UnsupportedOperationException("addbackbill：平台没有对应的服务");
	}
}
