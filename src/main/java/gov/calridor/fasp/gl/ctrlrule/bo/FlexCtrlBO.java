/*
 * Keeps a separate flex-control balance next to each control record, stored through IFlexCtrlDAO.
 * When a control record is created, its account's control settings must enable flex control. The
 * first flex rule whose scope matches the record then picks a combination rule, and that rule
 * decides which flex-control row the record merges into. The DAO then creates or updates that row.
 * Balance changes and deletions are passed to the DAO only for accounts that have flex rules.
 * controlCheck flags any amount that would make the flex balance negative. The four collaborators
 * are injected by setters, and onCreateCtrlRecord is synchronized on the instance.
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
	
	
	public void check(CtrlRecordDTO ctrlRecord, CtrlContext ctrlContext)
			throws AppException {
		
		// check reaches the flex row through the detail record keyed by control id, while
		// controlCheck looks the row up by control id directly. Both use code 70015.
		FlexCtrlDetailDTO detail = flexDAO.findFlexCtrlDetailByPK(ctrlRecord.getCtrlid());
		FlexCtrlDTO flexCtrl =  detail.getFlexctrl();
		if(flexCtrl.getCurbal().add(ctrlContext.getActualAmt()).signum() < 0){
			throw new AppException("70015");
		}
	}

	public String controlCheck(CtrlRecordDTO ctrlRecord, CtrlContext ctrlContext)
	throws AppException {
		// An account with no flex rules skips the flex check entirely.
		if(!hasFlexRule(ctrlRecord)){
			return null;
		}
		FlexCtrlDTO flexCtrl = flexDAO.findFlexCtrlByCtrlID(ctrlRecord.getCtrlid());
		// Example: a flex balance of 20 plus an amount of -30 gives -10, so 70015 is returned
		// rather than thrown. Here the amount is not defaulted when null.
		if(flexCtrl.getCurbal().add(ctrlContext.getActualAmt()).signum() < 0){
			return "70015";
		}
		return null;
	}
	/**
	 * 创建控制记录时更新和新建松紧度记录
	 */
	public synchronized void onCreateCtrlRecord(CtrlRecordDTO ctrlRecord)
			throws AppException {
		
		// 查找控制表科目
		CtrlAccountDTO ctrlAccount = ctrlTypeDAO
				.findCtrlAccountByAcctid(ctrlRecord.getAccount());
		// A missing control account, or a flag of zero or less, means flex control is off and
		// nothing is created.
		if (ctrlAccount == null || ctrlAccount.getIsflexctrl() <= 0) {
			// 控制表科目没有启用松紧度规则控制，
			return;
		}

		List flexRules = flexDAO.findFlexRuleByAcctID(FlexRuleDTO.class,
				ctrlRecord.getAccount());
		FlexRuleDTO matchRule = null;
		// Enabling flex control without defining any rules is a configuration error and is
		// reported with code "0".
		if (CollectionUtils.isEmpty(flexRules)) {
			throw new AppException("0", "如控制表科目启用了松紧度规则控制，应定义松紧度规则。"); 
		}

		// Rules are tried in the order the DAO returns them, and the first rule whose scope
		// matches the record wins.
		for (Iterator it = flexRules.iterator(); it.hasNext();) {
			FlexRuleDTO flexRule = (FlexRuleDTO) it.next();
			int scopeRuleID = flexRule.getScoperuleid();
			boolean check = scopeService.isMatchingEx(scopeRuleID, ctrlRecord,
					"T_GLRECORD");
			if (check) {
				matchRule = flexRule;
				break;
			}
		}
		if (null == matchRule) {
			throw new AppException("0", "松紧度规则的设置不全，请检查松紧度规则范围条件！"); 
		}

		//准备值和匹配的松紧度控制语句
		String comFilter = null;
		FlexCtrlDTO flexCtrl = new FlexCtrlDTO();
		// A default value of 1 seeds the new row from the control record's fields. Any other value
		// starts it blank. Account and account-system type are set in both cases.
		if (matchRule.getDefaultvalue() == 1) {
			ctrlRecord.copyTo(flexCtrl);
		}
		flexCtrl.setAccount(ctrlRecord.getAccount());
		flexCtrl.setAcctsystype(ctrlRecord.getAcctsystype());

		if (matchRule != null) {
			// 获取合并规则 ..
			List ctrlRecords = new ArrayList();
			ctrlRecords.add(ctrlRecord);
			int comRuleId = matchRule.getComruleid();
			// The single record is merged under the combination rule. The first element of the
			// result is the list of merged rows, and its first row supplies the combination field
			// values.
			List col = comService.doUnite(comRuleId, ctrlRecords,
					FlexCtrlDTO.class, "t_glbdgctrl");
			List comList = (List) col.get(0);

			// An empty merge result means the record could not be grouped, so the rule throws
			// 70034.
			rejectIfComListIsEmpty(comList);
			FlexCtrlDTO comFlexCtrl = (FlexCtrlDTO) comList.get(0);
			// 复制合并规则字段
			comService.copyComFields(flexCtrl, comRuleId, comFlexCtrl,
					"T_GLRECORD");
			//拼接匹配条件
			comFilter = comService.getMatchCondiction(matchRule
					.getComruleid(), ctrlRecord, "t_glbdgctrl");
			// Adding the rule id keeps apart rows that share combination fields but belong to
			// different flex rules. With rule id 7, the filter ends in " AND FlexRuleID = 7".
			comFilter += " AND FlexRuleID = " + matchRule.getFlexruleid();
		}

		// 创建或更新松紧度
		flexDAO.createOrUpdateFlexCtrl(ctrlRecord, matchRule, flexCtrl,
				comFilter);
	}

	private static void rejectIfComListIsEmpty(List comList) throws AppException {
		if (CollectionUtils.isEmpty(comList)) {
			throw new AppException("70034");
		}
	}
	
	public void onDeleteCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException {	
		if(hasFlexRule(ctrlRecord)){
			flexDAO.decreaseFlexBal(ctrlRecord);
		}
	}
	
	public void onChangeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt)
			throws AppException {
		if(hasFlexRule(ctrlRecord)){
			flexDAO.changeEndBal(ctrlRecord, actualAmt);
		}	
	}
	
	public void onChangeCurBal(List ctrlRecords, List arrAmt)
			throws AppException {
		// Only the first record decides whether the account has flex rules, yet the whole list
		// goes to the DAO. An empty list makes get(0) throw IndexOutOfBoundsException.
		CtrlRecordDTO ctrlRecord = (CtrlRecordDTO)ctrlRecords.get(0);	
		if(hasFlexRule(ctrlRecord)){
			flexDAO.changeCurBal(ctrlRecords, arrAmt);
		}
	}
	
	public void onChangeBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException {
		if(hasFlexRule(ctrlRecord)){
			flexDAO.changeBal(ctrlRecord, actualAmt);	
		}
	}
    /**
     * 判断该科目是否含有松紧度规则
     * @param ctrlRecord
     * @return 如果含有，返回 true, 否则返回false.
     */
    private boolean hasFlexRule(CtrlRecordDTO ctrlRecord) {
		// Each call queries the DAO. A null or empty result counts as no flex rule.
		List flexRules = flexDAO.findFlexRuleByAcctID(FlexRuleDTO.class ,ctrlRecord.getAccount());
		return flexRules != null && !flexRules.isEmpty();
	}

	public List findFlexCtrl(int acctId,String condition)throws AppException{
		// A non-blank condition gets the account clause ANDed onto it, and a null or blank one is
		// replaced by it. For example, "status=1" with account 12 becomes "status=1 AND
		// account=12".
		if (null != condition&&!"".equals(condition.trim()))	{		
			condition += " AND account=" + acctId;
		}
		else{
			condition ="account=" + acctId;
		}
		return flexDAO.findFlexCtrl(condition,false);
	}
	
	public void setFlexDAO(IFlexCtrlDAO flexCtrlDAO) {
		this.flexDAO = flexCtrlDAO;
	}
	
	public void setComService(IComRuleService comService) {
		this.comService = comService;
	}
	
	public void setScopeService(IScopeRuleService scopeService) {
		this.scopeService = scopeService;
	}
	
	public IFlexCtrlDAO getFlexDAO() {
		return this.flexDAO;
	}
	
	public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO) {
		this.ctrlTypeDAO = ctrlTypeDAO;
	}
	
	/**
	 * This rule does no voucher-level check and always passes.
	 */
	public String controlCheck(GLVoucherDTO glVoucher, CtrlContext ctrlContext) {
		return null;
	}
	public void findFlexCtrl(String sFilter, PaginationDTO page) {
		// Delegates with an empty ordering clause.
		findFlexCtrl(sFilter, page,"");
	}
	
	public void findFlexCtrl(String sFilter, PaginationDTO page,String orderSQL) {
		flexDAO.findFlexCtrl(sFilter, page,orderSQL);
	}

	public List findFlexCtrlDetailByGroupId(int groupid){
		return flexDAO.findFlexCtrlDetailByGroupId(groupid);
	}

}
