/*
 * Every method forwards its arguments unchanged to ScopeRuleLogBO and returns that object's
 * result. The single field must be set through setScopeRuleLogBO before any call, or the call
 * fails with a NullPointerException.
 */
package gov.calridor.fasp.rule.scoperulecfg.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleLogBO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**BPO实现。范围规则日志模块
 * 
 */
public class ScopeRuleLogBPO implements IScopeRuleLogBPO {
	/**
	 * This is the class's only state, shared by every method; it stays null until the setter runs.
	 */
	private ScopeRuleLogBO scopeRuleLogBO;
	
	/**创建范围规则日志信息，调用范围规则配置日志BO处理类的相关方法
	 * 
	 */
	public void createScopeRuleLog(RuScopeMainDTO scopeMain)
			throws AppException {
		scopeRuleLogBO.createScopeRuleLog(scopeMain);
	}

	/** 逐一读取参数scopeMainList中的规则信息，创建范围规则日志信息。
	 * 创建范围规则日志信息，调用范围规则配置日志BO处理类的相关方法
	 * 
	 * @see gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleLogBPO#createScopeRuleLog(java.util.List)
	 */
	public void createScopeRuleLog(List scopeMainList) throws AppException {
		// Java picks this overload when the argument's static type is List. A bare null literal
		// matches both this and the RuScopeMainDTO overload and will not compile without a cast.
		scopeRuleLogBO.createScopeRuleLog(scopeMainList);
	}

	/**根据范围规则ID创建范围规则日志信息，调用范围规则配置日志BO处理类的相关方法
	 * 
	 * @see gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleLogBPO#createScopeRuleLog(int)
	 */
	public void createScopeRuleLog(int scoperuleid) throws AppException {
		// An int argument picks this overload; the id goes to the BO as is.
		scopeRuleLogBO.createScopeRuleLog(scoperuleid);
	}

	/**创建初始化范围规则日志信息，根据范围规则主ID，调用范围规则配置日志BO处理类的相关方法
	 * 
	 * @see gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleLogBPO#createInitScopeRuleLog(int)
	 */
	public void createInitScopeRuleLog(int scoperuleid) throws AppException {
		scopeRuleLogBO.createInitScopeRuleLog(scoperuleid);
	}

	/**查询范围规则日志信息.根据传入的查询条件和PaginationDTO对象查询相应的范围规则日志主信息.
	 * 
	 * @see gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleLogBPO#findScopeRuleLog(java.lang.String, gov.calridor.framework.util.PaginationDTO)
	 */
	public PaginationDTO findScopeRuleLog(String logMainId, PaginationDTO pagination)
			throws AppException {
		// The pagination object goes through untouched, and the BO's PaginationDTO is returned.
		return scopeRuleLogBO.findScopeRuleLog(logMainId, pagination);
	}

	/**查询范围规则日志具体详细信息
	 * 
	 * @see gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleLogBPO#findScopeRuleLogDetail(int)
	 */
	public Map findScopeRuleLogDetail(int scopeRuleLogDetailId)
			throws AppException {
		return scopeRuleLogBO.findScopeRuleLogDetail(scopeRuleLogDetailId);
	}

	/**根据规则日志详细信息ID，查询范围规则日志详细子信息
	 * 
	 * @see gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleLogBPO#findScopeRuleSubLog(int)
	 */
	public Collection findScopeRuleSubLog(int logSubId) throws AppException {
		// The detail id is forwarded unchanged, and the BO's collection is returned as is.
		return scopeRuleLogBO.findScopeRuleSubLog(logSubId);
	}

	/**
	 * @return Returns the scopeRuleLogBO.
	 */
	public ScopeRuleLogBO getScopeRuleLogBO() {
		return scopeRuleLogBO;
	}

	/**
	 * @param scopeRuleLogBO The scopeRuleLogBO to set.
	 */
	public void setScopeRuleLogBO(ScopeRuleLogBO scopeRuleLogBO) {
		this.scopeRuleLogBO = scopeRuleLogBO;
	}

}
