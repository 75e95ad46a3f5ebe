package gov.calridor.fasp.pa.setrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;

import java.util.List;
import java.util.Map;

/**
 * SetRule数据访问接口
 */
public interface ISetRuleDAO {

	/**
	 * 查询所有的SetRule
	 * @return List SetRule列表
	 */
	public List findAllSetVal();

	/**
	 * 根据SQL条件查询SetRule
	 * @return List SetRule列表
	 */
	public List findSetValBySQL(String sql);

	/**
	 * 取得指定凭证类型下的所有SetVal
	 * @param vchTypeId 凭证类型标识
	 * @return List 可转换为SetVal列表
	 */
	public List findSetValByVchTypeID(int vchTypeId);

	/**
	 * 查询指定的SetVal
	 * @param setval Set规则值
	 * @return 和setval具有相同的setvalid的SetRule对象
	 */
	public SetValDTO findSetVal(SetValDTO setval) throws AppException;

	/**
	 * 根据setValId查询SetVal
	 * @param setValId
	 * @return 和setValId具有相同的setvalid的SetRule对象
	 * @throws AppException
	 */
	public SetValDTO findSetValById(int setValId) throws AppException;

	public SetValDTO createSetVal(SetValDTO setval) throws AppException;

	/**
	 * 保存指定的SetVal信息.
	 */
	public SetValDTO updateSetVal(SetValDTO setval) throws AppException;

	public void deleteSetVal(SetValDTO setval) throws AppException;

	/**
	 * 执行SQL查询.
	 * @return List中包含的置属性名称和属性值的HashMap
	 */
	public List executeQuery(String sql, List aList);

	/**
	 * 指定的SQL更新
	 * @param sql
	 */
	public void executeUpdate(String sql, List arg) ;
	
	/**
	 * 通过SetValID查询此值集的责任范围。
	 * @param setValId
	 */
	public int findSetValRuleScopeId(int setValId);
	
	
	/**
	 * 根据范围规则ID查询其所对应的所有核算要素代码
	 * @param scopeRuleId
	 * @return
	 */
	public List findScopeElementCode(int scopeRuleId);
	

	/**
	 * 根据范围规则ID查询核算要素代码及其基础值，按要素代码分组转成Map
	 * @param scopeRuleId
	 * @return
	 */
	public Map findScopeElement(int scopeRuleId);

	public List getSetRuleFromCache(int vchtypeid) throws AppException;
}
