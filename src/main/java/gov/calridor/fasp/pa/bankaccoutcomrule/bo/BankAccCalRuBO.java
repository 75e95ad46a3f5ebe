/*
 * Manages bank-account control rules. Each rule belongs to a rule type, which is selected by
 * voucher type and income/expense type, and it may be tied to a scope rule held by scopeManager.
 * Creating or updating a rule builds a scope of rule type 5 from the given sub-rules and checks it
 * against the other rules of the same type. The scope rule and the rule record are written only
 * after that check passes. At voucher time, calculateBankAccount runs the scope decision for each
 * matching rule type, and execBankAcctRule fills account columns on vouchers. Enabling the rules
 * depends on the pa_bankacct_rule system parameter, which is set to 1 once they are applied.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IScopeRule;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAccCalRuDAO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAcctCalRuTypeDAO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BankAccCalRuBO {
	/**
	 * Code of the system parameter flag; checkApplied reads it and updateSystemSet sets it to 1.
	 */
	private static final String PA_BANKACCT_RULE = "pa_bankacct_rule";
	private static final String ELEMENT_BANKACCOUNT = "BANKACCOUNT";
	IBankAccCalRuDAO accCalRuDAO;
	IElementService elementBPO;
	IVoucherTypeBPO vchtypeBPO;
	IScopeRuleConflictTest scopeTest;
	IScopeRuleCfgService scopeManager;
	IScopeRule scopeRule;
	IDictionaryService dicservice;
	ISystemSetService sysSetService;
	IBankAcctCalRuTypeDAO bankAcctCalRuTypeDAO;

	public void setDicservice(IDictionaryService dicservice) {
		this.dicservice = dicservice;
	}

	public void setAccCalRuDAO(IBankAccCalRuDAO accCalRuDAO) {
		this.accCalRuDAO = accCalRuDAO;
	}

	public void setVchtypeBPO(IVoucherTypeBPO vchtypeBPO) {
		this.vchtypeBPO = vchtypeBPO;
	}

	public void setElementBPO(IElementService elementBPO) {
		this.elementBPO = elementBPO;
	}

	public void setScopeManager(IScopeRuleCfgService scopeManager) {
		this.scopeManager = scopeManager;
	}

	public void setScopeTest(IScopeRuleConflictTest scopeTest) {
		this.scopeTest = scopeTest;
	}

	public List findBankAccCalRu(String hsql) throws AppException {
		return accCalRuDAO.findBankAccCalRu(hsql);
	}

	public List findBankAccCalRuType(String hsql) throws AppException {
		return accCalRuDAO.findBankAccCalRuType(hsql);
	}

	/**
	 * First builds a filter such as " vchTypeId = 3 and incomexptypecode = 1" to find the rule
	 * types, throwing an AppException that names the voucher type id when none match. Then it
	 * queries the BANKACCOUNT elements with a type= filter built from the bankaccttypeid of the
	 * types found.
	 */
	public List findBankAccount(int vchTypeId, int incomexptype) throws AppException {

		StringBuffer condition = new StringBuffer(50);
		condition.append(new StringBuffer().append(" vchTypeId = ").append(vchTypeId).toString());
		condition.append(new StringBuffer().append(" and incomexptypecode = ").append(incomexptype).toString());
		List types = this.findBankAccCalRuType(condition.toString());
		if (types == null || types.isEmpty()) {
			throw new AppException(new StringBuffer().append("没有银行帐户控制规则类别！交易凭证类别是").append(vchTypeId).toString());
		}
		String typeFilter = "";
		for (Iterator it = types.iterator(); it.hasNext();) {
			BankAccCalRuTypeDTO type = (BankAccCalRuTypeDTO) it.next();
			typeFilter = new StringBuffer().append("type=").append(type.getBankaccttypeid()).toString();
		}
		return elementBPO.findElementCode(ELEMENT_BANKACCOUNT, typeFilter);
	}

	/**
	 * Reads every rule type with an empty filter and collects, for each type, the BANKACCTTYPE
	 * elements whose itemid equals its bankaccttypeid. Types with no such elements add nothing.
	 * The result is an empty list, never null, when there are no rule types.
	 */
	public List findBankAccountType(String condition) throws AppException {
		List reBkAccTypes = new ArrayList();
		List<BankAccCalRuTypeDTO> bkAccCalRuTypes = findBankAccCalRuType("");
		if (bkAccCalRuTypes == null || bkAccCalRuTypes.isEmpty()) {
			return reBkAccTypes;
		}

		for (Iterator iterator = bkAccCalRuTypes.iterator(); iterator.hasNext();) {
			BankAccCalRuTypeDTO type = (BankAccCalRuTypeDTO) iterator.next();
			List bkAccTypes = elementBPO.findElementCode("BANKACCTTYPE", new StringBuffer().append(" itemid=").append(type.getBankaccttypeid()).toString());
			if (bkAccTypes == null || bkAccTypes.isEmpty()) {
				continue;
			}
			reBkAccTypes.addAll(bkAccTypes);
		}

		return reBkAccTypes;
	}

	/**
	 * Joins the distinct voucher type ids of the rule types into one OR filter and returns the
	 * matching VOUCHERTYPE elements; ids 3 and 5 give " vchtypeid=3 or vchtypeid=5". Returns null,
	 * not an empty list, when there are no rule types.
	 */
	public List findPayType(String condition) throws AppException {
		String sql = "select distinct(a.vchtypeid) from t_pabankacctcalrutype a";
		List bkAccCalRuTypes = accCalRuDAO.executeQuery(sql, null);
		if (bkAccCalRuTypes == null || bkAccCalRuTypes.isEmpty()) {
			return null;
		}

		StringBuffer filter = new StringBuffer(50);
		for (Iterator ite = bkAccCalRuTypes.iterator(); ite.hasNext();) {
			Map type = (Map) ite.next();
			String payTypeCode = (String) type.get("vchtypeid");
			if (filter.length() == 0) {
				filter.append(new StringBuffer().append(" vchtypeid=").append(payTypeCode).toString());
			} else {
				filter.append(new StringBuffer().append(" or vchtypeid=").append(payTypeCode).toString());
			}
		}

		return elementBPO.findElementCode("VOUCHERTYPE", filter.toString());
	}

	/**
	 * With no sub-rules the record is stored with a null rule id and no scope rule is made.
	 * Otherwise the conflict check runs before any write, so a conflict throws and leaves nothing
	 * behind. The new scope rule id is then set on the record before the DAO insert.
	 */
	@SuppressWarnings("unchecked")
	public BankAccCalRuDTO createBankAccCalRu(BankAccCalRuDTO bkcalru,
			Set scopesubrules, int datasourcetypeid) throws AppException {
		if (scopesubrules == null || scopesubrules.size() <= 0) {
			bkcalru.setRuleid(null);
		} else {
			RuScopeMainDTO scopeMain = new RuScopeMainDTO();
			scopeMain.setRuletypeid(5);
			scopeMain.setScopesubruleset(scopesubrules);
			isConfict(scopeMain, bkcalru);
			String elementCode = findElementCode4BankAccount(bkcalru);
			int ruleid = scopeManager.createScopeRule(elementCode,
					bkcalru.getBankacctno(), scopeMain);
			bkcalru.setRuleid(new Integer(ruleid));
		}
		return accCalRuDAO.createBankAccCalRu(bkcalru);
	}

	/**
	 * Returns the element code of the first rule type whose id matches the record's bacalrutypeid.
	 * Scope rules are created or updated under that code together with the bank account number. An
	 * unknown type id throws a RuntimeException rather than an AppException.
	 */
	private String findElementCode4BankAccount(BankAccCalRuDTO bkcalru)
			throws AppException {
		String sFilter = new StringBuffer().append("bacalrutypeid=").append(
				bkcalru.getBacalrutypeid()).toString();
		List bankRuTypes = this.findBankAccCalRuType(sFilter);
		if (null == bankRuTypes || bankRuTypes.isEmpty()) {
			throw new RuntimeException(new StringBuffer().append("银行账户规则类别ID不存在，ID=")
					.append(bkcalru.getBacalrutypeid()).toString());
		}

		BankAccCalRuTypeDTO bankRuType = (BankAccCalRuTypeDTO) bankRuTypes
				.get(0);
		return bankRuType.getElementcode();
	}

	/**
	 * Decides the outcome from the new sub-rules and the stored rule id. With sub-rules and a
	 * stored rule id above 0, it updates the scope rule and saves the record. With sub-rules and
	 * no stored rule id, it creates a scope rule and inserts the record. Without sub-rules, it
	 * deletes the record and its scope rule when a stored rule id exists. In the update and insert
	 * cases it returns the stored instance that was passed to the DAO. When there are no sub-rules
	 * it returns null, and nothing is written if no stored rule id exists.
	 */
	@SuppressWarnings("unchecked")
	public BankAccCalRuDTO updateBankAccCalRu(BankAccCalRuDTO newBKcal,
			Set scopesubrules, int datasourcetypeid) throws AppException {
		int oldruleid = 0;
		BankAccCalRuDTO oldBKcal = accCalRuDAO
				.findBankAcct(newBKcal.getAcctcalruid());
		// An empty record stands in when none is stored, so the copyTo calls below have a target;
		// its rule id stays 0.
		if (oldBKcal == null) {
			oldBKcal = new BankAccCalRuDTO();
		} else if (oldBKcal.getRuleid() != null) {
			oldruleid = oldBKcal.getRuleid();
		}

		if (scopesubrules != null && !scopesubrules.isEmpty()) {
			RuScopeMainDTO scopeMain = new RuScopeMainDTO();
			scopeMain.setRuletypeid(5);
			scopeMain.setScopesubruleset(scopesubrules);
			if (oldruleid > 0) {
				scopeMain.setScoperuleid(oldruleid);
				isConfict(scopeMain, newBKcal);
				String elementCode = findElementCode4BankAccount(newBKcal);
				scopeManager.updateScopeRule(elementCode, newBKcal
						.getBankacctno(), scopeMain);
				newBKcal.copyTo(oldBKcal);
				accCalRuDAO.updateBankAccCalRu(oldBKcal);
				return oldBKcal;
			}
			isConfict(scopeMain, newBKcal);
			String elementCode = findElementCode4BankAccount(newBKcal);
			int ruleid = scopeManager.createScopeRule(elementCode, newBKcal
					.getBankacctno(), scopeMain);
			newBKcal.setRuleid(new Integer(ruleid));
			newBKcal.copyTo(oldBKcal);
			accCalRuDAO.createBankAccCalRu(oldBKcal);
			return oldBKcal;
		} else {
			if (oldruleid > 0) {
				newBKcal.copyTo(oldBKcal);
				accCalRuDAO.deleteBankAccCalRu(oldBKcal);
				scopeManager.deleteScopeRule(oldruleid);
				return null;
			}
			return null;
		}

	}

	/**
	 * Gathers the rule ids of all bank rules of the same rule type, leaving 0 for a rule without
	 * one. It maps each id to its bank account number, and rules sharing the id 0 keep only the
	 * last of them in the map. A positive result from scopeTest names the conflicting rule. That
	 * rule's account is then looked up and reported as code-name under the key <name> with error
	 * code 80011, or through a plain AppException if the account is missing.
	 */
	private void isConfict(RuScopeMainDTO scopeMain, BankAccCalRuDTO bkru)
			throws AppException {
		int conflictRuleid = 0;
		Map messages = new HashMap();
		List bkcalrus = findBankAccCalRu(new StringBuffer().append(
				"bkru.bacalrutypeid=").append(bkru.getBacalrutypeid())
				.toString());
		if (bkcalrus != null && bkcalrus.size() > 0) {
			int[] oldruleid = new int[bkcalrus.size()];
			BankAccCalRuDTO bkcalru = null;
			for (int i = 0; i < bkcalrus.size(); i++) {
				bkcalru = (BankAccCalRuDTO) bkcalrus.get(i);
				Integer ruleid = bkcalru.getRuleid();
				if (ruleid != null && ruleid.intValue() > 0) {
					oldruleid[i] = ruleid.intValue();
				}
				messages.put(new Integer(oldruleid[i]), new Integer(bkcalru
						.getBankacctno()));
			}
			conflictRuleid = scopeTest.doValidationForUIAndBusiness(scopeMain,
					oldruleid);
			if (conflictRuleid > 0) {
				Integer bankAcctNo = (Integer) messages
						.get(new Integer(conflictRuleid));
				CommonElementDTO dto = dicservice.findElementInfo(ELEMENT_BANKACCOUNT, bankAcctNo);
				if (null == dto) {
					throw new AppException("0",
							new StringBuffer().append("银行账户规则冲突，此银行账户不存在，id=")
									.append(bankAcctNo.intValue()).toString());

				}
				messages.clear();
				messages = null;
				HashMap hmError = new HashMap();
				hmError.put("<name>", new StringBuffer().append(dto.getCode())
						.append("-").append(dto.getName()).toString());
				throw new AppException("80011", hmError, "");
			}
		}
	}

	/**
	 * Removes the scope rule, when one is linked, before the record itself.
	 */
	public void deleteBankAccCalRu(BankAccCalRuDTO bkcalru) throws AppException {
		if (bkcalru.getRuleid() != null) {
			scopeManager.deleteScopeRule(bkcalru.getRuleid().intValue());
		}

		accCalRuDAO.deleteBankAccCalRu(bkcalru);
	}

	/**
	 * Returns false when the voucher type has no rule type. For each rule type, it passes the rule
	 * ids of that type's bank rules (0 where a rule has none), the vouchers and the voucher type's
	 * table code to makeDecisionEx. A rule type with no bank rules stops the run with a
	 * RuntimeException asking for rules to be set.
	 */
	public boolean calculateBankAccount(VoucherTypeDTO vchType, List vouchers) throws AppException {
		String sFilterRuType = new StringBuffer().append("vchtypeid=").append(vchType.getVchtypeid()).toString();
		List arrRuleType = this.findBankAccCalRuType(sFilterRuType);
		if (null == arrRuleType || arrRuleType.isEmpty()) {
			return false;
		}

		for (int i = 0; i < arrRuleType.size(); i++) {
			BankAccCalRuTypeDTO ruType = (BankAccCalRuTypeDTO) arrRuleType.get(i);
			String sFilterBankRu = new StringBuffer().append("bacalrutypeid=").append(ruType.getBacalrutypeid()).toString();
			List arrBankRules = findBankAccCalRu(sFilterBankRu);

			if (null == arrBankRules || arrBankRules.isEmpty()) {
				StringBuffer msg = new StringBuffer();
				msg.append(new StringBuffer().append("请设置<").append(vchType.getName()).append(">").toString());
				msg.append(new StringBuffer().append("<").append(ruType.getIncomexptypename()).append(">").toString());
				msg.append("的银行账户控制规则，目前没有记录！");
				throw new RuntimeException(msg.toString());
			}

			int[] ruleIds = new int[arrBankRules.size()];
			for (int j = 0; j < arrBankRules.size(); j++) {
				Integer ruleid = ((BankAccCalRuDTO) arrBankRules.get(j)).getRuleid();
				ruleIds[j] = ruleid == null ? 0 : ruleid.intValue();
			}

			String sTableCode = vchType.getTable().getTablecode();
			scopeRule.makeDecisionEx(ruleIds, vouchers, sTableCode);
		}

		return true;
	}

	/**
	 * Synchronized so that two calls on this instance cannot both pass checkApplied before the
	 * flag is set. A DAO result of -1 throws before updateSystemSet, leaving the flag unset.
	 */
	public synchronized void applyBankAcctRule() throws AppException {
		checkApplied();
		int result = accCalRuDAO.applyBankAcctRule();
		if (-1 == result) {
			throw new AppException("0", "启用银行账户规则失败，请联系系统管理员！");
		}
		updateSystemSet();
	}

	/**
	 * Relies on the parameter row existing, which checkApplied confirmed earlier in the same
	 * synchronized call.
	 */
	private void updateSystemSet() {
		SystemSetDTO sysSet = sysSetService
				.findSystemSetByCode(PA_BANKACCT_RULE);
		sysSet.setParamdata("1");
		List arrSysSet = new ArrayList();
		arrSysSet.add(sysSet);
		sysSetService.updateSystemSet(arrSysSet);
	}

	/**
	 * Throws when the parameter is missing or already holds 1, so a second apply is refused.
	 */
	private void checkApplied() throws AppException {
		SystemSetDTO sysSet = sysSetService
				.findSystemSetByCode(PA_BANKACCT_RULE);
		if (null == sysSet) {
			throw new AppException("0",
					"请联系系统管理员，增加系统参数：pa_bankacct_rule");
		}

		if ("1".equals(sysSet.getParamdata())) {
			throw new AppException("0", "银行账户规则已经启用，不能重复执行启用！");
		}

	}

	public IScopeRule getScopeRule() {
		return scopeRule;
	}

	public void setScopeRule(IScopeRule scopeRule) {
		this.scopeRule = scopeRule;
	}

	public ISystemSetService getSysSetService() {
		return sysSetService;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	public List findBankAccCalRuByType(int bacalrutypeid)
	throws AppException {
		return accCalRuDAO.findBankAccCalRuByType(bacalrutypeid);
	}

	public List findBankAccCalRuByBankacctno(int bankacctno)
	throws AppException {
		return accCalRuDAO.findByBankacctno(bankacctno);
	}

	public List findBankAccCalRuByDefaultRuCreate(int bacalrutypeid)
	throws AppException {
		return accCalRuDAO
				.findBankAccCalRuByDefaultRuCreate(bacalrutypeid);
	}
	/* 银行账户规则处理 */
	private VoucherDTO getAccount(VoucherDTO voucher) throws AppException {
		// Gets the account column names for the voucher's type id, passed as a string. For each
		// column, the first entry of the int array from findAccount is written into the voucher
		// property named by the lower-cased column. For columns starting with PAY, the second and
		// third entries also set agentbank and element07. With no columns the voucher is returned
		// as is; in every case the same instance is returned.
		List accountList = accCalRuDAO.getAcctRuleColumn(voucher
				.getVchtypeid()
				+ "");
		if (accountList.size() == 0) {
			return voucher;
		}
		if (accountList != null && accountList.size() > 0) {
			for (int i = 0; i < accountList.size(); i++) {
				String account = accountList.get(i).toString();
				int[] value = accCalRuDAO.findAccount(voucher, account);
				DTOUtil.setValue(voucher, account.toLowerCase(), new Integer(
						value[0]));
				if (account.startsWith("PAY")) {
					voucher.setAgentbank(value[1]);
					voucher.setElement07(value[2]);
				}
			}
		}
		return voucher;
	}

	/**
	 * Puts the voucher returned by getAccount back at each index and returns the same list; a null
	 * or empty list is returned unchanged.
	 */
	public List execBankAcctRule(List vouList) throws AppException {
		if (vouList != null && vouList.size() > 0) {
			for (int i = 0; i < vouList.size(); i++) {
				VoucherDTO voucher = (VoucherDTO) vouList.get(i);
				voucher = getAccount(voucher);
				vouList.set(i, voucher);
			}
		}
		return vouList;
	}

	/** 对单张票据执行银行账户规则 */
	public VoucherDTO execBankAcctRule(VoucherDTO voucher)
	throws AppException {
		// The voucher passed in is the instance that gets filled and returned.
		return getAccount(voucher);
	}

}
