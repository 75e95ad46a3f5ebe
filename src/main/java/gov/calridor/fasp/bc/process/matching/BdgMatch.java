/*
 * Matches a budget voucher against control records and splits its amount across them.
 * matchNewVoucher first finds the source sub-voucher with getFromVoucher, loads its control
 * record, and tags target vouchers with that record's account through setSourceTag. It then
 * resolves an account-sequence template and its source account. When that account differs from the
 * record's account, the source links are cleared. Only a voucher whose fromctrlid is not positive
 * goes on to rule lookup, record search and allocation. The caller's ctrlMap carries remaining
 * balances per control id across calls, so later vouchers in one run see balances already used by
 * earlier ones.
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
 * Collaborators are injected through the setter pairs below. matchNewVoucher dereferences
 * acctSeqTPLBO, ctrlService, ctrlRuleService, ruleService, comService and bcServiceBO without null
 * checks, so each of them must be set before it runs.
 */
public class BdgMatch extends PlanMatchAbstract {

    private BctypeBO bctypeBO;

    private AcctSeqTPLBO acctSeqTPLBO;

    private ICtrlRuleCfgService ctrlRuleService;

    private IComRuleService comService;

    private ICtrlService ctrlService;

    private BcServiceBO bcServiceBO;

    private RuleService ruleService;

    private IControlTypeDAO ctrlTypeDAO;

    /**
     * Returns the same instance unchanged.
     */
    @Override
    public VoucherDTO preSetting(VoucherDTO voucher) {
        return voucher;
    }

