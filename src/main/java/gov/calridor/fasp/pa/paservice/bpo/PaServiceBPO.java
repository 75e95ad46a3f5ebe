package gov.calridor.fasp.pa.paservice.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.paservice.bo.PaServiceBO;
import gov.calridor.fasp.pa.paservice.bo.WorkDateOperateBO;
import gov.calridor.fasp.pa.paservice.dto.SetValElementDTO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * @clsdesc
 * <p>
 * 标题: <titleTag>交易凭证服务</titleTag>
 * </p>
 */
public class PaServiceBPO implements IPaService {

	// 注入的PaServiceBO
	private PaServiceBO serviceBO = null;

	// 注入的WorkDateOperateBO
	private WorkDateOperateBO workDateOperBO = null;

	/**
	 * 注入PaServiceBO。
	 * 
	 * @param serviceBO
	 *            PaServiceBO
	 */
	public void setServiceBO(PaServiceBO serviceBO) {
		// Every query method below delegates to this BO, so it must be injected before any call;
		// otherwise the first call throws a NullPointerException.
		this.serviceBO = serviceBO;
	}

	/**
	 * 注入WorkDateOperateBO。
	 * 
	 * @param workDateOperBO
	 *            the workDateOperBO to set
	 */
	public void setWorkDateOperBO(WorkDateOperateBO workDateOperBO) {
		// Only findWorkDate and updateWorkDate use this BO, so the public work date has its own
		// dependency, separate from serviceBO.
		this.workDateOperBO = workDateOperBO;
	}

	/**
	 * @param subHQL
	 *            自定义查询语句
	 * @return List[VchColumnDTO] 交易凭证栏位定义对象集合
	 * @throws AppException
	 *             系统异常
	 */
	public List findVchColumnList(String subHQL) throws AppException {
		// subHQL is passed through unchanged as the custom query condition. Callers own its
		// content and syntax.
		return serviceBO.findVchColumnList(subHQL);
	}

	/**
	 * @param vchtypeid
	 *            交易凭证ID
	 * @return List[VchFunctionDTO] 交易凭证业务功能对象集合
	 * @throws AppException
	 *             系统异常
	 */
	public List findFunctionList(int vchtypeid) throws AppException {
		return serviceBO.findFunctionList(vchtypeid);
	}

	/**
	 * @param funcid
	 *            交易凭证业务功能ID
	 * @return VchFunctionDTO 交易凭证业务功能对象
	 * @throws AppException
	 *             系统异常
	 */
	public VchFunctionDTO findVchFunction(int funcid) throws AppException {
		return serviceBO.findVchFunction(funcid);
	}

	/**
	 * 得到交易凭证单据编号的编号规则。
	 * 
	 * @param voucher
	 *            VoucherDTO
	 * @return String
	 * @throws AppException
	 *             系统异常
	 */
	public String getVchSerialRuleID(VoucherDTO voucher) throws AppException {
		// The rule id comes back as a String, but getVocherRemarkBySerialRuleID takes an int, so
		// callers convert between the two calls.
		return serviceBO.getVchSerialRuleID(voucher);
	}

	/**
	 * 根据单据的编号规则，返回根据规则生成的凭证版本号。
	 * 
	 * @param voucher
	 *            Voucher
	 * @param serialRuleId
	 *            编号规则,用于得到版本号
	 * @return String
	 * @throws AppException
	 *             系统异常
	 */
	public String getVocherRemarkBySerialRuleID(VoucherDTO voucher, int serialRuleId)
			throws AppException {

		// The voucher's remark/version number is derived from the given numbering rule. Obtain
		// serialRuleId for the same voucher first, through getVchSerialRuleID.
		return serviceBO.getVocherRemarkBySerialRuleID(voucher, serialRuleId);
	}

	/**
	 * @param subHQL
	 *            自定义查询语句
	 * @return List[VoucherTypeDTO]交易凭证字号对象集合
	 * @throws AppException
	 *             系统异常
	 */
	public List findVchTypeList(String subHQL) throws AppException {
		return serviceBO.findVchTypeList(subHQL);
	}

	/**
	 * 根据交易凭证字号(交易凭证代码)查询得到对应的交易凭证DTO对象。
	 * 
	 * @param vchCode
	 *            交易凭证代码
	 * @return VoucherType
	 * @throws AppException
	 *             系统异常
	 */
	public VoucherTypeDTO findVchTypeByVchCode(String vchCode)
			throws AppException {

		return serviceBO.findVchTypeByVchCode(vchCode);
	}

