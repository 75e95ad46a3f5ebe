/*
 * Keeps budget-control records in step with ledger records that post against controlled accounts.
 * audit either updates the control record a posted record already points at, or, through
 * createNew, merges the record into a matching record chosen by a combination rule or inserts a
 * new one. It then writes links from this record to the control records of source lines in the
 * same voucher. undoAudit reverses that posting; decreaseCurBal and increaseCurBal move only the
 * current balance and report each change to the rule engine. Most query methods pass a control
 * type and a built filter to the control DAO. All collaborators are injected through setters, and
 * three static Class fields are filled on first use.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrlrule.bo.RuleEngineBO;
import gov.calridor.fasp.gl.ctrlrule.dao.IFlexCtrlDAO;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlContext;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDetailDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
import gov.calridor.fasp.gl.ctrltype.bo.ControlTypeBO;
import gov.calridor.fasp.gl.ctrltype.bo.CtrlAccountBO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dao.IGLControlDAO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLFlexCtrlDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.TempRelationDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GLControlBO implements IGLControlBO {

	/**
	 * 合并、控制规则服务
	 */
	private IComRuleService comService;

	/**
	 * 控制科目服务
	 */
	private CtrlAccountBO ctrlAccountBO;

	/**
	 * 控制类型服务
	 */
	private ControlTypeBO ctrlTypeBO;

	/**
	 * DAO
	 */
	private IFlexCtrlDAO flexDAO;

	/**
	 * 财务域服务
	 */
	private IFinanceManagerService fmService;

	/**
	 * 规则引擎
	 */
	private RuleEngineBO ruleEngineBO;

	/**
	 * 规则服务
	 */
	private IScopeRuleService scopeService;

	/**
	 * 控制数据DAO
	 */
	IGLControlDAO theControlDAO;

	/**
	 * 字典服务
	 */
	private IDictionaryService theDictionaryService;

	/**
	 * 凭证数据DAO
	 */
	private IGLVoucherDAO voucherDAO;
	private GLPlanBO planBO;

	/**
	 * Turns the caller's match collection into the leading SQL condition for findCtrlRecords and
	 * findCtrlRecordIDs.
	 */
	private MatchBO matchBO;

	/**
	 * 系统参数服务
	 */
	private ISystemSetService sysSetService;

	private IComRuleCfgService comRuleCfg;

	/**
	 * Posts one ledger record to the control record of its account's control type, and returns at
	 * once when the account has no control type. A record with no ctrlid goes through createNew.
	 * Otherwise the existing control record is loaded with the lock flag set and its balances are
	 * adjusted by the record's signed actual amount.
	 */
	public void audit(GLRecordDTO glRecord) throws AppException {
		GLVoucherDTO glVoucher = glRecord.getVoucher();

		CtrlTypeDTO ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(glRecord
				.getAccount());
		if (null == ctrlType)
			return;

		// Fills in the record's finance account only if it is missing; the merge path later reads
		// its account code.
		loadFMAccount(glRecord);
		BigDecimal actualAmt = glRecord.getActualAmt();

		// A ctrlid of zero or less means the record has not yet been attached; createNew writes
		// the new or merged ctrlid back onto glRecord.
		if (glRecord.getCtrlid() <= 0) { // 第一次把记录计入控制科目
			// 或合并或新添加控制记录
			createNew(glRecord, glVoucher, ctrlType);
		} else {
			CtrlRecordDTO ctrlRecord = theControlDAO.findCtrlRecord(
					glRecord.getCtrlid(), ctrlType, true);
			rejectIfCtrlRecordIsLocked(ctrlRecord, glRecord.getVchtypeid());
			// A credit (negative amount) changes only the end balance. For example, endbal 150 and
			// amount -20 give endbal 130, and curbal stays the same. A zero amount changes neither
			// balance, but the record is still written at the end.
			if (actualAmt.signum() < 0) { // 贷方登记期末余额
				ctrlRecord.setEndbal(ctrlRecord.getEndbal().add(actualAmt));
				ruleEngineBO.onChangeEndBal(ctrlRecord, actualAmt);
			} else if (actualAmt.signum() > 0) {
				// A debit raises both balances, each checked against the upper limit. For example,
				// curbal 100, endbal 150 and amount 30 become 130 and 180.
				ctrlRecord
						.setCurbal(rejectIfAmtTooLarge(ctrlRecord.getCurbal()
								.add(actualAmt)));
				ctrlRecord
						.setEndbal(rejectIfAmtTooLarge(ctrlRecord.getEndbal()
								.add(actualAmt)));
				// Links to source control records are written only on this debit path, and only
				// for vouchers that report isConnect.
				if (glRecord.getVoucher().getVoucher().isConnect()) {
					createCtrlRelation(glRecord, ctrlType, glVoucher, ctrlRecord);
				}
				ruleEngineBO.onChangeBal(ctrlRecord, actualAmt);
			}
			theControlDAO.updateCtrlRecord(ctrlRecord, ctrlType);
		}
	}

	/**
	 * 合并模式
	 * 
	 * @param glRecord供控制的数据记录
	 * @param ctrlType控制类型
	 * @param glVoucher凭证
	 * @return CtrlRecordDTO 控制数据记录
	 * @throws AppException
	 */
	private CtrlRecordDTO combinationCtrlRecord(GLRecordDTO glRecord,
			CtrlTypeDTO ctrlType, GLVoucherDTO glVoucher,
			GlComRuleDTO glComRule) throws AppException {

		// The account lock is taken before the search, so the lookup and the update below both run
		// after it.
		theControlDAO.lockCtrlAccount(glRecord.getAccount());
		CtrlRecordDTO oldCtrlRecord = findCtrlComList(glRecord, glComRule,
				ctrlType);
		BigDecimal actualAmt = glRecord.getActualAmt();

		// No record matches the rule's condition, so createNew falls back to inserting a new
		// control record.
		if (oldCtrlRecord == null) {
			return null;
		}

		// Adds the amount to both current and end balance, whatever its sign.
		oldCtrlRecord.setCurbal(oldCtrlRecord.getCurbal().add(actualAmt));
		oldCtrlRecord.setEndbal(oldCtrlRecord.getEndbal().add(actualAmt));

		// Superids are kept as strings so they compare equal to the string keys built below.
		List oldSuperIdList = new ArrayList();
		Iterator it = oldCtrlRecord.getRelations().iterator();
		while (it.hasNext()) {
			oldSuperIdList.add(new StringBuffer().append(
			 ( (CtrlRelationDTO) it.next()).getSuperid()).append("").toString());
		}
		List newRelations = new ArrayList();
		// On a mixed voucher, each credit line already attached to a control record that was not
		// newly created, and whose account passes isRelationValidate, becomes a candidate source.
		// Its key is its ctrlid and its value is its ctrltypeid, both as strings, so duplicate
		// ctrlids collapse into one entry.
		if (glVoucher.getVoucher().checkMix()) {
			Map newSuperIdMap = new HashMap();
			for (int i = 0; i < glVoucher.getRecords().size(); i++) {
				GLRecordDTO srcRecord = (GLRecordDTO) glVoucher.getRecords().get(i);
				boolean isValid = isRelationValidate(srcRecord.getAccount() ,
					glRecord.getAccount(), glVoucher.getVchtypeid());
				if (isValid && srcRecord.getCtrlid() > 0 &&
				    !srcRecord.isNewCtrl() && srcRecord.getActualAmt().signum() < 0) {
				  newSuperIdMap.put(new StringBuffer()
				  .append(srcRecord.getCtrlid()).append("").toString(),
					new StringBuffer().append(srcRecord.getCtrltypeid()).append("")
				  .toString());
				}
			}

			// Drops sources this record is already linked to. For example, existing {"5"} and
			// candidates {"5","9"} leave only 9, so no relation is stored twice.
			newSuperIdMap.keySet().removeAll(oldSuperIdList);
			Iterator it1 = newSuperIdMap.keySet().iterator();
			while (it1.hasNext()) {
				String superId = (String) it1.next();
				CtrlRelationDTO relation = ctrlType.createCtrlRelation();
				relation.setCtrlid(oldCtrlRecord.getCtrlid());
				relation.setCtrltypeid(Integer.parseInt(newSuperIdMap.get(superId).toString()));
				relation.setSuperid(Integer.parseInt(superId));
				newRelations.add(relation);
			}
		}
		else if (glVoucher.getVoucher().hasSource()) {
			GLRecordDTO srcRecord = findSrcRecord(glVoucher, glRecord);
			String srcAcctCode = srcRecord == null ? null : srcRecord.getFmAccount().getAcctcode();
			String targetCode = glRecord.getFmAccount().getAcctcode();
			boolean isValid = srcAcctCode != null && srcAcctCode.compareTo(targetCode) <= 0;
			if (isValid) {
				CtrlRelationDTO ctrlRelation = buildRelationSimple(glRecord,
						ctrlType, glVoucher, oldCtrlRecord);
				if (null != ctrlRelation &&
				    !oldSuperIdList.contains(new StringBuffer()
				    .append("").append(ctrlRelation.getSuperid()).toString())	&&
						isRelationValidate(srcRecord.getAccount(),oldCtrlRecord.getAccount(),
					glVoucher.getVchtypeid())) {
					newRelations.add(ctrlRelation);
				}
			}
		}
		// The DAO is called only when there is something to insert.
		if (CollectionUtils.isNotEmpty(newRelations)) {
			theControlDAO.createCtrlRelation(newRelations, ctrlType);
		}
		theControlDAO.updateCtrlRecord(oldCtrlRecord, ctrlType);
		// The rule engine is told of the change only after the merged record has been updated.
		ruleEngineBO.onChangeBal(oldCtrlRecord, actualAmt);
		return oldCtrlRecord;
	}

	/**
	 * Builds and inserts a control record from one ledger record. All fields are copied when there
	 * is no rule, or when the rule's defaultvalue is 1. Otherwise only the account, the system
	 * type, the balances and the rule's merged fields are set. All three balances start at the
	 * record's actual amount.
	 */
	private CtrlRecordDTO createNewCtrlRecord(GLRecordDTO glRecord,
			CtrlTypeDTO ctrlType,
			GLVoucherDTO glVoucher,
			GlComRuleDTO glComRule) throws AppException {
		CtrlRecordDTO ctrlRecord = ctrlType.createCtrlRecord();
		if (null == glComRule) {
			glRecord.copyTo(ctrlRecord);
		}
		else {
		  if (glComRule.getDefaultvalue() == 1)
			glRecord.copyTo(ctrlRecord);
		}
		ctrlRecord.setAccount(glRecord.getAccount());
		ctrlRecord.setAcctsystype(glRecord.getAcctsystype());

		BigDecimal actualAmt = glRecord.getActualAmt();
		ctrlRecord.setCurbal(actualAmt);
		ctrlRecord.setEndbal(actualAmt);
		ctrlRecord.setOriginalbal(actualAmt);

		if (glComRule != null) {
			List arrGLRecord = new ArrayList();
			arrGLRecord.add(glRecord);
			// The rule's unite step runs on a one-element list, and only the first object of the
			// first group is used as the source of merged fields.
			int comRuleId = glComRule.getComruleid();
			List newCtrlRecs = comService.doUnite(comRuleId, arrGLRecord,
				glRecordDTOClass == null ?
					glRecordDTOClass = loadClass("gov.calridor.fasp.gl.service.dto.GLRecordDTO") : glRecordDTOClass,
				"T_GLRECORD");
			List comList = (List) newCtrlRecs.get(0);
			Object comObject = comList.get(0);
			comService.copyComFields(ctrlRecord, comRuleId, comObject, "T_GLRECORD");
		  // Stores the flex rule id because findCtrlComList filters on glcomruleid equal to that
		  // id; this is what lets later records merge into this one.
		  ctrlRecord.setGlcomruleid(new Integer(glComRule.getFlexruleid()));
		}
		// The scope check runs before the insert, so data it refuses never reaches the table.
		scopeService.checkData("T_GLBDGCTRL", ctrlRecord);
		theControlDAO.createCtrlRecord(ctrlRecord, ctrlType);
		// Relations are written after the insert, because they take their ctrlid from ctrlRecord.
		createCtrlRelation(glRecord, ctrlType, glVoucher, ctrlRecord);
        ruleEngineBO.onCreateCtrlRecord(ctrlRecord);

		return ctrlRecord;
	}

	/**
	 * Links a control record to the control records of its source lines and returns the relations
	 * it wrote. On a mixed voucher there is one relation per distinct credit line that is
	 * attached, passes isCommonCtrl and passes isRelationValidate. Otherwise there is at most one
	 * relation, from buildRelationSimple. The DAO is called even when the list is empty.
	 */
	public List createCtrlRelation(GLRecordDTO glRecord, CtrlTypeDTO ctrlType,
			GLVoucherDTO glVoucher, CtrlRecordDTO ctrlRecord) throws AppException
	{
		List arrCtrlRelations = new ArrayList();
		if (glVoucher.getVoucher().checkMix()) {
			List srcCtrlIdList = new ArrayList();
			for (int i = 0; i < glVoucher.getRecords().size(); i++) {
				GLRecordDTO srcRecord = (GLRecordDTO) glVoucher.getRecords().
						get(i);
				loadFMAccount(srcRecord);
				int srcCtrlID = srcRecord.getCtrlid();
				if (srcCtrlID > 0 &&
				  srcRecord.isCommonCtrl() && srcRecord.getActualAmt().signum() <
				  0 &&
				  ! (srcCtrlIdList.contains(new StringBuffer().append(
					srcCtrlID).append("").toString()))
							&& isRelationValidate(srcRecord.getAccount() ,
										ctrlRecord.getAccount() ,
										glVoucher.getVchtypeid())) {
				  // Remembering each ctrlid as a string stops two lines that share a source
				  // control record from producing duplicate relations.
				  srcCtrlIdList.add(new StringBuffer()
				  .append(srcCtrlID).append("").toString());
					CtrlRelationDTO ctrlRelation = ctrlType.createCtrlRelation();
					ctrlRelation.setCtrlid(ctrlRecord.getCtrlid());
					ctrlRelation.setCtrltypeid(srcRecord.getCtrltypeid());
					ctrlRelation.setSuperid(srcCtrlID);
					arrCtrlRelations.add(ctrlRelation);
				}
			}
		}
		else {
			CtrlRelationDTO ctrlRelation = buildRelationSimple(glRecord,
					ctrlType, glVoucher, ctrlRecord);
			if (null != ctrlRelation) {
				arrCtrlRelations.add(ctrlRelation);
			}
		}
		theControlDAO.createCtrlRelation(arrCtrlRelations, ctrlType);
		return arrCtrlRelations;
	}

	/**
	 * Returns a relation whose superid and ctrltypeid come from the first matching source line. It
	 * returns null when there is no source line, or when isRelationValidate rejects the pair of
	 * accounts.
	 */
	private CtrlRelationDTO buildRelationSimple(GLRecordDTO glRecord,
			CtrlTypeDTO ctrlType, GLVoucherDTO glVoucher, CtrlRecordDTO ctrlRecord) throws
			AppException {
		GLRecordDTO srcFound = findSrcRecord(glVoucher, glRecord);
		if (null == srcFound)
			return null;

		CtrlRelationDTO ctrlRelation = ctrlType.createCtrlRelation();
		ctrlRelation.setCtrlid(ctrlRecord.getCtrlid());
		ctrlRelation.setCtrltypeid(srcFound.getCtrltypeid());
		ctrlRelation.setSuperid(srcFound.getCtrlid());
		if(!isRelationValidate(srcFound.getAccount() ,
										ctrlRecord.getAccount() ,
										glVoucher.getVchtypeid())){
	  	return null;
		}
		return ctrlRelation;
	}

	private GLRecordDTO findSrcRecord(GLVoucherDTO glVoucher, GLRecordDTO newRecord) throws
			AppException {
		//取对方科目与新行记录相同的已计入控制科目的记录,可能有多条,取第一个
		String objectids = newRecord.getObjectids();
		GLRecordDTO srcFound = null;
		for (int i = 0; i < glVoucher.getRecords().size(); i++) {
			GLRecordDTO aRecord = (GLRecordDTO) glVoucher.getRecords().get(i);
			if (aRecord.getObjectids().equals(objectids)) {
				loadFMAccount(aRecord);
				int srcCtrlID = aRecord.getCtrlid();
				if (aRecord.getRecid() != newRecord.getRecid() &&
						srcCtrlID > 0 && aRecord.isCommonCtrl()) {
					srcFound = aRecord;
					break;
				}
			}
		}
		return srcFound;
	}

	private void createNew(GLRecordDTO glRecord, GLVoucherDTO glVoucher, CtrlTypeDTO ctrlType) throws AppException {
		CtrlRecordDTO ctrlRecord = null;
		// The combination rule is looked up from the original record; merging or creating then
		// works on a clone.
		GlComRuleDTO glComRule = findComRule(glRecord);

		//用克隆的记录进行合并或新建控制记录
		GLRecordDTO cloneRecord = glRecord.cloneRecord();
		if (glComRule != null) {
			ctrlRecord = combinationCtrlRecord(cloneRecord, ctrlType,
							glVoucher, glComRule);
		}
		//如果不能合并创建新记录
		if (ctrlRecord == null) {
			ctrlRecord = createNewCtrlRecord(cloneRecord, ctrlType, glVoucher, glComRule);
			glRecord.setNewctrl(1);
		}
		else
			glRecord.setNewctrl(2);
		//修改记录档的控制ID及控制标记
		glRecord.setCtrlid(ctrlRecord.getCtrlid());
		glRecord.setCtrltypeid(ctrlType.getCtrltypeid());
	}

	/**
	 * 批量登记当前余额
	 * @param glVouchers 凭证列表
	 * @throws AppException
	 */
	public void decreaseCurBal(List glVouchers) throws AppException {
		// Errors from single records are collected here, so one bad record does not stop the rest
		// of the batch.
		StringBuffer err = new StringBuffer();
		try {
			Map recordMap = findRecords(glVouchers);
			Iterator it = recordMap.keySet().iterator();
			while (it.hasNext()) {
				// Records are grouped by account, so each account's control type and locked
				// control records are fetched once.
				Integer acctId = (Integer) it.next();
				CtrlTypeDTO ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(acctId.
						intValue());
				List records = (List) recordMap.get(acctId);
				Set setCtrlIds = new HashSet();
				for (int i = 0; i < records.size(); i++) {
					GLRecordDTO glRecord = (GLRecordDTO) records.get(i);
					setCtrlIds.add(new Integer(glRecord.getCtrlid()));
				}
				Map ctrlRecords = theControlDAO.findCtrlRecords(setCtrlIds,
						ctrlType, true);
				List updateBals = new ArrayList();
				List arrAmt = new ArrayList();
				for (int i = 0; i < records.size(); i++) {
					try {
						GLRecordDTO glRecord = (GLRecordDTO) records.get(i);
						CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) ctrlRecords.
								get(new Integer(glRecord.getCtrlid()));
						rejectIfCtrlRecNotFound(glRecord, ctrlRecord);
						rejectIfCtrlRecordIsLocked(ctrlRecord,
								glRecord.getVchtypeid());
						loadFMAccount(glRecord);
						BigDecimal actualAmt = glRecord.getActualAmt();
						CtrlContext ctrlContext = buildCtrlContext(glRecord.
								getVoucher());
						ctrlContext.setActualAmt(actualAmt);
						ruleEngineBO.check(ctrlRecord, ctrlContext);
						// Records reach this point only when isControled saw a negative amount, so
						// adding it lowers curbal. For example, 500 plus -120 gives 380.
						ctrlRecord.setCurbal(ctrlRecord.getCurbal().
								add(actualAmt));
						arrAmt.add(actualAmt);
						updateBals.add(ctrlRecord);
					}
					catch (Exception e) {
						e.printStackTrace();
						err.append(e.getMessage()).append("\n");
					}
				}
				// Each amount in arrAmt sits at the same index as its control record in
				// updateBals.
				theControlDAO.updateBal(updateBals, ctrlType);
				ruleEngineBO.onChangeCurBal(updateBals, arrAmt);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			err.append(ex.getMessage()).append("\n");
			return;
		}
		finally {
			// If any message was collected, this throw replaces both a normal finish and the
			// return in the catch above. Accounts already processed have by then been passed to
			// updateBal.
			if (err.length() > 0)
				throw new AppException("0", err.toString());
		}
	}

	/**
	 * 构建控制规则上下文
	 * @param glvoucher 凭证
	 * @return 控制规则上下文
	 */
	private CtrlContext buildCtrlContext(GLVoucherDTO glvoucher) {
		// The rule ids and control level for the check come from the voucher, not from the single
		// record.
		VoucherDTO voucher = glvoucher.getVoucher();
		CtrlContext ctrlContext = new CtrlContext();
		ctrlContext.setRuleIDs(voucher.getCtrlRules());
		ctrlContext.setCtrlLevel(voucher.getCtrlLevel());
		ctrlContext.setGlvoucher(glvoucher);
		return ctrlContext;
	}

	/**
	 * 查找受控的日记帐记录
	 * @param glVouchers 列表对象
	 * @return 按科目分组的日记帐记录MAP表
	 * @throws AppException
	 */
	private Map findRecords(List glVouchers) throws AppException {
		// Keeps only records that isControled accepts and groups them by account id. hmAccount
		// caches finance accounts across the whole batch, so each account is fetched once.
		Map result = new HashMap();
		int glVchSize = glVouchers.size();
		Map hmAccount = new HashMap();
		for (int i = 0; i < glVchSize; i++) {
			GLVoucherDTO glVoucher = (GLVoucherDTO) glVouchers.get(i);
			List glRecords = glVoucher.getRecords();
			int recordSize = glRecords.size();
			for (int j = 0; j < recordSize; j++) {
				GLRecordDTO glRecord = (GLRecordDTO) glRecords.get(j);
				if (isControled(glRecord, hmAccount)) {
					List arr = (List) result.get(new Integer(glRecord.
							getAccount()));
					if (null == arr) {
						arr = new ArrayList();
						result.put(new Integer(glRecord.getAccount()), arr);
					}
					arr.add(glRecord);
				}
			}
		}
		
		return result;
	}

	/**
	 * 查找合并规则
	 * @param glRecord 日记帐
	 * @throws AppException
	 * @return 返回合并规则对象
	 */
	public GlComRuleDTO findComRule(BaseDTO glRecord) throws AppException {
		// Takes the account's rules in the order the DAO returns them, and the first rule whose
		// scope matches decides the result. It returns that rule if isflex is 1, and null
		// otherwise; later rules are not tried. When no rule matches, matchRule is returned, which
		// is still null.
		List comRuleList = flexDAO.findFlexRuleByAcctID(
			glComRuleDTOClass == null ?
				glComRuleDTOClass = loadClass("gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO") : glComRuleDTOClass,
				glRecord.getAccount());
		if (CollectionUtils.isEmpty(comRuleList))
			return null;

		GlComRuleDTO matchRule = null;
		for (Iterator it = comRuleList.iterator(); it.hasNext(); ) {
			GlComRuleDTO comRule = (GlComRuleDTO) it.next();
			int scopeRuleId = comRule.getScoperuleid();
			boolean ruleIsMatch = scopeService.isMatchingEx(
							scopeRuleId, glRecord, "T_GLRECORD");
			if (ruleIsMatch) {
				if (comRule.getIsflex() == 1)
				 return comRule;
				else
					return null;
			}
		}
		return matchRule;
	}

	/**
	 * 查找可合并的控制数据记录
	 * @param glRecord 日记帐
	 * @param glRule 合并规则
	 * @param ctrlType 控制类型
	 * @return 返回匹配的控制数据记录
	 * @throws AppException
	 */

	private CtrlRecordDTO findCtrlComList(BaseDTO glRecord, GlComRuleDTO glRule,
			CtrlTypeDTO ctrlType) throws AppException {
		CtrlRecordDTO ctrlRecordDTO = null;
		// An empty match condition means nothing to match on, so the method returns null without
		// querying.
		String filters = comService.getMatchCondiction(
				glRule.getComruleid(), glRecord, "t_glbdgctrl");
		if (StringUtils.isNotEmpty(filters)) {
			PaginationDTO page = new PaginationDTO();
			page.setCurrpage(1);
			page.setRows(1);
			// Adding the flex rule id limits the search to records created under this same rule
			// (see createNewCtrlRecord).
			String sFilter = new StringBuffer().append(filters).append(
					" and glcomruleid =").append(glRule.getFlexruleid())
					.toString();
			int ctrlId = theControlDAO.findCtrlRecordId(ctrlType, sFilter);
			// A found id is read without the lock flag; combinationCtrlRecord has already taken
			// the account lock.
			if (ctrlId > 0) {
				ctrlRecordDTO = theControlDAO.findCtrlRecord(ctrlId, ctrlType, false);
			}
		}
		return ctrlRecordDTO;
	}

	public PaginationDTO findCtrlRecords(int ctrlTypeID,
			String plusSQL,
			PaginationDTO page,
			Collection matchColl,
			Collection sqlColl,
			String orderSQL) throws AppException {
		CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID(ctrlTypeID);
		// An unknown control type returns the caller's page unchanged.
		if (ctrlType == null) {
			return page;
		}
		// Joins the match filter and plusSQL with "and". For example, "a=1" and "b=2" give "a=1
		// and b=2 ".
		StringBuffer sb = matchBO.getMatchFilter(matchColl);
		if (plusSQL != null) {
			if (sb.length() > 0)
				sb.append(" and ");
			sb.append(plusSQL);
			sb.append(" ");
		}
		return theControlDAO.findCtrlRecords(ctrlType, sb.toString(), page, sqlColl, orderSQL);
	}

	public List findCtrlRecordIDs(int ctrlTypeID, String plusSQL,
			Collection matchColl) throws AppException {
		List ctrls = new ArrayList();
		CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID(ctrlTypeID);
		// An unknown control type gives an empty list.
		if (ctrlType == null) {
			return ctrls;
		}
		StringBuffer sb = matchBO.getMatchFilter(matchColl);
		if (plusSQL != null) {
			if (sb.length() > 0)
				sb.append(" and ");
			sb.append(plusSQL);
			sb.append(" ");
		}
		return theControlDAO.findCtrlRecordIDs(ctrlType, sb.toString());
	}

	/**
	 * Lets the bctype rewrite plusSQL and supply the control type and ordering. Each resulting
	 * control record is then wrapped as a GLFlexCtrlDTO, and the group id and flex balances are
	 * added where a flex detail exists for its ctrlid.
	 */
	public PaginationDTO findCtrlRecordsByBctype(BctypeDTO bcTypeDTO,
			String plusSQL,
			PaginationDTO page,
			Collection matchColl,
			Collection sqlColl) throws AppException {
		plusSQL = bcTypeDTO.generateSQL(plusSQL);
		int ctrlTypeId = bcTypeDTO.getCtrlTypeId();
		PaginationDTO rpage = findCtrlRecords(ctrlTypeId,
			plusSQL, page, matchColl, sqlColl,bcTypeDTO.getOrdersql());
		List list = new ArrayList();
		for (Iterator it = rpage.getResult().iterator(); it.hasNext(); ) {
			CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) it.next();
			GLFlexCtrlDTO flexCtrlDTO = new GLFlexCtrlDTO();
			flexCtrlDTO.copyGLFlexCtrl(ctrlRecord);
			FlexCtrlDetailDTO detail = flexDAO.findFlexCtrlDetailByPK(
					flexCtrlDTO.getCtrlid());
			if (detail != null) {
				FlexCtrlDTO flexDTO = detail.getFlexctrl();
				flexCtrlDTO.setGroupid(flexDTO.getGroupid());
				flexCtrlDTO.setFlexcurbal(flexDTO.getCurbal());
				flexCtrlDTO.setFlexendbal(flexDTO.getEndbal());
			}
			list.add(flexCtrlDTO);
		}
		// The page's result list is replaced with the wrapped objects.
		rpage.setResult(list);
		return rpage;
	}

	public List findSourceCtrlRecordsByAccount(int ctrlId, int account,
			String plusSQL) throws AppException {
		return theControlDAO.findSourceCtrlRecordsByAccount(ctrlId, account, plusSQL);
	}

	public List findSourceCtrlRecordsBySourceCtrl(int ctrlId,
			String plusSQL) throws AppException {
		return theControlDAO.findSourceCtrlRecordsBySourceCtrl(ctrlId, plusSQL);
	}

	public List findSourceGlRecordsByVchType(int ctrlId, int vchtypeid,
			String plusSQL) throws AppException {
		return theControlDAO.findSourceGlRecordsByVchType(ctrlId, vchtypeid,
				plusSQL);
	}

	public List findSourceAndTargetCtrlRecord(int ctrlId) throws AppException {
		return theControlDAO.findSourceAndTargetCtrlRecord(ctrlId);
	}

	/**
	 * Uses the DAO's "E" rows and "R" relations to fill each row's source and target lists, keyed
	 * by ctrlid. For example, a relation with ctrlid 7 and superid 3 adds 3 to row 7's sources and
	 * 7 to row 3's targets. Every row is checked against every relation.
	 */
	public Map findSourceAndTargetCtrlRecord(int ctrlId,int ctrlTypeId) throws AppException {
		 Map rest=theControlDAO.findSourceAndTargetCtrlRecord(ctrlId,ctrlTypeId);
		 List data=(List)rest.get("E");
		 List relation=(List)rest.get("R");
		 Map finalrest=new HashMap();
		 for (Iterator iter = data.iterator(); iter.hasNext();) {
			GLStatDataDTO element = (GLStatDataDTO) iter.next();
			int ctrlid = element.getCtrlid();
			for (Iterator iterator = relation.iterator(); iterator.hasNext();) {
				TempRelationDTO element1 = (TempRelationDTO) iterator.next();
				if(element1.getCtrlid().intValue()==ctrlid)
				element.getSource().add(element1.getSuperid());
				if(element1.getSuperid().intValue()==ctrlid)
				element.getTarget().add(element1.getCtrlid());
			}
			finalrest.put(new Integer(element.getCtrlid()), element);
		}
		return finalrest;
	}

	public List findSubRecords(int ctrlId, int subAcctId) throws AppException {
		// The control type is chosen by the sub account, not by the control record.
		CtrlTypeDTO ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(subAcctId);
		return theControlDAO.findSubRecords(ctrlId, ctrlType, subAcctId);
	}

	public List findTargetCtrlRecordsByAccount(int ctrlId, int account,
			String plusSQL) throws AppException {
		return theControlDAO.findTargetCtrlRecordsByAccount(ctrlId, account,
				plusSQL);
	}

	public List findTargetGlRecordsByVchType(int ctrlId, int vchtypeid,
			String plusSQL) throws AppException {
		return theControlDAO.findTargetGlRecordsByVchType(ctrlId, vchtypeid,
				plusSQL);
	}

	public CtrlAccountBO getCtrlAccountBO() {
		return ctrlAccountBO;
	}

	public CtrlRecordDTO getCtrlRecord(int ctrlID, int ctrlTypeID,
			boolean lock) throws AppException {
		CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID(ctrlTypeID);
		// A missing control type is rejected with 70059 before the DAO is queried.
		rejectIfCtrlTypeIsNull(ctrlType);
		CtrlRecordDTO ctrlRecordDTO = theControlDAO.findCtrlRecord(ctrlID,
				ctrlType, lock);
		return ctrlRecordDTO;
	}

	public PaginationDTO getCtrlRecords(int ctrlTypeID, String sFilter,
			PaginationDTO page, Collection sqlColl) throws AppException {
		return getCtrlRecords(ctrlTypeID, sFilter, page, sqlColl, null);
	}

	public PaginationDTO getCtrlRecords(int ctrlTypeID, String sFilter, PaginationDTO page,
			Collection sqlColl, String orderSQL) throws AppException {
		// Unlike getCtrlRecord, a missing control type is passed on to the DAO as null.
		CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID(ctrlTypeID);
		return theControlDAO.findCtrlRecords(ctrlType, sFilter, page, sqlColl, orderSQL);
	}

	public void findStatDataOfCurMonth(String tableName, String hisVchTable,
																		 String hisRecTable,
																		 int currentMonth, int toMonth,
			String plusSQL, PaginationDTO page) throws AppException {
		theControlDAO.findStatDataOfCurMonth(tableName, hisVchTable, hisRecTable,
																				 currentMonth, toMonth, plusSQL, page);
	}

	public List findStatDataOfCurMonth(int ctrlId, String tableName, String hisVchTable,
			 String hisRecTable, int currentMonth, int toMonth)throws AppException {
		List rList=new ArrayList();
		 // The DAO fills the list supplied here, and that list is returned.
		 theControlDAO.findStatDataOfCurMonth(ctrlId, tableName, hisVchTable,
				 hisRecTable, currentMonth, toMonth, rList);
		 return rList;
	}

	public ControlTypeBO getCtrlTypeBO() {
		return ctrlTypeBO;
	}

	public IDictionaryService getTheDictionaryService() {
		return theDictionaryService;
	}

	/**
	 * Reverses the current-balance drop from decreaseCurBal for one record, and only if
	 * isControled accepts it. Subtracting the negative amount raises curbal: 380 minus -120 gives
	 * 500. The rule engine gets the negated amount, +120.
	 */
	public void increaseCurBal(GLRecordDTO glRecord) throws AppException {
		Map hmAccount = new HashMap();
		if (!isControled(glRecord, hmAccount))
			return;
		CtrlTypeDTO ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(glRecord.
				getAccount());
		CtrlRecordDTO ctrlRecord = theControlDAO.findCtrlRecord(glRecord.
				getCtrlid(), ctrlType, true);
		rejectIfCtrlRecordIsLocked(ctrlRecord, glRecord.getVchtypeid());
		loadFMAccount(glRecord);
		BigDecimal actualAmt = glRecord.getActualAmt();
		ctrlRecord.setCurbal(ctrlRecord.getCurbal().subtract(actualAmt));
		theControlDAO.updateCtrlRecord(ctrlRecord, ctrlType);
		List arrCtrlRecord = new ArrayList();
		arrCtrlRecord.add(ctrlRecord);
		List arrAmt = new ArrayList();
		arrAmt.add(actualAmt.negate());
		ruleEngineBO.onChangeCurBal(arrCtrlRecord, arrAmt);
	}

	/**
	 * 判断是否控制
	 * @param glRecord 日记帐
	 * @param hmAccount 科目MAP表
	 * @throws AppException
	 * @return boolean
	 */
	private boolean isControled(GLRecordDTO glRecord, Map hmAccount) throws AppException {
		// A record counts as controlled only if it is attached, its account is a control account,
		// and its actual amount is negative when worked out with the account's finance data.
		if (glRecord.getCtrlid() <= 0)
			return false;
		int acctid = glRecord.getAccount();
		if (false == ctrlAccountBO.checkAccountCtrl(acctid)) {
			return false;
		}
		FmAccountDTO account = (FmAccountDTO) hmAccount.get(new Integer(acctid));
		if (null == account) {
			account = fmService.findFmAccountByID(acctid);
			hmAccount.put(new Integer(acctid), account);
		}
		BigDecimal amt = glRecord.getActualAmt(account);
		return amt.signum() < 0;
	}

	private void loadFMAccount(GLRecordDTO glRecord) throws AppException {
		// Looks the account up by account id and system type, and only when the record has none
		// yet.
		if (null == glRecord.getFmAccount()) {
			FmAccountDTO dto = fmService.findFmAccountByAcctIdAndAcctSysTypeId(
					glRecord.getAccount(),glRecord.getAcctsystype());
			glRecord.setFmAccount(dto);
		}
	}

	/**
	 * @param comService IComRuleService
	 */
	public void setComService(IComRuleService comService) {
		this.comService = comService;
	}

	/**
	 * @param ctrlAccountBO
	 */
	public void setCtrlAccountBO(CtrlAccountBO ctrlAccountBO) {
		this.ctrlAccountBO = ctrlAccountBO;
	}

	/**
	 * @param ctrlTypeBO
	 */
	public void setCtrlTypeBO(ControlTypeBO ctrlTypeBO) {
		this.ctrlTypeBO = ctrlTypeBO;
	}

	/**
	 * @param flexDAO
	 */
	public void setFlexDAO(IFlexCtrlDAO flexDAO) {
		this.flexDAO = flexDAO;
	}

	/**
	 * @param fmService IFinanceManagerService
	 */
	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}

	/**
	 * @param ruleEngineBO
	 */
	public void setRuleEngineBO(RuleEngineBO ruleEngineBO) {
		this.ruleEngineBO = ruleEngineBO;
	}

	/**
	 * @param scopeService IScopeRuleService
	 */
	public void setScopeService(IScopeRuleService scopeService) {
		this.scopeService = scopeService;
	}

	/**
	 * @param theControlDAO IGLControlDAO
	 */
	public void setTheControlDAO(IGLControlDAO theControlDAO) {
		this.theControlDAO = theControlDAO;
	}

	public void setTheDictionaryService(IDictionaryService theDictionaryService) {
		this.theDictionaryService = theDictionaryService;
	}

	public void setVoucherDAO(IGLVoucherDAO voucherDAO) {
		this.voucherDAO = voucherDAO;
	}

	/**
	 * Takes back a posted record. A credit on a control record that was neither created nor merged
	 * by this record only restores the end balance. Any other case first checks that enough
	 * current balance is left, then reduces both balances, and may detach and delete the control
	 * record.
	 */
	public void undoAudit(GLRecordDTO glRecord) throws AppException {
		if (glRecord.getCtrlid() <= 0)
			return;

		CtrlTypeDTO ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(glRecord.
			getAccount());
		loadFMAccount(glRecord);
		CtrlRecordDTO ctrlRecord = null;

		ctrlRecord = findCtrlRecord(glRecord, ctrlType, ctrlRecord);
		rejectIfCtrlRecordIsLocked(ctrlRecord, glRecord.getVchtypeid());

		BigDecimal curbal = ctrlRecord.getCurbal();
		BigDecimal actAmt = glRecord.getActualAmt();
		// Null balances or amounts are treated as zero.
		curbal = curbal != null ? curbal : new BigDecimal("0");
		actAmt = actAmt != null ? actAmt : new BigDecimal("0");

		// 贷方记录且非新建或合并的控制记录,只修改控制记录表的期末余额，并更新控制档
		boolean isNewCtrl = glRecord.isUniteCtrl() || glRecord.isNewCtrl() ;
		// For example, endbal 130 and amount -20 give endbal 150 again.
		if (actAmt.signum() < 0 && !isNewCtrl) {
			ctrlRecord.setEndbal(ctrlRecord.getEndbal().subtract(actAmt));
			theControlDAO.updateCtrlRecord(ctrlRecord, ctrlType);
			ruleEngineBO.onChangeEndBal(ctrlRecord, actAmt.negate());
		}
		// 否则当前余额和期末余额作相应扣减
		else {
			// The rule engine is notified before the balances change here; audit notifies after.
			rejectIfHasRef(curbal, actAmt, ctrlRecord.getCtrlid());
			ruleEngineBO.onChangeBal(ctrlRecord, actAmt.negate());
			// For example, curbal 300 and amount 100 leave 200, and endbal drops by the same 100.
			ctrlRecord.setCurbal(curbal.subtract(actAmt));
			ctrlRecord.setEndbal(ctrlRecord.getEndbal().subtract(actAmt));//因合并后期末余额是相应累加的，所以本期发生额扣减后应相应扣减期末余额
			theControlDAO.updateCtrlRecord(ctrlRecord, ctrlType);
            // A record that created or merged into the control record is detached. Its ctrl info
            // is cleared and saved, and the relations of the control record are deleted.
            if (isNewCtrl) {
				glRecord.clearCtrlInfo();
				theControlDAO.update(glRecord);
				theControlDAO.deleteRelation(ctrlRecord.getCtrlid(), ctrlType);
				// The control record itself is deleted only when its current balance reaches zero
				// and no other ledger record, apart from this one, refers to it.
				if (ctrlRecord.getCurbal().signum() == 0 &&
						!voucherDAO.checkIsReferenceExcludeRec(ctrlRecord.getCtrlid(),
																									 glRecord.getRecid())) {
					theControlDAO.deleteCtrlRecord(ctrlRecord, ctrlType);
					ruleEngineBO.onDeleteCtrlRecord(ctrlRecord);
				}
			}
		}
	}

	/**
	 * Rejects the undo with 70017 when the switch Globals.GL_UNDO_NO_CTRL is 0 and less balance is
	 * left than the amount being taken back. For example, curbal 50 and amount 80 are rejected.
	 * The logged message says the amount has been used, together with the ids and values.
	 */
	private static void rejectIfHasRef(BigDecimal curbal, BigDecimal actAmt,
																		 int ctrlid) throws AppException {
		if (Globals.GL_UNDO_NO_CTRL == 0 &&
				curbal.compareTo(actAmt) < 0) {
			DTOLogger.log("GL",
										new StringBuffer().append(
													"该额度已被使用，不可做取消审核操作。").append(
													"[ctrlid=").append(ctrlid).append(
													",curbal=").append(curbal).append(
													",actamt=").append(actAmt).append(
													"]").
										toString(),
									 glControlBOClass == null ?
									 glControlBOClass = loadClass("gov.calridor.fasp.gl.service.bo.GLControlBO") :
							glControlBOClass);
			throw new AppException("70017");
		}
	}

	private static void rejectIfHasRef(boolean isHasRef) throws AppException {
		if (isHasRef)
			throw new AppException("70017");
	}

	/**
	 * Any failure while loading the locked record becomes code 70026. The parameter is only
	 * overwritten here.
	 */
	private CtrlRecordDTO findCtrlRecord(GLRecordDTO glRecord,
			CtrlTypeDTO ctrlType, CtrlRecordDTO ctrlRecord) throws
			AppException {
		try {
			ctrlRecord = theControlDAO.findCtrlRecord(glRecord.getCtrlid(),
					ctrlType, true);
		} catch (Exception e) {
			throw new AppException("70026");
		}
		return ctrlRecord;
	}

	/**
	 * Copies the caller's fields onto the stored, locked record, but keeps the stored billcode and
	 * account. It then pushes the same update columns to every ledger row in t_glrecord and
	 * t_glrecordbdg whose ctrlid or linkctrlid matches. For example, ctrlid 42 gives "... WHERE
	 * ctrlid = 42 OR linkctrlid = 42".
	 */
	public CtrlRecordDTO updateCtrlRecordElement(CtrlRecordDTO ctrlRecord) throws AppException {
		int ctrlid = ctrlRecord.getCtrlid();
		int ctrltypeid =ctrlRecord.getCtrltypeid();
		// Both ids must be positive, because the stored record is looked up by them.
		if (ctrlid <= 0 || ctrltypeid <= 0) {
			throw new AppException("70026");
		}
		CtrlRecordDTO oldCtrlRecord = getCtrlRecord(ctrlid, ctrltypeid, true);
		if (null == oldCtrlRecord) throw new AppException("70026");
		ctrlRecord.setBillcode(oldCtrlRecord.getBillcode());
		ctrlRecord.setAccount(oldCtrlRecord.getAccount());
		ctrlRecord.copyTo(oldCtrlRecord);
		theControlDAO.updateCtrlRecord(oldCtrlRecord,null);

    String updateColumns = ctrlRecord.getUpdateSQL();
		String sql = new StringBuffer().append(
				"UPDATE t_glrecord SET ").append(updateColumns).append(
				" WHERE ctrlid = ").append(ctrlid).append(" OR linkctrlid = ").
				append	(ctrlid).toString();
		voucherDAO.executeUpdate(sql);
		sql = new StringBuffer().append(
				"UPDATE t_glrecordbdg SET ").append(updateColumns).append(
				" WHERE ctrlid = ").append(ctrlid).append(" OR linkctrlid = ").
				append  (ctrlid).toString();
		voucherDAO.executeUpdate(sql);
		return oldCtrlRecord;
	}

	public void updateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException {
		theControlDAO.updateCtrlRecord(ctrlRecord,null);
	}

	public CtrlRecordDTO findMatchCtrlRecord(int acctid, BaseDTO baseObj) throws AppException {
		// Sets the account on the caller's object, because findComRule reads the account from it.
		baseObj.setAccount(acctid);
		GlComRuleDTO glComRule = findComRule(baseObj);
		if (null == glComRule) {
			throw new AppException("0", new StringBuffer().append("无法找到符合条件的合并规则，acctid=").append(acctid).toString());
		}
		CtrlTypeDTO ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(acctid);
		return findCtrlComList(baseObj, glComRule, ctrlType);
	}

	private static BigDecimal rejectIfAmtTooLarge(BigDecimal amt) throws AppException {
		// The limit is the largest value with 14 integer digits and 2 decimals. 100000000000000.00
		// throws 70055. There is no lower limit, so negative sums pass.
		if (amt.compareTo(new BigDecimal("99999999999999.99")) > 0) {
				throw new AppException("70055");
		}
		return amt;
	}

	private static void rejectIfCtrlRecNotFound(GLRecordDTO glRecord,
			CtrlRecordDTO ctrlRecord) {
		if (null == ctrlRecord) {
			// A runtime exception is thrown here; in decreaseCurBal it is caught per record, so
			// that record is skipped.
			throw new AppRuntimeException(new StringBuffer().append(
					"找不到对应的控制表记录, CtrlID=").append(
					glRecord.getCtrlid()).toString());
		}
	}

	private void rejectIfCtrlRecordIsLocked(CtrlRecordDTO ctrlRecord, int iVchtypeid) throws AppException {
		// 参数operate_lock中列出的凭证类型不受锁定限制
		SystemSetDTO systemSetDTO  =sysSetService.findSystemSetByCode("operate_lock");
		String Paramdata = systemSetDTO.getParamdata();
		String[] arr = Paramdata.split(",");
		for (int i = 0; arr != null && i < arr.length; i++) {
			String vchtypeid = arr[i];
			if(String.valueOf(iVchtypeid).equals(vchtypeid)){
				return;
			}
	}
		// Otherwise status 4 blocks the change with 70037.
		if (ctrlRecord.getStatus() == 4) {
			throw new AppException("70037");
		}
	}

	private static void rejectIfCtrlTypeIsNull(CtrlTypeDTO ctrlType) throws AppException {
		if (ctrlType == null) {
			throw new AppException("70059");
		}
	}

	private static void rejectIfDicDataHasReference(String msg) throws
			AppException {
		if (StringUtils.isNotEmpty(msg)) {
			throw new AppException("0", msg, msg);
		}
	}

	public void findCtrlRelationRecord(CtrlRecordDTO ctrlRecordDTO,
																		 CtrlTypeDTO ctrlType) {
		theControlDAO.findCtrlRelationRecord(ctrlRecordDTO, ctrlType);
	}

	public List findSubCtrlRecordBySuperId(int iSuperId) throws AppException{

		return theControlDAO.findSubCtrlRecordBySuperId(iSuperId);
	}

	public void setPlanBO(GLPlanBO planBO) {
		this.planBO = planBO;
	}

	public void setMatchBO(MatchBO matchBO) {
		this.matchBO = matchBO;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	public void setComRuleCfg(IComRuleCfgService comRuleCfg) {
		this.comRuleCfg = comRuleCfg;
	}

	public IGLVoucherDAO getVoucherDAO() {
		return voucherDAO;
	}

	public List findCtrlRelationBySuperId(int superid, CtrlTypeDTO ctrlType){
		return this.theControlDAO.findCtrlRelationBySuperId(superid, ctrlType);
	}

	/**
	 * Compares the two control accounts' codes as strings. A source code that sorts lower is
	 * accepted and one that sorts higher is refused; for example, "1101" against "1102" is
	 * accepted. Equal codes are accepted only when the voucher type is listed in
	 * gl_relation_vchtypeid.
	 */
	private boolean isRelationValidate(int superAcctid , int ctrlAcctid , int vchtypeid){

		String superAcctcode = ctrlAccountBO.findCtrlAccountByAcctid(superAcctid)
		.getAccount().getAcctcode();
		String ctrlAcctcode = ctrlAccountBO.findCtrlAccountByAcctid(ctrlAcctid)
				.getAccount().getAcctcode();
		if(superAcctcode.compareTo(ctrlAcctcode) < 0)
			return true;
		else if(superAcctcode.compareTo(ctrlAcctcode) > 0)
			return false;
		else{
			return  isVchtypeidValidate(vchtypeid);
		}

	}

	private boolean isVchtypeidValidate(int vchtypeid){
		String[] vchtypes = getCreateGLRelationVchtypeids();
		if(vchtypes!=null){
			for(int i = 0 ; i<vchtypes.length ; i++){
				// Entries are trimmed before parsing, so "3, 5" matches type 5. A non-numeric
				// entry makes parseInt throw.
				if(Integer.parseInt(vchtypes[i].trim()) == vchtypeid)
					return true;
			}
		}
		return false;
	}

	private String[] getCreateGLRelationVchtypeids() {
		String relationVchtype  = this.sysSetService.findSystemSetByCode(
			  "gl_relation_vchtypeid").getParamdata();
		// An empty setting gives null, which isVchtypeidValidate treats as no allowed types.
		if(StringUtils.isNotEmpty(relationVchtype))
			return relationVchtype.split(",");
		return null;
	}

	public Map findCtrlRecordMap(Collection ctrlIds , int ctrlTypeId){
		// An empty or null id collection returns a new empty map without calling the DAO.
		if(CollectionUtils.isEmpty(ctrlIds))
			return new HashMap();
		CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID(ctrlTypeId);
		return theControlDAO.findCtrlRecordMap(ctrlIds, ctrlType);
	}

	public IGLControlDAO getTheControlDAO() {
		return theControlDAO;
	}

	/**
	 * These static fields hold Class objects that the ternaries in findComRule,
	 * createNewCtrlRecord and rejectIfHasRef assign through loadClass on first use.
	 */
	static Class glRecordDTOClass;

	static Class glComRuleDTOClass;

	static Class glControlBOClass;
	/**
	 * Turns a missing class into NoClassDefFoundError with the original exception as its cause, so
	 * callers need not handle a checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}

}
