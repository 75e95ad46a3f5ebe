/*
 * Matches a payment voucher to one source control record and records that record's id and type on
 * the voucher. matchNewVoucher first applies the bctype's TOR rule. A voucher without a positive
 * fromctrlid then takes its source account from an accounting template, builds a filter from the
 * rule configured on that account, and queries control records on that account for the voucher's
 * bctype. Exactly one hit is written back to the voucher, several hits abort the match, and no hit
 * is reported through ExpLog. Every collaborator arrives through the setters below, so all of them
 * must be set before matching.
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

/**
 * 支付令匹配过程<br>
 * 1.如果交易凭证未设置掌控记录,从会计分录模板匹配<br>
 * 2.从会计分录匹配掌控记录的逻辑:将掌控类型对应的归属科目上的掌控记录,按本交易令匹配,返回记录<br>
 * 3.匹配到的控制记录须唯一,否则匹配失败错误<br>
 */

public class PayMatch extends PlanMatchAbstract {

	/**
	 * Fields are protected, so subclasses in the package hierarchy can use the same collaborators
	 * that matchNewVoucher reads here.
	 */
	protected BctypeBO bctypeBO;
	protected AcctSeqTPLBO acctSeqTPLBO;
	protected ICtrlRuleCfgService ctrlRuleService;
	protected RuleService ruleService;
	protected IComRuleService comService;
	protected ICtrlService ctrlService;
	protected BcServiceBO bcServiceBO;
	protected IDictionaryService dicService;
	protected ISystemSetService sysSetService;
	protected BcAutoTransferPlanBO autoPlanBO;

	/**
	 * Returns null when the TOR rule rejects the voucher or no template is found, so callers must
	 * handle null.
	 */
	public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap) throws AppException {
		// The bctype is dereferenced right away, so the bctype id must resolve to a type.
		BctypeDTO bctype = bctypeBO.findBcTypeDTO(voucher.getBctypeid());
		// 2.TOR处理
		if (null != bctype.getToruleid() && bctype.getToruleid().intValue() > 0) {
            boolean matched = ruleService.isMatchingEx(voucher, bctype.getToruleid().intValue());
            if (false == matched) {
                return null;
            }
        }
		// 3.控制记录确定
		if (voucher.getFromctrlid() <= 0) {
			// 没有来源控制对象的交易
			voucher.setTo(true);
			// 从TPL中查询。
			AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher, true, null);
			// On this early return the to flag set above stays on the caller's voucher.
			if (tpl == null) {
				return null;
			}
			// The flags switch to from-only while matching runs. The to flag is set again only
			// when a record is found. On failure the voucher stays from-only and fromctrlid is
			// unchanged.
			voucher.setFrom(true);
			voucher.setTo(false);
			String comFilter = null;
			List matchColl = null;
			PaginationDTO fPage = null;
			CtrlTypeDTO ctrltype = null;
			String errMsg = null;
			FmAccountDTO srcAcct = tpl.getSrcAccount();
			// Candidate rules come from the template's source account, not from the voucher's own
			// account.
			List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
			// A null rule leaves matchColl and ctrltype null, so no query runs and the failure
			// branch below reports it.
			AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher, comRules);
			if (matchRule != null) {
				// The match condition is built from a copy of the voucher.
				VoucherDTO voucherCopy = new VoucherDTO();
				voucher.copyTo(voucherCopy);
				comFilter = comService.getMatchCondiction(matchRule.getComruleid(), voucherCopy, "t_glbdgctrl");
				errMsg = comFilter;
				// The filter is built from the copy, not from the voucher itself.
				matchColl = MatchDTO.toMatch(comFilter, MatchDTO.INCLUDE_SUPER);
				ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
			} else {
				ExpLog.requireRule(srcAcct);
			}

			// Both a filter and a control type for the source account must exist before records
			// are fetched.
			if (matchColl != null && ctrltype != null) {
				// 过滤第一步。
				fPage = new PaginationDTO();
				fPage.setAllflag(1);
				// The query is limited to records on the template source account by appending its
				// id to the SQL clause.
				String plusSQL = " ACCOUNT = " + srcAcct.getAcctid();
				// errMsg gathers the filter, the account clause and the bctype id for logging. It
				// stays null when no rule matched.
				errMsg = errMsg + plusSQL + ",交易令=" + voucher.getBctypeid();
				fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(), plusSQL, fPage, matchColl, null);
			}

			// Example: one returned record sets fromctrlid and fromctrltype and leaves both flags
			// true. Two records throw AppException. No records reach the logging branch, which
			// leaves the voucher from-only.
			if (fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())) {
				// 匹配结果存在多行时报错
				rejectIfRecordNotUnique(fPage);
				// 找到第一个。
				CtrlRecordDTO planCtrlRec = (CtrlRecordDTO) fPage.getResult().get(0);
				// After the uniqueness check, get(0) is the only row.
				voucher.setFromctrlid(planCtrlRec.getCtrlid());
				voucher.setFromctrltype(planCtrlRec.getCtrltypeid());
				voucher.setTo(true);
			} else {
				ExpLog.log(errMsg, this);
				ExpLog.requireCtrlrecord(srcAcct, voucher, errMsg);
			}
		} else {
			// A voucher that already names a source control record skips the template and rule
			// lookups entirely and is marked both from and to.
			voucher.setFrom(true);
			voucher.setTo(true);
		}
		return voucher;
	}

	/**
	 * Only more than one row is rejected here. An empty result is not checked, and the caller
	 * calls this only on a non-empty result.
	 */
	protected static void rejectIfRecordNotUnique(PaginationDTO fPage) throws AppException {
		// Example: a result size of 2 throws, and a size of 1 passes.
		if (fPage.getResult().size() > 1) {
			throw new AppException("0", "自动匹配来源控制记录不唯一。");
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

	public void setRuleService(RuleService ruleService) {
		this.ruleService = ruleService;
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
