/*
 * Matches a budget voucher against control records and splits its amount across them.
 * matchNewVoucher finds the source sub-voucher and loads its control record. It stamps that
 * record's bdgagency on a clone used only to build the match condition, while the original voucher
 * is tagged, cleared, split and returned. Once a source account is found, source links on the
 * voucher and its details are always cleared. Rule lookup, record search and allocation therefore
 * run on every call that gets that far. The caller's ctrlMap carries remaining balances per
 * control id between calls.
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
 * checks, so each of them must be set first.
 */
public class BdgMatchProcess2 extends PlanMatchAbstract {

    private BctypeBO bctypeBO;

    private AcctSeqTPLBO acctSeqTPLBO;

    private ICtrlRuleCfgService ctrlRuleService;

    private IComRuleService comService;

    private ICtrlService ctrlService;

    private BcServiceBO bcServiceBO;

    private RuleService ruleService;

    private IControlTypeDAO ctrlTypeDAO;


    /**
     * Delegates to the superclass and returns its result.
     */
    public VoucherDTO preSetting(VoucherDTO voucher) {
        return super.preSetting(voucher);
    }


    /**
     * Returns null when no template fits. Otherwise it returns the voucher itself, mutated in
     * place: it is marked as a target with toctrlid 0, and on a match either gains one source link
     * and amount or has its details replaced by drawn sub-vouchers. ctrlMap must be mutable, keyed
     * by control id as a decimal string, with BigDecimal balances as values.
     */
    public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap) throws AppException {
        // The clone is taken before any change to the voucher. It is passed only to
        // getMatchCondiction below.
        VoucherDTO newvoucher = (VoucherDTO) voucher.clone();
        // Throws AppException 30020 when no source entry with a positive control id and type
        // exists.
        VoucherDTO fromVch = getFromVoucher(voucher);

        CtrlRecordDTO fromCtrl = ctrlService.getCtrlRecord(fromVch.getFromctrlid(),
                fromVch.getFromctrltype(), false);
        // bdgagency is set on the clone and its details, which feed only the match condition
        // below.
        setBdgagency(newvoucher,fromCtrl);
        // This runs before setTo(true), so the top-level voucher is tagged only if it was already
        // a target on entry.
        setSourceTag(voucher, fromCtrl);
        
        AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher,
                true, null);
        // With no template the caller gets null. Tags already applied stay in place.
        if (tpl == null) {
            return null;
        }
        voucher.setTo(true);
        voucher.setToctrlid(0);

        String flexFilter = null;
        List matchColl = null;
        PaginationDTO fPage = null;
        CtrlTypeDTO ctrltype = null;
        FmAccountDTO srcAcct = null;
        
        CtrlAccountDTO ctrlAccount = acctSeqTPLBO.getSrcAccount(tpl);
        // Without a configured source account the voucher is returned as a target only. fromctrlid
        // and the from flag are cleared, while fromctrltype and the details keep their values.
        if (null == ctrlAccount) {
            voucher.setFromctrlid(0);
            voucher.setFrom(false);
            return voucher;
        } else {
            srcAcct = ctrlAccount.getAccount();
           
        }

        // The links are cleared whether or not the source account equals the original record's
        // account, so every voucher reaching this point is matched afresh.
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

        List comRules2 = ctrlRuleService.findComRuleByAcctID(srcAcct
                .getAcctid());
       
       
        AbstractRuleDTO matchRule2 = ruleService.isMatchingExObj(voucher,
                comRules2);
        // The rule is chosen against the voucher, but its t_glbdgctrl condition is built from the
        // clone carrying the source record's bdgagency. Without a rule, ExpLog.requireRule is
        // called and no search follows.
        if (matchRule2 != null) {
            flexFilter = comService.getMatchCondiction(matchRule2
                    .getComruleid(), newvoucher, "t_glbdgctrl");
           
            matchColl = MatchDTO.toMatch(flexFilter, 1);
            ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
          
           
          
        } else {
            ExpLog.requireRule(srcAcct);
        }

        // The search runs only when both criteria and a control type exist. It is limited to the
        // source account, and allflag is set to 1.
        if (matchColl != null && ctrltype != null) {
            fPage = new PaginationDTO();
            fPage.setAllflag(1);
          
            fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(),
                    new StringBuffer(" ACCOUNT = ").append(srcAcct.getAcctid())
                    .toString(), fPage, matchColl,null);
        }
        // A missing or empty result goes to ExpLog.requireCtrlrecord with the filter used, and the
        // voucher's source fields stay cleared.
        if (fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())) {
            
            List result = fPage.getResult();
            
            // 需按照余额排序
            SpComparator comparator = new SpComparator("curbal", 1);
            Collections.sort(result, comparator);
            
            // amtRemain starts at the full voucher amount. idx counts only created sub-vouchers,
            // so skipped records leave no gaps in the billids suffixes.
            ArrayList details = new ArrayList();
            BigDecimal zero = new BigDecimal("0");
            BigDecimal amtRemain = voucher.getAmt();
            int idx = 1;
            String billids = voucher.getBillids();
          
            // The loop stops once the remainder is exactly zero or the records run out. A zero
            // amount runs no iteration and leaves an empty details list.
            for (int i = 0; i < result.size() && amtRemain.compareTo(zero) != 0; ++i) {
                CtrlRecordDTO ctrlRec = (CtrlRecordDTO) result.get(i);

                // A balance left in ctrlMap by an earlier allocation in this run overrides the
                // record's stored curbal.
                BigDecimal ctrlCurbal = (BigDecimal) ctrlMap.get(new StringBuffer().
                        append(ctrlRec.getCtrlid()).append("").toString());
                    if (ctrlCurbal == null)
                        ctrlCurbal = ctrlRec.getCurbal();

              
                BigDecimal thisAmt = null;
                // The last record reached absorbs the whole remainder, whatever its balance.
                // Example: amount 60 with sorted balances 25, 40 draws 25 first (35 left), and the
                // last record takes 35. ctrlMap then holds 0 and 5 for these two records.
                if (i == result.size() - 1){
                    thisAmt = amtRemain;
                }else{
                   
                    // Earlier records without a positive balance are skipped. Otherwise the draw
                    // is the smaller of the balance and the remainder.
                    if (ctrlCurbal.compareTo(zero) <= 0) continue;
                    thisAmt = (ctrlCurbal.compareTo(amtRemain) < 0)? ctrlCurbal : amtRemain;
                }
                amtRemain = amtRemain.subtract(thisAmt);

                // Writes back the new balance. It turns negative when the last record gave more
                // than it held: a balance of 10 against a remainder of 20 stores -10.
                ctrlMap.put(new StringBuffer().append(ctrlRec.getCtrlid()).append("").toString(),
                            ctrlCurbal.subtract(thisAmt));

                VoucherDTO subVch = new VoucherDTO();
                // Each sub-voucher copies the control record and becomes a pure source linked to
                // it, with the drawn amount. Its billids becomes the parent's billids plus _1, _2
                // and so on.
                ctrlRec.copyTo(subVch);
                subVch.setBctypeid(voucher.getBctypeid());
                subVch.setAmt(thisAmt);
                subVch.setFrom(true);
                subVch.setTo(false);
                subVch.setFromctrlid(ctrlRec.getCtrlid());
                subVch.setFromctrltype(ctrlRec.getCtrltypeid());
                subVch.setBillcode(ctrlRec.getBillcode());
                subVch.setBillids(new StringBuffer().append(billids).append("_").append(idx++).toString());
                 
                details.add(subVch);
            }
           
            // A single draw is folded into the voucher itself, and the existing details are left
            // as they are. Zero or several draws replace the details list.
            if (details.size() == 1) {
                VoucherDTO subv =(VoucherDTO) details.get(0);
                voucher.setFrom(subv.isFrom());
                voucher.setFromctrlid(subv.getFromctrlid());
                voucher.setFromctrltype(subv.getFromctrltype());
                voucher.setAmt(subv.getAmt());
                voucher.setBillcode(subv.getBillcode());
            } else {
            	
                voucher.setDetails(details);
            }
           

            
        } else {
            ExpLog.requireCtrlrecord(srcAcct,voucher,flexFilter);
        }

        return voucher;
    }
    /**
     * Writes the record's bdgagency onto the given voucher and each of its details. It does
     * nothing when the record lookup returned null.
     */
    private void setBdgagency(VoucherDTO voucher,CtrlRecordDTO fromCtrl){
        if(fromCtrl != null){
            voucher.setBdgagency(fromCtrl.getBdgagency());
            if(CollectionUtils.isNotEmpty(voucher.getDetails())){
                Iterator it = voucher.getDetails().iterator();
                while (it.hasNext()) {
                    VoucherDTO v = (VoucherDTO) it.next();
                    v.setBdgagency(fromCtrl.getBdgagency());
                }
            }
        }
    }
    /**
     * Copies the source record's account into sourcetag on the voucher and on each detail whose
     * isTo flag is set. It does nothing for a null record.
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
     * positive control id and type. If none qualifies, it throws AppException 30020.
     */
    private VoucherDTO getFromVoucher(VoucherDTO voucher)
            throws AppException {
        VoucherDTO fromVch = null;
        List fromVchs = voucher.findObjectsEx(true);
        Iterator it = fromVchs.iterator();
        while (it.hasNext()) {
            VoucherDTO fv = (VoucherDTO) it.next();
            if (fv.isFrom()
                    && fv.getFromctrlid() > 0
                    && fv.getFromctrltype() > 0) {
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
