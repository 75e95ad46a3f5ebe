package gov.calridor.fasp.fm.vchuniterule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vchuniterule.dto.FmVchUniteRuleDTO;
import java.util.List;

/**
 * 由 FmVchUniteRuleDAO 实现
 */
public interface IFmVchUniteRuleDAO {

	/**
	 * 查询所有凭证合并规则
	 *
	 * @return 规则列表
	 */
	public List findAllVchUniteRule();

	/**
	 * 插入凭证合并规则
	 *
	 * @param uniteRuleList
	 *            合并规则表信息
	 * @return 插入的规则列表
	 * @throws AppException
	 */
	public List createVchUniteRule(List uniteRuleList) throws AppException;

	/**
	 * 更新凭证合并规则
	 *
	 * @param fvuDTO
	 *            合并规则表信息
	 * @return FmVchUniteRuleDTO
	 */
	public FmVchUniteRuleDTO updateVchUniteRule(FmVchUniteRuleDTO fvuDTO);

	/**
	 * 更新所有凭证合并规则
	 *
	 * @param fvuDTOList
	 *            FmVchUniteRuleDTO List合并规则表信息
	 * @return 更新的规则列表
	 */
	public List updateVchUniteRule(List fvuDTOList);

	/**
	 * 删除凭证合并规则
	 *
	 * @param fuvDTO
	 *            合并规则
	 * @return FmVchUniteRuleDTO
	 */
	public FmVchUniteRuleDTO deleteVchUniteRule(FmVchUniteRuleDTO fuvDTO);

	/**
	 * 检查每个凭证类别启用的合并规则是否不超过一条
	 *
	 * @return 没有凭证类别启用多条规则时为true
	 */
	public boolean checkVchUniteRuleUsed();

	/**
	 * 根据uniteruleID 查询合并规则
	 *
	 * @param uniteRuleID
	 * @return FmVchUniteRuleDTO
	 * @throws AppException
	 */
	public FmVchUniteRuleDTO findVchUniteRuleByID(int uniteRuleID) throws AppException;

	/**
	 * 根据凭证类别查询当前启用的合并规则
	 *
	 * @param vouchercls
	 * @return FmVchUniteRuleDTO
	 * @throws AppException
	 */
	public FmVchUniteRuleDTO findCurrentVchUniteRule(int vouchercls) throws AppException;

	/**
	 * 创建合并规则
	 *
	 * @param fuvDTO
	 * @return FmVchUniteRuleDTO
	 * @throws AppException
	 */
	public FmVchUniteRuleDTO createFmVchUnitRule(FmVchUniteRuleDTO fuvDTO) throws AppException;

	/**
	 * 执行SQL查询
	 */
	public List executeQuery(String sql, List params);
}
