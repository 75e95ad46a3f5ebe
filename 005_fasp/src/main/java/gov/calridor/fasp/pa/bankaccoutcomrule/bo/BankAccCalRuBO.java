/*
 * Manages bank-account control rules. Rule types and rules are read through the DAO, and bank
 * account, account type and voucher type codes come from the element service. Each rule's
 * applicability scope is kept in step with the scope-rule service. Create and update first test
 * the new scope for conflicts against every rule of the same rule type. They then create or update
 * the scope rule, store its id on the rule and persist the rule. calculateBankAccount passes the
 * scope rule ids of each rule type of a voucher type, with the vouchers, to the scope engine.
 * Every collaborator is injected through a setter and must be set before use.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IScopeRule;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAccCalRuDAO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BankAccCalRuBO {
	private static final String ELEMENT_PAYMENTBANKACCOUNT = "PAYMENTBANKACCOUNT";

	private static final String ELEMENT_GATHERINGBANKACCOUNT = "GATHERINGBANKACCOUNT";
	/**
	 * Element code used both to list bank accounts and to look up the account name shown in a
	 * conflict error.
	 */
	private static final String ELEMENT_BANKACCOUNT="BANKACCOUNT";

	IBankAccCalRuDAO accCalRuDAO;

	IElementService elementBPO;

	IVoucherTypeBPO vchtypeBPO;

	IScopeRuleConflictTest scopeTest;

	IScopeRuleCfgService scopeManager;

	IScopeRule scopeRule;

	IDictionaryService dicservice;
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

	/**
	 * The string is handed unchanged to the DAO as a filter, so callers build condition text such
	 * as "bacalrutypeid=3" themselves.
	 */
	public List findBankAccCalRu(String hsql) throws AppException{
		return accCalRuDAO.findBankAccCalRu(hsql);
	}

	public List findBankAccCalRuType(String hsql) throws AppException{
		return accCalRuDAO.findBankAccCalRuType(hsql);
	}

	/**
	 * 根据类型,查找出相应的银行账户
	 * 
	 * @param vchTypeId
	 *            交易凭证类型ID
	 * @param incomexptype
	 *            现金收支类型代码
	 * @return List
	 * @throws AppException
	 */
	public List findBankAccount(int vchTypeId, int incomexptype) throws AppException {
		StringBuffer condition = new StringBuffer(50);
		condition.append(new StringBuffer(" vchTypeId = ").append(vchTypeId)
				.toString());
		condition.append(new StringBuffer(" and incomexptypecode = ").append(
				incomexptype).toString());
		List types = findBankAccCalRuType(condition.toString());

		// A missing rule type for this voucher and income/expense pair is an error here, not an
		// empty result; the message carries the voucher type id.
		if (types == null || types.isEmpty())
			throw new AppException(new StringBuffer("没有银行帐户控制规则类别！交易凭证类别是").
	       append(vchTypeId).toString());

		String typeFilter = "";
		// The filter is replaced on each pass, not appended to, so it ends up with the code of the
		// last type in the list; types with codes 2 then 4 give " type=4".
		for (Iterator it = types.iterator(); it.hasNext();) {
			BankAccCalRuTypeDTO type = (BankAccCalRuTypeDTO) it.next();
			typeFilter = new StringBuffer(" type=").append(type.getBatypecode()).toString();
		}

		List bkAccts = elementBPO.findElementCode(
				ELEMENT_BANKACCOUNT, typeFilter);
		return bkAccts;

	}

	/**
	 * Loads every rule type with an empty filter and gathers, for each, the BANKACCTTYPE element
	 * codes whose itemid equals the type's batypecode. With no rule types it returns an empty
	 * list, not null.
	 */
	public List findBankAccountType(String condition) throws AppException {
		List reBkAccTypes = new ArrayList();
		List bkAccCalRuTypes = findBankAccCalRuType("");
		if (bkAccCalRuTypes == null || bkAccCalRuTypes.isEmpty())
			return reBkAccTypes;
		for (Iterator iterator = bkAccCalRuTypes.iterator(); iterator.hasNext();) {
			BankAccCalRuTypeDTO type = (BankAccCalRuTypeDTO) iterator.next();
			List bkAccTypes = elementBPO.findElementCode("BANKACCTTYPE",
					new StringBuffer(" itemid=")
							.append(type.getBatypecode()).toString());

			if (bkAccTypes != null && !bkAccTypes.isEmpty())
				reBkAccTypes.addAll(bkAccTypes);
		}

		return reBkAccTypes;
	}

	public List findInComExp(BankAccCalRuTypeDTO type) throws AppException {

		String sql = new StringBuffer(
				"select distinct(a.paytypecode),a.incomexptypecode from t_pabankacctcalrutype a where a.paytypecode=")
				.append(type.getBatypecode()).toString();
		// Rows come back as returned by executeQuery; null is returned instead of an empty list.
		List bkTypes = accCalRuDAO.executeQuery(sql,null);
		if (bkTypes == null || bkTypes.isEmpty())
			return null;
		return bkTypes;
	}

	/**
	 * Finds the voucher types that have at least one rule type. Returns null when the rule type
	 * table has no rows.
	 */
	public List findPayType(String condition) throws AppException {
		String sql = new StringBuffer(
				"select distinct(a.vchtypeid) from t_pabankacctcalrutype a")
				.toString();
		List bkAccCalRuTypes = accCalRuDAO.executeQuery(sql,null);
		if (bkAccCalRuTypes == null || bkAccCalRuTypes.isEmpty())
			return null;

		StringBuffer filter = new StringBuffer(50);
		for (Iterator ite = bkAccCalRuTypes.iterator(); ite.hasNext();) {
			Map type = (Map) ite.next();
			String payTypeCode = (String) type.get("vchtypeid");
			// Joins the ids into one OR filter; ids 1 and 7 give " vchtypeid=1 or vchtypeid=7".
			// Each row is read as a Map keyed by the lower-case column name, with the id cast to
			// String.
			if (filter.length() == 0)
				filter.append(new StringBuffer(" vchtypeid=").append(
						payTypeCode).toString());
			else
				filter.append(new StringBuffer(" or vchtypeid=").append(
						payTypeCode).toString());
		}

		List bkPayTypes = (List) elementBPO.findElementCode("VOUCHERTYPE",
				filter.toString());

		return bkPayTypes;
	}

	/**
	 * 创建银行账户控制规则，最好用接口方式提高复用率
	 * 
	 * @param bkcalru
	 *            需要创建的银行账户规则
	 * @param scopesubrules
	 *            适用范围的集合
	 * @param datasourcetypeid
	 *            数据源ID
	 * @return 银行账户DTO
	 * @throws AppException
	 */
	public BankAccCalRuDTO createBankAccCalRu(BankAccCalRuDTO bkcalru,
			Set scopesubrules, int datasourcetypeid) throws AppException {
		
		// Only a non-empty scope set gets a scope rule; without one the rule is stored with a null
		// ruleid. A null ruleid also means deleteBankAccCalRu skips the scope service.
		if (scopesubrules != null && scopesubrules.size() > 0) {

			RuScopeMainDTO scopeMain = new RuScopeMainDTO();
			scopeMain.setRuletypeid(5);// 银行账户控制规则类别ID
			scopeMain.setScopesubruleset(scopesubrules);

			//判断适用范围之间的冲突
			this.isConfict(scopeMain, bkcalru);
			
			// 创建银行账户的适用定义入库
			String elementCode = findElementCode4BankAccount(bkcalru);
			// The conflict check runs before this call, so a conflicting scope throws before any
			// scope rule is created.
			int ruleid = scopeManager.createScopeRule(elementCode,bkcalru.getBankacctno(), scopeMain);
			bkcalru.setRuleid(new Integer(ruleid));			
		} else
			bkcalru.setRuleid(null);
		return accCalRuDAO.createBankAccCalRu(bkcalru);
	}

	/**
	 * Picks the element code that the scope rule is bound to from the rule's type. Only the first
	 * matching type is used, and a missing type throws an unchecked exception rather than
	 * AppException.
	 */
	private String findElementCode4BankAccount(BankAccCalRuDTO bkcalru)
			throws AppException {
		String sFilter = new StringBuffer("bacalrutypeid=").append(
				bkcalru.getBacalrutypeid()).toString();
		List bankRuTypes = this.findBankAccCalRuType(sFilter);
		if (bankRuTypes == null || bankRuTypes.isEmpty()) {
			String message = new StringBuffer("银行账户规则类别ID不存在，ID=").append(
					bkcalru.getBacalrutypeid()).toString();
			throw new RuntimeException(message);

		}
		BankAccCalRuTypeDTO bankRuType = (BankAccCalRuTypeDTO) bankRuTypes
				.get(0);

		// Income/expense code 1 maps to gathering accounts; any other value maps to payment
		// accounts.
		if (bankRuType.getIncomexptypecode() == 1)
			return "GATHERINGBANKACCOUNT";
		else
			return "PAYMENTBANKACCOUNT";

	}

	/**
	 * 更新银行账户控制规则，最好用接口方式提高复用率
	 * 
	 * @param newBKcal
	 *            需要修改的银行账户规则
	 * @param scopesubrules
	 *            适用范围的集合
	 * @param datasourcetypeid
	 *            数据源ID
	 * @return 银行账户DTO
	 * @throws AppException
	 */
	public BankAccCalRuDTO updateBankAccCalRu(BankAccCalRuDTO newBKcal,
			Set scopesubrules, int datasourcetypeid) throws AppException {
		// Stays 0 when there is no stored rule or it has no scope rule; 0 selects the create or
		// no-op branches below.
		int oldruleid = 0;
		BankAccCalRuDTO oldBKcal = accCalRuDAO.findBankAcct(newBKcal
				.getAcctcalruid());

		// With no stored row, the copied values go into a fresh DTO, so the later DAO call creates
		// rather than updates.
		if (oldBKcal == null) {
			oldBKcal = new BankAccCalRuDTO();
		} else if (oldBKcal.getRuleid() != null)
			oldruleid = oldBKcal.getRuleid().intValue();

		if (scopesubrules != null && !scopesubrules.isEmpty()) {
			RuScopeMainDTO scopeMain = new RuScopeMainDTO();
			scopeMain.setRuletypeid(5);// 银行账户控制规则类别ID
			scopeMain.setScopesubruleset(scopesubrules);
			// Scopes plus an existing scope rule: update it in place. Scopes without one: create a
			// scope rule and store a row holding the new id.
			if (oldruleid > 0) {
				// Carrying the old id tells the scope service which rule to replace.
				scopeMain.setScoperuleid(oldruleid);

				//判断适用范围之间的冲突
				this.isConfict(scopeMain, newBKcal);
				String elementCode = findElementCode4BankAccount(newBKcal);
				scopeManager.updateScopeRule(elementCode,newBKcal.getBankacctno(), scopeMain);
				newBKcal.copyTo(oldBKcal);
				accCalRuDAO.updateBankAccCalRu(oldBKcal);
				return oldBKcal;
			} else {
				//判断适用范围之间的冲突
				this.isConfict(scopeMain, newBKcal);
				String elementCode = findElementCode4BankAccount(newBKcal);
				int ruleid = scopeManager.createScopeRule(elementCode,
						newBKcal.getBankacctno(), scopeMain);
				newBKcal.setRuleid(new Integer(ruleid));
				newBKcal.copyTo(oldBKcal);
				accCalRuDAO.createBankAccCalRu(oldBKcal);
				return oldBKcal;
			}
		} else if (oldruleid > 0) {
			newBKcal.copyTo(oldBKcal);
			accCalRuDAO.deleteBankAccCalRu(oldBKcal);
			scopeManager.deleteScopeRule(oldruleid);
		}
		// Null is returned after a delete or when nothing was done; callers get a DTO only from
		// the two save paths.
		return null;
	}

	/**
	 * Loads every rule of the same rule type and passes their scope rule ids to the validator,
	 * which returns the id of a conflicting rule or 0. A conflict throws AppException "80011" with
	 * the bank account's name in the <name> placeholder.
	 */
	private void isConfict(RuScopeMainDTO scopeMain, BankAccCalRuDTO bkru) throws AppException{
		// 判断适用范围之间的冲突
				int[] oldruleid;
				int conflictRuleid = 0;
				Map messages = new HashMap();
				List bkcalrus = this.findBankAccCalRu(new StringBuffer("bkru.bacalrutypeid=")
						.append(bkru.getBacalrutypeid()).toString());
				if (bkcalrus != null && bkcalrus.size() > 0) {
					oldruleid = new int[bkcalrus.size()];
					for (int i = 0; i < bkcalrus.size(); i++) {
						BankAccCalRuDTO bkcalru = (BankAccCalRuDTO) bkcalrus.get(i);
						Integer ruleid = bkcalru.getRuleid();
						// Rules without a scope rule leave 0 in their slot. All of them share the
						// key 0 in the message map, where the last one written wins.
						if (ruleid != null && ruleid.intValue() > 0)
							oldruleid[i] = ruleid.intValue();
						messages.put(new Integer(oldruleid[i]), new Integer(bkcalru
								.getBankacctno()));
					}
					conflictRuleid = scopeTest.doValidationForUIAndBusiness(scopeMain,
							oldruleid);
					if (conflictRuleid > 0) {
						Integer name = (Integer) messages
								.get(new Integer(conflictRuleid));
						CommonElementDTO dto=dicservice.findElementInfo(ELEMENT_BANKACCOUNT, name);
						messages.clear();
						messages = null;
						HashMap hmError = new HashMap();
						hmError.put("<name>", dto.getName());
						throw new AppException("80011", hmError, "");
					}
				}
	}
	/**
	 * 删除银行帐户控制规则
	 * 
	 * @param bkcalru
	 * @throws AppException
	 */
	public void deleteBankAccCalRu(BankAccCalRuDTO bkcalru) throws AppException {
		// The scope rule is removed before the row that refers to it.
		if (bkcalru.getRuleid() != null) {
			scopeManager.deleteScopeRule(bkcalru.getRuleid());
		}
		
		accCalRuDAO.deleteBankAccCalRu(bkcalru);
	}

	/**
	 * 录入凭证时，计算保存银行账户
	 * 
	 * @param vchType
	 * @param vouchers
	 * @return
	 * @throws AppException
	 */
	public boolean calculateBankAccount(VoucherTypeDTO vchType,
			List vouchers) throws AppException {

		// Returns false when the voucher type has no rule types. Otherwise it runs the scope
		// decision once per rule type on the same voucher list and returns true.
		String sFilterRuType = new StringBuffer("vchtypeid=").append(
				vchType.getVchtypeid()).toString();

		List arrRuleType = this
				.findBankAccCalRuType(sFilterRuType);
		if (arrRuleType == null || arrRuleType.isEmpty())
			return false;

		for (int i = 0; i < arrRuleType.size(); i++) {
			BankAccCalRuTypeDTO ruType = (BankAccCalRuTypeDTO) arrRuleType.get(i);

			String sFilterBankRu = new StringBuffer("bacalrutypeid=").append(
					ruType.getBacalrutypeid()).toString();
			List arrBankRules = this
					.findBankAccCalRu(sFilterBankRu);

			// A rule type with no rules stops the whole calculation. The unchecked exception names
			// the voucher type and its income/expense type.
			if (arrBankRules == null || arrBankRules.isEmpty()) {
				StringBuffer msg = new StringBuffer();
				msg.append(new StringBuffer("请设置<").append(vchType.getName())
						.append(">").toString());
				msg.append(new StringBuffer("<").append(
						ruType.getIncomexptypename()).append(">").toString());
				msg.append("的银行账户控制规则，目前没有记录！");
				throw new RuntimeException(msg.toString());
			}
			int[] ruleIds = new int[arrBankRules.size()];

			// Rules with a null ruleid keep 0 in their slot, so the array length always equals the
			// number of rules.
			for (int j = 0; j < arrBankRules.size(); j++) {
				Integer ruleid = ((BankAccCalRuDTO) arrBankRules.get(j))
						.getRuleid();
				if (ruleid != null)
					ruleIds[j] = ruleid.intValue();
			}

			// The voucher type's table code tells the scope engine which table the voucher fields
			// belong to.
			String sTableCode = vchType.getTable().getTablecode();

			scopeRule.makeDecisionEx(ruleIds, vouchers, sTableCode);

		}
		return true;
	}

	public IScopeRule getScopeRule() {
		return scopeRule;
	}

	public void setScopeRule(IScopeRule scopeRule) {
		this.scopeRule = scopeRule;
	}
}