	/**
	 * 根据交易凭证字号ID查询得到对应的交易凭证DTO对象。
	 * 
	 * @param vchTypeID
	 *            交易凭证字号ID
	 * @return VoucherType
	 * @throws AppException
	 *             系统异常
	 */
	public VoucherTypeDTO findVchTypeByID(String vchTypeID) throws AppException {

		return serviceBO.findVchTypeByID(vchTypeID);
	}

	/**
	 * 根据交易凭证类型id查询定值规则设置要素
	 * 
	 * @param vchtypeid
	 *            交易凭证类型id
	 * @return 定值规则设置要素集合(SetValElementDTO)
	 */
	public List findElementByVchTypeId(int vchtypeid) throws AppException {

		// BPO服务入口增加日志
		LogHelper.log("交易凭证服务接口", "根据交易凭证id查询定值规则设置要素");

		// This and the other merge and set-value entry points log through LogHelper before
		// delegating. The plain lookups here do not log.
		return serviceBO.findElementByVchTypeId(vchtypeid);
	}

	/**
	 * 定值规则计算
	 * 
	 * @param vch
	 *            交易凭证dto
	 * @param setValElement
	 *            定值规则要素dto
	 * @return 计算后结果MAP
	 */
	public java.util.Map calcuateSetVal(VoucherDTO vch,
			SetValElementDTO setValElement) throws AppException {

		// BPO服务入口增加日志
		LogHelper.log("交易凭证服务接口", "定值规则计算");

		return serviceBO.calcuateSetVal(vch, setValElement);
	}

	/**
	 * 交易凭证合并计算
	 * 
	 * @param srcType
	 *            源交易凭证类型id
	 * @param targetType
	 *            目的交易凭证类型id
	 * @param vouchers
	 *            源交易凭证集合
	 * @param targetClass
	 *            目标DTO的class对象
	 * @return 经过合并计算后的目标DTO的集合
	 */
	public List doUnite(int srcType, int targetType, List vouchers,
			Class targetClass) throws AppException {

		// BPO服务入口增加日志
		LogHelper.log("交易凭证服务接口", "交易凭证合并规则计算");

		// targetClass decides the DTO type of the returned list. srcType and targetType choose the
		// merge rule set, the same pair that findVchComRule reads.
		return serviceBO.doUnite(srcType, targetType, vouchers, targetClass);
	}

	/**
	 * 根据合并计算交易凭证类型id得到本交易凭证类型的合并计算规则
	 * 
	 * @param srcType
	 *            源交易凭证类型id
	 * @param targetType
	 *            目的交易凭证类型id
	 * @return 规则设置要素列表
	 */
	public List findVchComRule(int srcType, int targetType) throws AppException {

		// BPO服务入口增加日志
		LogHelper.log("交易凭证服务接口", "交易凭证合并规则查询");

		return serviceBO.findVchComRule(srcType, targetType);
	}

	/**
	 * 根据交易凭证类型id查询该交易凭证对应的定值要素id。
	 * 
	 * @param vchtypeid
	 *            交易凭证类型id
	 * @return 定值要素id集合
	 */
	public List findElementCodeByVchTypeId(int vchtypeid) throws AppException {

		return serviceBO.findElementCodeByVchTypeId(vchtypeid);
	}

	/**
	 * 查询所有的业务操作类型。
	 * 
	 * @return List[OperatTypeDTO] OperatTypeDTO对象的集合
	 * @throws AppException
	 *             业务层异常
	 */
	public List findAllOperattype() throws AppException {

		return serviceBO.findAllOperattype();
	}

	/**
	 * 根据业务操作类型ID查询业务操作类型。
	 * 
	 * @param type
	 *            业务操作类型ID
	 * @return OperatTypeDTO DTO对象
	 * @throws AppException
	 *             业务层异常
	 */
	public OperatTypeDTO findOperattype(int type) throws AppException {

		return serviceBO.findOperattype(type);
	}

	/**
	 * 根据业务操作类型ID查询VchFunctionDTO。
	 * 
	 * @param vchtypeid
	 *            交易凭证类型ID
	 * @param operattype
	 *            操作类型ID
	 * @return VchFunctionDTO 业务操作 DTO 对象
	 * @throws AppException
	 *             系统异常
	 */
	public VchFunctionDTO findFunctionByOperattype(int vchtypeid,
			int operattype) throws AppException {

		return serviceBO.findFunctionByOperattype(vchtypeid, operattype);
	}

	/**
	 * 获取公共工作日期。
	 * 
	 * @return 系统工作日期
	 * @throws AppException
	 *             系统异常
	 */
	public SystemSetDTO findWorkDate() throws AppException {

		// Reads the public work date shared by the whole system, not a per-user value.
		return workDateOperBO.findWorkDate();
	}

