/*
 * Matches one voucher entry against control records for PlanMatchAbstract. When the entry has no
 * source control id, it computes an account through value rules, picks a combine rule for that
 * account, and queries for exactly one control record meeting that rule's condition to use as the
 * source. When it has no target control id, it splits the amount across the superior records
 * related to that source. ctrlMap, keyed by ctrlid as a string, tracks the room left in each
 * superior record across the entries of one call. The entry is changed in place and returned,
 * carrying either one target directly or a list of detail vouchers.
 */
package gov.calridor.fasp.bc.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IBusinessVoucher;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dao.RuleService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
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

public class PlanMatchCom extends PlanMatchAbstract {

    private BctypeBO bctypeBO;
    private AcctSeqTPLBO acctSeqTPLBO;
    private ICtrlRuleCfgService ctrlRuleService;
    private RuleService ruleService;
    private IComRuleService comService;
    private ICtrlService ctrlService;
    private BcServiceBO bcServiceBO;
    private IBusinessVoucher bizVoucher;

    public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap) throws AppException {


        CtrlRecordDTO planCtrlRec = null;

        String comFilter = null;
        List matchColl = null;
        PaginationDTO fPage = null;
        CtrlTypeDTO ctrltype = null;
        int sourceTag = 0;
        // Every entry passing through here is marked as a source.
        voucher.setFrom(true);
        if (voucher.getFromctrlid() <= 0) {

            // Account is cleared first, so the check below passes only when the value rule
            // calculation itself set a positive account.
            voucher.setAccount(0);

            bizVoucher.setValRuleCalculate(voucher);

            if (voucher.getAccount() <= 0) {
                String errorMsg = "计划调减时，定值规则运算结果无效。请检查规则定义、要素值是否正确。";
                throw new AppException("0", errorMsg);
            }
            //根据 AcctID 获取规则
            List comRules = ctrlRuleService.findComRuleByAcctID(voucher.getAccount());
            // A null rule means none of the account's combine rules fits this entry.
            AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher, comRules);
            if (matchRule == null) {
                String errorMsg = "找不到需要的合并规则，请先设置合并规则。";
                throw new AppException("0", errorMsg);
            }
            VoucherDTO voucherCopy = new VoucherDTO();
            voucher.copyTo(voucherCopy);
            comFilter = comService.getMatchCondiction(matchRule.getComruleid(), voucherCopy, "t_glbdgctrl");
            matchColl = MatchDTO.toMatch(comFilter);
            ctrltype = ctrlService.getCtrlType(voucher.getAccount());
            // The query runs only when both a condition and a control type exist. Otherwise no
            // source is found, and if a target still has to be allocated, the missing record check
            // below throws.
            if (matchColl != null && ctrltype != null) {
                fPage = new PaginationDTO();
                fPage.setAllflag(1);
                // Limits the query to the computed account; for example, account 1205 adds the
                // clause ACCOUNT = 1205.
                StringBuffer strb = new StringBuffer(" ACCOUNT = ");
                strb.append(voucher.getAccount());
                String plusSQL = strb.toString();
                fPage = ctrlService.findCtrlRecords(ctrltype.getCtrltypeid(), plusSQL, fPage, matchColl, null);
            }

            if (fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())) {
                // More than one record throws, and exactly one becomes the source and supplies
                // fromctrlid and fromctrltype.
                rejectIfRecordNotUnique(fPage);

                planCtrlRec = (CtrlRecordDTO) fPage.getResult().get(0);
                voucher.setFromctrlid(planCtrlRec.getCtrlid());
                voucher.setFromctrltype(planCtrlRec.getCtrltypeid());
                // Loads the source's relations; sourcetag becomes the account of the first
                // relation's superior record, or 0 when there are no relations. sourceTag keeps
                // that value for the details and stays 0 when fromctrlid was already supplied.
                ctrlService.findCtrlRelationRecord(planCtrlRec, ctrltype);
                if (CollectionUtils.isEmpty(planCtrlRec.getRelations())) {
                    // 当它的上级不存在的时候，改为0
                    voucher.setSourcetag(0);
                } else {
                    CtrlRelationDTO superCtrl = (CtrlRelationDTO) planCtrlRec.getRelations().get(0);
                    // 添加sourcetag
                    CtrlRecordDTO ctrlRec = ctrlService.getCtrlRecord(superCtrl.getSuperid(), superCtrl.getCtrltypeid(), false);
                    voucher.setSourcetag(ctrlRec.getAccount());
                    sourceTag = ctrlRec.getAccount();
                }
            }
        }
        // Target allocation runs only when no toctrlid is set, and the entry stays flagged as not
        // a target unless a single target is assigned below.
        if (voucher.getToctrlid() <= 0) {
            voucher.setTo(false);

            if (voucher.getFromctrlid() > 0) {
                // The source is re-read by id whether it was supplied or just found; when
                // fromctrlid came in already set, this is the only place it is loaded.
                planCtrlRec = ctrlService.getCtrlRecord(voucher.getFromctrlid(), voucher.getFromctrltype(), false);
                ctrltype = ctrlService.findCtrltypeByID(voucher.getFromctrltype());
            }

            if (planCtrlRec == null) {
                throw new AppException("0", "找不到匹配的来源控制记录");
            }
            ctrlService.findCtrlRelationRecord(planCtrlRec, ctrltype);
            List relations = planCtrlRec.getRelations();
            List bdgCtrlList = new ArrayList();
            // Detail billids are the entry's billids plus a running suffix, such as B7_1 and B7_2.
            int idx = 1;
            String billids = voucher.getBillids();
            if (CollectionUtils.isNotEmpty(relations)) {
                for (Iterator it = relations.iterator(); it.hasNext();) {
                    CtrlRelationDTO relation = (CtrlRelationDTO) it.next();
                    CtrlRecordDTO bdgCtrlRec = ctrlService.getCtrlRecord(relation.getSuperid(), relation.getCtrltypeid(), false);
                    bdgCtrlList.add(bdgCtrlRec);
                }
                // Superior records are ordered by originalbal with SpComparator mode 2, and this
                // order decides which records get filled first.
                SpComparator comparator = new SpComparator("originalbal", 2);
                Collections.sort(bdgCtrlList, comparator);

                // 开始放入预算控制
                ArrayList details = new ArrayList();
                BigDecimal zero = new BigDecimal("0");
                // With an amount of zero or less no detail is made, so the entry ends with an
                // empty details list.
                BigDecimal amtRemain = voucher.getAmt();
                for (int i = 0; i < bdgCtrlList.size(); i++) {
                    if (amtRemain.compareTo(zero) <= 0)
                        break;
                    CtrlRecordDTO bdgCtrlRec = (CtrlRecordDTO) bdgCtrlList.get(i);
                    // Room left is read from ctrlMap when an earlier entry in the same call
                    // already drew on this record; otherwise it is originalbal minus endbal.
                    BigDecimal tmpBal = (BigDecimal) ctrlMap.get(new StringBuffer(String.valueOf(bdgCtrlRec.getCtrlid())).toString());
                    if (tmpBal == null) {
                        tmpBal = bdgCtrlRec.getOriginalbal().subtract(bdgCtrlRec.getEndbal());
                    }
                    BigDecimal thisAmt = null;
                    // Records before the last are skipped when they have no room, and otherwise
                    // take the smaller of room and remainder; the last record takes the whole
                    // remainder even past its room. Example: amount 100 over rooms 30, 0, 50, 10
                    // gives 30, a skip, 50, then 20 to the last record, which is stored as -10.
                    if (i == bdgCtrlList.size() - 1) {
                        thisAmt = amtRemain;
                    } else {
                        if (tmpBal.compareTo(zero) <= 0)
                            continue;
                        thisAmt = tmpBal.compareTo(amtRemain) < 0 ? tmpBal : amtRemain;
                    }
                    amtRemain = amtRemain.subtract(thisAmt);
                    // Stores the room left after this draw, which can go negative for the last
                    // record.
                    ctrlMap.put(new StringBuffer(String.valueOf(bdgCtrlRec.getCtrlid())).toString(), tmpBal.subtract(thisAmt));

                    VoucherDTO subVch = new VoucherDTO();
                    // The detail starts from the superior record's fields, then takes this entry's
                    // bctypeid, amount and sourceTag and targets that record.
                    bdgCtrlRec.copyTo(subVch);
                    subVch.setBctypeid(voucher.getBctypeid());
                    subVch.setAmt(thisAmt);
                    subVch.setTo(true);
                    subVch.setFrom(false);
                    subVch.setToctrlid(bdgCtrlRec.getCtrlid());
                    subVch.setToctrltype(bdgCtrlRec.getCtrltypeid());
                    subVch.setBillcode(bdgCtrlRec.getBillcode());
                    subVch.setBillids(new StringBuffer(String.valueOf(billids)).append("_").append(idx++).toString());
                    subVch.setSourcetag(sourceTag);

                    details.add(subVch);
                }
                // A single detail is folded into the entry itself, which becomes the target with
                // that record's ids, amount and billcode and gets no details list.
                if (details.size() == 1) {
                    VoucherDTO subv = (VoucherDTO) details.get(0);
                    voucher.setTo(true);
                    voucher.setToctrlid(subv.getToctrlid());
                    voucher.setToctrltype(subv.getToctrltype());
                    voucher.setAmt(subv.getAmt());
                    voucher.setBillcode(subv.getBillcode());
                    return voucher;
                } else {
                    // Several details, or none, are attached as details, and the entry itself
                    // stays flagged as not a target.
                    voucher.setDetails(details);
                    return voucher;
                }
            } else {
                // Without superior records, the entry is marked as a target with no target ids
                // assigned.
                voucher.setTo(true);
            }
        } else {
            voucher.setTo(true);
        }
        return voucher;
    }


    private static void rejectIfRecordNotUnique(PaginationDTO fPage) throws AppException {
        if (fPage.getResult().size() > 1)
            throw new AppException("0", "自动匹配来源控制记录不唯一。");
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

    /**
     * bizVoucher has only a setter and must be set before matchNewVoucher handles an entry without
     * fromctrlid.
     */
    public void setBizVoucher(IBusinessVoucher bizVoucher) {
        this.bizVoucher = bizVoucher;
    }

}
