/*
 * Splits an incoming budget voucher across existing source control records. matchNewVoucher picks
 * a transaction sequence template and reads its source account. It then checks the voucher's
 * source control record against that account's combination rules and searches that account's
 * control records for ones that meet the matched rule's condition. The voucher amount is drawn
 * from the found records in sorted order, giving one sub-voucher per record drawn. ctrlMap holds
 * the running balance per control id, so a caller that reuses the map across calls sees balances
 * already drawn.
 */
package gov.calridor.fasp.bc.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dao.RuleService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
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
import java.util.List;
import java.util.Map;

/**
 * acctSeqTPLBO, ctrlService, ctrlRuleService, ruleService, comService and bcServiceBO are used in
 * matchNewVoucher without null checks, so they must be injected through the setters before it
 * runs.
 */
public class BdgAppendMatch extends PlanMatchAbstract {
	private BctypeBO bctypeBO;

	private AcctSeqTPLBO acctSeqTPLBO;

	private ICtrlRuleCfgService ctrlRuleService;

	private IComRuleService comService;

	private ICtrlService ctrlService;

	private BcServiceBO bcServiceBO;

	private RuleService ruleService;

	private IControlTypeDAO ctrlTypeDAO;

	/**
	 * BcService入口,分单处理业务数据.
	 * 
	 * @param voucher
	 */
	public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap) throws AppException {

		// 获取交易次序模板，根据交易规则模板和参数设置，得到交易次序模板{AcctSeqTPLDTO}
		AcctSeqTPLDTO tpl = this.acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher, true, null);

		// With no template, null is returned and the voucher is left untouched.
		if (tpl == null) {// 没有交易次序模板时返回null
			return null;
		}

		// -------------------------------------------------------------

		voucher.setTo(true);
		// Before any source matching, the voucher is marked as a target with no fixed target
		// control id.
		voucher.setToctrlid(0);

		String flexFilter = null;
		String comFilter = null;
		List matchColl = null;
		PaginationDTO fPage = null;
		CtrlTypeDTO ctrltype = null;
		FmAccountDTO srcAcct = null;
		// 查找操作目标对应的控制类型参考科目。
		CtrlAccountDTO ctrlAccount = acctSeqTPLBO.getSrcAccount(tpl);

		// With no source account, the voucher is returned as a plain increase: no source record
		// and no split.
		if(ctrlAccount == null){//如果源科目为空，则此次操作认为是：执行额度加
			//将来源控制记录ID设为0，不作为来源
			voucher.setFromctrlid(0);
			voucher.setFrom(false);
			return voucher;
		}

		srcAcct = ctrlAccount.getAccount();
		// -----------------------------------------------------------------
		// 获取上出凭证源控制表记录信息。
		CtrlRecordDTO ctrlRecord = ctrlService.getCtrlRecord(voucher.getFromctrlid(), voucher.getFromctrltype(), false);
		// The source record is copied into a BaseDTO and its account is swapped for the source
		// account. Rule matching and the filter built below are therefore evaluated against the
		// source account, not the record's own account.
		BaseDTO base = new BaseDTO();
		ctrlRecord.copyTo(base);
		// 将源控制表记录的科目换成来源科目编号
		base.setAccount(srcAcct.getAcctid());

		// 根据来源科目ID查找对应的规则，得到comRule
		List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());

		// 判断交易凭证是否符合当时的匹配规则，如果符合将会返回匹配的对外规则对象否则返回null
		AbstractRuleDTO matchRule = ruleService.isMatchingExObj(base, comRules);

		// Without a matching rule the method falls through to the final AppException asking for
		// the combination rule to be configured.
		if (matchRule != null) {
			// flexFilter应帮定到来源控制记录表查询条件
			flexFilter = this.comService.getMatchCondiction(matchRule.getComruleid(), base, "t_glbdgctrl");

			// If no match conditions come back, or the account has no control type, fPage stays
			// null and the "no matching source record" exception below is thrown.
			matchColl = MatchDTO.toMatch(flexFilter, 1);
			// -------------------------------------------------------------------------

			// 获取来源科目的控制类型
			ctrltype = this.ctrlService.getCtrlType(srcAcct.getAcctid());

			if (matchColl != null && ctrltype != null) {// 科目无控制类型配置不会作选择对照

				fPage = new PaginationDTO();
				fPage.setAllflag(1);
				// The search is limited to rows whose ACCOUNT equals the source account id, plus
				// the match conditions.
				fPage = this.bcServiceBO.findCtrlRecords(voucher.getBctypeid(), new StringBuffer(" ACCOUNT = ").append(
						srcAcct.getAcctid()).toString(), fPage, matchColl, null);
			}

			if (fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())) {
				List result = fPage.getResult();
				// The order from this comparator on curbal decides which records are drawn first.
				SpComparator comparator = new SpComparator("curbal", 1);
				Collections.sort(result, comparator);
				List details = new ArrayList();
				BigDecimal zero = new BigDecimal("0");
				BigDecimal amtRemain = voucher.getAmt();
				int idx = 1;
				String billids = voucher.getBillids();
				// The loop stops as soon as the whole amount is assigned. A zero voucher amount
				// skips it, and the voucher then gets an empty details list.
				for (int i = 0; i < result.size() && amtRemain.compareTo(zero) != 0; i++) {
					
					CtrlRecordDTO ctrlRec = (CtrlRecordDTO) result.get(i);
					// A balance already reduced by an earlier draw in ctrlMap takes precedence
					// over the record's stored curbal.
					BigDecimal ctrlCurbal = (BigDecimal) ctrlMap.get(new StringBuffer(String.valueOf(ctrlRec
							.getCtrlid())).toString());
					if (ctrlCurbal == null) {
						ctrlCurbal = ctrlRec.getCurbal();
					}
					BigDecimal thisAmt = null;
					// Example: amount 100 over balances 30, 0, 50, 80. The first record takes 30,
					// the second is skipped, the third takes 50, and the last takes the remaining
					// 20.
					if (i == result.size() - 1) { //最后一条来源控制记录承担剩余的全部金额
						thisAmt = amtRemain;
					} else {
						// Records other than the last are skipped when their balance is zero or
						// negative. A skipped record does not use up an idx suffix.
						if (ctrlCurbal.compareTo(zero) <= 0) {
							continue;
						} else {
							if (ctrlCurbal.compareTo(amtRemain) < 0) {
								thisAmt = ctrlCurbal;
							} else {
								thisAmt = amtRemain;
							}
						}
					}
					// The last record can take more than its balance, so the balance written back
					// to ctrlMap may be negative.
					amtRemain = amtRemain.subtract(thisAmt);
					ctrlMap.put(new StringBuffer(String.valueOf(ctrlRec.getCtrlid())).toString(), ctrlCurbal
							.subtract(thisAmt));
					VoucherDTO subVch = new VoucherDTO();
					ctrlRec.copyTo(subVch);
					subVch.setBctypeid(voucher.getBctypeid());
					subVch.setAmt(thisAmt);
					subVch.setFrom(true);
					subVch.setTo(false);
					subVch.setFromctrlid(ctrlRec.getCtrlid());
					subVch.setFromctrltype(ctrlRec.getCtrltypeid());
					subVch.setBillcode(ctrlRec.getBillcode());
					// Each sub-voucher's billids is the parent's billids with "_" and a 1-based
					// counter, e.g. "B_1", "B_2".
					subVch.setBillids(new StringBuffer(String.valueOf(billids)).append("_").append(idx++).toString());
					details.add(subVch);
				}
				// A single draw is folded back into the voucher itself instead of being carried as
				// a one-element details list.
				if(details.size() == 1){
					VoucherDTO subv = (VoucherDTO)details.get(0);
					voucher.setFrom(subv.isFrom());
					voucher.setFromctrlid(subv.getFromctrlid());
					voucher.setFromctrltype(subv.getFromctrltype());
					voucher.setAmt(subv.getAmt());
					voucher.setBillcode(subv.getBillcode());
				}else{
					voucher.setDetails((ArrayList) details);
				}
				return voucher;
			}
			
			throw new AppException("0", "找不到匹配的来源控制记录");

		} 
		// 没有找到合适的规则是主要报错
		throw new AppException("0", "找不到需要的合并规则，请先设置合并规则。");

	}

	private static void rejectIfRecordNotUnique(PaginationDTO fPage) throws AppException {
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

	public IControlTypeDAO getCtrlTypeDAO() {
		return ctrlTypeDAO;
	}

	public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO) {
		this.ctrlTypeDAO = ctrlTypeDAO;
	}

}
