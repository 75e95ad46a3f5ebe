package gov.calridor.fasp;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Voucher type, function, column and rule lookups. Voucher type ids are passed as String in
 * findVchTypeList, findVchTypeByID and findVchColumnList, but as int in findFunctionList,
 * findFunctionByOperattype, findElementCodeByVchTypeId and findElementCode, so callers must
 * convert between the two.
 */
public interface IBusinessVoucher {

	/**
	 * <li>
	 * 说明：凭证复制－－获取VchTypeList</li>
	 * <p>
	 * </p>
	 * 
	 * @param acctID
	 *            核算单位
	 * @return List 凭证类别List
	 * @throws AppException
	 */
	public List findVchTypeList(String acctID) throws AppException;

	/**
	 * <li>
	 * 功能描述</li>：获取运行流程列表
	 * <p>
	 * 
	 * @param vchTypeId
	 *            :凭证类型
	 * @return List:执行流程列表
	 * @throws AppException
	 *             :
	 */
	public List findFunctionList(int vchTypeId) throws AppException;

	/**
	 * Finds the type by its code. findVchTypeByID finds it by id.
	 */
	public VoucherTypeDTO findVchTypeByVchCode(String voucherCode) throws AppException;

	/**
	 * 根据ID获取CHTYPE
	 * @param VchTypeId
	 * @return VoucherTypeDTO
	 * @throws AppException 异常
	 */
	public VoucherTypeDTO findVchTypeByID(String VchTypeId) throws AppException;

	/**
	 * 获取指定的vchfunction。
	 * 
	 * @param vchTypeId
	 * @param operateType
	 * @throws AppException
	 * @return
	 */
	public VchFunctionDTO findFunctionByOperattype(int vchTypeId, int operateType)
			throws AppException;

	/**
	 * <li>目的</li>
	 * <p>
	 * 根据vchTypeId找到对应的vchColumn列表.
	 * </p>
	 * 
	 * <li>参数</li>
	 * <p>
	 * vchTypeId:凭证类别id.
	 * </p>
	 * 
	 * <li>返回</li>
	 * <p>
	 * VchColumn 列表。
	 * </p>
	 * 
	 * <li>异常</li>
	 * <p>
	 * 
	 * @param vchTypeId
	 * @return
	 * @throws AppException
	 */
	public List findVchColumnList(String vchTypeId) throws AppException;

	/**
	 * <li>目的</li>
	 * <p>
	 * 根据vchTypeId 返回表结构对应的对应的ElementCode.
	 * </p>
	 * 
	 * <li>参数</li>
	 * <p>
	 * vchTypeId:凭证类别id.
	 * </p>
	 * 
	 * <li>返回</li>
	 * <p>
	 * Element 列表。
	 * </p>
	 * 
	 * 
	 * @param vchTypeId
	 * @return List:ElementCode列表
	 * @exception AppException:异常
	 */
	public List findElementCodeByVchTypeId(int vchTypeId) throws AppException;

	/**
	 * 	<PRE>
	 *  
	 *  说明：   根据给定的凭证对象，取得其定义的凭证序列号规则编号
	 * 
	 *  算法：				 
	 *  输入是VoucherDTO 可以找到 ACCID 和 VCHTYPEID.
	 *  先从T_PSNGLRU表中，找到ACCID,VCHTYPEID相同,且SENDFLG(规则发生行为标识)=1的记录，
	 *  然后从记录中得到控制流水号的规则编号（行规则编号）,列规则编号,控制流水号的参考起始值.
	 *  按照 "控制流水号参考起始值" 在表"T_PSNGLRULOG"中去取当前月份期的凭证控制流水号规则ID
	 * 
	 * 输入：VoucherDTO：凭证
	 * 输出：String：规则ID
	 * 
	 * 注释：暂时默认是T_PSNGLRU表行列规则是在同一行的。
	 * 
	 * </PRE>
	 **/
	public String getVchSerialRuleID(VoucherDTO vo) throws AppException;

	/**
	 * Returns a Collection. The signature does not say whether it is the same one passed in, so
	 * callers should use the returned value.
	 */
	public Collection makeBillID(Collection voColl) throws AppException;

	/**
	 * Takes the same int voucher type id as findElementCodeByVchTypeId, but declares no
	 * AppException.
	 */
	public List findElementCode(int vchTypeId);

	/**
	 * <li>
	 * 功能描述</li>：设置值规则计算
	 * <p>
	 * 
	 * @param voucher
	 *            参数：voucher
	 * @return Map:返回键值轴
	 * @throws AppException
	 *             异常
	 */
	public Map setValRuleCalculate(VoucherDTO voucher) throws AppException;

	/**
	 * <li>
	 * 功能描述</li>：根据设置值规则ID，进行设置值规则的计算。
	 * <p>
	 * 
	 * @param vo
	 *            ：VoucherDTO
	 * @return Map:返回计算后的键值轴
	 * @throws AppException
	 *             异常
	 */

	public Map calculateSetValRule(VoucherDTO vo) throws AppException;

	/**
	 * <li>
	 * 功能描述</li>：根据带值规则ID，进行带值规则的计算。
	 * <p>
	 * 
	 * @param vo
	 *            :VoucherDTO
	 * 
	 * @return Map:返回带值规则计算后的结果
	 * 
	 * @throws AppException
	 *             异常，通过AppException层层抛出。
	 */

	public Map calculateContextRule(VoucherDTO vo) throws AppException;

	/**
	 * <li>
	 * 功能描述</li>：根据不同凭证类型，查询关系类型设置值业务规则
	 * <p>
	 * 
	 * @param VouType
	 *            笔源类型
	 * @return List：关系类型设置值业务规则
	 * @throws AppException
	 *             异常
	 */
	public List findReliantRelationForSetValRule(int VouType) throws AppException;

	/**
	 * <li>
	 * 功能描述</li>：根据凭证和规则的ID号来得到相应的摘要
	 * <p>
	 * 
	 * @param vision
	 *            VoucherDTO:凭证
	 * @param SummaryRule
	 *            int:规则ID号
	 * @return String 返回规则对应的摘要
	 * @throws AppException
	 *             异常
	 */

	public String getVocherRemarkBySerialRuleID(VoucherDTO vision, int SummaryRule)
			throws AppException;
}
