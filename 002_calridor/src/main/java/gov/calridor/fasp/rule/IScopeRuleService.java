package gov.calridor.fasp.rule;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IScopeRule;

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

}
