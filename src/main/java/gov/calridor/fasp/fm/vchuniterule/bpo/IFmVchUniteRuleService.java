package gov.calridor.fasp.fm.vchuniterule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vchuniterule.dto.FmVchUniteRuleDTO;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 由 FmVchUniteRuleBPO 实现
 */
public interface IFmVchUniteRuleService {

	/**
	 * 查询所有凭证合并规则
	 *
	 * @return Map
	 * @throws AppException
	 */
	public Map findAllVchUniteRule() throws AppException;

	/**
	 * 更新凭证合并规则
	 *
	 * @param uniteRuleList
	 *            合并规则表信息
	 * @param uniteRuleStepList
	 *            步长表信息
	 * @return Map
	 * @throws AppException
	 */
	public Map updateVchUniteRule(List uniteRuleList, List uniteRuleStepList) throws AppException;

	/**
	 * 插入凭证合并规则
	 *
	 * @param uniteRuleList
	 *            合并规则表信息
	 * @param uniteRuleStepList
	 *            步长表信息
	 * @return Map
	 * @throws AppException
	 */
	public Map createVchUniteRule(List uniteRuleList, List uniteRuleStepList) throws AppException;

	/**
	 * 删除凭证合并规则
	 *
	 * @param uRuleIDList
	 *            合并规则ID列表
	 * @throws AppException
	 */
	public void deleteVchUniteRule(List uRuleIDList) throws AppException;

	/**
	 * 根据UniteRuleID查询凭证合并规则
	 *
	 * @param uniteRuleID
	 * @return FmVchUniteRuleDTO
	 * @throws AppException
	 */
	public FmVchUniteRuleDTO findAllVchUniteRuleByID(int uniteRuleID) throws AppException;

	/**
	 * 根据凭证类别查询当前启用的凭证合并规则
	 *
	 * @param vouchercls
	 * @return FmVchUniteRuleDTO
	 * @throws AppException
	 */
	public FmVchUniteRuleDTO findCurrentVchUniteRule(int vouchercls) throws AppException;

	/**
	 * 查询规则设置 字段
	 *
	 * @return Set
	 * @throws AppException
	 */
	public Set findRuleField() throws AppException;

	/**
	 * 查询规则设置 步骤
	 *
	 * @return Set
	 * @throws AppException
	 */
	public Set findRuleStep() throws AppException;

	/**
	 * 根据账套类别查询合并规则
	 *
	 * @param acctSysTypeId
	 *            账套类别ID
	 * @return Map
	 * @throws AppException
	 */
	public Map findFmUniteRuleByAcctSysTypeId(int acctSysTypeId) throws AppException;
}
