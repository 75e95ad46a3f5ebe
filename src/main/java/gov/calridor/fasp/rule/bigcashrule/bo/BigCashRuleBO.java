/*
 * Business layer for big-cash rules. Create, find, delete and update pass straight through to the
 * injected DAO. Matching loads every stored rule and asks the scope-rule service whether each
 * rule's scope covers the given voucher. Both collaborators come in through setters and must be
 * set before any method is called.
 */
package gov.calridor.fasp.rule.bigcashrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.bigcashrule.dao.IBigCashRuleDAO;
import gov.calridor.fasp.rule.bigcashrule.dto.BigCashRuleDTO;
import gov.calridor.fasp.rule.rulecomputing.bo.ScopeRuleServiceBO;

import java.util.Iterator;
import java.util.List;

/**
 * 大额现金限制规则通用业务对象
 */
public class BigCashRuleBO {
    private IBigCashRuleDAO bigCashRuleDAO;
    private ScopeRuleServiceBO scopeRuleServiceBO;

    public List createBigCashRules(List bigCashRules) throws AppException {
        return bigCashRuleDAO.createBigCashRules(bigCashRules);
    }

    public List findAllBigCashRules() throws AppException {
        return bigCashRuleDAO.findAllBigCashRules();
    }

    public void deleteBigCashRules(List bigCashRules) throws AppException {
        bigCashRuleDAO.deleteBigCashRules(bigCashRules);
    }

    public List updateBigCashRules(List bigCashRules) throws AppException {
        return bigCashRuleDAO.updateBigCashRules(bigCashRules);
    }

    /**
     * 返回第一条与凭证匹配的大额现金规则，并附上其范围SQL；无匹配时返回null
     */
    public BigCashRuleDTO matchBigCashRules(Object voucher,String classMappingName) throws AppException {
        // Rules are tested in the order the DAO returns them, so when several scopes match a
        // voucher the first one in that list wins.
        List ruleScopes = findAllBigCashRules();

        Iterator iter = ruleScopes.iterator();
        while (iter.hasNext()) {
            BigCashRuleDTO bigCashRule = (BigCashRuleDTO) iter.next();
            if (scopeRuleServiceBO.isMatchingEx(bigCashRule.getScopeid(), voucher, classMappingName, null)){
                // The SQL expression is built only for the matching rule, with table alias "t" and
                // a last argument of 0. It is stored on the DTO itself, so the returned rule
                // carries it to the caller.
                bigCashRule.setScopesql(scopeRuleServiceBO.getDynamicSQLExpression(bigCashRule.getScopeid(), "t", classMappingName,0));
                return bigCashRule;
            }
        }
        // Also reached when no rules are stored at all.
        return null;
    }

    public IBigCashRuleDAO getBigCashRuleDAO() {
        return bigCashRuleDAO;
    }

    public void setBigCashRuleDAO(IBigCashRuleDAO bigCashRuleDAO) {
        this.bigCashRuleDAO = bigCashRuleDAO;
    }

    public ScopeRuleServiceBO getScopeRuleServiceBO() {
        return scopeRuleServiceBO;
    }

    public void setScopeRuleServiceBO(ScopeRuleServiceBO scopeRuleServiceBO) {
        this.scopeRuleServiceBO = scopeRuleServiceBO;
    }    
}
