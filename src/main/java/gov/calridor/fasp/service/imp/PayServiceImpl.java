/*
 * Runs payment vouchers through the workflow with an operation type. Create fills in missing
 * detail lists first, update passes type 3 and delete passes type 2. Return bills are created
 * through the same workflow call as payment vouchers. findAllPay reads every voucher through the
 * PayVoucherDAO bean with an all-rows page, and redoPay throws UnsupportedOperationException.
 */
package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dao.PayVoucherDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.service.PayService;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付服务（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.PayServiceImpl）。
 * 支付凭证与退回单的新增、修改、删除与平台界面相同，经工作流（操作类型 1、2、3）调用凭证类型配置的业务方法
 * （新增 DirectVouBO.createVou，修改 PayVoucherBO.updateVou；删除按凭证类型配置的方法，退回单 VoucherBackBO.createVou），
 * pays 为支付凭证（PayVoucherDTO）列表；查询为支付凭证主表 t_payvch 上的 PayVoucherDAO 查询。
 */
public class PayServiceImpl implements PayService {

	public static final String PAYVOUCHERDAO = "ifmis.pay.PayVoucherDAO";

	public PayServiceImpl() {
	}

	public List addPay(String userCode, List pays) throws Exception {
		// 直接支付凭证的新增（DirectVouBO.createVou）逐张写其明细：外部系统送来的凭证不来自支付申请，明细为空
		for (int i = 0; pays != null && i < pays.size(); i++) {
			PayVoucherDTO pay = (PayVoucherDTO) pays.get(i);
			// Details already present are left as they are; only a null list is replaced with an
			// empty one.
			if (pay.getDetails() == null) {
				pay.setDetails(new ArrayList());
			}
		}
		return ServiceBeans.doWfAction(ServiceBeans.OPERATTYPE_CREATE, pays);
	}

	/** 支付凭证的工作流操作类型同 011 的支付凭证：3 修改（PayVoucherBO.updateVou），2 删除（DirectVouBO.doDeleteVou、PayVoucherBO.deleteVou） */
	public List updatePay(String userCode, List pays) throws Exception {
		return ServiceBeans.doWfAction(3, pays);
	}

	public List deletePay(String userCode, List pays) throws Exception {
		return ServiceBeans.doWfAction(2, pays);
	}

	/**
	 * 全部支付凭证（PayVoucherDTO）
	 */
	public List findAllPay(String userCode) throws Exception {
		PayVoucherDAO dao = (PayVoucherDAO) ServiceBeans.getBean(PAYVOUCHERDAO);
		// The condition 1=1 matches every main row, and getPage(0) turns paging off.
		return dao.findVouMain("1=1", ServiceBeans.getPage(0)).getResult();
	}

	/**
	 * 退回单：按其凭证类型经工作流新增
	 */
	public List addbackbill(String userCode, List bills) throws Exception {
		// Bills go through the same create call as addPay, but without the detail-list fill.
		return ServiceBeans.doWfAction(ServiceBeans.OPERATTYPE_CREATE, bills);
	}

	/**
	 * 平台的支付凭证业务对象没有重做的服务
	 */
	public List redoPay(String userCode, List pays) throws Exception {
		throw new UnsupportedOperationException("redoPay：平台没有对应的服务");
	}
}
