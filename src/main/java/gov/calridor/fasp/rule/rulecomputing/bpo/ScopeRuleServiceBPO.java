/*
 * Forwards scope-rule matching, filtering, decision, SQL-expression and cache requests to an
 * injected ScopeRuleServiceBO, and data checks to an injected IDataCheckRuleBPO. Many methods are
 * thin variants that fill in defaults before delegating: user id 0, a null business object or a
 * null context map. A char table alias is turned into a one-character String, and a List of rule
 * ids is copied into an int array. Both setters must run before the service methods are called,
 * because those methods dereference the injected fields directly.
 */
package gov.calridor.fasp.rule.rulecomputing.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.rule.datacheck.bpo.IDataCheckRuleBPO;
import gov.calridor.fasp.rule.rulecomputing.bo.ScopeRuleServiceBO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 提供了业务范围判定技术，是专业名词，如何执行业务范围判定是：1.跟据业务主键找到数据对象；2.对数据对象中相关
 * 的“匹配项”跟据匹配方法，找到匹配项所属的代码表空间，进而参照相应的代码判定表；3.根据匹配选择的规则执行匹配活动
 * 4.将匹配的结果返回。 该接口对外提供了业务范围判定的相关服务，该类为“规则配置”与“业务应用”提供了服务，是所有服务的提供界面
 * 由于判定的是业务范围规则，所以返回的：数据正确数据错误数据，是属于“判定正”，“判定错”，“出错”三种数据信息集
 */
public class ScopeRuleServiceBPO implements IScopeRuleService
{

	/**
	 * Target of every call except the two checkData overloads; set only through
	 * setScopeRuleServiceBO.
	 */
	private ScopeRuleServiceBO scopeRuleServiceBO;

	/**
	 * Used only by the checkData overloads.
	 */
	private IDataCheckRuleBPO dataCheckRuleBPO;

	public void setScopeRuleServiceBO(ScopeRuleServiceBO scopeRuleServiceBO)
	{
		this.scopeRuleServiceBO = scopeRuleServiceBO;
	}

	/**
	 * 消息主题：寻找关联表空间的服务
	 * 
	 * @param ruleID
	 *            描述:规则号，numeric(6, 0)
	 * @messageTO.return 描述 中转list:(001,201)也即代码的标示代号,typeOfItemCode
	 */
	public List findAssociatedElementCode(int ruleID) throws AppException
	{
		return this.scopeRuleServiceBO.findAssociatedElementCode(ruleID);
	}

	/**
	 * 消息主题：获取对应代码标示的代码集合
	 * 
	 * @param elementCode
	 *            描述:代码标示;
	 * @param ruleID
	 *            描述:规则号;
	 * @messageTO.return 描述 中转list:数据库中的代码集合接点
	 */
	public List getElementDTOResultSet(String elementCode, int ruleID)
			throws AppException
	{
		return this.scopeRuleServiceBO.getElementDTOResultSet(elementCode,
				ruleID);
	}

	public String getElementSQLExpression(String elementCode, int ruleID)
			throws AppException
	{
		// Passes user id 0 and no business object; getElementSQLExpressionObj and
		// getElementSQLExpression2 call the same BO method and differ only in these two arguments.
		return this.scopeRuleServiceBO.getElementSQLExpression(elementCode,
				ruleID, 0, null);
	}

	public String getElementSQLExpressionObj(String elementCode, int ruleID,
			Object businessObj) throws AppException
	{
		return this.scopeRuleServiceBO.getElementSQLExpression(elementCode,
				ruleID, 0, businessObj);
	}

	public String getDynamicSQLExpression(int ruleID, char tablename,
			String tablecode) throws AppException
	{
		// A char alias such as 'a' becomes the String "a" with user id 0; getDynamicSQL accepts a
		// String alias, so an alias longer than one character can be passed.
		return this.scopeRuleServiceBO.getDynamicSQLExpression(ruleID, String
				.valueOf(tablename), tablecode, 0);
	}

	public List doFilterByScopeRuleEx(int ruleID, Collection waitForFilterVoucherList,
			String tablecode) throws AppException
	{
		// Passes a null context; doFilterByScopeRule calls the same BO method with the caller's
		// map.
		return this.scopeRuleServiceBO.doFilterByScopeRuleEx(ruleID,
				waitForFilterVoucherList, tablecode, null);
	}
	
