/*
 * Implements the finance-management service. Most methods forward to one of five business objects:
 * accounts, accounting system types, month balances of the chart of accounts, voucher processing
 * and the general finance BO. The forwarding methods add no logic or state, so their results,
 * nulls and AppExceptions are those of the delegate. All five delegates are assigned through
 * setters after the no-argument constructor. A forwarding call whose delegate was never set fails
 * with a NullPointerException.
 */
package gov.calridor.fasp.fm.fmservice.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmCoaMonthBO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherManageBO;
import gov.calridor.fasp.fm.fmservice.bo.FinanceManagerBO;

import java.util.HashMap;
import java.util.List;

/**
 * 财务管理业务逻辑对象
 * 
 * 
 */

public class FinanceManagerBPO implements IFinanceManagerService {
	/**
	 * 对象 财务管理总帐，明细账，日记账处理
	 */
	private FinanceManagerBO theFinanceManagerBO;

	/** 科目信息操作BO **/
	private FmAccountBO theFmAccountBO;

	/** 会计核算类型维护操作BO **/
	private FmAccountSystemTypeBO theAccountSystemTypeBO;

	/** 会计科目余额表BO **/
	private FmCoaMonthBO theCoaMonthBO;

	/** 凭证审核、记账、数据处理 */
	private FmVoucherManageBO theFmVoucherManageBO;

	/**
	 * Leaves every delegate null until the setters below assign it.
	 */
	public FinanceManagerBPO() {
	

	}

	/**
	 * 方法名： checkFinanceManagerIsUse 说明：确认财务数据是否被使用 参数：tableName -- 所查询的表名 参数：fieldName属性字段名 参数：fieldValue查询条件字段值
	 * 返回值：boolean
	 */
	public boolean checkFinanceManagerIsUse(String tableName, String fieldName,
			String fieldValue) {

		return true;
	}

	public List findAllFmAccount() {

		return null;
	}

	public FmAccountDTO findFmAccountByID(int acctid) {
		// The account BO does the lookup and decides what an unknown id returns.
		return theFmAccountBO.findAccountByID(acctid);
	}

	public List findFmAccountsByAcctSysID(int acctSysTypeID) {
		// The list comes straight from the account BO, filtered by the accounting system type id.
		return theFmAccountBO.findFmAccountsByAcctSysID(acctSysTypeID);
	}

	public List findFmAccountsOfBudgetAccount() throws AppException {
		// An AppException from the account BO reaches the caller unchanged.
		return theFmAccountBO.findFmAccountsOfBudgetAccount();
	}

	/**
	 * 查询所有的核算类型 0:预算核算类型 1:非预算核算类型
	 * 
	 *                 查询已规划的财政核算类型
	 * 
	 * @return List
	 */
	public List findAccountSystemType(int isbudget) {
		// The isbudget flag is passed through without any check here.
		return theAccountSystemTypeBO.findAccountSystemType(isbudget);
	}

	public FmAccountSystemTypeDTO findBudgetAcctSystemType() {
		// Returns a single budget system type as a DTO, not a list.
		return theAccountSystemTypeBO.findBudgetAcctSystemType();
	}

	/**
	 * 
	 * 查询所有的财政核算类型
	 * 
	 * @return List 或者 null
	 */
	public List findFundAcctSystemType() {
		return theAccountSystemTypeBO.findFundAcctSystemType();
	}

	/**
	 * 根据财政核算类型，查找对应所有的凭证摘要类型
	 * 
	 * @param acctsystype
	 * @return
	 * @throws AppException
	 */
	public List findVoucherDigestByAcctSysTypeID(int acctsystype)
			throws AppException {
		// Digest types are resolved by the general finance BO, not by the account or system-type
		// BO.
		return theFinanceManagerBO.findVoucherDigestByAcctSysTypeID(acctsystype);
	}

	public HashMap findFmSetupService(List list) throws AppException {
		// FinanceManagerBO defines what the input list holds and what the returned map's keys and
		// values are.
		return theFinanceManagerBO.findFmSetupService(list);
	}

	public void batVoucher2CoaMonth(List vchlist, boolean bSave)
			throws AppException {
		// The voucher list and bSave go unchanged to the month-balance BO, which decides how bSave
		// affects saving.
		theCoaMonthBO.saveAllToCoaMonth(vchlist, bSave);

	}

	public void batUniteVoucher() throws AppException {
		// No arguments are passed, so choosing which vouchers to merge lies entirely in
		// FmVoucherManageBO.
		theFmVoucherManageBO.batUniteVoucher();
	}

	public FmAccountSystemTypeDTO findFmAccountSystemTypeByID(int id) {
		// Uses the system-type BO's generic find by primary id.
		return theAccountSystemTypeBO.find(id);
	}
	
	public List getUsedElement4Account() throws AppException{
		return theFmAccountBO.getUsedElement4Account();
	}

	public FmAccountDTO findFmAccountByAcctIdAndAcctSysTypeId(int acctId, int acctSysTypeId){
		// The account BO matches on both ids together.
		return theFmAccountBO.findFmAccountByAcctIdAndAcctSysTypeId(acctId,acctSysTypeId);
	}
	
	public FinanceManagerBO getTheFinanceManagerBO() {
		return theFinanceManagerBO;
	}

	/**
	 * Delegates are assigned only through these setters.
	 */
	public void setTheFinanceManagerBO(FinanceManagerBO theFinanceManagerBO) {
		this.theFinanceManagerBO = theFinanceManagerBO;
	}

	public FmAccountBO getTheFmAccountBO() {
		return theFmAccountBO;
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}

	public FmAccountSystemTypeBO getTheAccountSystemTypeBO() {
		return theAccountSystemTypeBO;
	}

	public void setTheAccountSystemTypeBO(
			FmAccountSystemTypeBO theAccountSystemTypeBO) {
		this.theAccountSystemTypeBO = theAccountSystemTypeBO;
	}

	public FmCoaMonthBO getTheCoaMonthBO() {
		return theCoaMonthBO;
	}

	public void setTheCoaMonthBO(FmCoaMonthBO theCoaMonthBO) {
		this.theCoaMonthBO = theCoaMonthBO;
	}

	public FmVoucherManageBO getTheFmVoucherManageBO() {
		return theFmVoucherManageBO;
	}

	public void setTheFmVoucherManageBO(FmVoucherManageBO theFmVoucherManageBO) {
		this.theFmVoucherManageBO = theFmVoucherManageBO;
	}

}
