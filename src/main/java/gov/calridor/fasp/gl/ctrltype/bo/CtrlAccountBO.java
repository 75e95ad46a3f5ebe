/*
 * Maintains the set of accounts under ledger control, where each control account links one finance
 * account to one control type and carries flex-control and combined-control flags.
 * saveCtrlAccounts compares a submitted list with the stored list by account id: stored entries
 * missing from the submission are deleted, unseen ids are created, and matching ids are updated.
 * Each step first passes reference and rule checks that throw AppException. Saving is only allowed
 * while the "init" system setting is "1". The other public methods are lookups or flag filters
 * over the same DAO data.
 */
package gov.calridor.fasp.gl.ctrltype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrlrule.dao.IFlexCtrlDAO;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CtrlAccountBO {
	// 财政资金管理
	private IFinanceManagerService theFinanceManagerService;

	// 数据字典服务
	private IDictionaryService theDictionaryService;

	// 控制表 DAO 层实现
	private IControlTypeDAO theCtrlTypeDAO;

	// 系统参数设置
	private ISystemSetService sysSetService;

	// 弹性
	private IFlexCtrlDAO flexDAO;

	/**
	 * True exactly when the DAO returns a control type for the account id. Callers that also need
	 * the type can call getCtrlTypeByAcctID and test for null, which avoids a second query.
	 */
	public boolean checkAccountCtrl(int acctId) throws AppException {
		// 检查科目是否属于控制科目
		CtrlTypeDTO ctrlTypeDTO = theCtrlTypeDAO.findCtrlTypeByAcctID(acctId);
		if (ctrlTypeDTO == null) {
			return false;
		} else {
			return true;
		}
	}

	public CtrlTypeDTO getCtrlTypeByAcctID(int acctId) throws AppException {
		// 查找某一科目所属的控制表信息
		return theCtrlTypeDAO.findCtrlTypeByAcctID(acctId);
	}

	public List getAccountsOfBdgAcct() throws AppException {
		// 查询所有财政资金账户财政账户
		return theFinanceManagerService.findFmAccountsOfBudgetAccount();
	}

	/**
	 * 保存控制表科目(增加/更新/删除)
	 */
	public synchronized List saveCtrlAccounts(List newCtrlAccts)
			throws AppException {
		// 判断是否初始化状态,非初始化状态不允许维护控制表科目
		SystemSetDTO systemSetDTO = this.sysSetService
				.findSystemSetByCode("init");
		// Runs before any read or write, so outside the init state nothing is deleted or changed.
		// Any paramdata other than the exact string "1", including null, is rejected with 70006.
		rejectIfInitIsFalse(systemSetDTO);

		// A null submission counts as empty, so every stored control account becomes a deletion
		// candidate.
		if (null == newCtrlAccts) {
			newCtrlAccts = new ArrayList(1);
		}

		// 先获取所有原有的，以拿出被删除的，并删除
		List oldCtrlAccts = theCtrlTypeDAO.findAllCtrlAccount();

		// Both maps are keyed by account id. For example, stored ids {1,2} and submitted ids {2,3}
		// delete 1, update 2 and create 3.
		HashMap oldMap = CtrlAccountBO.toMap(oldCtrlAccts);
		HashMap newMap = CtrlAccountBO.toMap(newCtrlAccts);

		// 删除没有提交上来的:在原有的被删除的
		for (int i = 0; i < oldCtrlAccts.size(); i++) {
			CtrlAccountDTO oldCtrlAcct = (CtrlAccountDTO) oldCtrlAccts.get(i);

			// Deletion is decided by account id, not by control account id.
			Integer acctID = new Integer(oldCtrlAcct.getAccount().getAcctid());
			// 原有的但没有提交上来的
			if (null == newMap.get(acctID)) {

				// 检查数据字典引用
				String tips = theDictionaryService.existRefDataTips(
						"T_GLCTRLACCOUNT", oldCtrlAcct.getCtrlaccountid() + "");
				// A failed check throws and stops the whole save at this account; later accounts
				// are not processed.
				rejectIfCtrlAccountExistRef(tips);

				// 自定义数据引用
				String tips2 = theDictionaryService.checkCustomDataRefInTips(
						oldCtrlAcct,
						"CtrlAccount");

				rejectIfCtrlAccountHasRef(tips2);

				theCtrlTypeDAO.deleteCtrlAccount(oldCtrlAcct);
			}
		}

		// 增加或更新
		List arrReturn = new ArrayList();
		// Only the ids inside each submitted entry's nested account and control type are used.
		// Both objects are replaced with the stored versions looked up by those ids before
		// anything is written.
		for (int i = 0; i < newCtrlAccts.size(); i++) {
			CtrlAccountDTO newCtrlAcct = (CtrlAccountDTO) newCtrlAccts.get(i);
			int newCtrlTypeId = newCtrlAcct.getCtrltype().getCtrltypeid();
			// 关联财政账户AccountDTO id
			int acctId = newCtrlAcct.getAccount().getAcctid();
			// 查询财政账户
			FmAccountDTO fmAccount = theFinanceManagerService
					.findFmAccountByID(acctId);
			// 更新DTO属性-关联的财政科目AccountDTO
			newCtrlAcct.setAccount(fmAccount);

			CtrlTypeDTO ctrlType = theCtrlTypeDAO.findCtrlTypeByPK(newCtrlTypeId);
			// 更新DTO属性-关联的财政科目AccountDTO控制表类型
			newCtrlAcct.setCtrltype(ctrlType);

			CtrlAccountDTO oldCtrlAcct = (CtrlAccountDTO) oldMap
					.get(new Integer(acctId));
			// New versus existing is decided by whether the account id was among the stored
			// entries.
			if (null == oldCtrlAcct) { // 新增
				FmAccountDTO acct = newCtrlAcct.getAccount();

				String msg = theDictionaryService.checkCustomDataRefInTips(
						acct,
						"GlStatAccount");
				// New accounts are checked against the "GlStatAccount" custom-data references of
				// the finance account itself, not a control account.
				rejectIfCtrlAccountHasRef(msg);

				theCtrlTypeDAO.createCtrlAccount(newCtrlAcct);
				arrReturn.add(newCtrlAcct);
			} else {

				// 改变了控制表类型
				if (newCtrlTypeId != oldCtrlAcct.getCtrltype().getCtrltypeid()) {

					// 检查数据字典引用
					String tips = theDictionaryService.existRefDataTips(
							"T_GLCTRLACCOUNT", oldCtrlAcct.getCtrlaccountid()
									+ "");
					// Moving an account to another control type needs the same two reference
					// checks as deleting it.
					rejectIfCtrlAccountExistRef(tips);

					String tips2 = theDictionaryService.checkCustomDataRefInTips(
							oldCtrlAcct,
							"CtrlAccount");

					rejectIfCtrlAccountHasRef(tips2);
				}

				// 更新
				updateCtrlAccount(newCtrlAcct);
				// For updates the result holds the entry read at the start of the call. For
				// creates it holds the submitted, re-resolved entry.
				arrReturn.add(oldCtrlAcct);
			}
		}
		return arrReturn;
	}

	/**
	 * A non-empty tip string is passed as both message arguments of the exception.
	 */
	private static void rejectIfCtrlAccountHasRef(String tips2)
			throws AppException {
		if (StringUtils.isNotEmpty(tips2)) {
			throw new AppException("0", tips2, tips2);
		}
	}

	private static void rejectIfInitIsFalse(SystemSetDTO systemSetDTO)
			throws AppException {
		if (!"1".equals(systemSetDTO.getParamdata())) {
			throw new AppException("70006");
		}
	}

	private static void rejectIfCtrlAccountExistRef(String tips)
			throws AppException {
		// The tip text between the first ':' and the first '-' goes into the "m" parameter. For
		// example, "x:abc-y" gives m = "abc".
		if (StringUtils.isNotEmpty(tips)) {

			HashMap map = new HashMap();
			map.put(
					"m",
					tips.substring(tips.indexOf(":") + 1, tips.indexOf("-")));
			throw new AppException("70007", map, "");
		}
	}

	// 更新控制表
	private void updateCtrlAccount(CtrlAccountDTO newCtrlAcct)
			throws AppException {
		// 取消弹性控制或合并控制时，若仍存在相关规则则不允许
		CtrlAccountDTO oldCtrlAcct = theCtrlTypeDAO
				.findCtrlAccountById(newCtrlAcct.getCtrlaccountid());
		// Re-reads by control account id. Throws 70060 if the stored record no longer exists.
		rejectIfCtrlAccountAlreadyUpdate(oldCtrlAcct);

		// 最新的科目ID，更新时科目不变
		int acctId = newCtrlAcct.getAccount().getAcctid();

		// The rule check fires only when the flag changes from 1 to 0. Setting the flag, or
		// leaving it unchanged, needs no check.
		if (oldCtrlAcct.getIsflexctrl() == 1 && newCtrlAcct.getIsflexctrl() == 0) {
			// 判断是否存在弹性控制规则
			List arrRule = flexDAO
					.findFlexRuleByAcctID(
							flexRuleDTOClass == null ? (flexRuleDTOClass = loadClass("gov.calridor.fasp.gl.ctrlrule.dto.FlexRuleDTO"))
									: flexRuleDTOClass,
							acctId);
			rejectIfFlexRuleHasRef(arrRule);
		}

		// Same pattern as the flex check: clearing the combined flag is refused with 70043 while
		// combined rules exist for the account.
		if (oldCtrlAcct.getIscom() == 1 && newCtrlAcct.getIscom() == 0) {
			// 判断是否存在合并控制规则
			List arrRule = flexDAO
					.findFlexRuleByAcctID(
							glComRuleDTOClass == null ? (glComRuleDTOClass = loadClass("gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO"))
									: glComRuleDTOClass,
							acctId);
			rejectIfComRuleHasRef(arrRule);
		}

		// The submitted values are copied onto the freshly read stored DTO, and that object is the
		// one persisted.
		newCtrlAcct.copyTo(oldCtrlAcct);
		theCtrlTypeDAO.updateCtrlAccount(oldCtrlAcct);
	}

	private static void rejectIfCtrlAccountAlreadyUpdate(
			CtrlAccountDTO oldCtrlAcct) throws AppException {
		if (oldCtrlAcct == null) { // 原有数据已不存在
			throw new AppException("70060");
		}
	}

	private static void rejectIfComRuleHasRef(List arrRule) throws AppException {
		if (CollectionUtils.isNotEmpty(arrRule)) {
			throw new AppException("70043");
		}
	}

	private static void rejectIfFlexRuleHasRef(List arrRule)
			throws AppException {
		if (CollectionUtils.isNotEmpty(arrRule)) {
			throw new AppException("70042");
		}
	}

	/**
	 * 按科目ID建立控制科目映射
	 * 
	 * @return <K,V>=<Integer, CtrlAccountDTO>
	 */
	private static HashMap toMap(List ctrlAccounts) {
		// When two entries share an account id, the later one overwrites the earlier in the map.
		HashMap objMap = new HashMap();
		for (int i = 0; i < ctrlAccounts.size(); i++) {
			CtrlAccountDTO ctrlAccount = (CtrlAccountDTO) ctrlAccounts.get(i);
			objMap.put(new Integer(ctrlAccount.getAccount().getAcctid()),
					ctrlAccount);
		}

		return objMap;
	}

	/**
	 * 查找某一控制表类型下的所有科目
	 */
	public List getCtrlAccounts(int ctrlTypeID) {
		return theCtrlTypeDAO.findCtrlAccountByCtrlType(ctrlTypeID);
	}

	/**
	 * 查询受弹性控制的控制科目
	 */
	public List getCtrlAcctFlex() throws AppException {
		// Filters in memory over every control account. The combined filter below does the same
		// with getIscom.
		List arr = this.theCtrlTypeDAO.findAllCtrlAccount();
		List arrCtrlAcct = new ArrayList(); // 用来暂存
		for (int i = 0; i < arr.size(); i++) {
			CtrlAccountDTO dto = (CtrlAccountDTO) arr.get(i);
			if (dto.getIsflexctrl() == 1)
				arrCtrlAcct.add(dto); // 受弹性控制
		}

		return arrCtrlAcct;
	}

	/**
	 * 查询受合并控制的控制科目
	 */
	public List getCtrlAcctCom() throws AppException {
		List arr = this.theCtrlTypeDAO.findAllCtrlAccount();
		List arrCtrlAcct = new ArrayList(); // 用来暂存
		for (int i = 0; i < arr.size(); i++) {
			CtrlAccountDTO dto = (CtrlAccountDTO) arr.get(i);
			if (dto.getIscom() == 1)
				arrCtrlAcct.add(dto); // 受合并控制
		}

		return arrCtrlAcct;
	}

	public List getControlAccounts() {
		return theCtrlTypeDAO.findAllCtrlAccount();
	}

	/**
	 * 按ID查找控制科目
	 */
	public CtrlAccountDTO findCtrlAccountById(int id) {
		return theCtrlTypeDAO.findCtrlAccountById(id);
	}

	public CtrlAccountDTO findCtrlAccountByAcctid(int acctid) {
		return theCtrlTypeDAO.findCtrlAccountByAcctid(acctid);
	}

	/**
	 * saveCtrlAccounts needs the DAO, the finance, dictionary and system-set services injected.
	 * flexDAO is used only when an update clears a flag.
	 */
	public void setTheCtrlTypeDAO(IControlTypeDAO theCtrlTypeDAO) {
		this.theCtrlTypeDAO = theCtrlTypeDAO;
	}

	public void setTheFinanceManagerService(
			IFinanceManagerService theFinanceManagerService) {
		this.theFinanceManagerService = theFinanceManagerService;
	}

	public void setTheDictionaryService(
			IDictionaryService theDictionaryService) {
		this.theDictionaryService = theDictionaryService;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	public void setFlexDAO(IFlexCtrlDAO flexDAO) {
		this.flexDAO = flexDAO;
	}

	// 按类名加载类，找不到时抛出 NoClassDefFoundError
	static Class loadClass(String className) {
		try {
			// The checked ClassNotFoundException is wrapped as the cause of an unchecked
			// NoClassDefFoundError, so callers need no throws clause.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/**
	 * Filled on first use and then reused. Two threads racing on first use both call
	 * Class.forName, which returns the same Class for the same loader.
	 */
	static Class flexRuleDTOClass;
	static Class glComRuleDTOClass;
}
