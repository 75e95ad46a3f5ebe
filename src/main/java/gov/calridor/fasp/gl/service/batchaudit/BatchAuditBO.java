/*
 * Assigns general-ledger combine-rule and flex-rule ids to a batch of vouchers, then hands the
 * batch to the DAO for auditing. batchAudit flattens the vouchers and their details into BatchDTO
 * entries, keeping only entries flagged to or from, and looks up one target account from the first
 * entry. When that account id is positive, calGLComRuleId and calGLFlexRuleId each ask the
 * scope-rule service which scope rule every voucher matches, and store the mapped rule id on the
 * entry at the same index. Every later step relies on the list order set in buildBatchDTOs,
 * because each one pairs its results with entries by position.
 */
package gov.calridor.fasp.gl.service.batchaudit;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrlrule.bo.RuleEngineBO;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
import gov.calridor.fasp.gl.ctrltype.bo.ControlTypeBO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatchAuditBO
{

    /**
     * These collaborators are only set through the setters below, so each one used by batchAudit
     * must be injected before it runs.
     */
    private IScopeRuleService scopeService;
    private ICtrlRuleCfgService ctrlRuleService;
    private IBatchAuditDAO batchAuditDAO;
    private ControlTypeBO ctrlTypeBO;
    private RuleEngineBO ruleEngineBO;

    public BatchAuditBO()
    {
    }

    /**
     * Single-voucher form: wraps the voucher in a list and returns the same object, which the
     * batch run may update in place with control fields.
     */
    public VoucherDTO batchAudit(VoucherDTO voucher)
        throws AppException
    {
        List arr = new ArrayList();
        arr.add(voucher);
        batchAudit(arr);
        return voucher;
    }

    public List batchAudit(List vouchers)
        throws AppException
    {
        List arrBatchDTO = buildBatchDTOs(vouchers);
        // Throws AppException when no voucher or detail is flagged to or from, which includes an
        // empty input list.
        if(CollectionUtils.isEmpty(arrBatchDTO))
            throw new AppException("0", "\u6CA1\u6709\u6279\u91CF\u5904\u7406\u6570\u636E");
        BatchDTO batchDTO = (BatchDTO)arrBatchDTO.get(0);
        // Only the first entry's voucher decides the target account, so every entry in the batch
        // is matched against that one account's rules.
        int targetAcctId = findTargetAcctId(batchDTO.getVoucher());
        CtrlTypeDTO ctrlType = null;
        // An id of 0 means neither lookup query found an account. Rule ids are then not computed,
        // and the DAO receives a null control type.
        if(targetAcctId > 0)
        {
            ctrlType = calGLComRuleId(arrBatchDTO, targetAcctId);
            calGLFlexRuleId(arrBatchDTO, targetAcctId);
        } else
        {
            targetAcctId = 0;
        }
        batchAuditDAO.batchAudit(arrBatchDTO, ctrlType);
        return vouchers;
    }

    /**
     * Each voucher, if flagged, is output first and is followed by its flagged details in list
     * order. For example, voucher A (to) with details d1 (from) and d2 (neither) yields [A, d1].
     * The parent is checked on its own, so a parent that is neither still contributes its flagged
     * details.
     */
    private List buildBatchDTOs(List vouchers)
    {
        List arrBatchDTO = new ArrayList();
        int vouchersSize = vouchers.size();
        for(int i = 0; i < vouchersSize; i++)
        {
            VoucherDTO voucher = (VoucherDTO)vouchers.get(i);
            if(voucher.isTo() || voucher.isFrom())
            {
                BatchDTO dto = new BatchDTO();
                dto.setVoucher(voucher);
                arrBatchDTO.add(dto);
            }
            List details = voucher.getDetails();
            if(CollectionUtils.isNotEmpty(details))
            {
                int detailSize = details.size();
                for(int j = 0; j < detailSize; j++)
                {
                    VoucherDTO sub = (VoucherDTO)details.get(j);
                    if(sub.isTo() || sub.isFrom())
                    {
                        // Copies the parent's voucher type onto the detail, changing the caller's
                        // object, because the DAO stages and looks up rows by each entry's
                        // vchtypeid.
                        sub.setVchtypeid(voucher.getVchtypeid());
                        BatchDTO dto = new BatchDTO();
                        dto.setVoucher(sub);
                        arrBatchDTO.add(dto);
                    }
                }

            }
        }

        return arrBatchDTO;
    }

    /**
     * Returns the account's control type even when the account has no combine rules. Otherwise
     * every entry must match a rule, or the whole call fails.
     */
    public CtrlTypeDTO calGLComRuleId(List batchDTOs, int targetAcctId)
        throws AppException
    {
        BatchDTO batchDTO = (BatchDTO)batchDTOs.get(0);
        List glComRules = findGLComRules(targetAcctId);
        CtrlTypeDTO ctrlType = ctrlTypeBO.getCtrlType(targetAcctId);
        if(CollectionUtils.isEmpty(glComRules))
            return ctrlType;
        List arrScopeRuleId = new ArrayList();
        Map glComRuleIdMapByScopeId = new HashMap();
        for(int i = 0; i < glComRules.size(); i++)
        {
            GlComRuleDTO glComRule = (GlComRuleDTO)glComRules.get(i);
            Integer scoperuleid = glComRule.getScoperuleid();
            arrScopeRuleId.add(scoperuleid);
            // Entries are keyed by scope rule id, so when two rules share a scope id only the
            // later rule's flexruleid is kept. For example, rules (scope 7 → 3) and (scope 9 → 5)
            // with matches [9, 7] give the entries ids 5 and 3.
            glComRuleIdMapByScopeId.put(scoperuleid, new Integer(glComRule.getFlexruleid()));
        }

        int size = batchDTOs.size();
        List vouchers = new ArrayList(size);
        for(int i = 0; i < size; i++)
        {
            batchDTO = (BatchDTO)batchDTOs.get(i);
            vouchers.add(batchDTO.getVoucher());
        }

        // The key embeds the account id, so for account 1001 it reads GlComRuleDTO_1001.
        String cacheKey = (new StringBuffer()).append("GlComRuleDTO_").append(targetAcctId).toString();
        // The result is read as one scope rule id per voucher, in the order of the list passed in,
        // with 0 meaning no match.
        int matchedRuleIds[] = scopeService.matchRuleIds(arrScopeRuleId, vouchers, "T_GLRECORD", cacheKey);
        for(int i = 0; i < size; i++)
        {
            batchDTO = (BatchDTO)batchDTOs.get(i);
            if(matchedRuleIds[i] == 0)
                throw new AppException("0", (new StringBuffer()).append("\u65E0\u6CD5\u5339\u914D\u5230\u5408\u5E76\u89C4\u5219\uFF0Cbillid=").append(batchDTO.getVoucher().getBillid()).toString());
            Integer scopeRuleId = new Integer(matchedRuleIds[i]);
            Integer glComRuleId = (Integer)glComRuleIdMapByScopeId.get(scopeRuleId);
            batchDTO.setGlComRuleId(glComRuleId);
        }

        return ctrlType;
    }

    /**
     * Uses the same matching as calGLComRuleId, but against the account's flex rules. It returns
     * without touching any entry when the account has none.
     */
    public void calGLFlexRuleId(List batchDTOs, int targetAcctId)
        throws AppException
    {
        BatchDTO batchDTO = (BatchDTO)batchDTOs.get(0);
        List glFlexRules = ctrlRuleService.findFlexRuleByAcctID(targetAcctId);
        if(CollectionUtils.isEmpty(glFlexRules))
            return;
        List arrScopeRuleId = new ArrayList();
        Map glFlexRuleIdMapByScopeId = new HashMap();
        for(int i = 0; i < glFlexRules.size(); i++)
        {
            FlexRuleDTO flexRule = (FlexRuleDTO)glFlexRules.get(i);
            Integer scoperuleid = flexRule.getScoperuleid();
            arrScopeRuleId.add(scoperuleid);
            glFlexRuleIdMapByScopeId.put(scoperuleid, new Integer(flexRule.getFlexruleid()));
        }

        int size = batchDTOs.size();
        List vouchers = new ArrayList(size);
        for(int i = 0; i < size; i++)
        {
            batchDTO = (BatchDTO)batchDTOs.get(i);
            vouchers.add(batchDTO.getVoucher());
        }

        String cacheKey = (new StringBuffer()).append("FlexRuleDTO_").append(targetAcctId).toString();
        int matchedRuleIds[] = scopeService.matchRuleIds(arrScopeRuleId, vouchers, "T_GLRECORD", cacheKey);
        for(int i = 0; i < size; i++)
        {
            // A 0 result is not rejected here; the entry gets whatever the map holds for that key.
            Integer scopeRuleId = new Integer(matchedRuleIds[i]);
            Integer glFlexRuleId = (Integer)glFlexRuleIdMapByScopeId.get(scopeRuleId);
            batchDTO = (BatchDTO)batchDTOs.get(i);
            batchDTO.setFlexRuleId(glFlexRuleId);
        }

    }

    private int findTargetAcctId(VoucherDTO voucher)
        throws AppException
    {
        // Bill ids and voucher type together select the voucher's GL records.
        int targetAcctId = batchAuditDAO.findTargetAcctId(voucher.getBillids(), voucher.getVchtypeid());
        return targetAcctId;
    }

    private List findGLComRules(int targetAcctId)
        throws AppException
    {
        List glComRules = ctrlRuleService.findComRuleByAcctID(targetAcctId);
        return glComRules;
    }

    /**
     * Throws AppException when the voucher is null or when CollectionUtils reports its details
     * empty, and returns normally otherwise.
     */
    private void rejectIfDetailsIsEmpty(VoucherDTO voucher)
        throws AppException
    {
        if(null == voucher)
            throw new AppException("0", "\u6279\u91CF\u7EC8\u5BA1\uFF1Avoucher\u5BF9\u8C61\u4E0D\u80FD\u4E3A\u7A7A\uFF01");
        if(CollectionUtils.isEmpty(voucher.getDetails()))
            throw new AppException("0", "\u6279\u91CF\u7EC8\u5BA1\uFF1Avoucher\u7684details\u5C5E\u6027\u4E0D\u5141\u8BB8\u4E3A\u7A7A\uFF01");
        else
            return;
    }

    public ICtrlRuleCfgService getCtrlRuleService()
    {
        return ctrlRuleService;
    }

    public void setCtrlRuleService(ICtrlRuleCfgService ctrlRuleService)
    {
        this.ctrlRuleService = ctrlRuleService;
    }

    public IScopeRuleService getScopeService()
    {
        return scopeService;
    }

    public void setScopeService(IScopeRuleService scopeService)
    {
        this.scopeService = scopeService;
    }

    public IBatchAuditDAO getBatchAuditDAO()
    {
        return batchAuditDAO;
    }

    public void setBatchAuditDAO(IBatchAuditDAO batchAuditDAO)
    {
        this.batchAuditDAO = batchAuditDAO;
    }

    public ControlTypeBO getCtrlTypeBO()
    {
        return ctrlTypeBO;
    }

    public void setCtrlTypeBO(ControlTypeBO ctrlTypeBO)
    {
        this.ctrlTypeBO = ctrlTypeBO;
    }

    public RuleEngineBO getRuleEngineBO()
    {
        return ruleEngineBO;
    }

    public void setRuleEngineBO(RuleEngineBO ruleEngineBO)
    {
        this.ruleEngineBO = ruleEngineBO;
    }
}
