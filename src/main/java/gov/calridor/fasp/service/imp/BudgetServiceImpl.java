/*
 * Sends budget writes and reads to platform services. Control budgets and approved budgets are
 * both passed to the year's exchange service as general-ledger vouchers.
 * AccountServiceImpl.rejectErrorVouchers then checks the save result under a message that names
 * the operation. Both reads gather the records of every enabled control type through the ledger
 * control service bean. Income-table, incept and delete operations throw
 * UnsupportedOperationException.
 */
package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.service.BudgetService;
import gov.calridor.fasp.service.util.FaspRemotingFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 预算服务（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.BudgetServiceImpl）。
 * 控制数与批复预算作为总账凭证（gl.service.dto.VoucherDTO）由平台的交换服务 IExService
 * （ExServiceBPO.saveGLVoucher：经 BcServiceBPO 记入控制数 t_glbdgctrl）完成。
 */
public class BudgetServiceImpl implements BudgetService {

	public BudgetServiceImpl() {
	}

	/**
	 * budgets goes to saveGLVoucher unchanged, and userCode is not passed on. The save result goes
	 * straight to rejectErrorVouchers, so a failed voucher surfaces as an exception carrying the
	 * control-budget failure prefix.
	 */
	public void addControlBudget(String userCode, int year, List budgets) throws Exception {
		AccountServiceImpl.rejectErrorVouchers("保存控制数失败", FaspRemotingFactory.getExService(year).saveGLVoucher(
				budgets));
	}

	/**
	 * Works the same way as addControlBudget and goes through the same saveGLVoucher call; only
	 * the failure prefix differs.
	 */
	public void addApprovalBudget(String userCode, int year, List budgets) throws Exception {
		AccountServiceImpl.rejectErrorVouchers("保存批复预算失败", FaspRemotingFactory.getExService(year).saveGLVoucher(
				budgets));
	}

	/**
	 * 以下平台没有对应的服务
	 */
	public List addBudgetIncomeTable(String userCode, int year, List incomes) throws Exception {
		throw new UnsupportedOperationException("addBudgetIncomeTable：平台没有收入预算的服务");
	}

	public List addBudgetIncomeRef(String userCode, int year, List incomes) throws Exception {
		throw new UnsupportedOperationException("addBudgetIncomeRef：平台没有收入预算的服务");
	}

	public List addBudgetIncomeInfo(String userCode, int year, List incomes) throws Exception {
		throw new UnsupportedOperationException("addBudgetIncomeInfo：平台没有收入预算的服务");
	}

	/**
	 * 控制数、批复预算同样记入各启用的控制类型的控制表（如指标 t_glbdgctrl），查询为总账控制服务
	 * ICtrlService.getCtrlRecords 列出的控制记录（CtrlRecordDTO）
	 */
	private List getCtrlRecords() throws Exception {
		// getBean returns the transactional proxy when the context holds a bean named
		// gl.ControlBPOTx.
		ICtrlService ctrlService = (ICtrlService) ServiceBeans.getBean("gl.ControlBPO");
		List records = new ArrayList();
		List types = ctrlService.getEnabledCtrlTypes();
		// A null list of enabled types gives an empty result instead of an exception.
		for (int i = 0; types != null && i < types.size(); i++) {
			CtrlTypeDTO type = (CtrlTypeDTO) types.get(i);
			// getPage(0) sets the all-rows flag, so each type's records are read in full. The
			// lists for all types are concatenated in the order getEnabledCtrlTypes returns the
			// types.
			records.addAll(ctrlService.getCtrlRecords(type.getCtrltypeid(), null, ServiceBeans.getPage(0), null)
					.getResult());
		}
		return records;
	}

	/**
	 * Returns exactly the same records as getApprovalBudget, built by the same getCtrlRecords
	 * call.
	 */
	public List getControlBudget(String userCode, int year) throws Exception {
		return getCtrlRecords();
	}

	public List getApprovalBudget(String userCode, int year) throws Exception {
		return getCtrlRecords();
	}

	public void inceptControlBudget(List budgets) throws Exception {
		throw new UnsupportedOperationException("inceptControlBudget：平台没有对应的服务");
	}

	public void inceptApprovalBudget(List budgets) throws Exception {
		throw new UnsupportedOperationException("inceptApprovalBudget：平台没有对应的服务");
	}

	public void deleteControlBudget(String userCode, int year) throws Exception {
		throw new UnsupportedOperationException("deleteControlBudget：平台没有按年度删除控制数的服务");
	}

	public void deleteApprovalBudget(String userCode, int year) throws Exception {
		throw new UnsupportedOperationException("deleteApprovalBudget：平台没有按年度删除批复预算的服务");
	}
}
