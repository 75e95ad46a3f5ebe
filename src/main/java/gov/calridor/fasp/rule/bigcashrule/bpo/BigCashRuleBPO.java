/*
 * Exposes the big-cash rule operations through IBigCashService by forwarding each call unchanged
 * to the injected BigCashRuleBO, which must be set through setBigCashRuleBO before use.
 */
package gov.calridor.fasp.rule.bigcashrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.IBigCashService;
import gov.calridor.fasp.rule.bigcashrule.bo.BigCashRuleBO;
import gov.calridor.fasp.rule.bigcashrule.dto.BigCashRuleDTO;

import java.util.List;

/**
 * 大额现金限制规则基础流程对象
 */
public class BigCashRuleBPO implements IBigCashService{
    /**
     * The only collaborator; each service method delegates to it.
     */
    private BigCashRuleBO bigCashRuleBO;

    public List createBigCashRules(List bigCashRules) throws AppException {
        return bigCashRuleBO.createBigCashRules(bigCashRules);
    }

    public void deleteBigCashRules(List bigCashRules) throws AppException {
        bigCashRuleBO.deleteBigCashRules(bigCashRules);
    }

    public List findAllBigCashRules() throws AppException {
        return bigCashRuleBO.findAllBigCashRules();
    }

    public List updateBigCashRules(List bigCashRules) throws AppException {
        return bigCashRuleBO.updateBigCashRules(bigCashRules);
    }

    /**
     * Returns null when no rule's scope matches the voucher, just as the BO does.
     */
    public BigCashRuleDTO matchBigCashRules(Object voucher,String classMappingName) throws AppException {
        return bigCashRuleBO.matchBigCashRules(voucher,classMappingName);
    }

    public BigCashRuleBO getBigCashRuleBO() {
        return bigCashRuleBO;
    }

    public void setBigCashRuleBO(BigCashRuleBO bigCashRuleBO) {
        this.bigCashRuleBO = bigCashRuleBO;
    }
}
