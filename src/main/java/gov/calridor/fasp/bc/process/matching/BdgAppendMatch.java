/*
 * Resolves the source side of a budget append voucher and splits its amount over matching control
 * records. matchNewVoucher picks an account template, clears the target id and looks up the
 * template's source control account; without one the voucher returns with no source. Otherwise the
 * voucher's current source record, re-keyed to that account, selects a rule, the rule yields a
 * filter, and the filtered records share the amount greedily. Running balances in the caller's
 * ctrlMap persist across calls that share it.
 */
package gov.calridor.fasp.bc.process.matching;

import gov.calridor.fasp.bc.process.PlanMatchAbstract;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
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
 * Matches a budget append voucher against the control records of the
 * template's source account and splits its amount over them.
 */
public class BdgAppendMatch extends PlanMatchAbstract {

	private BctypeBO bctypeBO;//查询业务类型

	private AcctSeqTPLBO acctSeqTPLBO;//获取模板明细

	private ICtrlRuleCfgService ctrlRuleService;//获取控制规则

	private IComRuleService comService;//获取过滤条件

	private ICtrlService ctrlService;//获取控制记录

	private BcServiceBO bcServiceBO;//获取控制记录

	private RuleService ruleService;//匹配控制规则

	private IControlTypeDAO ctrlTypeDAO;

	/**
	 * Returns null when no template fits; otherwise returns the same voucher mutated in place,
	 * with either one allocation folded into its source fields or a list of sub-vouchers as
	 * details.
	 */
	@Override
	public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap)
			throws AppException {
		String errMsg = null;
		AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher, true, null);
		if (tpl == null) {
			return null;
		}
		voucher.setTo(true);
		// The target flag is set but its control id is fixed at 0; no target record is queried
		// here.
		voucher.setToctrlid(0);

		String flexFilter = null;
		List matchColl = null;
		PaginationDTO fPage = null;
		CtrlTypeDTO ctrltype = null;
		FmAccountDTO srcAcct = null;

		// A null control account sends the voucher back with its source flag cleared and source id
		// 0.
		CtrlAccountDTO ctrlAccount = acctSeqTPLBO.getSrcAccount(tpl);
		// 非预算科目
		if(null == ctrlAccount){
			voucher.setFromctrlid(0);
			voucher.setFrom(false);
			return voucher;
		}
		// 预算科目
		srcAcct = ctrlAccount.getAccount();

		//获取当前数据
		CtrlRecordDTO ctrlRecord = ctrlService.getCtrlRecord(voucher.getFromctrlid(), voucher.getFromctrltype(), false);
		// Rules and filters see this new BaseDTO, filled from the current source record but with
		// its account set to the template source account, so matching uses that account instead of
		// the record's own.
		BaseDTO base = new BaseDTO();
		ctrlRecord.copyTo(base);
		base.setAccount(srcAcct.getAcctid());
		//获取预算科目对应的控制规则集合
		List comRules2 = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
		//获取与来源控制记录匹配的自定义规则
		AbstractRuleDTO matchRule2 = ruleService.isMatchingExObj(base, comRules2);
		if (matchRule2 != null) {
			// 获取匹配的控制记录条件
			flexFilter = comService.getMatchCondiction(matchRule2.getComruleid(), base, "t_glbdgctrl");
			// The filter text is kept for the failure report below; it stays null when no rule
			// matched.
			errMsg = flexFilter;
			// 将condition转化为Match列表
			matchColl = MatchDTO.toMatch(flexFilter, 1);
			// 获取控制类型
			ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
		} else {
			// With no matching rule matchColl stays null, so no query runs and, unless requireRule
			// stops the call, the no-record branch is reached.
			ExpLog.requireRule(srcAcct);
		}
		//1.3生成满足条件的记录
		if(matchColl != null && ctrltype != null){
			fPage = new PaginationDTO();
			fPage.setAllflag(1);
			//1.3.1单据侧控制类型过滤字符串
			StringBuffer plusSQL =  new StringBuffer().append(" ACCOUNT").append(" = ").append(srcAcct.getAcctid());
			fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(),plusSQL.toString(),fPage,matchColl,null);
		}
		
		if(fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())){
			List result = fPage.getResult();
			SpComparator comparator = new SpComparator("curbal", 1);
			Collections.sort(result, comparator);
			
			ArrayList details = new ArrayList();
			BigDecimal zero = new BigDecimal("0");
			BigDecimal amtRemain = voucher.getAmt();
			int idx = 1;
			String billids = voucher.getBillids();
			// Records before the last give up to their positive balance, non-positive ones are
			// skipped, and the last record reached absorbs the rest. Example: 50 over balances 30,
			// 40 gives 30 then 20, leaving 0 and 20 in ctrlMap, so the next voucher using this map
			// sees 20 on the second record.
			for(int i=0;i<result.size() && amtRemain.compareTo(zero) != 0;i++){
				CtrlRecordDTO ctrlRec = (CtrlRecordDTO)result.get(i);
				
				// 优先取本次已扣减后的余额，没有时取记录原始余额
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
				// A later voucher sharing ctrlMap sees the reduced balance through this write; a
				// last record absorbing more than its balance leaves a negative entry.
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
				subVch.setBillids(billids + "_" + (idx ++));
				details.add(subVch);
			}
			// A single allocation replaces the voucher's source fields and amount directly;
			// otherwise sub-vouchers suffixed _1, _2 and so on are attached as details, empty when
			// the amount was zero.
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
			// The filter text, or null without a rule, goes into the report of the missing source
			// record.
			ExpLog.requireCtrlrecord(srcAcct, voucher,errMsg);
		}
		
		return voucher;
	}

	/**
	 * matchNewVoucher uses these collaborators without null checks, so those it calls must be set
	 * before use.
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
