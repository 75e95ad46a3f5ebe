/*
 * Declares the rule-evaluation side of the scope rule service: building SQL fragments for elements
 * and dynamic values, and filtering, matching or deciding on voucher objects against numbered
 * rules within a table code. Every method may throw AppException, and all the extra operations
 * from IScopeRule are inherited too.
 */
package gov.calridor.fasp.rule;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IScopeRule;

import java.util.Collection;
import java.util.Map;
import java.util.List;

/**
 * 基础数据
 *  接口。<br>
 * 
 */
public interface IScopeRuleService extends IScopeRule {
	
	// 返回动态要素值的占位符
	public String getDynamicSQLExpression(int schemid, char dynamictype,
			String elementcode) throws AppException;
	//获取要素的SQL语句
	public String getElementSQLExpression(String elementcode,int dbid) throws AppException ;
	//获取要素的查询结果集
	public List getElementDTOResultSet(String elementcode, int dbid)
			throws AppException;
	//获取关联到要素的读数方案
	public List findAssociatedElementCode(int contextid) throws AppException;

	// 以下为新版实现（ScopeRuleServiceBPO）及其调用方所用的方法
	public String getElementSQLExpressionObj(String elementCode, int ruleID, Object businessObj) throws AppException;

	/**
	 * Unlike doFilterByScopeRule below, this variant takes no context map.
	 */
	public List doFilterByScopeRuleEx(int ruleID, Collection waitForFilterVoucherList, String tablecode) throws AppException;

	public List doFilterByScopeRule(int ruleID, Collection waitForFilterVoucherList, String tablecode, Map context) throws AppException;

	public boolean isMatchingEx(int ruleID, Object voucher, String tablecode) throws AppException;

	/**
	 * Differs from the later overload only by lacking the trailing key string.
	 */
	public Collection makeDecisionEx(int[] ruleidset, Collection voucherList, String tablecode) throws AppException;

	public String getDynamicSQLExpression2(int ruleID, char tablename, String tablecode, int iUserid) throws AppException;

	public String getElementSQLExpression2(String elementCode, int ruleID, int iUserid) throws AppException;

	/**
	 * Returns a single rule id for one voucher; matchRuleIds does the same for a list and returns
	 * an array.
	 */
	public int matchRuleId(List ruleIDs, Object voucher, String tablecode, String key) throws AppException;

	public int[] matchRuleIds(List ruleIDs, List voucher, String tablecode, String key) throws AppException;

	public String getDynamicSQL(int ruleID, String tableAlias, String tablecode, int iUserid) throws AppException;

	public Collection makeDecisionEx(int[] ruleidset, Collection voucherList, String tablecode, String key) throws AppException;

	/**
	 * Has the same signature as flushCacheByKey in IScopeRuleCfgService, so a class implementing
	 * both interfaces satisfies both with one method.
	 */
	public void flushCacheByKey(String key) throws AppException;

	/**
	 * Overloaded: this form takes a list of records, the next a single object.
	 */
	public void checkData(String tablecode, List datas) throws AppException;

	public void checkData(String tablecode, Object data) throws AppException;

	/**
	 * Context-taking counterpart of isMatchingEx.
	 */
	public boolean isMatching(int ruleID, Object voucher, String tablecode, Map context) throws AppException;
}
