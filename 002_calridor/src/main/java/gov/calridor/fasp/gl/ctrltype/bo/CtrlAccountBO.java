/*
 * Manages control accounts, each linking a finance account to a control type with flex and
 * combination flags. saveCtrlAccounts treats the submitted list as the complete desired set,
 * matched to the stored set by account id. Stored entries missing from the submission are deleted
 * after reference checks, new ones are created after a shared-data check, and matching ones go
 * through updateCtrlAccount. updateCtrlAccount blocks switching off flex or combination control
 * while rules still exist. The static reject helpers turn check results into AppException codes,
 * and the remaining methods read through the DAO, some filtering by flag.
 */
package gov.calridor.fasp.gl.ctrltype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrlrule.dao.IFlexCtrlDAO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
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

	private IFinanceManagerService theFinanceManagerService;

	private IDictionaryService theDictionaryService;

	private IControlTypeDAO theCtrlTypeDAO;

	private ISystemSetService sysSetService;

	private IFlexCtrlDAO flexDAO;

	/**
	 * 检查科目关联的控制账户是否存在。
	 * 
	 * @param acctId
	 * @return
	 */
	public boolean checkAccountCtrl(int acctId) throws AppException {
		// Returns true exactly when the DAO finds a control type for the account.
		CtrlTypeDTO ctrlTypeDTO = this.theCtrlTypeDAO
				.findCtrlTypeByAcctID(acctId);
		if (ctrlTypeDTO == null) {
			return false;
		}
		return true;
	}

	/**
	 * 获取控制账户关联的账户类别。
	 * 
	 * @param acctId
	 * @return
	 * @throws AppException
	 */
	public CtrlTypeDTO getCtrlTypeByAcctID(int acctId) throws AppException {
		return this.theCtrlTypeDAO.findCtrlTypeByAcctID(acctId);
	}

	/**
	 * 获取预算账户下的所有会计科目
	 */
	public List getAccountsOfBdgAcct() throws AppException {

		return this.theFinanceManagerService.findFmAccountsOfBudgetAccount();
	}

	/**
	 * Synchronized, so two saves on the same instance do not interleave the diff between stored
	 * and submitted accounts. Requires the "init" setting to be "是".
	 */
	public synchronized List saveCtrlAccounts(List newCtrlAccts)
			throws AppException {

		// 检查是否初始化阶段
		SystemSetDTO systemSetDTO = this.sysSetService
				.findSystemSetByCode("init");
		rejectIfInitIsFalse(systemSetDTO);

		// A null list counts as empty, which makes every stored control account a candidate for
		// deletion.
		if (newCtrlAccts == null)
			newCtrlAccts = new ArrayList(1);

		List oldCtrlAccts = this.theCtrlTypeDAO.findAllCtrlAccount();
		// Both maps are keyed by account id, and a later entry for the same account replaces an
		// earlier one.
		HashMap oldMap = toMap(oldCtrlAccts);
		HashMap newMap = toMap(newCtrlAccts);

		for (int i = 0; i < oldCtrlAccts.size(); i++) {
			CtrlAccountDTO oldCtrlAcct = (CtrlAccountDTO) oldCtrlAccts.get(i);
			Integer acctID = new Integer(oldCtrlAcct.getAccount().getAcctid());
			if (newMap.get(acctID) != null)
				continue;

			// 控制账户引用
			String tips = theDictionaryService.existRefDataTips(
					"T_GLCTRLACCOUNT", new StringBuffer().append(
							oldCtrlAcct.getCtrlaccountid()).toString());
			rejectIfCtrlAccountExistRef(tips);

			tips = theDictionaryService.checkCustomDataRefInTips(oldCtrlAcct,
					"CtrlAccount");
			rejectIfCtrlAccountHasRef(tips);
			this.theCtrlTypeDAO.deleteCtrlAccount(oldCtrlAcct);
		}

		List arrReturn = new ArrayList();
		for (int i = 0; i < newCtrlAccts.size(); i++) {
			CtrlAccountDTO newCtrlAcct = (CtrlAccountDTO) newCtrlAccts.get(i);
			int newCtrlTypeId = newCtrlAcct.getCtrltype().getCtrltypeid();
			int acctId = newCtrlAcct.getAccount().getAcctid();
			// The submitted account and control type are replaced by full records fetched by id,
			// so only their ids are taken from the submission.
			FmAccountDTO fmAccount = this.theFinanceManagerService
					.findFmAccountByID(acctId);
			newCtrlAcct.setAccount(fmAccount);
			CtrlTypeDTO ctrlType = this.theCtrlTypeDAO
					.findCtrlTypeByPK(newCtrlTypeId);
			newCtrlAcct.setCtrltype(ctrlType);
			CtrlAccountDTO oldCtrlAcct = (CtrlAccountDTO) oldMap.get(new Integer(
					acctId));
			// An account with no stored control account is new: it must not be referenced as
			// "GlStatAccount" custom data, and the submitted object is then created and returned.
			if (oldCtrlAcct == null) {
				// 共享
				String msg = this.theDictionaryService
						.checkCustomDataRefInTips(newCtrlAcct.getAccount(),
								"GlStatAccount");
				rejectIfCtrlAccountHasRef(msg);
				this.theCtrlTypeDAO.createCtrlAccount(newCtrlAcct);
				arrReturn.add(newCtrlAcct);
			} else {

				// Moving an existing account to another control type needs the same two reference
				// checks as a deletion.
				if (newCtrlTypeId != oldCtrlAcct.getCtrltype().getCtrltypeid()) {
					String tips = theDictionaryService.existRefDataTips(
							"T_GLCTRLACCOUNT", new StringBuffer().append(
									oldCtrlAcct.getCtrlaccountid()).toString());
					rejectIfCtrlAccountExistRef(tips);
					tips = theDictionaryService.checkCustomDataRefInTips(
							oldCtrlAcct, "CtrlAccount");
					rejectIfCtrlAccountHasRef(tips);
				}
				this.updateCtrlAccount(newCtrlAcct);
				// The entry returned is the one read from findAllCtrlAccount at the start, not the
				// object that updateCtrlAccount fetches and writes.
				arrReturn.add(oldCtrlAcct);
			}
		}
		return arrReturn;
	}

	private static void rejectIfCtrlAccountHasRef(String tips2)
			throws AppException {
		// Non-empty tips raise code "0" with the tips text as both arguments.
		if (StringUtils.isNotEmpty(tips2))
			throw new AppException("0", tips2, tips2);
	}

	private static void rejectIfInitIsFalse(SystemSetDTO systemSetDTO)
			throws AppException {
		if (!"是".equals(systemSetDTO.getParamdata()))
			throw new AppException("70006");
	}

	private static void rejectIfCtrlAccountExistRef(String tips)
			throws AppException {
		if (StringUtils.isNotEmpty(tips)) {
			HashMap map = new HashMap();
			// "m" is the text between the first ':' and the first '-', so tips "a:bcd-e" gives
			// "bcd".
			map.put("m", tips.substring(tips.indexOf(":") + 1, tips.indexOf("-")));
			throw new AppException("70007", map, "");
		}
	}

	/**
	 * Re-reads the stored record by the submitted ctrlaccountid and throws 70060 if none exists.
	 * Turning flex control from 1 to 0 while flex rules exist for the account throws 70042, and
	 * turning combination control from 1 to 0 while combination rules exist throws 70043. Turning
	 * either flag on is not checked. The submission is then copied onto the stored record and
	 * written.
	 */
	private void updateCtrlAccount(CtrlAccountDTO newCtrlAcct)
			throws AppException {
		// 更新控制类型,是否弹性控制,是否组合控制
		CtrlAccountDTO oldCtrlAcct = (CtrlAccountDTO) this.theCtrlTypeDAO
				.findCtrlAccountById(newCtrlAcct.getCtrlaccountid());
		rejectIfCtrlAccountAlreadyUpdate(oldCtrlAcct);
		int acctId = newCtrlAcct.getAccount().getAcctid();
		if (oldCtrlAcct.getIsflexctrl() == 1 && newCtrlAcct.getIsflexctrl() == 0) {
			List arrRule = this.flexDAO.findFlexRuleByAcctID(
					FlexRuleDTO.class, acctId);
			rejectIfFlexRuleHasRef(arrRule);
		}
		if (oldCtrlAcct.getIscom() == 1 && newCtrlAcct.getIscom() == 0) {
			List arrRule = this.flexDAO.findFlexRuleByAcctID(
					GlComRuleDTO.class, acctId);
			rejectIfComRuleHasRef(arrRule);
		}
		newCtrlAcct.copyTo(oldCtrlAcct);
		this.theCtrlTypeDAO.updateCtrlAccount(oldCtrlAcct);
	}

	private static void rejectIfCtrlAccountAlreadyUpdate(
			CtrlAccountDTO oldCtrlAcct) throws AppException {
		if (oldCtrlAcct == null)
			throw new AppException("70060");
	}

	private static void rejectIfComRuleHasRef(List arrRule)
			throws AppException {
		if (CollectionUtils.isNotEmpty(arrRule))
			throw new AppException("70043");
	}

	private static void rejectIfFlexRuleHasRef(List arrRule)
			throws AppException {
		if (CollectionUtils.isNotEmpty(arrRule))
			throw new AppException("70042");
	}

	@SuppressWarnings("unchecked")
	private static HashMap toMap(List ctrlAccounts) {
		HashMap objMap = new HashMap();
		for (int i = 0; i < ctrlAccounts.size(); i++) {
			CtrlAccountDTO ctrlAccount = (CtrlAccountDTO) ctrlAccounts.get(i);
			objMap.put(new Integer(ctrlAccount.getAccount().getAcctid()),
					ctrlAccount);
		}
		return objMap;
	}

	/**
	 * 获取控制账户类别所对应的控制账户信息。
	 * 
	 * @param ctrlTypeID
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List getCtrlAccounts(int ctrlTypeID) {
		return this.theCtrlTypeDAO.findCtrlAccountByCtrlType(ctrlTypeID);
	}

	@SuppressWarnings("unchecked")
	public List getCtrlAcctFlex() throws AppException {
		List arr = this.theCtrlTypeDAO.findAllCtrlAccount();
		List arrCtrlAcct = new ArrayList();
		for (int i = 0; i < arr.size(); i++) {
			CtrlAccountDTO dto = (CtrlAccountDTO) arr.get(i);
			if (dto.getIsflexctrl() == 1) {
				arrCtrlAcct.add(dto);
			}
		}
		return arrCtrlAcct;
	}

	@SuppressWarnings("unchecked")
	public List getCtrlAcctCom() throws AppException {
		List arr = this.theCtrlTypeDAO.findAllCtrlAccount();
		List arrCtrlAcct = new ArrayList();
		for (int i = 0; i < arr.size(); i++) {
			CtrlAccountDTO dto = (CtrlAccountDTO) arr.get(i);
			if (dto.getIscom() == 1) {
				arrCtrlAcct.add(dto);
			}
		}
		return arrCtrlAcct;
	}

	/**
	 * 获取所有的控制账户对应的科目信息。
	 * 
	 * @return LIST
	 */
	@SuppressWarnings("unchecked")
	public List getControlAccounts() {
		return this.theCtrlTypeDAO.findAllCtrlAccount();
	}

	public CtrlAccountDTO findCtrlAccountById(int id) {
		return this.theCtrlTypeDAO.findCtrlAccountById(id);
	}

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
}
