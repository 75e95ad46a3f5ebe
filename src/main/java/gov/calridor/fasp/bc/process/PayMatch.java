/*
 * Fills in the source control record of a payment voucher that arrives without one. It finds the
 * account-sequence template, matches a combination rule on the template's source account, turns
 * that rule into match conditions and queries control records, accepting exactly one hit. A
 * voucher that already carries a source control id only gets both flags set. The collaborators are
 * injected through the setters before matchNewVoucher runs; no template yields null, while a
 * missing rule, no hit or several hits raise AppException.
 */
package gov.calridor.fasp.bc.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.plan.bo.BcAutoTransferPlanBO;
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

public class PayMatch extends PlanMatchAbstract {
			
	private BctypeBO bctypeBO;
	private AcctSeqTPLBO acctSeqTPLBO;
	private ICtrlRuleCfgService ctrlRuleService;
	private RuleService ruleService;
	private IComRuleService comService;
	private ICtrlService ctrlService;
	private BcServiceBO bcServiceBO;
	private IDictionaryService dicService;
	private ISystemSetService sysSetService;
	private BcAutoTransferPlanBO autoPlanBO;

    /**
     * Returns the same voucher changed in place, or null when no template fits; a source id of
     * zero or below counts as unset.
     */
    public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap) throws AppException {
    	
    	// 如果来源控制记录ID未赋值，是计划户到支出户的划款凭证，需要自动匹配计划控制记录。
        if (voucher.getFromctrlid() <= 0) {
            AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher, true, null);
            if (tpl == null) {
                return null;
            }
            
            // The to flag stays false while matching and is raised only once a record is attached,
            // so any exception below leaves the voucher with from true and to false.
            voucher.setFrom(true);
            voucher.setTo(false);

            // 自动匹配计划控制记录。
            String comFilter = null;
            List matchColl = null;
            PaginationDTO fPage = null;
            CtrlTypeDTO ctrltype = null;

            FmAccountDTO srcAcct = tpl.getSrcAccount();

            // 获取过滤规则
            List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
            AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher, comRules);
            if (matchRule == null) {
                throw new AppException("0", "找不到需要的合并规则，请先设置合并规则。");
            }
            // 获取过滤条件
            VoucherDTO voucherCopy = new VoucherDTO();
            voucher.copyTo(voucherCopy);
            comFilter = comService.getMatchCondiction(matchRule.getComruleid(), voucherCopy, "t_glbdgctrl");
            matchColl = MatchDTO.toMatch(comFilter, 1);

            ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());

			// If either the conditions or the control type is null no query runs, fPage stays null
			// and the check below throws the no-match error.
			if (matchColl != null && ctrltype != null) {
                fPage = new PaginationDTO();
                fPage.setAllflag(1);
                // The account id is appended directly into the extra SQL clause, e.g. acctid 1001
                // gives " ACCOUNT = 1001".
                String plusSQL = new StringBuffer(" ACCOUNT = ")
                                         .append(srcAcct.getAcctid()).toString();

                // ctrltype is only null-checked; the query itself is keyed by the voucher's bctype
                // id plus the account clause.
                fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(),
                                                    plusSQL, fPage, matchColl,
                                                    null);
			}

            if (fPage == null || !CollectionUtils.isNotEmpty(fPage.getResult())) {
                throw new AppException("0", "找不到匹配的来源控制记录");
            }
            // Zero hits were rejected just above, so after this check exactly one record remains
            // and get(0) is that record.
            rejectIfRecordNotUnique(fPage);
            // Capture the first matching record (the system should ensure no duplicates).
            CtrlRecordDTO planCtrlRec = (CtrlRecordDTO) fPage.getResult().get(0);
            voucher.setFromctrlid(planCtrlRec.getCtrlid());
            voucher.setFromctrltype(planCtrlRec.getCtrltypeid());
            
            voucher.setTo(true);
            
        } else {
            // With a source id already set nothing is looked up; both flags simply go true.
            voucher.setFrom(true);
            voucher.setTo(true);
        }
     	       
        return voucher;
    }
    
    /**
     * 判断控制记录查询结果是否唯一.
     * @param fPage 控制记录查询结果.
     * @throws AppException 如果查询结果不唯一，抛出异常.
     */
    private static void rejectIfRecordNotUnique(PaginationDTO fPage) throws AppException {
        if (fPage.getResult().size() > 1) {
            throw new AppException("0", "自动匹配来源控制记录不唯一。");
        }
    }
    
  
	/**
	 * acctSeqTPLBO, ctrlRuleService, ruleService, comService, ctrlService and bcServiceBO must be
	 * injected through these setters before matchNewVoucher handles a voucher whose source id is
	 * unset.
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
