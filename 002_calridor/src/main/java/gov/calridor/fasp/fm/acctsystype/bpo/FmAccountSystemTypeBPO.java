/*
 * Service facade for account set types: each method forwards to one of two injected business
 * objects and returns that result unchanged. Almost every operation goes to FmAccountSystemTypeBO;
 * only findBaseElementInfo4UI goes to FmAccountSysTypeDataRuleBO. Create, update, delete and most
 * queries first write an operation log entry through LogHelper under the account set settings
 * module. The methods find, findAllAccountSystemType, findAccountSystemTypeBySystemCode,
 * findBudgetAcctSystemType and findBaseElementInfo4UI delegate without logging. Both business
 * objects arrive through setters and must be set before the methods that use them are called.
 */
package gov.calridor.fasp.fm.acctsystype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSysTypeDataRuleBO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class FmAccountSystemTypeBPO implements IFmAccountSystemTypeService {
	/**
	 * Target of every delegation except findBaseElementInfo4UI; it has both a getter and a setter,
	 * unlike the data rule BO.
	 */
	private FmAccountSystemTypeBO theAccountSystemTypeBO;

	/**
	 * 业务逻辑对象
	 */
	private FmAccountSysTypeDataRuleBO theAccountSystemTypeDataRuleBO;

	/**
	 * 查询所有账套
	 *
	 * @return List [FmAccountSystemTypeDTO,FmAccountSystemTypeDTO,...]
	 * @throws AppException
	 */
	public List findAllAccountSystemType() throws AppException {
		return theAccountSystemTypeBO.findAllAccountSystemType();
	}

	/**
	 * Declares no checked exception, narrowing the interface's throws clause, and forwards without
	 * writing a log entry.
	 */
	public FmAccountSystemTypeDTO find(int id) {
		return theAccountSystemTypeBO.find(id);
	}

	/**
	 * 创建账套
	 *
	 * @param acctsystypelist
	 * @param elementlist
	 * @return
	 * @throws AppException
	 */
	public List createAccountSystemType(List acctsystypelist, List elementlist)
			throws AppException {
		// The log call comes before delegation, so an entry is written even when the BO then
		// throws.
		LogHelper.log("账务账套设置", "新增账套");
		return theAccountSystemTypeBO.createAccountSystemType(acctsystypelist,
				elementlist);
	}

	/**
	 * 修改账套
	 *
	 * @param acctsystypelist
	 * @param elementlist
	 * @return
	 * @throws AppException
	 */
	public List updateAccountSystemType(List acctsystypelist, List elementlist)
			throws AppException {
		LogHelper.log("账务账套设置", "修改账套");
		return theAccountSystemTypeBO.updateAccountSystemType(acctsystypelist,
				elementlist);
	}

	/**
	 * @param acctsystypelist
	 * @throws AppException
	 */
	public void deleteAccountSystemType(List acctsystypelist)
			throws AppException {
		LogHelper.log("账务账套设置", "删除账套");
		theAccountSystemTypeBO.deleteAccountSystemType(acctsystypelist);
	}

	public List findAllAcctSysTypeRU() {
		LogHelper.log("账务账套设置", "查询账套范围规则");
		return theAccountSystemTypeBO.findAllAcctSysTypeRU();
	}

	/**
	 * The scope subrule set and data source type id are passed through untouched; building and
	 * checking them is left to the BO.
	 */
	@Override
	public FmAcctSysTypeDataRuleDTO createAcctSysTypeDataRule(
			FmAcctSysTypeDataRuleDTO acctSysTypeRuDTO, Set scopesubrules,
			int datasourcetypeid) throws AppException {
		LogHelper.log("账务账套设置", "新增账套范围规则");
		return theAccountSystemTypeBO.createAcctSysTypeDataRule(
				acctSysTypeRuDTO, scopesubrules, datasourcetypeid);
	}

	@Override
	public FmAcctSysTypeDataRuleDTO updateAcctSysTypeDataRule(
			FmAcctSysTypeDataRuleDTO acctSysTypeRuDTO, Set scopesubrules,
			int datasourcetypeid) throws AppException {
		LogHelper.log("账务账套设置", "修改账套范围规则");
		return theAccountSystemTypeBO.updateAcctSysTypeDataRule(acctSysTypeRuDTO,
				scopesubrules, datasourcetypeid);
	}

	@Override
	public void deleteAcctSysTypeDataRule(FmAcctSysTypeDataRuleDTO acctSysTypeRuDTO)
			throws AppException {
		LogHelper.log("账务账套设置", "删除账套范围规则");
		theAccountSystemTypeBO.deleteAcctSysTypeDataRule(acctSysTypeRuDTO);
	}

	/*
	 * 查询要素和核算要素
	 */
	public HashMap findElementAndManageElement() throws AppException {
		LogHelper.log("账务账套设置", "查询要素和核算要素");
		return theAccountSystemTypeBO.findElementAndManageElement();
	}

	/**
	 * 获取当前用户具有操作权限的账套
	 *
	 * @param userid
	 */
	public List findAccSysTypeByDataPurview(int userid) throws AppException {
		LogHelper.log("账务账套设置", "获取当前用户具有操作权限的账套");
		return theAccountSystemTypeBO.findAccSysTypeByDataPurview(userid);
	}

	public FmAccountSystemTypeDTO findAcctSysType(FmAccountSystemTypeDTO acctSysType)
			throws AppException {
		LogHelper.log("账务账套设置", "查询账套");
		return theAccountSystemTypeBO.findAcctSysType(acctSysType);
	}

	/**
	 * Logged as a change to the accounting period and fiscal year, yet forwarded to the BO's
	 * udpateFmAcctType. The method named udpateFmAcctType below forwards to udpateAcctSysType
	 * instead.
	 */
	public FmAccountSystemTypeDTO udpateFmAcctTypeDate(
			FmAccountSystemTypeDTO fmAcctType) throws AppException {
		LogHelper.log("账务账套设置", "修改账套的会计期间和会计年度");
		return theAccountSystemTypeBO.udpateFmAcctType(fmAcctType);
	}

	public FmAccountSystemTypeDTO udpateFmAcctType(FmAccountSystemTypeDTO fmAcctType)
			throws AppException {
		LogHelper.log("账务账套设置", "修改账套设置");
		return theAccountSystemTypeBO.udpateAcctSysType(fmAcctType);
	}

	/**
	 * Forwards to the data rule BO, which returns one BaseElementInfo4UI per scope rule base
	 * value, or an empty list.
	 */
	public List findBaseElementInfo4UI(int acctSysTypeId, int inAndExp)
			throws AppException {
		return theAccountSystemTypeDataRuleBO.findBaseElementInfo4UI(
				acctSysTypeId, inAndExp);
	}

	public FmAccountSystemTypeBO getTheAccountSystemTypeBO() {
		return theAccountSystemTypeBO;
	}

	public void setTheAccountSystemTypeBO(
			FmAccountSystemTypeBO theAccountSystemTypeBO) {
		this.theAccountSystemTypeBO = theAccountSystemTypeBO;
	}

	public List findAccountSystemTypeBySystemCode(String systemCode)
			throws AppException {
		return theAccountSystemTypeBO.findAccountSystemTypeBySystemCode(systemCode);
	}

	public FmAccountSystemTypeDTO findBudgetAcctSystemType() {
        return theAccountSystemTypeBO.findBudgetAcctSystemType();
    }

	/**
	 * Only a setter exists for this BO, and findBaseElementInfo4UI depends on it being called
	 * first.
	 */
	public void setTheAccountSystemTypeDataRuleBO(
			FmAccountSysTypeDataRuleBO theAccountSystemTypeDataRuleBO) {
		this.theAccountSystemTypeDataRuleBO = theAccountSystemTypeDataRuleBO;
	}

}
