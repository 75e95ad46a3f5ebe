package gov.calridor.fasp;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Business operations on vouchers, keyed by voucher type. Results are raw List, Map and Collection
 * types, so each method's contract alone fixes their element types. Every method except
 * findElementCode reports failure through AppException. The rule methods return a Map that their
 * comments call the rule-engine Context. unitVouchers applies operateType to vchDtos in batches of
 * batchSize, and every element must be a DTO.
 */
public interface IBusinessVoucher {
	/**
	 * 获取所有的交易凭证类别
	 * 
	 * @param hql
	 *            过虑条件
	 * @return
	 */
	public List findVchTypeList(String hql) throws AppException ;

	/**
	 * 获取交易动作列表,排除了"3 凭证更正"
	 * 
	 * @return
	 */
	public List findFunctionList(int vchtypeID) throws AppException ;

	/**
	 * 获取直接凭证类别
	 * 
	 * @param vchCode
	 * @return
	 */
	public VoucherTypeDTO findVchTypeByVchCode(String vchCode) throws AppException ;

	/**
	 * 获取指定的直接凭证类别
	 * 
	 * @param vchtypeid
	 * @return
	 */
	public VoucherTypeDTO findVchTypeByID(String vchtypeid)
			throws AppException ;

	/**
	 * 获取交易动作
	 * 
	 * @param vchTypeID
	 * @param operateType
	 * @return
	 * @throws AppException
	 */
	public VchFunctionDTO findFunctionByOperattype(int vchTypeID, int operateType)throws AppException;

	/**
	 * 获取交易凭证类别中有为Y的项
	 * 
	 * @param vchCode
	 * @return
	 * @throws AppException
	 */
	public List findVchColumnList(String vchCode) throws AppException ;

	/**
	 * 根据凭证类型ID获取所有的要素（过虑掉币种代码）
	 * 
	 * @param vchTypeID
	 *            凭证类型ID
	 * @return List
	 */
	public List findElementCodeByVchTypeId(int vchTypeID) throws AppException ;

	/**
	 * 根据凭证获取凭证序列规则
	 * 
	 * @param vchDto
	 *            凭证
	 * @return 凭证序列规则
	 */
	public String getVchSerialRuleID(VoucherDTO vchDto) throws AppException;

	/**
	 * 根据凭证序列规则以及凭证，生成单据号
	 */
	public Collection makeBillID(Collection vouchers)
			throws AppException ;

	/**
	 * 获取指定类型的要素。
	 * 
	 * @param batypecode
	 * @return
	 */
	public List findElementCode(int batypecode);

	/**
	 * 设置规则引擎运行参数,分别调用setVal,结构计算规则
	 * 
	 * @param vchDto
	 *            voucher dto
	 * @throws AppException
	 */
	public Map setValRuleCalculate(VoucherDTO vchDto)
			throws AppException;

	/**
	 * 设置规则引擎运行参数并计算setVal规则
	 * 
	 * @param vchDto
	 *            voucher DTO
	 * @return Context
	 * @throws AppException
	 */
	public Map calculateSetValRule(VoucherDTO vchDto)
			throws AppException;

	/**
	 * 设置规则引擎运行参数并计算Context规则
	 * 
	 * @param vchDto
	 *            voucher DTO
	 * @return Context
	 * @throws AppException
	 */
	public Map calculateContextRule(VoucherDTO vchDto)
			throws AppException;

	/**
	 * 取得setvalrule中的关联关系
	 * 
	 * @param vchtypeid
	 * @return
	 */
	public List findReliantRelationForSetValRule(int vchtypeid)
			throws AppException;

	/**
	 * 获取记账说明
	 * 
	 * @param vchDto
	 * @param serialruleid
	 * @return
	 * @throws AppException
	 */
	public String getVocherRemarkBySerialRuleID(VoucherDTO vchDto,int serialruleid) throws AppException;

	/**
	 * 批量执行操作
	 * 
	 * @param vchDtos
	 *            集合里元素需要为DTO
	 * @param operateType
	 * @param batchSize
	 *            每次（一批）执行的大小
	 * @throws AppException
	 */
	public List unitVouchers(List vchDtos, int operateType, int batchSize,Class uiClass)
			throws AppException;

	/**
	 * 账户计算
	 * 
	 * @param vchTypeId
	 * @param vouchers
	 * @throws AppException
	 */
	public void calculateBankAccount(int vchTypeId, List vouchers)
			throws AppException;
	
}
