/*
 * Service facade for set-value rules. Create, update, delete and query calls write a log entry and
 * then go to SetRuleBO, and relation lookups go to SetRuleBO without a log entry. Rule evaluation
 * and filter lookups go straight to SetValRuleCalculateBO, also without logging. Both
 * collaborators start as null and must be set through the setters before use, or the delegating
 * call throws NullPointerException.
 */
package gov.calridor.fasp.pa.setrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.setrule.bo.SetRuleBO;
import gov.calridor.fasp.pa.setrule.bo.SetValRuleCalculateBO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @desp 定值规则实现类 规则计算
 */
public class SetRuleBPO implements ISetRuleBPO {
	/**
	 * Handles rule create, update and delete, rule queries and relation lookups.
	 */
	SetRuleBO setRuleBO = null;
	/**
	 * Handles evaluation of rules against a voucher, element-code lookups and filter lookups.
	 */
	SetValRuleCalculateBO setValRuleCalculateBO = null;

	public SetRuleBPO() {
	}

	public void setSetRuleBO(SetRuleBO setRuleBO) {
		this.setRuleBO = setRuleBO;
	}

	public void setSetValRuleCalculateBO(SetValRuleCalculateBO setValRuleCalculateBO) {
		this.setValRuleCalculateBO = setValRuleCalculateBO;
	}

	/**
	 * The log entry is written before delegating, so it is recorded even when the create then
	 * throws.
	 */
	public SetValDTO createSetVal(SetValDTO val, Set scopesubruleset) throws AppException {
		LogHelper.log("交易凭证定值规则", "新增定值规则");
		return setRuleBO.createSetVal(val, scopesubruleset);
	}

	public void deleteSetVal(SetValDTO val) throws AppException {
		LogHelper.log("交易凭证定值规则", "删除定值规则");
		setRuleBO.deleteSetVal(val);
	}

	public SetValDTO updateSetVal(SetValDTO val, Set scopesubruleset) throws AppException {
		LogHelper.log("交易凭证定值规则", "修改定值规则");
		return setRuleBO.updateSetVal(val, scopesubruleset);
	}

	public List findAllSetVal() {
		LogHelper.log("交易凭证定值规则", "查询定值规则");
		return setRuleBO.findAllSetVal();
	}

	public List findSetValByVchTypeID(int vchtypeid) {
		LogHelper.log("交易凭证定值规则", "查询定值规则");
		return setRuleBO.findSetValByVchTypeID(vchtypeid);
	}

	/**
	 * The filter string is passed to SetRuleBO unchanged, and this method does not declare
	 * AppException even though the interface does.
	 */
	public List findSetVal(String filter) {
		LogHelper.log("交易凭证定值规则", "查询定值规则");
		return setRuleBO.findSetVal(filter);
	}

	/**
	 * Unlike the query methods above, this one writes no log entry.
	 */
	public List findScopeElementCodeByVchTypeId(int vchTypeId) {
		return setValRuleCalculateBO.findElementCodeByVchTypeId(vchTypeId);
	}

	/**
	 * 计算定值规则
	 * @param voucher
	 * @return Map
	 */
	public Map calculateSetValRule(VoucherDTO voucher) throws AppException {
		// When the voucher type has any rules, the map holds Integer lists keyed by column plus
		// the voucher itself under the key VoucherDTO.
		return setValRuleCalculateBO.calculateSetValRule(voucher);
	}

	/**
	 * 计算上下文规则
	 * @param voucher
	 * @return Map
	 */
	public Map calculateContextRule(VoucherDTO voucher) throws AppException {
		// Keys here are raw element codes rather than columns, and the voucher is not included.
		return setValRuleCalculateBO.calculateContextRule(voucher);
	}

	/**
	 * 找到当前凭证所有的定值规则的关联关系
	 * @param vchTypeId
	 * @return
	 * @throws AppException 
	 */
	public List findReliantRelationForSetValRule(int vchTypeId) throws AppException {
		return setRuleBO.findReliantRelationForSetValRule(vchTypeId);
	}

	/**
	 * 计算上下文规则Map<elementCode,arrayval> 过滤值，作为下拉列表的最后一次过滤条件
	 * @param vchType
	 * @param elementCode
	 * @param voucher
	 * @return Map
	 * @throws AppException 
	 */
	public Map findFilterElementVal(VoucherTypeDTO vchType, String elementCode, VoucherDTO voucher) throws AppException {
		return setValRuleCalculateBO.findFilterElementVal(vchType, elementCode, voucher);
	}

}
