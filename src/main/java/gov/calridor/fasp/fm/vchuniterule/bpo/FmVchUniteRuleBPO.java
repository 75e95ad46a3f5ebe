package gov.calridor.fasp.fm.vchuniterule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vchuniterule.bo.FmVchUniteRuleBO;
import gov.calridor.fasp.fm.vchuniterule.dto.FmVchUniteRuleDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service facade for voucher merge rules. Each method writes one log entry under the rule-settings
 * module and then hands its arguments unchanged to the BO. No checks are done at this level.
 */
public class FmVchUniteRuleBPO implements IFmVchUniteRuleService {
	/**
	 * Injected through the setter. Every service method dereferences it, so it must be set before
	 * the first call.
	 */
	private FmVchUniteRuleBO theFmVchUniteRuleBO;

	public FmVchUniteRuleBO getTheFmVchUniteRuleBO() {
		return theFmVchUniteRuleBO;
	}

	public void setTheFmVchUniteRuleBO(FmVchUniteRuleBO theFmVchUniteRuleBO) {
		this.theFmVchUniteRuleBO = theFmVchUniteRuleBO;
	}

	/**
	 * 查询所有凭证合并规则
	 * 
	 * @return Map
	 * @throws AppException
	 */
	public Map findAllVchUniteRule() throws AppException {
		LogHelper.log("账务凭证合并规则设置", "查询凭证合并规则");
		return theFmVchUniteRuleBO.findAllVchUniteRule();
	}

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
	public Map updateVchUniteRule(List uniteRuleList, List uniteRuleStepList)
			throws AppException {
		LogHelper.log("账务凭证合并规则设置", "修改凭证合并规则");
		// The rule list and the step list go to the BO together in one call. Any validation of how
		// they relate happens there, not here.
		return theFmVchUniteRuleBO.updateVchUniteRule(uniteRuleList,
				uniteRuleStepList);
	}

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
	public Map createVchUniteRule(List uniteRuleList, List uniteRuleStepList)
			throws AppException {
		LogHelper.log("账务凭证合并规则设置", "新增凭证合并规则");
		return theFmVchUniteRuleBO.createVchUniteRule(uniteRuleList,
				uniteRuleStepList);
	}

	/**
	 * 删除凭证合并规则
	 * 
	 * @param uRuleIDList
	 *            合并规则ID列表
	 * @throws AppException
	 */
	public void deleteVchUniteRule(List uRuleIDList) throws AppException {
		LogHelper.log("账务凭证合并规则设置", "删除凭证合并规则");
		theFmVchUniteRuleBO.deleteVchUniteRule(uRuleIDList);
	}

	/**
	 * 根据UniteRuleID查询凭证合并规则
	 * 
	 * @param uniteRuleID
	 * @return FmVchUniteRuleDTO
	 * @throws AppException
	 */
	public FmVchUniteRuleDTO findAllVchUniteRuleByID(int uniteRuleID)
			throws AppException {
		LogHelper.log("账务凭证合并规则设置", "查询凭证合并规则");
		// A rule ID that does not exist is not caught here. The DAO lookup by ID raises
		// AppException 60502 for a missing rule.
		return theFmVchUniteRuleBO.findAllVchUniteRuleByID(uniteRuleID);
	}

	/**
	 * 根据凭证类别查询当前启用的凭证合并规则
	 * 
	 * @param vouchercls
	 * @return FmVchUniteRuleDTO
	 * @throws AppException
	 */
	public FmVchUniteRuleDTO findCurrentVchUniteRule(int vouchercls)
			throws AppException {
		LogHelper.log("账务凭证合并规则设置", "查询凭证合并规则");
		return theFmVchUniteRuleBO.findCurrentVchUniteRule(vouchercls);
	}

	/**
	 * 查询规则设置 字段
	 * 
	 * @return Set
	 * @throws AppException
	 */
	public Set findRuleField() throws AppException {
		LogHelper.log("账务凭证合并规则设置", "查询规则字段");
		return theFmVchUniteRuleBO.findRuleField();
	}

	/**
	 * 查询规则设置 步骤
	 * 
	 * @return Set
	 * @throws AppException
	 */
	public Set findRuleStep() throws AppException {
		LogHelper.log("账务凭证合并规则设置", "查询凭证合并规则");
		return theFmVchUniteRuleBO.findRuleStep();
	}

	/**
	 * 根据账套类别查询合并规则
	 * 
	 * @param acctSysTypeId
	 *            账套类别ID
	 * @return Map
	 * @throws AppException
	 */
	public Map findFmUniteRuleByAcctSysTypeId(int acctSysTypeId)
			throws AppException {
		LogHelper.log("账务凭证合并规则设置", "根据凭证类别查询凭证合并规则");
		return theFmVchUniteRuleBO.findFmUniteRuleByAcctSysTypeId(acctSysTypeId);
	}

}
