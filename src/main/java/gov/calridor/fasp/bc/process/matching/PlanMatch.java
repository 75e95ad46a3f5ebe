/*
 * Matches a plan voucher on both sides: one receiving control record, plus the paying control
 * records that cover its amount. matchNewVoucher requires an account sequence template and flags
 * the voucher as receiving. It runs matchTo only when the receiving id or type is unset. It runs
 * matchFrom only when no paying id is set and the template has a source account. matchFrom picks a
 * flex rule, falling back to a common rule, and queries the source account's records.
 * buildFromObject then either sets one paying record on the voucher or splits the amount into
 * sub-vouchers by record balance.
 */
package gov.calridor.fasp.bc.process.matching;

import gov.calridor.fasp.bc.process.PlanMatchAbstract;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.process.ExpLog;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dao.RuleService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 匹配转入控制记录，并按余额拆分转出控制记录
 */
public class PlanMatch extends PlanMatchAbstract {
	/**
	 * Compared with compareTo, so scale is ignored: 0.00 counts as zero.
	 */
	private static final BigDecimal ZERO = new BigDecimal("0");
	private BctypeBO bctypeBO;
	private AcctSeqTPLBO acctSeqTPLBO;
	private ICtrlRuleCfgService ctrlRuleService;
	private IComRuleService comService;
	private ICtrlService ctrlService;
	private BcServiceBO bcServiceBO;
	private RuleService ruleService;
	/**
	 * Used by matchTo to check whether a receiving account has a control account.
	 */
	private IControlTypeDAO ctrlTypeDAO;

