/*
 * Resolves the ledger control records on both sides of a budget adjustment voucher and splits its
 * amount across source records. matchNewVoucher picks an account template, then sends its target
 * account through a rule, filter and query chain that must find at most one record, which becomes
 * the voucher's target. The template's source account goes through the same chain, keyed off the
 * voucher's current source record, and the amount is spread over the records found. The caller's
 * ctrlMap carries running balances, so calls that share one map see earlier deductions.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Matches the target control record of a budget adjustment voucher and
 * splits its amount over the matching source control records.
 */
public class BdgAdjust extends PlanMatchAbstract {

	//查询业务类型
	private BctypeBO bctypeBO;
	//获取模板明细
	private AcctSeqTPLBO acctSeqTPLBO;
	//获取控制规则
	private ICtrlRuleCfgService ctrlRuleService;
	//获取过滤条件
	private IComRuleService comService;
	//获取控制记录
	private ICtrlService ctrlService;
	//获取控制记录
	private BcServiceBO bcServiceBO;
	//匹配控制规则
	private RuleService ruleService;

	/**
	 * Maps an account id to its control account; a non-null result is what stops the search for
	 * the target account.
	 */
	private IControlTypeDAO ctrlTypeDAO;

	/**
	 * Returns null when no template fits; otherwise returns the same voucher mutated in place,
	 * with the target set when found and either one allocation folded into its source fields or a
	 * details list of sub-vouchers. ctrlMap maps a control id, as a string, to its balance after
	 * earlier allocations.
	 */
	@Override
	public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap)
			throws AppException {
		AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher, true, null);
		if (tpl == null) {
			return null;
		}
		//set for control
		voucher.setTo(true);


		String flexFilter = null;
		String comFilter = null;
		List matchColl = null;
		PaginationDTO fPage = null;
		CtrlTypeDTO ctrltype = null;
		FmAccountDTO tgAcct = null;

		// Only target-side details are scanned, stopping at the first whose account has a control
		// account; if none has one, tgAcct keeps the account of the last target detail seen.
		Iterator it = tpl.getDetailcoll().iterator();
		// for budget to get the quota acctid.
		while(it.hasNext()){
			AcctSeqTPLDetailDTO tplDetail = (AcctSeqTPLDetailDTO)it.next();
			if(!tplDetail.isTo()){
				continue;
			}
			//目标科目
			tgAcct = tplDetail.getAccount();
			// 获取该预算科目对应的控制科目
			CtrlAccountDTO ctrlAccount = ctrlTypeDAO.findCtrlAccountByAcctid(tgAcct.getAcctid());
			
			//stop at the first controlled account
			if(null != ctrlAccount){
				 break;
			}
		}
		//1.1获取科目对应的控制规则
		List comRules = ctrlRuleService.findComRuleByAcctID(tgAcct.getAcctid());
		//1.2获取与凭证匹配的自定义规则
		AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher, comRules);
		//1.3构建过滤字符串
		if(matchRule != null){
			VoucherDTO voucherCopy = new VoucherDTO();
			voucher.copyTo(voucherCopy);
			//1.3.1匹配凭证生成过滤字符串
			comFilter = comService.getMatchCondiction(matchRule.getComruleid(),voucher,"t_glbdgctrl");
			//1.4将过滤字符串转化为List
			matchColl = MatchDTO.toMatch(comFilter,1);
			//2.1获取控制类型
			ctrltype = ctrlService.getCtrlType(tgAcct.getAcctid());
		}else{
			// Reached when no configured rule matches the voucher; matchColl and ctrltype stay
			// null, so the target query is skipped unless requireRule stops the call.
			ExpLog.requireRule(tgAcct);
		}
		//3.1生成满足条件的记录
		if(matchColl != null && ctrltype != null){
			fPage = new PaginationDTO();
			fPage.setAllflag(1);
			//3.1.1单据侧控制类型过滤字符串
			StringBuffer plusSQL =  new StringBuffer().append(" ACCOUNT").append(" = ").append(tgAcct.getAcctid());
			// The fixed clause limits records to the target account, e.g. " ACCOUNT = 1001" for
			// account id 1001, on top of the rule-derived match list.
			fPage = ctrlService.findCtrlRecords(ctrltype.getCtrltypeid(), plusSQL.toString(), fPage, matchColl,null);
		}
		//4找到了记录
		if(fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())){
			// Two or more hits throw before any target field is set; zero hits leave the target
			// fields untouched and processing goes on.
			rejectIfRecordNotUnique(fPage);
			CtrlRecordDTO planCtrlRec = (CtrlRecordDTO)fPage.getResult().get(0);
			voucher.setToctrlid(planCtrlRec.getCtrlid());
			voucher.setToctrltype(planCtrlRec.getCtrltypeid());
		}
		// Without a template source account, only the target side is resolved and the voucher
		// keeps its incoming source fields.
		FmAccountDTO srcAcct = tpl.getSrcAccount();
		if(null == srcAcct){
			return voucher;
		}
		//获取当前数据
		CtrlRecordDTO ctrlRecord = ctrlService.getCtrlRecord(voucher.getFromctrlid(), voucher.getFromctrltype(), false);
		//获取预算科目对应的控制规则集合
		List comRules2 = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
		//获取与来源控制记录匹配的自定义规则
		AbstractRuleDTO matchRule2 = ruleService.isMatchingExObj(ctrlRecord, comRules2);
		// The rule is matched against the voucher's current source record rather than the voucher;
		// this branch and the query below overwrite matchColl, ctrltype and fPage from the target
		// step.
		if (matchRule2 != null) {
			// 获取匹配的控制记录条件
			flexFilter = comService.getMatchCondiction(matchRule2.getComruleid(), ctrlRecord, "t_glbdgctrl");
			// 将condition转化为Match列表
			matchColl = MatchDTO.toMatch(flexFilter, 1);
			// 获取控制类型
			ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
		} else {
			ExpLog.requireRule(srcAcct);
		}
		//3.1生成满足条件的记录
		if(matchColl != null && ctrltype != null){
			fPage = new PaginationDTO();
			fPage.setAllflag(1);
			//3.1.1单据侧控制类型过滤字符串
			StringBuffer plusSQL =  new StringBuffer().append(" ACCOUNT").append(" = ").append(srcAcct.getAcctid());
			fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(),plusSQL.toString(),fPage,matchColl,null);
		}

		if(fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())){
			//当前找到定额记录

			//源定额科目不明确就按顺序就拆。

			List result = fPage.getResult();
			// Records are sorted by current balance, so the allocation order below follows this
			// sort.
			SpComparator comparator = new SpComparator("curbal", 1);
			Collections.sort(result, comparator);

			ArrayList details = new ArrayList();
			BigDecimal zero = new BigDecimal("0");
			BigDecimal amtRemain = voucher.getAmt();
			int idx = 1;
			String billids = voucher.getBillids();

			// Greedy split: each record but the last gives up to its positive balance, a
			// non-positive balance is skipped, and the last record reached takes whatever remains
			// even beyond its balance, so the sub-amounts always add up to the voucher amount.
			// Example: 150 over balances 100, 0, 80 gives 100 then 50, leaving map entries 0 and
			// 30, with billids X_1 and X_2.
			for(int i=0;i<result.size() && amtRemain.compareTo(zero) != 0;i++){
				CtrlRecordDTO ctrlRec = (CtrlRecordDTO)result.get(i);
				//优先取本次已扣减后的余额，没有时取记录原始余额
				BigDecimal ctrlCurbal = (BigDecimal)ctrlMap.get(ctrlRec.getCtrlid()+"");
				if(ctrlCurbal == null){
					ctrlCurbal = ctrlRec.getCurbal();
				}
				BigDecimal thisAmt = null;
				// 最后一条记录把剩余的所有金额都拿走
				if(i == result.size() - 1){
					thisAmt = amtRemain;
				}else if(ctrlCurbal.compareTo(zero) > 0){
					thisAmt = (ctrlCurbal.compareTo(amtRemain) < 0 ? ctrlCurbal : amtRemain);
				}else{
					continue;
				}
				amtRemain = amtRemain.subtract(thisAmt);
				// Writing the reduced balance back lets later work that shares ctrlMap start from
				// what is left; the last record's entry may go negative.
				ctrlMap.put(ctrlRec.getCtrlid() + "",ctrlCurbal.subtract(thisAmt));
				VoucherDTO subVch = new VoucherDTO();
				ctrlRec.copyTo(subVch);
				subVch.setBctypeid(voucher.getBctypeid());
				subVch.setAmt(thisAmt);
				subVch.setFrom(true);
				subVch.setTo(false);
				subVch.setFromctrlid(ctrlRec.getCtrlid());
				subVch.setFromctrltype(ctrlRec.getCtrltypeid());
				subVch.setBillcode(ctrlRec.getBillcode());
				// idx advances only for kept records, so suffixes stay consecutive from _1 even
				// when records are skipped.
				subVch.setBillids(billids + "_" + (idx ++));
				details.add(subVch);
			}
			// One allocation is folded back into the voucher itself; a zero voucher amount skips
			// the loop and stores an empty details list.
			if(details.size() == 1){
				VoucherDTO subv = (VoucherDTO)details.get(0);
				voucher.setFrom(subv.isFrom());
				voucher.setFromctrlid(subv.getFromctrlid());
				voucher.setFromctrltype(subv.getFromctrltype());
				voucher.setAmt(subv.getAmt());
				voucher.setBillcode(subv.getBillcode());

			}else{
				voucher.setDetails(details);
			}
		}else{
			// An empty or absent source result ends the match with an AppException.
			throw new AppException("0","找不到匹配的来源控制记录");
		}

		return voucher;
	}

	/**
	 * Throws when a query meant to identify one record returns more than one; an empty result
	 * passes.
	 */
	private static void rejectIfRecordNotUnique(PaginationDTO fPage) throws AppException {
		if (fPage.getResult().size() > 1) {
			throw new AppException("0", "自动匹配来源控制记录不唯一。");
		}
	}

	/**
	 * matchNewVoucher dereferences each collaborator it calls without a null check, so each must
	 * be set through these setters before use.
	 */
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