	/**
	 * 修改公共工作日期。
	 * 
	 * @param systemset
	 *            系统配置对象
	 * @return 系统工作日期
	 * @throws AppException
	 *             系统异常
	 */
	public SystemSetDTO updateWorkDate(SystemSetDTO systemset)
			throws AppException {

		// Returns the SystemSetDTO that the BO hands back after the update, not necessarily the
		// argument passed in.
		return workDateOperBO.updateWorkDate(systemset);
	}

	/**
	 * 分单据、按对方类型合并，生成账务汇总业务id。
	 * 
	 * @param vouchers
	 *            交易凭证集合
	 * @return Collection[VoucherDTO] 交易凭证集合
	 * @throws AppException
	 *             系统异常
	 */
	public Collection makeBillID(Collection vouchers) throws AppException {

		// Vouchers are grouped by document and by counterpart type, and each group gets an
		// accounting summary business id. The return type is Collection, not List, so callers must
		// not rely on index order.
		return serviceBO.makeBillID(vouchers);
	}

	/**
	 * 返回当前系统所有的业务功能对象。
	 * 
	 * @return List[VchFunctionDTO] 业务功能对象集合
	 * @throws AppException
	 *             业务异常
	 */
	public List findFunctionList() throws AppException {

		// No-argument overload: returns functions for every voucher type, unlike
		// findFunctionList(int), which filters by type.
		return serviceBO.findFunctionList();
	}

	/**
	 * 根据交易凭证类型id查询该交易凭证对应的定值要素id。
	 * 
	 * @param vchTypeId
	 *            交易凭证类型id
	 * @return 定值要素集合
	 */
	public List findElementCode(int vchTypeId) {

		// Unlike the other lookups, this one declares no AppException.
		return serviceBO.findElementCode(vchTypeId);
	}

	/**
	 * 定值规则计算
	 * 
	 * @param voucher
	 *            交易凭证
	 * @return 定值规则计算后结果
	 * @throws AppException
	 *             系统异常
	 */
	public Map setValRuleCalculate(VoucherDTO voucher) throws AppException {

		// setValRuleCalculate and calculateSetValRule are separate BO entry points with the same
		// signature. Pick the one that matches the BO behaviour you need.
		return serviceBO.setValRuleCalculate(voucher);
	}

	/**
	 * 定值规则计算
	 * 
	 * @param voucher
	 *            交易凭证
	 * @return 定值规则计算后结果
	 * @throws AppException
	 *             系统异常
	 */
	public Map calculateSetValRule(VoucherDTO voucher) throws AppException {

		return serviceBO.calculateSetValRule(voucher);
	}

	/**
	 * 上下文计算
	 * 
	 * @param voucher
	 *            交易凭证
	 * @return 上下文计算后结果
	 * @throws AppException
	 *             系统异常
	 */
	public Map calculateContextRule(VoucherDTO voucher) throws AppException {

		return serviceBO.calculateContextRule(voucher);
	}

	/**
	 * 根据交易凭证id查询此交易凭证要素的定值规则联动设置。
	 * 
	 * @param vchTypeId
	 *            交易凭证类型id
	 * @return 定值规则设置要素(ElementSetValRuleDTO)集合
	 */
	public List findReliantRelationForSetValRule(int vchTypeId)
			throws AppException {

		return serviceBO.findReliantRelationForSetValRule(vchTypeId);
	}

	/**
	 * 批量合并凭证。
	 */
	public List unitVouchers(List vchDtos, int operateType, int batchSize, Class uiClass)
			throws AppException {

		return serviceBO.unitVouchers(vchDtos, operateType, batchSize, uiClass);
	}

	/**
	 * 账户计算。
	 */
	public void calculateBankAccount(int vchTypeId, List vouchers)
			throws AppException {

		serviceBO.calculateBankAccount(vchTypeId, vouchers);
	}

	public List execBankAcctRule(List vouchers) throws AppException {
		return serviceBO.execBankAcctRule(vouchers);
	}

	public VoucherDTO execBankAcctRule(VoucherDTO voucher) throws AppException {
		return serviceBO.execBankAcctRule(voucher);
	}

	/**
	 * 单据类型的凭证流水号规则（type 0），没有时返回 null
	 */
	public SerialRuleDTO findSerialRules(int vchtypeid) throws AppException {
		List rules = serviceBO.getVchSerialBPO().findSerialRule(vchtypeid, 0);
		return rules == null || rules.isEmpty() ? null : (SerialRuleDTO) rules.get(0);
	}
}
