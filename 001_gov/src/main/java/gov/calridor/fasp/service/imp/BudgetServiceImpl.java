package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.service.BudgetService;
import gov.calridor.fasp.service.util.FaspRemotingFactory;

import java.util.List;

/**
 * 预算服务（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.BudgetServiceImpl）。
 * 控制数与批复预算作为总账凭证（gl.service.dto.VoucherDTO）由平台的交换服务 IExService
 * （ExServiceBPO.saveGLVoucher：经 BcServiceBPO 记入控制数 t_glbdgctrl）完成。
 */
public class BudgetServiceImpl implements BudgetService {

	public BudgetServiceImpl() {
	}

	public void addControlBudget(String userCode, int year, List budgets) throws Exception {
		FaspRemotingFactory.getExService(year).saveGLVoucher(budgets);
	}

	public void addApprovalBudget(String userCode, int year, List budgets) throws Exception {
		FaspRemotingFactory.getExService(year).saveGLVoucher(budgets);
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

	public List getControlBudget(String userCode, int year) throws Exception {
		throw new UnsupportedOperationException("getControlBudget：平台没有对应的服务");
	}

	public List getApprovalBudget(String userCode, int year) throws Exception {
		throw new UnsupportedOperationException("getApprovalBudget：平台没有对应的服务");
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
