/*
 * Service entry point for account set types and their data rules. Each method passes its arguments
 * unchanged to one of two injected business objects and returns the result as is. Data rule UI
 * lookups go to the data rule BO, and everything else goes to the account set type BO. Writes and
 * most queries first write an operation log entry under a fixed module label. The plain lookups
 * find, findAllAccountSystemType, findAccountSystemTypeBySystemCode, findBudgetAcctSystemType,
 * findBaseElementInfo4UI and findManaElements log nothing. Both BOs must be set through the
 * setters before any call.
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
	 * Serves every call except findBaseElementInfo4UI.
	 */
	private FmAccountSystemTypeBO theAccountSystemTypeBO;
	/**
	 * Read only by findBaseElementInfo4UI.
	 */
	private FmAccountSysTypeDataRuleBO theAccountSystemTypeDataRuleBO;
	
	public List findAllAccountSystemType() throws AppException {			

		return theAccountSystemTypeBO.findAllAccountSystemType();
	}
	
	public FmAccountSystemTypeDTO find(int aSysTypeId) {
		return theAccountSystemTypeBO.find(aSysTypeId);
	}

	
	public List createAccountSystemType(List updateFmAcctBalElements,List rightValIds) throws AppException {
		// The log entry is written before delegating, so it is recorded even when the BO then
		// throws AppException.
		LogHelper.log("账务账套设置", "新增账套");
		return theAccountSystemTypeBO.createAccountSystemType(updateFmAcctBalElements,rightValIds);
	}
	
	public List updateAccountSystemType(List aFmAccountSystemTypeDTOList,List rightValIds) throws AppException {
		LogHelper.log("账务账套设置", "修改账套");
		return theAccountSystemTypeBO.updateAccountSystemType(aFmAccountSystemTypeDTOList,rightValIds);
	}
	
	public void deleteAccountSystemType(List aFmAccountSystemTypeDTOList) throws AppException {
		LogHelper.log("账务账套设置", "删除账套");
		theAccountSystemTypeBO.deleteAccountSystemType(aFmAccountSystemTypeDTOList);
	}
	
	public List findAllAcctSysTypeRU() {
		LogHelper.log("账务账套设置", "查询账套范围规则");
		return theAccountSystemTypeBO.findAllAcctSysTypeRU();
	}
	
	/**
	 * The flag is passed through untouched, and its meaning is decided inside the BO.
	 */
	public FmAcctSysTypeDataRuleDTO createAcctSysTypeDataRule(FmAcctSysTypeDataRuleDTO fmAcctSysTypeDataRuleDTO,Set fmAcctSysTypeDateRuleDTOList,int flag) throws AppException {
		LogHelper.log("账务账套设置", "新增账套范围规则");
		return theAccountSystemTypeBO.createAcctSysTypeDataRule(fmAcctSysTypeDataRuleDTO,fmAcctSysTypeDateRuleDTOList,flag);
	}
	
	public FmAcctSysTypeDataRuleDTO updateAcctSysTypeDataRule(FmAcctSysTypeDataRuleDTO fmAcctSysTypeDataRuleDTO,Set fmAcctSysTypeDateRuleDTOList,int flag) throws AppException {
		LogHelper.log("账务账套设置", "修改账套范围规则");
		return theAccountSystemTypeBO.updateAcctSysTypeDataRule(fmAcctSysTypeDataRuleDTO,fmAcctSysTypeDateRuleDTOList,flag);
	}

	
	/**
	 * Logs and delegates the delete; nothing is returned, so failure shows only as an AppException
	 * from the BO.
	 */
	public void deleteAcctSysTypeDataRule(FmAcctSysTypeDataRuleDTO fmAcctSysTypeDataRuleDTO) throws AppException {
		LogHelper.log("账务账套设置", "删除账套范围规则");
		theAccountSystemTypeBO.deleteAcctSysTypeDataRule(fmAcctSysTypeDataRuleDTO);
	}
	
	public HashMap findElementAndManageElement() throws AppException {
		LogHelper.log("账务账套设置", "查询要素和核算要素");
		return theAccountSystemTypeBO.findElementAndManageElement();
	}
	
	public List findAccSysTypeByDataPurview(int aSysTypeId) throws AppException {
		LogHelper.log("账务账套设置", "获取当前用户具有操作权限的账套");
		return theAccountSystemTypeBO.findAccSysTypeByDataPurview(aSysTypeId);
	}
	
	public FmAccountSystemTypeDTO findAcctSysType(FmAccountSystemTypeDTO fmAccountSystemTypeDTO) throws AppException {
		LogHelper.log("账务账套设置", "查询账套");
		return theAccountSystemTypeBO.findAcctSysType(fmAccountSystemTypeDTO);
	}
	
	/**
	 * Delegates to the BO's udpateFmAcctType, while this class's own udpateFmAcctType delegates to
	 * udpateAcctSysType. The names cross over, and only the log text tells the period and year
	 * edit apart from the general settings edit.
	 */
	public FmAccountSystemTypeDTO udpateFmAcctTypeDate(FmAccountSystemTypeDTO fmAccountSystemTypeDTO) throws AppException {
		LogHelper.log("账务账套设置", "修改账套的会计期间和会计年度");
		return theAccountSystemTypeBO.udpateFmAcctType(fmAccountSystemTypeDTO);
	}
	
	public FmAccountSystemTypeDTO udpateFmAcctType(FmAccountSystemTypeDTO fmAccountSystemTypeDTO) throws AppException {
		LogHelper.log("账务账套设置", "修改账套设置");
		return theAccountSystemTypeBO.udpateAcctSysType(fmAccountSystemTypeDTO);
	}
	
	/**
	 * The account set id is passed as the data rule BO's account-set argument, and no log entry is
	 * written.
	 */
	public List findBaseElementInfo4UI(int aAcctSysID, int aAcctYear)throws AppException {
		return theAccountSystemTypeDataRuleBO.findBaseElementInfo4UI(aAcctSysID, aAcctYear);
	}
	
	public FmAccountSystemTypeBO getTheAccountSystemTypeBO() {
		return theAccountSystemTypeBO;
	}

	
	/**
	 * Required before any call except findBaseElementInfo4UI, because those calls dereference this
	 * field directly.
	 */
	public void setTheAccountSystemTypeBO(FmAccountSystemTypeBO theAccountSystemTypeBO) {
		this.theAccountSystemTypeBO = theAccountSystemTypeBO;
	}

	/**
	 * Pure lookup by system code with no log entry.
	 */
	public List findAccountSystemTypeBySystemCode(String systemCode) throws AppException {
		return theAccountSystemTypeBO.findAccountSystemTypeBySystemCode(systemCode);
	}

	public FmAccountSystemTypeDTO findBudgetAcctSystemType() {
		return theAccountSystemTypeBO.findBudgetAcctSystemType();
	}

	/**
	 * @param theData_ElementDataRuleBO 设置 theAccountSystemTypeDataRuleBO。
	 */
	public void setTheAccountSystemTypeDataRuleBO(FmAccountSysTypeDataRuleBO theData_ElementDataRuleBO) {
		// Must be set before findBaseElementInfo4UI is called, since that method dereferences this
		// field directly.
		this.theAccountSystemTypeDataRuleBO = theData_ElementDataRuleBO;
	}

	/**
	 * Delegates without logging; the account set id goes straight to the type BO.
	 */
	public List findManaElements(int aAcctSysID) throws AppException {
		return theAccountSystemTypeBO.findManaElements(aAcctSysID);
	}
	
}
