/*
 * Validates a scope rule against other rules given by id, using a UIInputValidate supplied through
 * setUitest, and returns an int result.
 */
package gov.calridor.fasp.rule;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.bo.UIInputValidate;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

/**
 * 范围规则冲突测试服务
 */
public interface IScopeRuleConflictTest {

	public void setUitest(UIInputValidate uitest);

	public int doValidationForUIAndBusiness(RuScopeMainDTO scopeMain, int[] ruleids) throws AppException;
}
