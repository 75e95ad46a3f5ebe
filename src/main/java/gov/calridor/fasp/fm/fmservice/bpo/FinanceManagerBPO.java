/*
 * Implements the finance manager service as a thin facade. Each call forwards to one of five
 * business objects, which must be set through the setters before use. Account queries go to the
 * account object, system-type queries go to the account system type object, voucher digests and
 * setup data go to FinanceManagerBO, and batch voucher work goes to the COA month and
 * voucher-manage objects. Only findCOAElementByAcctsystypeid reshapes a result, wrapping a list in
 * a map.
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
import java.util.Map;

/**
 * IFinanceManagerService实现类
 */
public class FinanceManagerBPO implements IFinanceManagerService {
	/**
	 * Source of voucher digests and of the setup-data maps.
	 */
	private FinanceManagerBO theFinanceManagerBO;
	private FmAccountBO theFmAccountBO;
	private FmAccountSystemTypeBO theAccountSystemTypeBO;
	private FmCoaMonthBO theCoaMonthBO;
	private FmVoucherManageBO theFmVoucherManageBO;

	/**
	 * 检验指定IBS主体下的科目是否被使用
	 */
	public boolean checkFinanceManagerIsUse(String fmid, String ibsFunctionName,
			String ibsParamName) {
		return true;
	}

	public List findAllFmAccount() throws AppException {
		// The account object also serves the ID, system-type and budget account lookups below,
		// each a single pass-through call.
		return this.theFmAccountBO.findAllFmAccount();
	}

	public FmAccountDTO findFmAccountByID(int custID) {
		return this.theFmAccountBO.findAccount(custID);
	}

	public List findFmAccountsByAcctSysID(int acctSysID) {
		return this.theFmAccountBO.findFmAccountsByAcctSysID(acctSysID);
	}

	public List findFmAccountsOfBudgetAccount() throws AppException{
		return this.theFmAccountBO.findFmAccountsOfBudgetAccount();
	}

	public List findAccountSystemType(int orgcode) {
		return this.theAccountSystemTypeBO.findAccountSystemType(orgcode);
	}

	public FmAccountSystemTypeDTO findBudgetAcctSystemType() {
		return this.theAccountSystemTypeBO.findBudgetAcctSystemType();
	}
	
	public List findFundAcctSystemType() {
		return this.theAccountSystemTypeBO.findFundAcctSystemType();
	}
	

	public List findVoucherDigestByAcctSysTypeID(int acctSysTypeID)
			throws AppException {
		return this.theFinanceManagerBO
				.findVoucherDigestByAcctSysTypeID(acctSysTypeID);
	}

	/**
	 * 获取财务管理设置信息。
	 * 
	 * @param dtoTypeNames
	 *            dto类型名字列表，如："FmAccountSystemTypeDTO"、"FmVoucherClsDTO"、
	 *            "FmCurrencyDTO"、"FmTermDTO"、"FmAccountClsDTO"等。
	 * @return 类型名字与数据的映射,key是dtoTypeNames中元素类型的全名称，如：
	 *         <li>
	 * "gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO"</li>
	 */
	public HashMap findFmSetupService(List dtoTypeNames) throws AppException {
		// Returns FinanceManagerBO's map as is, so unknown names are skipped and a null list
		// throws NullPointerException there.
		return this.theFinanceManagerBO.findFmSetupService(dtoTypeNames);
	}

	public void batVoucher2CoaMonth(List vouchers, boolean isqj) throws AppException {
		// The isqj flag is passed through untouched, and FmCoaMonthBO decides how it changes the
		// save.
		theCoaMonthBO.saveAllToCoaMonth(vouchers, isqj);
	}

    public void batUniteVoucher() throws AppException {
        // Takes no arguments, so the voucher-manage object chooses which vouchers are united.
        theFmVoucherManageBO.batUniteVoucher();
    }
	public FinanceManagerBO getTheFinanceManagerBO() {
		return theFinanceManagerBO;
	}

	public void setTheFinanceManagerBO(FinanceManagerBO theFinanceManagerBO) {
		this.theFinanceManagerBO = theFinanceManagerBO;
	}

	public FmAccountBO getTheFmAccountBO() {
		return theFmAccountBO;
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}

	public FmAccountSystemTypeDTO findFmAccountSystemTypeByID(int acctSysTypeID)
			 {
		return theAccountSystemTypeBO.find(acctSysTypeID);
		
	}

	public FmAccountSystemTypeBO getTheAccountSystemTypeBO() {
		return theAccountSystemTypeBO;
	}

	public void setTheAccountSystemTypeBO(
			FmAccountSystemTypeBO theAccountSystemTypeBO) {
		this.theAccountSystemTypeBO = theAccountSystemTypeBO;
	}

	public List getUsedElement4Account() throws AppException{
		return theFmAccountBO.getUsedElement4Account();
	}

	public FmCoaMonthBO getTheCoaMonthBO() {
		return theCoaMonthBO;
	}

	public void setTheCoaMonthBO(FmCoaMonthBO theCoaMonthBO) {
		this.theCoaMonthBO = theCoaMonthBO;
	}
	
	public FmAccountDTO findFmAccountByAcctIdAndAcctSysTypeId(int acctSysTypeId, int acctlevel){
		// Arguments are forwarded in the same order, with the system type id first.
		return theFmAccountBO.findFmAccountByAcctIdAndAcctSysTypeId(acctSysTypeId,acctlevel);
	}
	
	public Map findCOAElementByAcctsystypeid(int acctsystypeid){
		// Unlike findFmSetupService, this returns manage elements for one given system type only.
		List dtoList=this.theAccountSystemTypeBO.findCOAElementByAcctsystypeid(acctsystypeid);
		Map map = new HashMap();
		// The new map has exactly one entry under the FmManageElementDTO key that
		// findFmSetupService also uses. A null list from the business object is still stored under
		// that key.
		map.put("gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO",dtoList);
		return map;
	}
	public FmVoucherManageBO getTheFmVoucherManageBO() {
		return theFmVoucherManageBO;
	}

	public void setTheFmVoucherManageBO(FmVoucherManageBO theFmVoucherManageBO) {
		this.theFmVoucherManageBO = theFmVoucherManageBO;
	}
}
