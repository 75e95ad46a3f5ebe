/*
 * Configuration service for general-ledger control-table types, control-table accounts and control
 * columns. It holds no data of its own: every call is passed to one of three BO objects injected
 * through setters, with a "gl" log entry written on the way. The three composite readers
 * (getCtrlAccountData, getCtrlAcctFlex, getCtrlAcctCom) gather several lists and return them in
 * one HashMap keyed by the fully qualified DTO class name, so callers read each list back with,
 * for example, CtrlTypeDTO.class.getName(). Each method dereferences its BO field directly, so the
 * setter for that BO must run before the method is called.
 */
package gov.calridor.fasp.gl.ctrltype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrltype.bo.ControlColumnBO;
import gov.calridor.fasp.gl.ctrltype.bo.ControlTypeBO;
import gov.calridor.fasp.gl.ctrltype.bo.CtrlAccountBO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Description: 总账控制表类型、控制表科目及控制字段的配置服务 </p>
 *
 */
public class GeneralLedgerCfgBPO extends CommonBPO implements
		IGeneralLedgerCfgBPO {
	/**
	 * 控制表类型BO实例
	 */
	private ControlTypeBO theCtrlTypeBO;
	/**
	 * Handles control columns: reading the columns of a control table, updating general-ledger
	 * columns and updating the dictionary columns of a control type.
	 */
	private ControlColumnBO theControlColumnBO;

	/**
	 * Supplies account data: saving control accounts, reading the budget-account list, and reading
	 * the flex and combined control-account lists.
	 */
	private CtrlAccountBO theCtrlAccountBO;
	/**
	 * 查询所有控制表类型
	 * @return java.util.List
	 * @throws AppException
	 */
	public List getAllControlTypes()
			throws AppException {
		LogHelper.log("gl", "查找所有控制表类型");
		return theCtrlTypeBO.getAllControlTypes();
	}

	/**
	 * @param controlTypes
	 * @return java.util.List
	 * @throws AppException
	 */
	public List updateControlType(List controlTypes) throws AppException {
		LogHelper.log("gl", "更新控制表类型");
		return theCtrlTypeBO.updateControlType(controlTypes);
	}

	/**
	 * @param ctrlAccount
	 * @return java.util.List
	 * @throws AppException
	 */
	public List saveCtrlAccounts(List ctrlAccount) throws AppException {
		LogHelper.log("gl", "保存控制表科目");
		return theCtrlAccountBO.saveCtrlAccounts(ctrlAccount);
	}

	/**
	 * 设置控制表类型BO
	 */
	public void setTheCtrlTypeBO(ControlTypeBO theCtrlTypeBO) {
		this.theCtrlTypeBO = theCtrlTypeBO;
	}

	/**
	 * @param ctrlTypeDTO
	 * @return java.util.List
	 * @throws AppException
	 */
	public List findColumnByControlTable(CtrlTypeDTO ctrlTypeDTO)
			throws AppException {
		LogHelper.log("gl", "获取控制表字段列表");
		return theControlColumnBO.findColumnByTable(ctrlTypeDTO);
	}

	/**
	 * 获取控制表科目对应的数据：
	 * 1.所有部门科目<FmAccountDTO>;
	 * 2.所有已设置控制表科目的部门<CtrlAccountDTO>；
	 * 3.所有可用的控制表类型<CtrlTypeDTO>；
	 * @return
	 */
	public Map getCtrlAccountData() throws AppException {
		// All three lookups run before the log call, so the log entry is written only when none of
		// them throws.
		List accounts = theCtrlAccountBO.getAccountsOfBdgAcct();
		List ctrlaccounts = theCtrlAccountBO.getControlAccounts();
		List ctrltypes = theCtrlTypeBO.getEnabledControlTypes();
		Map result = new HashMap();
		// Keys are class names, for example "gov.calridor.fasp.fm.account.dto.FmAccountDTO" for
		// the account list, and the caller must use the same class names to unpack the map.
		result.put(FmAccountDTO.class.getName(), accounts);
		result.put(CtrlAccountDTO.class.getName(),ctrlaccounts);
		result.put(CtrlTypeDTO.class.getName(), ctrltypes);
		LogHelper.log("gl", "获取控制表科目设置的数据");
		return result;
	}

	/**
	 * 更新总账控制字段
	 * @param glColumns
	 * @return
	 */
	public List updateGLColumn(List glColumns) throws AppException {
		LogHelper.log("gl", "更新总账控制字段");
		return theControlColumnBO.updateGLColumn(glColumns);
	}

	/**
	 * 获取所有总账控制字段
	 * @return
	 */
	public List getAllGLColumns() throws AppException {
		LogHelper.log("gl", "查询所有字段要素列表");
		return theControlColumnBO.findAllGLColumns();
	}

	public void setTheControlColumnBO(ControlColumnBO theControlElementBO) {
		this.theControlColumnBO = theControlElementBO;
	}

	/*
	 * @see gov.calridor.fasp.gl.ctrltype.bpo.IGeneralLedgerCfgBPO#updateControlTableColumns(java.util.List, gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO)
	 */
	public List updateControlTableColumns(List columns, CtrlTypeDTO ctrlType)
			throws AppException {
		LogHelper.log("gl", "更新控制表字段");
		return theControlColumnBO.updateDicColumns(columns, ctrlType);
	}

	public void setTheCtrlAccountBO(CtrlAccountBO theCtrlAccountBO) {
		this.theCtrlAccountBO = theCtrlAccountBO;
	}
	/**
	 * 获取部门的设置的受松紧度控制的控制表科目
	 * @return java.util.Map
	 * @throws AppException
	 */
	public Map getCtrlAcctFlex() throws AppException{
		Map result = new HashMap();
		// Enabled control types are returned with the accounts so the caller can resolve each
		// account's type without a second call.
		List ctrltypes = theCtrlTypeBO.getEnabledControlTypes();
		List arrCtrlAcct = theCtrlAccountBO.getCtrlAcctFlex();
		result.put(CtrlTypeDTO.class.getName(), ctrltypes);
		result.put(CtrlAccountDTO.class.getName(), arrCtrlAcct);
		LogHelper.log("gl", "查询受松紧度控制的控制表税目");
		return result;
	}
	/**
	 * 获取部门设置的受合并控制的科目
	 * @return java.util.Map
	 * @throws AppException
	 */
	public Map getCtrlAcctCom() throws AppException{
		Map result = new HashMap();
		List ctrltypes = theCtrlTypeBO.getEnabledControlTypes();
		// Same map layout as getCtrlAcctFlex; only the source of the account list differs.
		List arrCtrlAcct = theCtrlAccountBO.getCtrlAcctCom();
		result.put(CtrlTypeDTO.class.getName(), ctrltypes);
		result.put(CtrlAccountDTO.class.getName(), arrCtrlAcct);
		LogHelper.log("gl", "查询受合并控制的控制表税目");
		return result;
	}
}
