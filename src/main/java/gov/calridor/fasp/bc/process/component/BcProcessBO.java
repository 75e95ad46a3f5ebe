/*
 * Holds the collaborators shared by the process components: the switch, config, amount and query
 * BOs, the framework, GL and dictionary dependencies, and the BC services. They are wired through
 * setters and read through getters. The class also sends queries to QueryBO, finds a target
 * account from a template, and runs two save-then-act sequences. Static helpers handle logging and
 * raise AppException with code "0".
 */
package gov.calridor.fasp.bc.process.component;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.IAcctSeqTPLBO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bcservice.bpo.BcServiceBPO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.depend.DicDepend;
import gov.calridor.fasp.gl.depend.FrameworkDepend;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

public class BcProcessBO extends Process {

	protected SwitchBO switchBO;

	protected ConfigBO configBO;

	protected AmountBO amountBO;

	protected FrameworkDepend frameworkDepend;

	protected GLServiceDepend glDepend;

	protected DicDepend dicDepend;

	protected IAcctSeqTPLBO acctSeqTPLBO;

	protected BcServiceBO bcServiceBO;

	protected BcServiceBPO bcServiceBPO;

	protected ICtrlService ctrlService;

	private QueryBO queryBO;

	public PaginationDTO find(QueryDTO query) throws AppException {
		return queryBO.find(query);
	}

	public PaginationDTO findByRule(QueryDTO query) throws AppException {
		return queryBO.findByRule(query);
	}

	/**
	 * Resolves the target account through the account-sequence template, and fails instead of
	 * returning an id when no account matches.
	 */
	public int findTargetAcctByTpl(VoucherDTO voucher) throws AppException {

		FmAccountDTO acct = this.acctSeqTPLBO.findTargetAccountByTPL(voucher);

		if (acct == null) {
			throw new AppException("0", "没有匹配到需要的交易令模板或该模板没有配置目标科目。请检查交易令及模板设置。");
		}

		return acct.getAcctid();
	}

	/**
	 * 仅限于需要审核的单据
	 * 
	 * @param voucher
	 * @throws AppException
	 */
	public void saveDoActionBO(VoucherDTO voucher) throws AppException {
		// 保存
		voucher.setAccountnodeEx("1");
		bcServiceBO.saveGLVoucher(voucher);
		// Switching the node from "1" to "2" after the save and before both actions is the order
		// this sequence depends on; TempBdgChargeOffAbstract.callBcService repeats it.
		voucher.setAccountnodeEx("2");
		// 执行预算信息
		bcServiceBO.doBdgAction(voucher, voucher);
		// 执行资金信息
		bcServiceBO.doFundAction(voucher);
	}

	/**
	 * BPO variant: the same save and node switch, but a single doAction call replaces the separate
	 * budget and fund actions.
	 */
	public void saveDoActionBPO(VoucherDTO voucher) throws AppException {
		// 保存
		voucher.setAccountnodeEx("1");
		bcServiceBPO.saveGLVoucher(voucher);
		// 执行预算信息
		voucher.setAccountnodeEx("2");
		bcServiceBPO.doAction(voucher, voucher);
	}

	public static void log(String msg) {
		// The ControlBdgBalance class is loaded on first use and cached in a static field, then
		// handed to DTOLogger with the "BC" category.
		DTOLogger.log("BC", msg, controlBdgBalanceClass == null ? (controlBdgBalanceClass = loadClass("gov.calridor.fasp.bc.process.biz.ControlBdgBalance")) : controlBdgBalanceClass);
	}

	/**
	 * Always throws, so code after a call never runs; callers use it to reject invalid
	 * configuration.
	 */
	public static void throwExp(String msg) throws AppException {
		throw new AppException("0", msg);
	}

	public SwitchBO getSwitchBO() {
		return this.switchBO;
	}

	public void setSwitchBO(SwitchBO switchBO) {
		this.switchBO = switchBO;
	}

	public ConfigBO getConfigBO() {
		return this.configBO;
	}

	public void setConfigBO(ConfigBO configBO) {
		this.configBO = configBO;
	}

	public AmountBO getAmountBO() {
		return this.amountBO;
	}

	public void setAmountBO(AmountBO amountBO) {
		this.amountBO = amountBO;
	}

	public void setAcctSeqTPLBO(IAcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}

	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}

	public void setBcServiceBPO(BcServiceBPO bcServiceBPO) {
		this.bcServiceBPO = bcServiceBPO;
	}

	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	public void setDicDepend(DicDepend dicDepend) {
		this.dicDepend = dicDepend;
	}

	public void setFrameworkDepend(FrameworkDepend frameworkDepend) {
		this.frameworkDepend = frameworkDepend;
	}

	public void setGlDepend(GLServiceDepend glDepend) {
		this.glDepend = glDepend;
	}

	public IAcctSeqTPLBO getAcctSeqTPLBO() {
		return this.acctSeqTPLBO;
	}

	public BcServiceBO getBcServiceBO() {
		return this.bcServiceBO;
	}

	public BcServiceBPO getBcServiceBPO() {
		return this.bcServiceBPO;
	}

	public ICtrlService getCtrlService() {
		return this.ctrlService;
	}

	public DicDepend getDicDepend() {
		return this.dicDepend;
	}

	public FrameworkDepend getFrameworkDepend() {
		return this.frameworkDepend;
	}

	public GLServiceDepend getGlDepend() {
		return this.glDepend;
	}

	public void setQueryBO(QueryBO queryBO) {
		this.queryBO = queryBO;
	}

	// 日志所属的类，首次使用时加载
	private static Class controlBdgBalanceClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
	 * the cause, so log needs no throws clause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
