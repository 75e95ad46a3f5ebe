/*
 * Declares the statistic configuration operations: save and delete, lookups of all configs, by id
 * and by control account, and an expression syntax check that throws AppException. It also
 * declares two account-based operations that may throw AppException: a named procedure call and a
 * filtered recalculation.
 */
package gov.calridor.fasp.gl.stat.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;

import java.util.List;

/**
 * 统计配置数据访问对象接口
 *
 */
public interface IStatCfgDAO {

	//保存统计配置
	public void saveStatCfg(GLStatCfgDTO config);
	
	//删除统计配置
	public void deleteStatCfg(GLStatCfgDTO config);

	//取回统计配置列表
	public List findAllStatCfg();
	
	//根据主键取回统计配置
	public GLStatCfgDTO findStatCfgByPK(int configID);

	//检查sql语法是否正确
	public void checkSql(String sql) throws AppException;
	
	//取回指定账户、栏位下的表达式
	public List findStatExpressions(int acctId, String columnCode);
	
	//取回指定账户下的所有表达式
	List findAllStatExpressions(int acctId);

	//取回指定账户下的所有统计配置
	List findStatByAcctId(int acctId);

	public void callProcedure(String proName, int iAcctId, int in_CtrlId) throws AppException;

	public void reCalByFilter( int iAcctId, String sFilter) throws AppException;
}