    /**
     * Returns null when no template fits. Otherwise it returns the voucher itself, mutated in
     * place: it is marked as a target with toctrlid 0, and a successful match either gives it one
     * source link and amount or replaces its details with one sub-voucher per drawn record.
     * ctrlMap must be mutable and keyed by control id as a decimal string, with BigDecimal
     * balances as values.
     */
    @Override
    public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap)
            throws AppException {
        // The located source may be the voucher itself or one of its details. Only its control id
        // and type are used here, to fetch the record whose account is compared below.
        VoucherDTO fromVch = getFromVoucher(voucher);

        CtrlRecordDTO fromCtrl = ctrlService.getCtrlRecord(fromVch.getFromctrlid(),
                fromVch.getFromctrltype(),
                false);
        // This runs before setTo(true), so the top-level voucher is tagged only if it was already
        // a target on entry. Each detail is tagged by its own isTo flag.
        setSourceTag(voucher, fromCtrl);

        AcctSeqTPLDTO tpl = acctSeqTPLBO
                .findAppropriateAcctSeqTPL(voucher, true, null);
        // With no template the caller gets null. Source tags already set above stay on the
        // voucher.
        if (tpl == null) {
            return null;
        }
        // The voucher is flagged as a target before the early return below, so even the
        // no-source-account path returns it as a target.
        voucher.setTo(true);
        voucher.setToctrlid(0);

        String flexFilter = null;
        List matchColl = null;
        PaginationDTO fPage = null;
        CtrlTypeDTO ctrltype = null;
        FmAccountDTO srcAcct = null;

        CtrlAccountDTO ctrlAccount = acctSeqTPLBO.getSrcAccount(tpl);
        // Without a configured source account the voucher is returned as a target only. Its from
        // flag and fromctrlid are cleared, but fromctrltype and the details keep their values.
        if (null == ctrlAccount) {
            voucher.setFromctrlid(0);
            voucher.setFrom(false);
            return voucher;
        } else {
            srcAcct = ctrlAccount.getAccount();
            // A source account that differs from the original record's account invalidates the
            // existing links. Id and type are zeroed on the voucher and on each detail, which
            // forces the matching branch below.
            if (srcAcct.getAcctid() != fromCtrl.getAccount()) {
                voucher.setFromctrlid(0);
                voucher.setFromctrltype(0);
                if (CollectionUtils.isNotEmpty(voucher.getDetails())) {
                    Iterator it = voucher.getDetails().iterator();
                    while (it.hasNext()) {
                        VoucherDTO v = (VoucherDTO) it.next();
                        v.setFromctrlid(0);
                        v.setFromctrltype(0);
                    }
                }
            }
        }
        // Matching runs only when the voucher has no positive source control id. If the accounts
        // agreed and the voucher already held a link, it is returned with only the target flags
        // changed.
        if (voucher.getFromctrlid() <= 0) {

            List comRules2 = ctrlRuleService.findComRuleByAcctID(srcAcct
                    .getAcctid());

            AbstractRuleDTO matchRule2 = ruleService.isMatchingExObj(voucher,
                    comRules2);
            // The rule ruleService picks yields a condition built against t_glbdgctrl, which
            // MatchDTO turns into match criteria. Without a rule, ExpLog.requireRule is called,
            // matchColl stays null, and no search is made.
            if (matchRule2 != null) {
                flexFilter = comService.getMatchCondiction(matchRule2
                        .getComruleid(), voucher, "t_glbdgctrl");
                matchColl = MatchDTO.toMatch(flexFilter, 1);

                ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
            } else {
                ExpLog.requireRule(srcAcct);
            }

            // The search runs only when both criteria and a control type exist. The fragment
            // limits records to the source account, and allflag is set to 1 on the page request.
            if (matchColl != null && ctrltype != null) {
                fPage = new PaginationDTO();
                fPage.setAllflag(1);
                fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(),
                        new StringBuffer(" ACCOUNT = ").append(
                                srcAcct.getAcctid()).toString(),
                        fPage,
                        matchColl,
                        null);
            }

            // A missing or empty result goes to ExpLog.requireCtrlrecord with the filter used, and
            // the voucher keeps the source fields as cleared above.
            if (fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())) {
                List result = fPage.getResult();
                // The curbal ordering decides which records are drawn first and which one comes
                // last, and the last record receives any remainder.
                SpComparator comparator = new SpComparator("curbal", 1);
                Collections.sort(result, comparator);

                ArrayList details = new ArrayList();
                BigDecimal zero = new BigDecimal("0");
                // amtRemain starts at the full voucher amount. idx counts only the sub-vouchers
                // actually created, so skipped records leave no gaps in the billids suffixes.
                BigDecimal amtRemain = voucher.getAmt();
                int idx = 1;
                String billids = voucher.getBillids();

                // The loop stops once the remainder is exactly zero or the records run out. A zero
                // voucher amount runs no iteration and ends with an empty details list.
                for (int i = 0; i < result.size()
                        && amtRemain.compareTo(zero) != 0; ++i) {
                    CtrlRecordDTO ctrlRec = (CtrlRecordDTO) result.get(i);

                    // A balance already in ctrlMap from an earlier allocation in this run takes
                    // precedence over the stored curbal.
                    BigDecimal ctrlCurbal = (BigDecimal) ctrlMap
                            .get(new StringBuffer().append(ctrlRec.getCtrlid())
                                    .append("").toString());
                    if (ctrlCurbal == null) {
                        ctrlCurbal = ctrlRec.getCurbal();
                    }

                    BigDecimal thisAmt = null;
                    // The last record reached takes the whole remainder, even beyond its balance
                    // or with a balance that is not positive. Example: amount 100 with sorted
                    // balances 30, 0, 50, 80 gives these steps: 30 is drawn (70 left), 0 is
                    // skipped, 50 is drawn (20 left), and the last record takes 20. That produces
                    // three sub-vouchers.
                    if (i == result.size() - 1) {
                        thisAmt = amtRemain;
                    } else {

                        // Earlier records without a positive balance are skipped and use no idx
                        // number. Otherwise the draw is the smaller of the balance and the
                        // remainder.
                        if (ctrlCurbal.compareTo(zero) <= 0) {
                            continue;
                        }
                        thisAmt = (ctrlCurbal.compareTo(amtRemain) < 0) ? ctrlCurbal
                                : amtRemain;
                    }
                    amtRemain = amtRemain.subtract(thisAmt);

                    // Writes back the new balance. It can go negative when the last record covered
                    // more than it held: a balance of 10 against a remainder of 20 stores -10.
                    ctrlMap.put(new StringBuffer().append(ctrlRec.getCtrlid())
                            .append("").toString(), ctrlCurbal.subtract(thisAmt));

                    VoucherDTO subVch = new VoucherDTO();
                    // Each sub-voucher starts as a copy of the control record and is then marked
                    // as a pure source linked to that record, with the drawn amount. Its billids
                    // becomes the parent's billids plus _1, _2 and so on.
                    ctrlRec.copyTo(subVch);
                    subVch.setBctypeid(voucher.getBctypeid());
                    subVch.setAmt(thisAmt);
                    subVch.setFrom(true);
                    subVch.setTo(false);
                    subVch.setFromctrlid(ctrlRec.getCtrlid());
                    subVch.setFromctrltype(ctrlRec.getCtrltypeid());
                    subVch.setBillcode(ctrlRec.getBillcode());
                    subVch
                            .setBillids(new StringBuffer().append(billids)
                                    .append("_").append(idx++).toString());

                    details.add(subVch);
                }
                // A single draw is folded back into the voucher instead of becoming a detail, and
                // the existing details are left as they are. Two or more draws, or none, replace
                // the details list.
                if (details.size() == 1) {
                    VoucherDTO subv = (VoucherDTO) details.get(0);
                    voucher.setFrom(subv.isFrom());
                    voucher.setFromctrlid(subv.getFromctrlid());
                    voucher.setFromctrltype(subv.getFromctrltype());
                    voucher.setAmt(subv.getAmt());
                    voucher.setBillcode(subv.getBillcode());
                } else {
                    voucher.setDetails(details);
                }

            } else {
                ExpLog.requireCtrlrecord(srcAcct, voucher, flexFilter);
            }
        }

        return voucher;
    }
    /**
     * Copies the source record's account into sourcetag on the voucher and on each detail whose
     * isTo flag is set. It does nothing if the record lookup returned null.
     */
    private void setSourceTag(VoucherDTO voucher, CtrlRecordDTO fromCtrl) {
        if (fromCtrl != null) {
            if (voucher.isTo()) {
                voucher.setSourcetag(fromCtrl.getAccount());
            }
            if (CollectionUtils.isNotEmpty(voucher.getDetails())) {
                Iterator it = voucher.getDetails().iterator();
                while (it.hasNext()) {
                    VoucherDTO tv = (VoucherDTO) it.next();
                    if (tv.isTo()) {
                        tv.setSourcetag(fromCtrl.getAccount());
                    }
                }
            }
        }
    }
    /**
     * Scans findObjectsEx(true) in order and returns the first entry flagged as a source with a
     * positive control id and type. If none qualifies, it throws AppException with code 30020.
     */
    private VoucherDTO getFromVoucher(VoucherDTO voucher)
            throws AppException {
        VoucherDTO fromVch = null;
        List fromVchs = voucher.findObjectsEx(true);
        Iterator it = fromVchs.iterator();
        while (it.hasNext()) {
            VoucherDTO fv = (VoucherDTO) it.next();
            if (fv.isFrom()
                    && (fv.getFromctrlid() > 0)
                    && (fv.getFromctrltype() > 0)) {
                fromVch = fv;
                break;
            }
        }
        if (fromVch == null) {
            throw new AppException("30020");
        }
        return fromVch;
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
