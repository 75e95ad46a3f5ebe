/*
 * Service facade for control-type, control-column and control-account configuration that delegates
 * each call to one of three injected BOs. Most methods log a message under the "gl" category,
 * either before delegating or, for the map builders, after the result is assembled. The map
 * methods combine several BO lists into one HashMap keyed by the fully qualified name of each
 * list's DTO class. Those Class objects are resolved by name on first use and cached in static
 * fields shared by every method.
 */
package gov.calridor.fasp.gl.ctrltype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrltype.bo.ControlColumnBO;
import gov.calridor.fasp.gl.ctrltype.bo.ControlTypeBO;
import gov.calridor.fasp.gl.ctrltype.bo.CtrlAccountBO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The three BO setters must be called before use; each delegating method dereferences its BO
 * without a null check.
 */
public class GeneralLedgerCfgBPO extends CommonBPO implements
		IGeneralLedgerCfgBPO {

	// 控制表相关的功能 BO 的 Object
	private ControlTypeBO theCtrlTypeBO;

	private ControlColumnBO theControlColumnBO;

	private CtrlAccountBO theCtrlAccountBO;

	/**
	 * The log call runs before delegation, so a message is written even when the BO call then
	 * throws.
	 */
	public List getAllControlTypes() throws AppException {
		LogHelper.log("gl", "\u67e5\u627e\u6240\u6709\u63a7\u5236\u8868\u7c7b\u578b");
		return theCtrlTypeBO.getAllControlTypes();
	}

	public List updateControlType(List controlTypes) throws AppException {
		LogHelper.log("gl", "\u66f4\u65b0\u63a7\u5236\u8868\u7c7b\u578b");
		return theCtrlTypeBO.updateControlType(controlTypes);
	}

	public List saveCtrlAccounts(List ctrlAccount) throws AppException {
		LogHelper.log("gl", "\u4fdd\u5b58\u63a7\u5236\u8868\u79d1\u76ee");
		// Passes through to CtrlAccountBO.saveCtrlAccounts, which is synchronized on that BO
		// instance and enforces the init-state check.
		return theCtrlAccountBO.saveCtrlAccounts(ctrlAccount);
	}

	public void setTheCtrlTypeBO(ControlTypeBO theCtrlTypeBO) {
		this.theCtrlTypeBO = theCtrlTypeBO;
	}

	public List findColumnByControlTable(CtrlTypeDTO ctrlTypeDTO)
			throws AppException {
		LogHelper.log("gl", "\u83b7\u53d6\u63a7\u5236\u8868\u5b57\u6bb5\u5217\u8868");
		return theControlColumnBO.findColumnByTable(ctrlTypeDTO);
	}

	/**
	 * The result is keyed by fully qualified class name. For example,
	 * "gov.calridor.fasp.fm.account.dto.FmAccountDTO" maps to the budget accounts, so callers must read
	 * with the same names. Only enabled control types are included.
	 */
	public Map getCtrlAccountData() throws AppException {
		List accounts = theCtrlAccountBO.getAccountsOfBdgAcct();
		List ctrlaccounts = theCtrlAccountBO.getControlAccounts();
		// Only enabled control types go into this map, whereas getAllControlTypes returns them
		// all.
		List ctrltypes = theCtrlTypeBO.getEnabledControlTypes();
		Map result = new HashMap();
		// getName returns the same fully qualified name that was passed to loadClass, so the key
		// is exactly that string.
		result.put(
				(fmAccountDTOClass == null ? (fmAccountDTOClass = loadClass("gov.calridor.fasp.fm.account.dto.FmAccountDTO"))
						: fmAccountDTOClass).getName(),
				accounts);
		result.put(
				(ctrlAccountDTOClass == null ? (ctrlAccountDTOClass = loadClass("gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO"))
						: ctrlAccountDTOClass).getName(),
				ctrlaccounts);
		result.put(
				(ctrlTypeDTOClass == null ? (ctrlTypeDTOClass = loadClass("gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO"))
						: ctrlTypeDTOClass).getName(),
				ctrltypes);
		// Logged after all three lists are fetched, so it appears only when none of the lookups
		// threw.
		LogHelper.log("gl", "\u83b7\u53d6\u63a7\u5236\u8868\u79d1\u76ee\u8bbe\u7f6e\u7684\u6570\u636e");
		return result;
	}

	public List updateGLColumn(List glColumns) throws AppException {
		LogHelper.log("gl", "\u66f4\u65b0\u603b\u8d26\u63a7\u5236\u5b57\u6bb5");
		return theControlColumnBO.updateGLColumn(glColumns);
	}

	/**
	 * 查询所有字段要素列表
	 */
	public List getAllGLColumns() throws AppException {
		LogHelper.log("gl", "\u67e5\u8be2\u6240\u6709\u5b57\u6bb5\u8981\u7d20\u5217\u8868");
		return theControlColumnBO.findAllGLColumns();
	}

	public void setTheControlColumnBO(ControlColumnBO theControlElementBO) {
		this.theControlColumnBO = theControlElementBO;
	}

	public List updateControlTableColumns(List columns, CtrlTypeDTO ctrlType)
			throws AppException {
		LogHelper.log("gl", "\u66f4\u65b0\u63a7\u5236\u8868\u5b57\u6bb5");
		return theControlColumnBO.updateDicColumns(columns, ctrlType);
	}

	public void setTheCtrlAccountBO(CtrlAccountBO theCtrlAccountBO) {
		this.theCtrlAccountBO = theCtrlAccountBO;
	}

	/**
	 * 获取受弹性控制的控制表科目和相关的表类型
	 */
	public Map getCtrlAcctFlex() throws AppException {
		Map result = new HashMap();
		List ctrltypes = theCtrlTypeBO.getEnabledControlTypes();
		List arrCtrlAcct = theCtrlAccountBO.getCtrlAcctFlex();
		// Uses the same class-name keys as getCtrlAccountData, so clients can read all three maps
		// the same way.
		result.put(
				(ctrlTypeDTOClass == null ? (ctrlTypeDTOClass = loadClass("gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO"))
						: ctrlTypeDTOClass).getName(),
				ctrltypes);
		result.put(
				(ctrlAccountDTOClass == null ? (ctrlAccountDTOClass = loadClass("gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO"))
						: ctrlAccountDTOClass).getName(),
				arrCtrlAcct);
		LogHelper.log("gl", "\u67e5\u8be2\u53d7\u677e\u7d27\u5ea6\u63a7\u5236\u7684\u63a7\u5236\u8868\u7a0e\u76ee");
		return result;
	}

	/**
	 * 查询合并控制的控制表科目和相关的表类型
	 */
	public Map getCtrlAcctCom() throws AppException {
		Map result = new HashMap();
		List ctrltypes = theCtrlTypeBO.getEnabledControlTypes();
		// Only accounts whose combined flag equals 1, paired with enabled control types;
		// getCtrlAcctFlex does the same for the flex flag.
		List arrCtrlAcct = theCtrlAccountBO.getCtrlAcctCom();
		result.put(
				(ctrlTypeDTOClass == null ? (ctrlTypeDTOClass = loadClass("gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO"))
						: ctrlTypeDTOClass).getName(),
				ctrltypes);
		result.put(
				(ctrlAccountDTOClass == null ? (ctrlAccountDTOClass = loadClass("gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO"))
						: ctrlAccountDTOClass).getName(),
				arrCtrlAcct);
		LogHelper.log("gl", "\u67e5\u8be2\u53d7\u5408\u5e76\u63a7\u5236\u7684\u63a7\u5236\u8868\u7a0e\u76ee");
		return result;
	}

	// 按类名加载类，找不到时抛出 NoClassDefFoundError
	static Class loadClass(String className) {
		try {
			// Same wrapping as the BO's helper: a missing class surfaces as NoClassDefFoundError
			// with the original exception as its cause.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/**
	 * Caches shared by all map-building methods; whichever method runs first resolves the class
	 * for the others.
	 */
	static Class fmAccountDTOClass;
	static Class ctrlAccountDTOClass;
	static Class ctrlTypeDTOClass;
}
