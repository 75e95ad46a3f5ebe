/*
 * Voucher platform service contract. On top of IBusinessVoucher it declares lookups of voucher
 * types, columns, functions, operation types, elements and serial rules, and rule calculations
 * over a voucher. It also covers the work date, bill ids, voucher merging and bank account rules.
 * Every method except findElementCode declares AppException.
 */
package gov.calridor.fasp.pa;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IBusinessVoucher;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.paservice.dto.SetValElementDTO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 凭证平台服务（包含 IBusinessVoucher 的全部方法）
 */
public interface IPaService extends IBusinessVoucher {

	public List findVchColumnList(String subHQL) throws AppException;

	/**
	 * Overload of findFunctionList; the no-argument form further down takes no voucher type.
	 */
	public List findFunctionList(int vchtypeid) throws AppException;

	public VchFunctionDTO findVchFunction(int funcid) throws AppException;

	/**
	 * The serial rule id is returned as a String, while getVocherRemarkBySerialRuleID takes it as
	 * an int.
	 */
	public String getVchSerialRuleID(VoucherDTO voucher) throws AppException;

	public String getVocherRemarkBySerialRuleID(VoucherDTO voucher, int serialRuleId) throws AppException;

	public List findVchTypeList(String subHQL) throws AppException;

	public VoucherTypeDTO findVchTypeByVchCode(String vchCode) throws AppException;

	public VoucherTypeDTO findVchTypeByID(String vchTypeID) throws AppException;

	public List findElementByVchTypeId(int vchtypeid) throws AppException;

	public java.util.Map calcuateSetVal(VoucherDTO vch, SetValElementDTO setValElement) throws AppException;

	/**
	 * Takes source and target voucher type ids, the vouchers and the class the results are built
	 * as.
	 */
	public List doUnite(int srcType, int targetType, List vouchers, Class targetClass) throws AppException;

	public List findVchComRule(int srcType, int targetType) throws AppException;

	public List findElementCodeByVchTypeId(int vchtypeid) throws AppException;

	public List findAllOperattype() throws AppException;

	public OperatTypeDTO findOperattype(int type) throws AppException;

	public VchFunctionDTO findFunctionByOperattype(int vchtypeid, int operattype) throws AppException;

	public SystemSetDTO findWorkDate() throws AppException;

	public SystemSetDTO updateWorkDate(SystemSetDTO systemset) throws AppException;

	public Collection makeBillID(Collection vouchers) throws AppException;

	public List findFunctionList() throws AppException;

	/**
	 * Unlike findElementByVchTypeId and findElementCodeByVchTypeId, this lookup declares no
	 * AppException.
	 */
	public List findElementCode(int vchTypeId);

	/**
	 * Three calculations that each take one voucher and return a Map.
	 */
	public Map setValRuleCalculate(VoucherDTO voucher) throws AppException;

	public Map calculateSetValRule(VoucherDTO voucher) throws AppException;

	public Map calculateContextRule(VoucherDTO voucher) throws AppException;

	public List findReliantRelationForSetValRule(int vchTypeId) throws AppException;

	/** 执行银行账户规则，每张凭证返回一张 */
	public List execBankAcctRule(List vouchers) throws AppException;

	/** 执行银行账户规则 */
	public VoucherDTO execBankAcctRule(VoucherDTO voucher) throws AppException;

	/** 单据类型的凭证流水号规则，没有时返回 null */
	public SerialRuleDTO findSerialRules(int vchtypeid) throws AppException;
}
