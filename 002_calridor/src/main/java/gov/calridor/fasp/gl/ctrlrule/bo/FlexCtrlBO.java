/*
 * Keeps the flexible control table's balances in step with the control records of the ledger.
 * onCreateCtrlRecord picks the first flex rule whose scope rule matches a new record. It builds or
 * looks up the control row through that rule's combination rule, and the DAO then creates or
 * updates it. The delete and balance-change events pass to the DAO only when the record's account
 * has any flex rule. check and controlCheck test whether the current balance can absorb an amount.
 * The DAO and rule services are set through setters and must be set before any event or check
 * runs.
 */
package gov.calridor.fasp.gl.ctrlrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ICtrlRule;
import gov.calridor.fasp.gl.ctrlrule.dao.IFlexCtrlDAO;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlContext;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDetailDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FlexCtrlBO implements ICtrlRule {
	private IFlexCtrlDAO flexDAO;
	private IScopeRuleService scopeService;
	private IComRuleService comService;
	private IControlTypeDAO ctrlTypeDAO;

	public FlexCtrlBO() {
		super();
	}

	/**
	 * 校验控制表的余额是否满足要求。
	 * 
	 * @param ctrlRecord
	 * @param ctrlContext
	 * @throws AppException
	 */
	public void check(CtrlRecordDTO ctrlRecord, CtrlContext ctrlContext)
			throws AppException {
		// Loads the control row through its detail record by the record's control ID.
		FlexCtrlDetailDTO detail = flexDAO
				.findFlexCtrlDetailByPK(ctrlRecord.getCtrlid());
		FlexCtrlDTO flexCtrl = detail.getFlexctrl();
		// Rejects when the current balance plus the amount is negative: a balance of 100 with an
		// amount of -150 gives -50 and throws, while -100 gives exactly 0 and passes.
		if (flexCtrl.getCurbal().add(ctrlContext.getActualAmt()).signum() < 0) {
			throw new AppException("70015");
		}
	}

	/**
	 * 如控制科目不满足可用额，返回错误ID，否则返回null
	 *
	 */
	public String controlCheck(CtrlRecordDTO ctrlRecord, CtrlContext ctrlContext)
			throws AppException {
		// Same balance test as check, but it reads the control row directly and returns the error
		// ID instead of throwing.
		FlexCtrlDTO flexCtrl = flexDAO.findFlexCtrlByCtrlID(ctrlRecord.getCtrlid());
		
		if (flexCtrl.getCurbal().add(ctrlContext.getActualAmt()).signum() < 0) {
			return "70015";
		}
		
		return null;
	}
	
	/**
	 * 生成控制记录成功事件，更新控制表余额。（同步的）
	 * 
	 * @param ctrlRecord
	 * @throws AppException
	 */
	public synchronized void onCreateCtrlRecord(CtrlRecordDTO ctrlRecord)
			throws AppException {
		CtrlAccountDTO ctrlAccount = ctrlTypeDAO
				.findCtrlAccountByAcctid(ctrlRecord.getAccount());
		// Accounts with no control-account entry, or with the flex flag at zero or below, are
		// silently ignored.
		if (ctrlAccount == null) {
			return;
		}
		boolean isflexctrl = ctrlAccount.getIsflexctrl() > 0;
		if (!isflexctrl) {
			return;
		}

		FlexRuleDTO matchRule = null;
		List flexRules = flexDAO.findFlexRuleByAcctID(FlexRuleDTO.class, ctrlRecord.getAccount());
		// 如果定义该科目有多个规则的话,根据放大范围规则得到完全匹配的规则；
		if (CollectionUtils.isEmpty(flexRules)) {
			throw new AppException("0", "如控制表科目启用了松紧度规则控制，应定义松紧度规则。");
		}
		// Rules are tried in the order the DAO returns them, and the first whose scope rule
		// matches the record wins.
		for (Iterator it = flexRules.iterator(); it.hasNext();) {
			FlexRuleDTO flexRule = (FlexRuleDTO) it.next();
			int scopeRuleID = flexRule.getScoperuleid();
			boolean check = scopeService.isMatchingEx(scopeRuleID, ctrlRecord, "T_GLRECORD");
			if (check) {
				matchRule = flexRule;
				break;
			}
		}
		FlexCtrlDTO flexCtrl = null;
		String comFilter = null;
		if (matchRule != null) {
			List ctrlRecords = new ArrayList();
			ctrlRecords.add(ctrlRecord);
			// doUnite returns a list of result lists, one per input record; only the single
			// record's list is used, and its first control row becomes the target.
			List col = (List) comService.doUnite(matchRule.getComruleid(), ctrlRecords,FlexCtrlDTO.class, "t_glbdgctrl");
			List comList = (List) col.get(0);
			rejectIfComListIsEmpty(comList);
			flexCtrl = (FlexCtrlDTO) comList.get(0);
			comFilter = comService.getMatchCondiction(matchRule.getComruleid(),ctrlRecord, "t_glbdgctrl");
			// The combination rule's match condition is narrowed to this flex rule, so the DAO's
			// update touches only rows owned by the matched rule.
			comFilter = new StringBuffer(String.valueOf(comFilter)).append(" AND FlexRuleID = ").append(matchRule.getFlexruleid()).toString();
		} else {
			// 未匹配到规则时，按控制记录生成缺省的松紧度控制表
			flexCtrl = new FlexCtrlDTO();
			ctrlRecord.copyTo(flexCtrl);
		}
		flexDAO.createOrUpdateFlexCtrl(ctrlRecord, matchRule, flexCtrl, comFilter);
	}

	private static void rejectIfComListIsEmpty(List comList) throws AppException {
		if (CollectionUtils.isEmpty(comList)) {
			throw new AppException("70034");
		}
	}

	/**
	 * 被删除的控制记录。
	 * 
	 * @param ctrlRecord
	 */
	public void onDeleteCtrlRecord(CtrlRecordDTO ctrlRecord)
			throws AppException {
		boolean hasFlexRule = hasFlexRule(ctrlRecord);
		if(hasFlexRule ){
			//减少控制表余额
			flexDAO.decreaseFlexBal(ctrlRecord);
		}
	}
	/**
	 * 期末余额被更改
	 * @throws AppException 
	 */
	public void onChangeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException{
		boolean hasFlexRule = hasFlexRule(ctrlRecord);
		if(hasFlexRule ){
			flexDAO.changeEndBal(ctrlRecord, actualAmt);
		}
	}
	/**
	 * 当前余额被更改
	 * @throws AppException 
	 */
	public void onChangeCurBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException{
		boolean hasFlexRule = hasFlexRule(ctrlRecord);
		if(hasFlexRule ){
			flexDAO.changeCurBal(ctrlRecord, actualAmt);
		}
	}
	
	/**
	 * 当前余额，期末余额都被更改
	 * @throws AppException 
	 */
	public void onChangeBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException{
		boolean hasFlexRule = hasFlexRule(ctrlRecord);
		if(hasFlexRule ){
			flexDAO.changeBal(ctrlRecord, actualAmt);
		}
	}

	/**
	 * This only checks that the account has at least one flex rule; unlike onCreateCtrlRecord, it
	 * does not look at the account's flex flag or match a scope.
	 */
	private boolean hasFlexRule(CtrlRecordDTO ctrlRecord) {
		List flexRules = flexDAO.findFlexRuleByAcctID(FlexRuleDTO.class, ctrlRecord.getAccount());
		if(flexRules!= null && !flexRules.isEmpty()){
			return true;
		}
		return false;
	}

	/**
	 * 根据科目IDaccountID和匹配规则CriteriaRule获取控制表记录.
	 * 
	 * @param accountID
	 * @param criteriaRule
	 *            如果为null，表示查询对应科目的所有控制表记录.
	 * @return
	 * @throws AppException
	 */
	public List findFlexCtrl(int accountID, String criteriaRule)
			throws AppException {
		// A non-blank criterion is narrowed by account, so "status=1" with account 5 becomes
		// "status=1 AND account=5"; a null or blank one becomes just "account=5".
		if (criteriaRule != null && !"".equals(criteriaRule.trim())) {
			criteriaRule = new StringBuffer(criteriaRule).append(" AND account=").append(accountID).toString();
		} else {
			criteriaRule = new StringBuffer("account=").append(accountID).toString();
		}
		return flexDAO.findFlexCtrl(criteriaRule, false);
	}

	/**
	 * @param flexCtrlDAO
	 *            要设置的 flexDAO。
	 */
	public void setFlexDAO(IFlexCtrlDAO flexCtrlDAO) {
		this.flexDAO = flexCtrlDAO;
	}

	/**
	 * @param comService
	 *            要设置的 comService。
	 */
	public void setComService(IComRuleService comService) {
		this.comService = comService;
	}

	/**
	 * @param scopeCfgService
	 *            要设置的 scopeCfgService。
	 */
	public void setScopeService(IScopeRuleService scopeCfgService) {
		this.scopeService = scopeCfgService;
	}

	public IFlexCtrlDAO getFlexDAO() {
		return flexDAO;
	}

	public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO) {
		this.ctrlTypeDAO = ctrlTypeDAO;
	}

	public String controlCheck(GLVoucherDTO glVoucher, CtrlContext ctrlContext) {
		return null;
	}
	
	public void findFlexCtrl(String sFilter, PaginationDTO page) {
		  this.flexDAO.findFlexCtrl(sFilter, page);
	  }

	  public List findFlexCtrlDetailByGroupId(int groupid) {
		  return flexDAO.findFlexCtrlDetailByGroupId(groupid);
	  }
}
