/*
 * Matches a budget voucher to control records on both sides. After finding the account-sequence
 * template it tries to attach a to-side record through a combination rule on the first to-account
 * that has a control mapping. Then, if no source record is set, it matches the source account
 * through a flex rule and spreads the voucher amount over the matching records, using ctrlMap as
 * running balances. One resulting part is folded into the main voucher; several become its detail
 * sub-vouchers.
 */
package gov.calridor.fasp.bc.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO;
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
 * 预算计划实体控制处理程序.
 */
public class PlanMatch extends PlanMatchAbstract {

    private BctypeBO bctypeBO;
    private AcctSeqTPLBO acctSeqTPLBO;
    private ICtrlRuleCfgService ctrlRuleService;
    
    private IComRuleService comService;
    private ICtrlService ctrlService;
    
    private BcServiceBO bcServiceBO;
    
    private RuleService ruleService;
    /**
     * ctrlTypeDAO is only used to test whether a to-account has a control mapping.
     */
    private IControlTypeDAO ctrlTypeDAO;

    /* (non-Javadoc)
     * @see gov.calridor.fasp.bc.process.PlanMatchAbstract#matchNewVoucher(gov.calridor.fasp.gl.service.dto.VoucherDTO, java.util.Map)
     */
    public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap) throws AppException {

        // The template lookup comes first; no template returns null before any flag is touched.
        AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher, true, null);
        if (tpl == null) {
            return null;
        }
        
        // 主表直接进转入方.
        voucher.setTo(true);
        String flexFilter = null;
        String comFilter = null;
        List matchColl = null;
        PaginationDTO fPage = null;
        CtrlTypeDTO ctrltype = null;

        // A to-side id of zero or below counts as unset. A failed to-side match is not an error:
        // the id stays unset and processing moves on to the source side.
        if (voucher.getToctrlid() <= 0) {
            // Try to set to-control automatically.
            
            // 取第一个有控制对照的转入科目.
            FmAccountDTO tgAcct = null;
            // tgAcct is assigned before the mapping test, so if no to-detail has a mapping it ends
            // as the last to-detail seen.
            for (Iterator it = tpl.getDetailcoll().iterator(); it.hasNext();) {
                AcctSeqTPLDetailDTO tplDetail = (AcctSeqTPLDetailDTO) it.next();
                if (!tplDetail.isTo()) {
                    continue;   // skip from-accounts.
                }
                tgAcct = tplDetail.getAccount();
                CtrlAccountDTO ctrlAccount = ctrlTypeDAO.findCtrlAccountByAcctid(tgAcct.getAcctid());
                if (ctrlAccount != null) {
                    break;  // the loop.
                }
            }
            
            // 获取过滤规则
            List comRules = ctrlRuleService.findComRuleByAcctID(tgAcct.getAcctid());
            AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher, comRules);
            // No matching rule leaves matchColl and ctrltype null, so no query runs and the to
            // side stays unset.
            if (matchRule != null) {
                // 获取过滤条件
                VoucherDTO voucherCopy = new VoucherDTO();
                voucher.copyTo(voucherCopy);
                comFilter = comService.getMatchCondiction(matchRule.getComruleid(), voucher, "t_glbdgctrl");
                matchColl = MatchDTO.toMatch(comFilter, 1);
                ctrltype = ctrlService.getCtrlType(tgAcct.getAcctid());
            }
            
            if (matchColl != null && ctrltype != null) {
                fPage = new PaginationDTO();
                fPage.setAllflag(1);
                String plusSQL = new StringBuffer(" ACCOUNT = ")
                        .append(tgAcct.getAcctid()).toString();
 
                // Unlike the source side, this query goes through ctrlService and is keyed by the
                // to-account's control type id.
                fPage = ctrlService.findCtrlRecords(ctrltype.getCtrltypeid(), plusSQL, fPage, matchColl, null);
            }
            
            // Zero hits are tolerated, two or more throw, and exactly one sets the to-side id and
            // type.
            if (fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())) {
                rejectIfRecordNotUnique(fPage);
                // Capture the first matching record (the system should ensure no duplicates).
                CtrlRecordDTO planCtrlRec = (CtrlRecordDTO) fPage.getResult().get(0);
                voucher.setToctrlid(planCtrlRec.getCtrlid());
                voucher.setToctrltype(planCtrlRec.getCtrltypeid());
            }
        }
           
        
        // 如果来源控制记录ID未赋值，是计划户到支出户的划款凭证，需要自动匹配计划控制记录。
        if (voucher.getFromctrlid() <= 0) {
            FmAccountDTO srcAcct = tpl.getSrcAccount();
            // Without a source account the voucher returns with only the to side resolved and its
            // from flag as it arrived.
            if (srcAcct == null) {
                return voucher;
            }

            // 获取过滤规则
            List flexRules = ctrlRuleService.findFlexRuleByAcctID(srcAcct.getAcctid());
            AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher, flexRules);
            if (matchRule != null) {
                // 获取过滤条件
                VoucherDTO vcopy = new VoucherDTO();
                voucher.copyTo(vcopy);
                flexFilter = comService.getMatchCondiction(matchRule.getComruleid(), vcopy, "t_glbdgctrl");
                matchColl = MatchDTO.toMatch(flexFilter, 0);
                ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
                // fPage is reset because it may still hold the to-side result, which would
                // otherwise be spread as source records when the query is skipped.
                fPage = null;

                if (matchColl != null && ctrltype != null) {
                    fPage = new PaginationDTO();
                    fPage.setAllflag(1);
                    fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(),
                                                        new StringBuffer(" ACCOUNT = ")
                                                                .append(srcAcct.getAcctid()).toString(),
                                                        fPage, matchColl,
                                                        null);
                }

                if (fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())) {
                    // 匹配一笔或多笔，按本期可以都摊
                    List result = fPage.getResult();
                    SpComparator comparator = new SpComparator(
                            "curbal", 1);
                    // 摊的顺序按照本期余额从低到高
                    Collections.sort(result, comparator);
                    // Each pass takes the lesser of the record's running balance and what remains;
                    // a non-last record with a balance of zero or less is skipped; the last record
                    // takes all that remains whatever its balance, so the remainder ends at zero.
                    // Example: amount 100 with balances 30, 50, 80 gives parts 30, 50, 20; amount
                    // 100 with one record of balance 40 gives one part of 100 and stores -60.
                    List details = new ArrayList();
                    BigDecimal zero = new BigDecimal("0");
                    BigDecimal amtRemain = voucher.getAmt();
                    int idx = 1;
                    String billids = voucher.getBillids();
                    // The loop stops once the remainder reaches zero, compared by value so 0.00
                    // also counts; an amount of zero builds no parts.
                    for (int i = 0; i < result.size() && amtRemain.compareTo(zero) != 0; i++) {
                        CtrlRecordDTO ctrlRec = (CtrlRecordDTO) result.get(i);
                        // 根据规则1摊交易金额，剩余一笔摊自动补足.
                        BigDecimal ctrlCurbal = (BigDecimal) ctrlMap
                                .get(new StringBuffer(String.valueOf(ctrlRec
                                        .getCtrlid())).toString());
                        if (ctrlCurbal == null) {
                            ctrlCurbal = ctrlRec.getCurbal();
                        }
                        BigDecimal thisAmt = null;
                        if (i == result.size() - 1) {
                            thisAmt = amtRemain;
                        } else {
                            if (ctrlCurbal.compareTo(zero) <= 0) {
                                continue;
                            }
                            if (ctrlCurbal.compareTo(amtRemain) < 0) {
                                thisAmt = ctrlCurbal;
                            } else {
                                thisAmt = amtRemain;
                            }

                        }
                        amtRemain = amtRemain.subtract(thisAmt);
                        // The balance left after this draw is written back, e.g. 30 drawn from 50
                        // stores 20 under that id.
                        ctrlMap.put(new StringBuffer(String.valueOf(ctrlRec
                                .getCtrlid())).toString(), ctrlCurbal
                                .subtract(thisAmt));

                        // Each part starts as a copy of the control record, then takes the
                        // voucher's bctype, its share of the amount and the record as its source,
                        // with from true and to false.
                        VoucherDTO subVch = new VoucherDTO();
                        ctrlRec.copyTo(subVch);
                        subVch.setBctypeid(voucher.getBctypeid());
                        subVch.setAmt(thisAmt);
                        subVch.setFrom(true);
                        subVch.setTo(false);
                        subVch.setFromctrlid(ctrlRec.getCtrlid());
                        subVch.setFromctrltype(ctrlRec.getCtrltypeid());
                        subVch.setBillcode(ctrlRec.getBillcode());
                        // idx advances only for parts actually added, so suffixes run 1, 2, 3
                        // without gaps even when records are skipped; a null billids gives
                        // "null_1".
                        subVch.setBillids(new StringBuffer(String.valueOf(billids)).append("_").append(
                                idx++).toString());
                        details.add(subVch);
                    }
                    // One part means a single record supplied the whole amount, so its source
                    // fields and amount move onto the main voucher and no details are set;
                    // otherwise, including the empty list from a zero amount, the parts become the
                    // details.
                    if (details.size() == 1) {
                        VoucherDTO subv = (VoucherDTO) details.get(0);
                        voucher.setFrom(subv.isFrom());
                        voucher.setFromctrlid(subv.getFromctrlid());
                        voucher.setFromctrltype(subv.getFromctrltype());
                        voucher.setAmt(subv.getAmt());
                        voucher.setBillcode(subv.getBillcode());
                        return voucher;
                    } else {
                        voucher.setDetails(details);
                        return voucher;
                    }
                } else {
                    // Reached when the conditions or control type were null, so no query ran, or
                    // the query returned nothing.
                    throw new AppException("0", "找不到匹配的来源控制记录");
                }
            }
            throw new AppException("0", "找不到需要的松紧度规则，请先设置松紧度规则。");
            
        } else {

            // A preset source id skips all source matching; only the from flag is set, since to
            // was set at the top.
            voucher.setFrom(true);
            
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
     * acctSeqTPLBO, ctrlTypeDAO, ctrlRuleService, ruleService, comService, ctrlService and
     * bcServiceBO must be injected through these setters before matchNewVoucher runs.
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
