/*
 * Finds the receiving control record for a payment voucher and marks the voucher as receiving
 * only. matchNewVoucher stores the id from findCtrlid, then runs the check hook, then setFlag.
 * findCtrlid needs an account sequence template and takes the first source account of the
 * transaction type. It picks a common rule for that account, turns it into match criteria and
 * queries that account's control records. The one record found gives the id and the type. All
 * collaborators are injected through setters and must be set before matching.
 */
package gov.calridor.fasp.bc.process.matching;

import gov.calridor.fasp.bc.process.PlanMatchAbstract;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bc.plan.bo.BcAutoTransferPlanBO;
import gov.calridor.fasp.bc.process.ExpLog;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dao.RuleService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * 支付计划匹配：找到收款指标的控制记录
 */
public class PayMatchTo extends PlanMatchAbstract {
	/**
	 * Protected, so subclasses can use these services directly.
	 */
	protected BctypeBO bctypeBO;
	protected AcctSeqTPLBO acctSeqTPLBO;
	protected ICtrlRuleCfgService ctrlRuleService;
	protected RuleService ruleService;

	public void setRuleService(RuleService ruleService) {
		this.ruleService = ruleService;

	}

	protected IComRuleService comService;
	protected ICtrlService ctrlService;
	protected BcServiceBO bcServiceBO;
	protected IDictionaryService dicService;
	protected ISystemSetService sysSetService;
	protected BcAutoTransferPlanBO autoPlanBO;

	public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap)
			throws AppException {
		// The id is 0 when no template or no record is found; in that case toctrltype is left as
		// it was.
		voucher.setToctrlid(findCtrlid(voucher, ctrlMap));
		// check runs after the match, so an override sees the id that was found.
		check(voucher);
		setFlag(voucher);
		return voucher;
	}

	/**
	 * 设出转入
	 */
	protected VoucherDTO doNotModify(VoucherDTO voucher) {
		// Sets the same flags as matchNewVoucher but leaves toctrlid and toctrltype untouched.
		setFlag(voucher);
		return voucher;
	}

	/**
	 * Clears fromctrlid to 0 and flags the voucher as receiving only; fromctrltype is not changed.
	 */
	private void setFlag(VoucherDTO voucher) {
		voucher.setTo(true);
		voucher.setFromctrlid(0);
		voucher.setFrom(false);
	}

	/**
	 * 子类可覆盖以检查voucher
	 * 
	 * @param voucher
	 * @throws AppException
	 */
	protected void check(VoucherDTO voucher) throws AppException {
	}

	/**
	 * Returns the matched record's id, or 0, and sets toctrltype only on a unique match.
	 */
	private int findCtrlid(VoucherDTO voucher, Map ctrlMap)
			throws AppException {
		// Only the presence of a template is tested; its contents are not used here.
		AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(
				voucher, true, null);
		if (tpl == null) {
			// No template means no rule lookup or query at all.
			return 0;
		}
		int toCtrlid = 0;
		String comFilter = null;
		List matchColl = null;
		PaginationDTO fPage = null;
		CtrlTypeDTO ctrltype = null;
		String errMsg = null;
		AbstractRuleDTO matchRule;
		List comRules;
		// getSrcAccount asserts that the transaction type has at least one source account.
		FmAccountDTO srcAcct = getSrcAccount(voucher.getBctypeid());

		comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
		matchRule = ruleService.isMatchingEx(voucher, comRules);
		// The control type is read before the rule check; the query below runs only when both
		// matchColl and ctrltype are non-null.
		ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
		if (matchRule == null) {
			ExpLog.requireRule(srcAcct);	
		}
		VoucherDTO voucherCopy = new VoucherDTO();
		voucher.copyTo(voucherCopy);
		comFilter = comService.getMatchCondiction(matchRule.getComruleid(),
				voucherCopy, "t_glbdgctrl");

		errMsg = comFilter;
		matchColl = MatchDTO.toMatch(comFilter, MatchDTO.INCLUDE_SUPER);

		if (matchColl != null && ctrltype != null) {
			fPage = new PaginationDTO();
			fPage.setAllflag(1);
			String plusSQL = new StringBuffer().append(" ACCOUNT = ").append(
					srcAcct.getAcctid()).toString();
			errMsg = new StringBuffer().append(errMsg).append(plusSQL).append(
					",交易令=").append(voucher.getBctypeid()).toString();
			// Records are looked up by transaction type id, limited to the source account by
			// plusSQL.
			fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(), plusSQL,
					fPage, matchColl, null);
		}
		if (fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())) {
			// Two or more hits throw AppException, so the result must identify exactly one record.
			rejectIfRecordNotUnique(fPage);
			CtrlRecordDTO ctrlRec = (CtrlRecordDTO) fPage.getResult().get(0);
			voucher.setToctrltype(ctrlRec.getCtrltypeid());
			toCtrlid = ctrlRec.getCtrlid();
		}
		return toCtrlid;
	}

	/**
	 * Uses only the first source account of the transaction type; Spring's Assert.notEmpty throws
	 * IllegalArgumentException with the given message when the list is null or empty.
	 */
	private FmAccountDTO getSrcAccount(int bctypeid) {
		BctypeDTO bctype = bctypeBO.findBcTypeDTO(bctypeid);
		List accts = bctype.getSrcAccountList();
		Assert.notEmpty(accts,"交易令未定义来源科目");
		CtrlAccountDTO acct = (CtrlAccountDTO) accts.get(0);
		return acct.getAccount();
	}

	/**
	 * Callers run this only after checking that the result is non-empty; exactly one record
	 * passes, and two or more raise AppException with code "0".
	 */
	protected static void rejectIfRecordNotUnique(PaginationDTO fPage)
			throws AppException {
		if (fPage.getResult().size() > 1) {
			throw new AppException("0","自动匹配来源控制记录不唯一。");
		}
	}

	public BctypeBO getBctypeBO() {
		return bctypeBO;
	}

	public void setBctypeBO(BctypeBO bctypeBO) {
		this.bctypeBO = bctypeBO;
	}

	public AcctSeqTPLBO getAcctSeqTPLBO() {
		return acctSeqTPLBO;
	}

	public void setAcctSeqTPLBO(AcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}

	public ICtrlRuleCfgService getCtrlRuleService() {
		return ctrlRuleService;
	}

	public void setCtrlRuleService(ICtrlRuleCfgService ctrlRuleService) {
		this.ctrlRuleService = ctrlRuleService;
	}

	public IComRuleService getComService() {
		return comService;
	}

	public void setComService(IComRuleService comService) {
		this.comService = comService;
	}

	public ICtrlService getCtrlService() {
		return ctrlService;
	}

	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	public BcServiceBO getBcServiceBO() {
		return bcServiceBO;
	}

	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}

	public RuleService getRuleService() {
		return ruleService;
	}

	public BcAutoTransferPlanBO getAutoPlanBO() {
		return autoPlanBO;
	}

	public void setAutoPlanBO(BcAutoTransferPlanBO autoPlanBO) {
		this.autoPlanBO = autoPlanBO;
	}

	public IDictionaryService getDicService() {
		return dicService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public ISystemSetService getSysSetService() {
		return sysSetService;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}



}