	public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap)
			throws AppException {
		AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher,
				true, null);
		if (tpl == null) {
			ExpLog.requireTPL(voucher.getBctypeid());
		}
		voucher.setTo(true);
		//未指定转入控制记录时自动匹配
		if (voucher.getToctrlid() <= 0 || voucher.getToctrltype() <= 0) {
			// Runs if either value is unset; for example, toctrlid 5 with toctrltype 0 is matched
			// again.
			matchTo(voucher, tpl);
		}
		//未指定转出控制记录时按来源科目匹配
		if (voucher.getFromctrlid() <= 0) {
			FmAccountDTO srcAcct = tpl.getSrcAccount();
			if(null==srcAcct){
				// Without a source account, the paying side is left unmatched and the from flag is
				// not set.
				return voucher;
			}
			matchFrom(voucher, srcAcct);
		} else {
			// A paying id given by the caller is kept as is; only the flag is set.
			voucher.setFrom(true);
		}
		return voucher;
	}

	/**
	 * Walks the template details flagged isTo and stops at the first account that has a control
	 * account. If none has one, tgAcct is the account of the last receiving detail.
	 */
	private void matchTo(VoucherDTO voucher, AcctSeqTPLDTO tpl) throws AppException {			
			//根据转入账号找到控制科目
			FmAccountDTO tgAcct = null;
	
			Iterator it = tpl.getDetailcoll().iterator();
			AcctSeqTPLDetailDTO tplDetail;
			CtrlAccountDTO ctrlAccount;
			
			while(it.hasNext()){
				tplDetail = (AcctSeqTPLDetailDTO) it.next();
				if(!tplDetail.isTo())
					continue;
				tgAcct = tplDetail.getAccount();
				//判断是不是转入科目对应着控制科目，不是的不需要转换。
				ctrlAccount = ctrlTypeDAO.findCtrlAccountByAcctid(tgAcct.getAcctid()) ;
				if(null != ctrlAccount)
					break;
			}
		List comRules = ctrlRuleService.findComRuleByAcctID(tgAcct.getAcctid());
		AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher, comRules);
		List matchColl = null;
		CtrlTypeDTO ctrltype = null;
		if (matchRule != null) {
			VoucherDTO voucherCopy = new VoucherDTO();
			voucher.copyTo(voucherCopy);
			String comFilter = comService.getMatchCondiction(matchRule
					.getComruleid(), voucher, "t_glbdgctrl");
			matchColl = MatchDTO.toMatch(comFilter, 1);
			ctrltype = ctrlService.getCtrlType(tgAcct.getAcctid());
		}
		if (matchColl != null && ctrltype != null) {
			PaginationDTO fPage = new PaginationDTO();
			fPage.setAllflag(1);
			String plusSQL = new StringBuffer().append(" ACCOUNT = ").append(
					tgAcct.getAcctid()).toString();
			// Unlike matchFrom, records are looked up by control type id through ctrlService.
			fPage = ctrlService.findCtrlRecords(ctrltype.getCtrltypeid(),
					plusSQL, fPage, matchColl, null);
			// When nothing matches, the receiving ids stay as they were and no error is raised.
			if (fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())) {
				rejectIfRecordNotUnique(fPage);
				CtrlRecordDTO planCtrlRec = (CtrlRecordDTO) fPage.getResult().get(0);
			
				voucher.setToctrlid(planCtrlRec.getCtrlid());
				voucher.setToctrltype(planCtrlRec.getCtrltypeid());
			}
		}
	}

	/**
	 * Flex rules for the source account are tried first and common rules only when none match; the
	 * chosen rule's condition selects candidate paying records.
	 */
	private void matchFrom(VoucherDTO voucher, FmAccountDTO srcAcct)
			throws AppException {
		String errMsg = null;
		List flexRules;
		AbstractRuleDTO matchRule;
		flexRules = ctrlRuleService.findFlexRuleByAcctID(srcAcct.getAcctid());
		matchRule = ruleService.isMatchingEx(voucher, flexRules);
		if (matchRule == null) { // 找普通规则
			List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct
					.getAcctid());
			matchRule = ruleService.isMatchingEx(voucher, comRules);
		}
		if (matchRule == null) {
			ExpLog.requireRule(srcAcct);
		}
		VoucherDTO vcopy = new VoucherDTO();
		voucher.copyTo(vcopy);
		String flexFilter = comService.getMatchCondiction(
				matchRule.getComruleid(), vcopy, "t_glbdgctrl");
		errMsg = flexFilter;
		List matchColl = MatchDTO.toMatch(flexFilter, 0);
		CtrlTypeDTO ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
		if (matchColl != null && ctrltype != null) {
			PaginationDTO fPage = new PaginationDTO();
			fPage.setAllflag(1);
			fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(),
					new StringBuffer().append(" ACCOUNT = ").append(
							srcAcct.getAcctid()).toString(), fPage, matchColl, null);
			if (fPage == null || CollectionUtils.isEmpty(fPage.getResult())) {
				// No candidate record: requireCtrlrecord gets the filter text for its message.
				ExpLog.requireCtrlrecord(srcAcct, voucher, errMsg);
			} else {
				buildFromObject(voucher, fPage.getResult());
			}
		}
	}

	/**
	 * Sorts the records by curbal with SpComparator and assigns the voucher amount in that order.
	 * A single record, or a zero amount, takes the whole voucher directly.
	 */
	private void buildFromObject(VoucherDTO voucher, List ctrlRecords) {
		SpComparator comparator = new SpComparator("curbal", 1);
		Collections.sort(ctrlRecords, comparator);
		ArrayList details = new ArrayList();
		BigDecimal amtRemain = voucher.getAmt();
		// The caller passes a non-empty list, so get(0) exists here.
		if (ctrlRecords.size() == 1 || amtRemain.compareTo(ZERO) == 0) {
			CtrlRecordDTO ctrlRec = (CtrlRecordDTO) ctrlRecords.get(0);
			voucher.setFromctrlid(ctrlRec.getCtrlid());
			voucher.setFromctrltype(ctrlRec.getCtrltypeid());
			return;
		}
		int idx = 1;
		String billids = voucher.getBillids();
		// Holds each record's balance after deductions, keyed by ctrlid as a string, so a ctrlid
		// listed twice is not drawn past its first remaining balance.
		HashMap curBalMap = new HashMap();
		for (int i = 0; i < ctrlRecords.size() && amtRemain.compareTo(ZERO) != 0; i++) {
			CtrlRecordDTO ctrlRec = (CtrlRecordDTO) ctrlRecords.get(i);
			BigDecimal ctrlCurbal = (BigDecimal) curBalMap.get(new StringBuffer().append(
					ctrlRec.getCtrlid()).append("").toString());
			if (ctrlCurbal == null)
				ctrlCurbal = ctrlRec.getCurbal();
			BigDecimal thisAmt = null;
			// The last record takes whatever remains, even past its balance, so detail amounts
			// always sum to the voucher amount. Example: amount 100 and balances 30, 50, 10 give
			// 30, 50 and 20. Earlier records with a balance of 0 or less are skipped.
			if (i == ctrlRecords.size() - 1) {
				thisAmt = amtRemain;
			} else {
				if (ctrlCurbal.compareTo(ZERO) <= 0) {
					continue;
				}
				thisAmt = (ctrlCurbal.compareTo(amtRemain) < 0) ? ctrlCurbal
						: amtRemain;
			}
			// The loop stops once nothing remains; for example, amount 40 with balances 30, 50, 10
			// gives only 30 and 10.
			amtRemain = amtRemain.subtract(thisAmt);
			curBalMap.put(new StringBuffer().append(ctrlRec.getCtrlid()).append("").toString(),
					ctrlCurbal.subtract(thisAmt));
			VoucherDTO subVch = new VoucherDTO();
			// The sub-voucher starts as a copy of the control record's fields, then its amount,
			// flags, ids and bill code are overwritten.
			ctrlRec.copyTo(subVch);
			subVch.setBctypeid(voucher.getBctypeid());
			subVch.setAmt(thisAmt);
			subVch.setFrom(true);
			subVch.setTo(false);
			subVch.setFromctrlid(ctrlRec.getCtrlid());
			subVch.setFromctrltype(ctrlRec.getCtrltypeid());
			subVch.setBillcode(ctrlRec.getBillcode()); // 指标单据单号

			// Suffixes count only the records that got an amount, for example B1_1 and B1_2.
			subVch.setBillids(new StringBuffer().append(billids).append("_").append(idx++).toString());
			details.add(subVch);
		}
		// A single detail is folded back into the voucher itself instead of being set as a
		// one-item detail list.
		if (details.size() == 1) {
			VoucherDTO subv = (VoucherDTO) details.get(0);
			voucher.setFrom(subv.isFrom());
			voucher.setFromctrlid(subv.getFromctrlid());
			voucher.setFromctrltype(subv.getFromctrltype());
			voucher.setAmt(subv.getAmt());
			voucher.setBillcode(subv.getBillcode()); // 指标单号
		
		
		} else {
			// With several details, the voucher's own paying ids stay unset and each sub-voucher
			// carries its own.
			voucher.setDetails(details);
		}
	}

	/**
	 * 控制记录必须唯一
	 * 
	 * @param fPage
	 * @throws AppException 30050
	 */
	private static void rejectIfRecordNotUnique(PaginationDTO fPage)
			throws AppException {
		// An empty result passes too; callers check for results before calling.
		if (fPage.getResult().size() > 1) {
			throw new AppException("30050");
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

	public IControlTypeDAO getCtrlTypeDAO() {
		return ctrlTypeDAO;
	}

	public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO) {
		this.ctrlTypeDAO = ctrlTypeDAO;
	}
}
