package gov.calridor.fasp.pa.setrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Set-value rule operations keyed by voucher type id. In SetRuleBPO the calculation methods return
 * raw Maps of element value lists: calculateSetValRule keys them by table column and adds a
 * "VoucherDTO" entry, while calculateContextRule and findFilterElementVal key them by element
 * code. A voucher type with no rules gives an empty map.
 */
public interface ISetRuleBPO {
	/**
	 * 查询所有的定值规则
	 * @return List
	 */
	public List findAllSetVal();

	/**
	 * 根据凭证类型ID查询定值规则
	 * @param int vchtypeid
	 * @return List
	 */
	public List findSetValByVchTypeID(int vchtypeid);

	/**
	 * 新增定值规则
	 * @param SetValDTO
	 * @return 
	 * @throws AppException
	 */
	public SetValDTO createSetVal(SetValDTO e, Set scopeSubRuleSet) throws AppException;

	/**
	 * 修改定值规则
	 * @param SetValDTO 
	 * @return 
	 * @throws AppException
	 */
	public SetValDTO updateSetVal(SetValDTO e, Set scopeSubRuleSet) throws AppException;

	/**
	 * 删除定值规则
	 * @param SetValDTO
	 * @return
	 * @throws AppException
	 */
	public void deleteSetVal(SetValDTO e) throws AppException;

	/**
	 * 查询定值规则
	 * @return List
	 * @throws AppException
	 */
	public List findSetVal(String tableCode) throws AppException;

	/**
	 * 查询当前凭证类型下所有定值规则中使用的范围规则的元素编码
	 * @param int vchTypeId
	 * @return List
	 */
	public List findScopeElementCodeByVchTypeId(int vchTypeId);

	/**
	 * 定值规则计算
	 * 
	 * @param voucher
	 * @return Map
	 */
	public Map calculateSetValRule(VoucherDTO voucher) throws AppException;

	/**
	 * 上下文规则计算
	 * @param voucher
	 * @return Map
	 */
	public Map calculateContextRule(VoucherDTO voucher) throws AppException;

	/**
	 * 查询定值规则设定值中对应的有关连的元素
	 * @param vchTypeId
	 * @return
	 * @throws AppException
	 */
	public List findReliantRelationForSetValRule(int vchTypeId) throws AppException;

	/**
	 * 计算上下文规则Map<elementCode,arrayval> 过滤值，作为下拉列表的最后一次过滤条件
	 * @param vchType
	 * @param elementCode
	 * @param voucher
	 * @return Map
	 * @throws AppException
	 */
	public Map findFilterElementVal(VoucherTypeDTO vchType, String elementCode, VoucherDTO voucher) throws AppException;

}
