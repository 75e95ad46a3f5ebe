/*
 * Validates a scope rule in up to three steps: the UI input check, the internal conflict test,
 * then a conflict test against the rules whose ids are given. The int result is whatever the last
 * step returns, and 0 means no conflict.
 */
package gov.calridor.fasp.rule.scoperulecfg.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleConflictTestBO;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleInsideConflictTestBO;
import gov.calridor.fasp.rule.scoperulecfg.bo.UIInputValidate;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

/**BPO业务实现.范围规则验证.
 * 
 */
public class ScopeRuleConflictTestBPO implements IScopeRuleConflictTest {

	/* 界面校验*/
	private UIInputValidate uitest;
	/* 内部冲突测试对象 */
	private ScopeRuleInsideConflictTestBO scopeRuleInsideConflictTestBO;
	/* 与已有规则集冲突测试 */
	private ScopeRuleConflictTestBO scopeRuleConflictTestBO;

	/**
	 * @param scopeRuleConflictTestBO
	 */
	public void setScopeRuleConflictTestBO(
			ScopeRuleConflictTestBO scopeRuleConflictTestBO) {
		this.scopeRuleConflictTestBO = scopeRuleConflictTestBO;
	}

	/**
	 * @param scopeRuleInsideConflictTestBO
	 */
	public void setScopeRuleInsideConflictTestBO(
			ScopeRuleInsideConflictTestBO scopeRuleInsideConflictTestBO) {
		this.scopeRuleInsideConflictTestBO = scopeRuleInsideConflictTestBO;
	}

	/**
	 * @param uitest
	 */
	public void setUitest(UIInputValidate uitest) {
		this.uitest = uitest;
	}

	/**
	 * 范围验证:1.UIvalidate 2.内部冲突 3.与指定ruleid规则集冲突测试.
	 * <li>界面验证.
	 * <li>规则类型为1时直接返回0.
	 * <li>内部冲突
	 * <li>与指定规则集冲突测试.
	 * @param scopeMain 范围规则主单元
	 * @param ruleids 对照规则
	 * @return 0 表示成功,否则为冲突测试结果
	 * @throws AppException
	 */
	public int doValidationForUIAndBusiness(RuScopeMainDTO scopeMain, int[] ruleids)
	throws AppException {
		//界面校验
		this.uitest.doValidate(scopeMain);
		//规则类型为1时不做冲突测试
		if(scopeMain.getRuletypeid()==1){
			// Type 1 rules pass after the UI check alone; neither conflict test runs for them.
			return 0;
		}
		//内部冲突测试
		this.scopeRuleInsideConflictTestBO.testErrorCondition(scopeMain);

		//与指定规则集冲突测试
		int result = 0;
		// The ruleids array goes to the BO unchanged, and the BO's result becomes the return
		// value.
		result = this.scopeRuleConflictTestBO.testConflictWithBeforeRuleSet(scopeMain, ruleids) ;
		return result;
	}

}