	public List doFilterByScopeRule(int ruleID, Collection waitForFilterVoucherList,
			String tablecode, Map context) throws AppException {
		return this.scopeRuleServiceBO.doFilterByScopeRuleEx(ruleID,
				waitForFilterVoucherList, tablecode, context);
	}

	public boolean isMatchingEx(int ruleID, Object voucher, String tablecode)
			throws AppException
	{

		// Same BO call as isMatching, but with a null context.
		return this.scopeRuleServiceBO.isMatchingEx(ruleID, voucher, tablecode, null);

	}

	public Collection makeDecisionEx(int[] ruleidset, Collection voucherList,
			String tablecode) throws AppException
	{
		// Without a key; the four-argument overload passes one to the BO.
		return this.scopeRuleServiceBO.makeDecisionEx(ruleidset, voucherList,
				tablecode);
	}

	public String getDynamicSQLExpression2(int ruleID, char tablename,
			String tablecode, int iUserid) throws AppException
	{
		return this.scopeRuleServiceBO.getDynamicSQLExpression(ruleID, String
				.valueOf(tablename), tablecode, iUserid);
	}

	public String getElementSQLExpression2(String elementCode, int ruleID,
			int iUserid) throws AppException
	{
		return this.scopeRuleServiceBO.getElementSQLExpression(elementCode,
				ruleID, iUserid, null);
	}

	public int matchRuleId(List ruleIDs, Object voucher, String tablecode,
			String key) throws AppException
	{
		// The BO takes a primitive int array, so the list is converted first.
		int[] arr = listToArray(ruleIDs);
		return this.scopeRuleServiceBO.matchRuleId(arr, voucher, tablecode, key);
	}

	private int[] listToArray(List ruleIDs)
	{
		// Every element must be an Integer: a null element causes a NullPointerException and any
		// other type causes a ClassCastException. An empty list gives a zero-length array, and [3,
		// 7] gives {3, 7}.
		int[] arr = new int[ruleIDs.size()];
		
		for (int i = 0; i < ruleIDs.size(); i++)
		{
			Integer ruleId = (Integer) ruleIDs.get(i);
			arr[i] = ruleId.intValue();
		}
		return arr;
	}

	public int[] matchRuleIds(List ruleIDs, List voucher, String tablecode,
			String key) throws AppException
	{
		int[] arr = listToArray(ruleIDs);
		// Returns the BO's array as is, without copying or filtering it.
		int[] ruleids = this.scopeRuleServiceBO.matchRuleIds(arr, voucher,
				tablecode, key);
		return ruleids;
	}
	
	public String getDynamicSQL(int ruleID,
			String tableAlias, String tablecode, int iUserid)
			throws AppException
	{
		// Same BO method as getDynamicSQLExpression2, but the alias is passed through unchanged as
		// a String.
		return this.scopeRuleServiceBO.getDynamicSQLExpression(ruleID, tableAlias,
				tablecode, iUserid);
	}

	public Collection makeDecisionEx(int[] ruleidset, Collection voucherList,
			String tablecode, String key) throws AppException
	{
		return this.scopeRuleServiceBO.makeDecisionEx(ruleidset, voucherList,
				tablecode, key);
	}

	public void flushCacheByKey(String key) throws AppException
	{
		// Flushes the entry for this key in the BO's rule-base pool manager.
		scopeRuleServiceBO.getRuleBasePoolManager().flushCacheByKey(key);
	}

	public void checkData(String tablecode, List datas) throws AppException
	{
		// Both checkData overloads forward their arguments unchanged, so dataCheckRuleBPO must be
		// set first.
		dataCheckRuleBPO.checkData(tablecode, datas);
	}

	public void checkData(String tablecode, Object data) throws AppException
	{
		dataCheckRuleBPO.checkData(tablecode, data);
	}

	public IDataCheckRuleBPO getDataCheckRuleBPO()
	{
		return dataCheckRuleBPO;
	}

	public void setDataCheckRuleBPO(IDataCheckRuleBPO dataCheckRuleBPO)
	{
		this.dataCheckRuleBPO = dataCheckRuleBPO;
	}

	public boolean isMatching(int ruleID, Object voucher, String tablecode,
			Map context) throws AppException {
		return this.scopeRuleServiceBO.isMatchingEx(ruleID, voucher, tablecode, context);
	}
}
