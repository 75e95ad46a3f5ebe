package gov.calridor.fasp.rule.scoperulecfg.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Service for scope rule operation logs. The three createScopeRuleLog overloads take a rule DTO, a
 * list of rule DTOs, or a rule id. The List overload is untyped; its doc says it holds
 * RuScopeMainDTO elements.
 */
public interface IScopeRuleLogBPO {
	/**
	 * 查询范围规则操作日志信息
	 * @param logMainId 查询条件
	 * @param pagination 分页信息
	 * @return 包含分页信息的PaginationDTO
	 * @throws AppException
	 */
	public PaginationDTO findScopeRuleLog(String logMainId, PaginationDTO pagination) throws AppException ;

	/**
	 * 根据范围规则日志ID查询日志详细信息
	 * @param scopeRuleLogDetailId 日志信息ID
	 * @return 日志详细信息
	 * @throws AppException
	 */
	public Map findScopeRuleLogDetail(int scopeRuleLogDetailId) throws AppException;
	/**
	 * 创建范围规则日志信息，记录客户端对范围规则的操作。<br>
 	 * <li>根据参数scopeMain指定的范围规则信息，生成范围规则日志信息。
	 * @param  scopeMain 规则信息对象
	 * @throws AppException
	 */
	public void createScopeRuleLog(RuScopeMainDTO scopeMain) throws AppException;
	/**
	 * 根据范围规则日志详细信息ID，获得对应范围规则日志子信息
	 * @param logSubId 范围规则日志详细信息ID
	 * @return 范围规则日志子信息集合
	 * @throws AppException
	 */
	public Collection findScopeRuleSubLog(int logSubId) throws AppException;
	/**
	 * 逐一读取参数scopeMainList中的规则信息，创建范围规则日志信息。<br>
	 * @param scopeMainList {@link RuScopeMainDTO}规则信息对象集合
	 * @throws AppException
	 * @see 参考方法 createScopeRuleLog(RuScopeMainDTO scopeMain) 获取更多关于创建日志的信息
	 */
	public void createScopeRuleLog(List scopeMainList)throws AppException;

	/**
	 * 根据范围规则ID，创建范围规则日志信息。<br>
	 * @param scopeRuleId ：范围规则ID
	 * @throws AppException
	 * @see 参考方法 createScopeRuleLog(RuScopeMainDTO scopeMain) 获取更多关于创建日志的信息
	 */
	public void createScopeRuleLog(int scopeRuleId)throws AppException;
	
	/**
	 * Creates the initial scope rule log. The parameter is named sortid here and scoperuleid in
	 * ScopeRuleLogBPO, which passes it on unchanged.
	 */
	public void createInitScopeRuleLog(int sortid) throws AppException;

}
