/*
 * Enforces a rule that expense on a general-ledger voucher may not exceed the income available
 * under a matching rule. controlCheck(GLVoucherDTO) first keeps only the voucher lines posted to
 * configured expense accounts. It then picks a rule by expense type and scope and, if that rule
 * uses an income-expense relation, builds separate income and expense element sets. findIncome and
 * findExpense supply the two totals, and the voucher's own expense is added before comparing,
 * which either warns or throws. findIncExpenseSum runs the same lookups for one VoucherDTO and
 * returns the totals plus the element values that scoped them. Every collaborator comes through a
 * setter and is used without null checks.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.gl.ICtrlRule;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlContext;
import gov.calridor.fasp.gl.ctrltype.bo.ControlColumnBO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.gl.depend.FrameworkDepend;
import gov.calridor.fasp.gl.service.bo.MatchBO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComUniteDTO;
import gov.calridor.framework.message.MessageUtil;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 以收定支控制
 */

public class IncomeExpCtrlBO implements ICtrlRule {
	
	/**
	 * Source of expense-account settings, control rules and income-expense relations; rule
	 * matching, line filtering and expense-type lookup all read from it.
	 */
	private IIncomeExpDAO incomeExpDAO;
	private IScopeRuleService scopeService;
	private IComRuleService comService;
	private IComRuleCfgService comCfgService;
	private IFlexInfoService flexInfoService;
	private MatchBO matchBO;
	/**
	 * Maps element codes to GL column definitions, turning an element code into the record
	 * property or SQL column that holds its item id.
	 */
	private ControlColumnBO ctrlColBO;
    private IGLVoucherDAO glVoucherDAO;
	
	private IFinanceManagerService fmService;
	private FrameworkDepend frameworkDepend;
	
	public void setFrameworkDepend(FrameworkDepend frameworkDepend) {
		this.frameworkDepend = frameworkDepend;
	}

	/**
	 * The record-level check returns null, so control happens only in the voucher-level overload
	 * below.
	 */
	public String controlCheck(CtrlRecordDTO ctrlRecord, CtrlContext ctrlContext) throws AppException {
		return null;
	}

	/**
	 * The balance and record lifecycle callbacks keep no state here and are empty.
	 */
	public void onChangeBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException {}

	public void onChangeCurBal(List ctrlRecord, List actualAmt) throws AppException {}

	public void onChangeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException {}

	public void onCreateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException {}

	public void onDeleteCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException {}

	public String controlCheck(GLVoucherDTO glVoucher, CtrlContext ctrlContext) throws AppException {
		// getExpRecord throws when no expense accounts are configured, so an empty list here means
		// accounts exist but none appear on this voucher.
		List expRecords = getExpRecord(glVoucher);
		if (CollectionUtils.isEmpty(expRecords)) {
			return null;//没有支出科目记录，不需检查
		}
		
		// The first expense line stands for the whole voucher: rule matching, relation lookup and
		// both queries use its elements and bill type, so other lines are checked under the first
		// line's rule.
		GLRecordDTO glRecord = (GLRecordDTO) expRecords.get(0);
		
		//取以收定支控制规则
		GlIncomeExpRuleDTO incExpRule = matchIncExpRule(glRecord);
		if (incExpRule == null) {
			return null;//不需要检查
		}
		
		// Stays empty when the relation is not used, so incMap and expMap are null; findIncome
		// then uses only transaction-rule elements and findExpense adds no element filter.
		Map hmImcomeExp = new HashMap();
		if (incExpRule.getUseincomeexp() == 1) {//使用收支关系
			//查找收支关系定义，{收支标志,{基础资料组名称,itemid,...}}
			hmImcomeExp = findIncomeExpMap(glRecord);
		}
		Map incMap = (Map) hmImcomeExp.get(new Integer(1));//基础资料元素设置
		Map expMap = (Map) hmImcomeExp.get(new Integer(-1));//基础资料元素设置
		
		//查询收入期初，本期
		BigDecimal income = findIncome(glRecord, incExpRule, incMap);
		
		//查询已有支出
		BigDecimal expense = findExpense(glRecord, incExpRule, expMap);
		
		BigDecimal expAmtSum = new BigDecimal("0");
		// Captured before the voucher's own lines are added, so the message reports headroom
		// before this voucher. Example: income 1000 and posted expense 700 give 300; lines of 200
		// and 150 give expAmtSum 350, expense becomes 1050 > 1000, and the message shows 300 and
		// 350.
		BigDecimal nowAllowAmt = income.subtract(expense);
		
		//累计单据金额
		Iterator iter = expRecords.iterator();
		while (iter.hasNext()) {
			GLRecordDTO expRecord = (GLRecordDTO) iter.next();
			BigDecimal actualAmt = expRecord.getActualAmt();
			
			//只计算支出金额
			if (actualAmt.signum() > 0) {
				expAmtSum = expAmtSum.add(actualAmt);
			}
		}
		
		//查询已有支出加上单据支出合计
		expense = expense.add(expAmtSum);
		
		//比较收入与所有支出
		if (income.compareTo(expense) < 0) {
			StringBuffer msg = new StringBuffer();
			msg.append("[单号(billcode)=").append(glRecord.getBillcode());
			msg.append(",现有额度=").append(nowAllowAmt);
			msg.append(",单据金额=").append(expAmtSum);
			msg.append("]");
			// A warnonly value of 1 only sends a message and lets the voucher pass; any other
			// value throws, which blocks it.
			if(incExpRule.getWarnonly()==1){
				MessageUtil.sendMessage(0, "支出总额大于收入总额."+msg);
			}else{
				throw new AppException("0", "支出总额大于收入总额." + msg);
			}
		}
		return null;
	}
	
	/**
	 * 查询指定的凭证数据,计算收入与支出合计
	 * 
	 * @param voucher
	 * @return GlIncExpSumInfo
	 */
	public GlIncExpSumInfoDTO findIncExpenseSum(VoucherDTO voucher) throws AppException {
		// Copies the voucher into a GLRecordDTO and wraps its bill type in a GLVoucherDTO, because
		// matchIncExpRule and findExpense read the bill type through
		// glRecord.getVoucher().getBctypeid().
		GLRecordDTO glRecord = new GLRecordDTO();
		voucher.copyTo(glRecord);
		GLVoucherDTO glv = new GLVoucherDTO();
		glv.setBctypeid(voucher.getBctypeid());
		glRecord.setVoucher(glv);
		
		//取以收定支控制规则
		GlIncomeExpRuleDTO incExpRule = matchIncExpRule(glRecord);
		if (incExpRule == null) {
			return null;//不需要检查
		}
		
		Map hmImcomeExp = new HashMap();
		if (incExpRule.getUseincomeexp() == 1) {//使用了收支关系
			//查找收支关系定义，{收支标志,{基础资料组名称,itemid,...}}
			hmImcomeExp = findIncomeExpMap(glRecord);
		}
		GlIncExpSumInfoDTO incExpSum = new GlIncExpSumInfoDTO();
		//基础资料元素设置
		Map incMap = (Map) hmImcomeExp.get(new Integer(1));
		//基础资料元素设置
		Map expMap = (Map) hmImcomeExp.get(new Integer(-1));
		
		//查询收入期初，本期
		incExpSum.setIncomebal(findIncome(glRecord, incExpRule, incMap));
		
		//查询支出合计
		incExpSum.setExpensebal(findExpense(glRecord, incExpRule, expMap));
		
		incExpSum.setWarnonly(incExpRule.getWarnonly());
		// The "incExp" entry exists only when the relation was loaded, so without it the reported
		// relation id is 0.
		GlIncomeExpDTO glIncomeExpDTO = (GlIncomeExpDTO) hmImcomeExp.get("incExp");
		incExpSum.setIncomeexpid(glIncomeExpDTO == null ? 0 : glIncomeExpDTO.getIncomeexpid());
		
		//交易规则
		int comruleid = incExpRule.getComruleid();
		List list = null;
		// Copies each transaction-rule element's item id from the record onto the result, using
		// the lower-cased GL column code as the property name; elements with no GL column are
		// skipped.
		if (hasComRuleItem(comruleid)) {
			list = comService.getUniteItems(comruleid, glRecord, "T_GLRECORD");
			
			//交易规则元素
			Iterator ite1 = list.iterator();
			
			while (ite1.hasNext()) {
				RuleComUniteDTO comUnite = (RuleComUniteDTO) ite1.next();
				GLColumnDTO columnDTO = (GLColumnDTO) ctrlColBO.findGLColumnsMapElementKey().get(comUnite.getElementcode());
				if (columnDTO != null) {
					String columnCode = columnDTO.getColumncode().toLowerCase();
					int itemid = DTOUtil.getInt(glRecord, columnCode);
					
					DTOUtil.setValue(incExpSum, columnCode, new Integer(itemid));
				}
			}
			
		}
		// specsql is read as elementcode=itemid: text before the first "=" is trimmed into the
		// code, and the rest must be a bare integer or new Integer throws NumberFormatException;
		// no "=", or "=" at position 0, adds nothing.
		String specSql = incExpRule.getSpecsql();
		if (StringUtils.isNotEmpty(specSql)) {
			int idx = specSql.indexOf("=");
			if (idx > 0) {
				String elementcode = specSql.substring(0, idx).trim();
				Integer itemid = new Integer(specSql.substring(idx + 1, specSql.length()));
				GLColumnDTO columnDTO = (GLColumnDTO) ctrlColBO.findGLColumnsMapElementKey().get(elementcode);
				if (columnDTO != null) {
					String columnCode = columnDTO.getColumncode().toLowerCase();
					DTOUtil.setValue(incExpSum, columnCode, itemid);
				}
			}
		}
		
		return incExpSum;
	}
	
	/**
	 * 取得指定的收支规则
	 * @param glRecord
	 * @return GlIncomeExpRuleDTO
	 * @throws AppException
	 */
	private GlIncomeExpRuleDTO matchIncExpRule(GLRecordDTO glRecord) throws AppException {
		// Rules are tried in DAO order, and the first one whose expense type equals the bill
		// type's and whose scope rule matches the record wins.
		List incExpRules = incomeExpDAO.findIncomeExpRule();
		// getExpType returns 0 when no expense account has this bill type, so only rules with
		// exptype 0 can then match.
		int expType = getExpType(glRecord.getVoucher().getBctypeid());
		Iterator iter = incExpRules.iterator();
		while (iter.hasNext()) {
			GlIncomeExpRuleDTO incExpRule = (GlIncomeExpRuleDTO) iter.next();
			//支出类型相同且符合范围规则
			if (incExpRule.getExptype() == expType
					&& scopeService.isMatchingEx(incExpRule.getScoperuleid(), glRecord, "T_GLRECORD")) {
				return incExpRule;
			}
		}
		return null;
	}
	
	/**
	 * 查找支出科目的用于收支检查的记录
	 * @param glVoucher
	 * @return List
	 * @throws AppException
	 */
	private List getExpRecord(GLVoucherDTO glVoucher) throws AppException {
		List expAccounts = incomeExpDAO.findExpAccount();
		rejectIfExpAccountIsEmpty(expAccounts);
		
		//有效的支出记录
		List expRecords = new ArrayList();
		
		// Account ids go into an int array for StringUtils.containValue; duplicate ids do no harm.
		int[] expAcctIds = new int[expAccounts.size()];
		int i = 0;
		Iterator itExAcct = expAccounts.iterator();
		while (itExAcct.hasNext()) {
			expAcctIds[i++] = ((GlExpAccountDTO) itExAcct.next()).getExpacctid();
		}

		Iterator iteRecord = glVoucher.getRecords().iterator();
		while (iteRecord.hasNext()) {
			//过虑非支出科目
			GLRecordDTO glRecord = (GLRecordDTO) iteRecord.next();
			// A line is kept when its account equals any configured expense account id, whatever
			// its exptype; type selection happens later through the rule and findExpense.
			if (StringUtils.containValue(glRecord.getAccount(), expAcctIds)) {
				expRecords.add(glRecord);
			}
		}

		return expRecords;
	}
	
	/**
	 * 根据凭证类别查找支出类型
	 * @param bctypeid
	 * @return int
	 * @throws AppException
	 */
	private int getExpType(int bctypeid) throws AppException {
		// The first configured account whose bctypeid matches decides the type; 0 when none
		// matches.
		List expAccounts = incomeExpDAO.findExpAccount();
		rejectIfExpAccountIsEmpty(expAccounts);
		int expType = 0;
		Iterator itExAcct = expAccounts.iterator();
		while (itExAcct.hasNext()) {
			GlExpAccountDTO expAcct = (GlExpAccountDTO) itExAcct.next();
			if (bctypeid == expAcct.getBctypeid()) {
				expType = expAcct.getExptype();
				break;
			}
		}
		return expType;
	}

	/**
	 * Shared by getExpRecord and getExpType, so either path fails the same way when nothing is
	 * configured.
	 */
	private static void rejectIfExpAccountIsEmpty(List expAccounts) throws AppException {
		if (CollectionUtils.isEmpty(expAccounts)) {
			throw new AppException("0", "没有找到以收定支的支出科目");
		}
	}
	
	/**
	 * 查找收入期初、本期
	 * @param glRecord
	 * @param incomeExpRule
	 * @param incMap
	 * @return BigDecimal
	 * @throws AppException
	 */
	private BigDecimal findIncome(GLRecordDTO glRecord,
			GlIncomeExpRuleDTO incomeExpRule, Map incMap) throws AppException {
		
		//查找系统参数
		int gl_incomeexpctrlpara = Integer.parseInt(frameworkDepend.findSystemSetByCode("gl_incomeexpctrlpara").getParamdata());
		
		//求到几月的收入发生值
		int term = fmService.findFmAccountSystemTypeByID(
				incomeExpRule.getAcctsystype()).getCurrenttermno()
				- gl_incomeexpctrlpara;
		// The term is the account system's current term number minus the system parameter
		// gl_incomeexpctrlpara (parsed with Integer.parseInt, so a non-numeric value throws); e.g.
		// term 5 and parameter 1 give 4, and a negative result is clamped to 0.
		if (term < 0){
			term = 0;
		}
		
		// With no transaction-rule items the list stays empty, so filters come only from relation
		// items and specsql.
		List list = null;
		int comruleid = incomeExpRule.getComruleid();
		
		//交易规则
		if (hasComRuleItem(comruleid)) {
			list = comService.getUniteItems(comruleid, glRecord, "T_GLRECORD");
		}
		else {
			list = new ArrayList();
		}
		
		//去科目查，{{基础资料组名称,itemid,...},...}
		List elements = new ArrayList();
		// Builds the element filters for findTermEndBal, each map being one element-code to
		// item-id combination; without relation data a single map holds every transaction-rule
		// element.
		if (incMap == null) {
			HashMap hm = new HashMap();
			Iterator iter = list.iterator();
			while (iter.hasNext()) {//交易规则
				RuleComUniteDTO comUnite = (RuleComUniteDTO) iter.next();
				hm.put(comUnite.getElementcode(), new Integer(comUnite.getItemid()));
			}
			elements.add(hm);
		}else {
			// Only one element code from incMap is used (HashMap key order), with one map per
			// income item id, each also carrying the rule elements; items 7 and 9 with rule
			// element A=3 give [{code=7,A=3},{code=9,A=3}].
			String elementCode = (String) incMap.keySet().toArray()[0];
			List incList = (List) incMap.get(elementCode);
			Iterator iter = incList.iterator();
			while (iter.hasNext()) {//收支元素
				Integer itemid = (Integer) iter.next();
				HashMap hm = new HashMap();
				hm.put(elementCode, itemid);
				elements.add(hm);
				
				Iterator ite1 = list.iterator();
				while (ite1.hasNext()) {//交易规则
					RuleComUniteDTO comUnite = (RuleComUniteDTO) ite1.next();
					hm.put(comUnite.getElementcode(), new Integer(comUnite.getItemid()));
				}
			}
		}
		
		// specsql contributes its own map holding just that one element, appended after the
		// others.
		String specSql = incomeExpRule.getSpecsql();
		if (StringUtils.isNotEmpty(specSql)) {
			HashMap hm = new HashMap();
			int idx = specSql.indexOf("=");
			if (idx > 0) {
				String elementcode = specSql.substring(0, idx).trim();
				Integer itemid = new Integer(specSql.substring(idx + 1, specSql.length()));
				hm.put(elementcode, itemid);
				elements.add(hm);
			}
		}
		
		//查到到几月多个忽略收支关系，和其他的
		BigDecimal result = new BigDecimal("0");
		// Income is the balance of acctid through the computed term plus the term-0 balance of
		// balanceacctid, both under the same filters; a term of 0 skips the first query.
		if (term > 0){
			//辅助排除收支关系
			result = flexInfoService.findTermEndBal(incomeExpRule.getAcctsystype(), 
					incomeExpRule.getAcctid(), term,
					elements);
		}

		//辅助，收支关系和其它排除
		BigDecimal balanceResult = flexInfoService.findTermEndBal(incomeExpRule.getAcctsystype(),
				incomeExpRule.getBalanceacctid(), 0,
				elements);

		result = result.add(balanceResult);
		
		// Zero income is only logged, not rejected, so the check then fails on any positive
		// expense.
		if (result == null || result.signum() == 0) {
			String string = "以收定支查询收入数为零。[acctSysType={0},acctid={1},currentTerm={2},gl_incomeexpctrlpara={3},elements.size={4},elements={5}]";
			string = StringUtils.format(string,
					incomeExpRule.getAcctsystype()+"",//acctSysType
					incomeExpRule.getAcctid()+"",//acctid
					gl_incomeexpctrlpara+"",
					elements.size()+"",
					elements.toString()
			);
			DTOLogger.log("GL", string, IncomeExpCtrlBO.class);
		}

		return result;
	}
	
	/**
	 * 查找所有支出总和
	 * @param glRecord
	 * @param incExpRule
	 * @param expMap
	 * @return BigDecimal
	 * @throws AppException
	 */
	private BigDecimal findExpense(GLRecordDTO glRecord,
			GlIncomeExpRuleDTO incExpRule, Map expMap) throws AppException {
		// Assembles a SQL where-clause as text; the leading 1 = 1 lets every later part be
		// appended with " and ".
		StringBuffer matchFilter = new StringBuffer();
		matchFilter.append(" 1 = 1 ");

		//交易规则
		int comruleid = incExpRule.getComruleid();
		if (hasComRuleItem(comruleid)) {
			//交易规则中的过滤条件
			String comFilter = comService.getMatchCondiction(comruleid, glRecord, "T_GLRECORD");

			if (StringUtils.isNotEmpty(comFilter)) {
				List matchColl = MatchDTO.toMatch(comFilter, MatchDTO.INCLUDE_NULL);
				rejectIfMatchCollIsEmpty(matchColl);
				matchFilter.append(" and ");
				matchFilter.append(matchBO.getMatchFilter(matchColl));
			}
		}

		//查询规则中支出科目 and 单据对方科目 = 支出科目对方科目
		List expAccts = incomeExpDAO.findExpAccount();
		rejectIfExpAcctsIsEmpty(expAccts);
		// Only accounts of the bill type's expense type count, each adding (account = X and
		// refaccount = Y) joined by or.
		int expType = getExpType(glRecord.getVoucher().getBctypeid());

		StringBuffer accountFilter = new StringBuffer("(");
		Iterator iter = expAccts.iterator();
		while (iter.hasNext()) {
			GlExpAccountDTO expAcct = (GlExpAccountDTO) iter.next();

			if (expAcct.getExptype() != expType) {
				continue;//跳过不同类型
			}

			accountFilter.append("(account = ");
			accountFilter.append(expAcct.getExpacctid());
			accountFilter.append(" and ");
			accountFilter.append("refaccount = ");
			accountFilter.append(expAcct.getRefacctid());
			accountFilter.append(")");
			accountFilter.append(" or ");
		}
		// A length of 1 means only the opening parenthesis was written, so no account has this
		// type and expense is 0 without a query.
		if (accountFilter.length() == 1) {
			return new BigDecimal("0");//没有该类型的支出科目
		}
		// Removes the trailing "or " (three characters), so "((account = 5 and refaccount = 8) or
		// " becomes "((account = 5 and refaccount = 8) " before the closing parenthesis.
		accountFilter.delete(accountFilter.length() - 3, accountFilter.length());
		accountFilter.append(")");

		//收支关系,{基础资料组名称,{itemid,...}},如果没有收支关系，要去掉这个基础资料
		StringBuffer expFilter = new StringBuffer();
		// Uses one element code from expMap and ORs its item ids on that element's column; if the
		// code has no GL column, getColumncode is called on null and throws.
		if ((incExpRule.getUseincomeexp() == 1) && (expMap != null)) {
			String elementCode = (String) expMap.keySet().toArray()[0];
			String fieldCode = ((GLColumnDTO) ctrlColBO.findGLColumnsMapElementKey().get(elementCode)).getColumncode();
			List itemIds = (List) expMap.get(elementCode);
			if (itemIds != null && !itemIds.isEmpty()) {
				expFilter.append("(");
				Iterator iter1 = itemIds.iterator();
				while (iter1.hasNext()) {
					Integer itemId = (Integer) iter1.next();
					expFilter.append(fieldCode);
					expFilter.append(" = ");
					expFilter.append(itemId);
					expFilter.append(" or ");
				}
				expFilter.delete(expFilter.length() - 3, expFilter.length());
				expFilter.append(")");
			}
		}

		//查询过滤器
		String scopeFilter = scopeService.getDynamicSQLExpression(incExpRule.getScoperuleid(), 't', "T_GLRECORD");

		matchFilter.append(" and ");
		matchFilter.append(accountFilter);
		// Account, relation and scope parts are ANDed onto the rule filter; empty parts are
		// skipped.
		if (expFilter.length() > 0) {
			matchFilter.append(" and ");
			matchFilter.append(expFilter);
		}

		if (scopeFilter != null && !scopeFilter.equals("")) {
			matchFilter.append(" and ");
			matchFilter.append(scopeFilter);
		}

		// The DAO returns the summed amount of records matching the combined filter.
		return glVoucherDAO.findGlRecordAmount(matchFilter.toString());
	}

	private static void rejectIfExpAcctsIsEmpty(List expAccts) throws AppException {
		if (CollectionUtils.isEmpty(expAccts)) {
			throw new AppException("0", "没有设置支出科目", "I");
		}
	}

	private static void rejectIfMatchCollIsEmpty(List matchColl) throws AppException {
		if (CollectionUtils.isEmpty(matchColl)) {
			throw new AppException("0", "没有设置控制条件", "I");
		}
	}
	
	/**
	 * 取收支标志设置
	 * @param glRecord
	 * @return Map {收支标志,{基础资料组名称,{itemid,...}}}以及GlIncomeExpDTO
	 */
	private Map findIncomeExpMap(GLRecordDTO glRecord) throws AppException {
		// The result mixes key types: "incExp" maps to the matched relation, and each Integer
		// incexpflag (1 for income, -1 for expense as read by callers) maps to element code to
		// item-id list.
		Map incExpMap = new HashMap();
		GlIncomeExpDTO incExp = matchIncomeExp(glRecord);
		incExpMap.put("incExp", incExp);
		Iterator iter = incExp.getItems().iterator();
		while (iter.hasNext()) {
			GlIncomeExpItemDTO incExpItem = (GlIncomeExpItemDTO) iter.next();
			Map incExpItemMap;
			if (incExpMap.get(new Integer(incExpItem.getIncexpflag())) == null) {
				incExpItemMap = new HashMap();
				incExpMap.put(new Integer(incExpItem.getIncexpflag()), incExpItemMap);
			}
			else {
				incExpItemMap = (Map) incExpMap.get(new Integer(incExpItem.getIncexpflag()));
			}

			List itemIdList;
			if (incExpItemMap.get(incExpItem.getElementcode()) == null) {
				itemIdList = new ArrayList();
				incExpItemMap.put(incExpItem.getElementcode(), itemIdList);
			}
			else {
				itemIdList = (List) incExpItemMap.get(incExpItem.getElementcode());
			}

			itemIdList.add(new Integer(incExpItem.getItemid()));
		}

		return incExpMap;
	}

	private GlIncomeExpDTO matchIncomeExp(GLRecordDTO glRecord) throws AppException {
		
		// The expense element code comes from the second row (index 1), so fewer than two rows
		// throws IndexOutOfBoundsException.
		List incomeExpElementCodes = incomeExpDAO.findIncomeExpElementCode();
		
		String expElementCode = (String) ((Map) incomeExpElementCodes.get(1)).get("elementcode");
		
		GLColumnDTO columnDTO = (GLColumnDTO) ctrlColBO.findGLColumnsMapElementKey().get(expElementCode);
		if (columnDTO==null) {
			throw new AppException("0", "[以收定支]系统参数配置无效：elementCode=" + expElementCode + "。请检查以收定支的收支功能分类参数。");
		}
		
		String columnCode = columnDTO.getColumncode().toLowerCase();
		// The record's item id for that element is what must appear in a relation.
		int expitemid = DTOUtil.getInt(glRecord, columnCode);

		List incomeExps = incomeExpDAO.findIncomeExp();
		GlIncomeExpDTO isMatchIncomeExp = null;
		StringBuffer buf = new StringBuffer();
		Iterator iteIncExp = incomeExps.iterator();
		// The first relation with an item of that element code and item id wins; non-matching
		// items are gathered into buf for the log.
		while (iteIncExp.hasNext()) {
			GlIncomeExpDTO incomeExp = (GlIncomeExpDTO) iteIncExp.next();

			Iterator iteIncExpItem = incomeExp.getItems().iterator();
			while (iteIncExpItem.hasNext()) {
				GlIncomeExpItemDTO incExpItem = (GlIncomeExpItemDTO) iteIncExpItem.next();
				if (incExpItem.getElementcode().equals(expElementCode) && incExpItem.getItemid() == expitemid) {
					isMatchIncomeExp = incomeExp;
					break;
				}
				else {
					//debug info
					buf.append("itemid=" + incExpItem.getItemid() + ",itemElementCode="
							+ incExpItem.getElementcode() + ",");
				}
			}

			if (isMatchIncomeExp != null){
				break;
			}
		}

		// With no matching relation the details are logged and the call throws, so a rule using
		// the relation blocks any record outside every relation.
		if (isMatchIncomeExp == null) {
			StringBuffer msg = new StringBuffer();
			msg.append("[sysParam_ExpElementCode=");
			msg.append(expElementCode);
			msg.append(",glvch_itemid=");
			msg.append(expitemid);
			msg.append(";  ");
			msg.append(buf.toString());
			msg.append("]");
			
			DTOLogger.log("GL", msg.toString(), IncomeExpCtrlBO.class);
			
			throw new AppException("0", "找不到需要的收支对应关系定义。您可取消［使用收支关系］选项，或定义需要的收支关系。");
		}

		return isMatchIncomeExp;
	}

	public List findIncExpBal(String ruleCode, String startdate, String enddate, int group) throws AppException {
		
		// The rule is looked up by code, and its scope expression and procedure name are passed
		// with the dates and group; an unknown code yields a null dto and throws here.
		GlIncomeExpRuleDTO dto = incomeExpDAO.findIncExpRuleByCode(ruleCode);
		String sSqlWhere = scopeService.getDynamicSQLExpression(dto.getScoperuleid(), 'X', "T_GLRECORD");
		return incomeExpDAO.findIncExpBal(ruleCode, startdate, enddate, group, sSqlWhere, dto.getProcedurename());
	}
	
	public List findIncomeExpRule(int exptype) throws AppException {
		return incomeExpDAO.findIncomeExpRule(exptype);
	}
	
	/**
	 * True only when both the main and item configuration of the transaction rule exist; otherwise
	 * callers ignore the rule id.
	 */
	private boolean hasComRuleItem(int comruleid) throws AppException {
		return CollectionUtils.isNotEmpty(comCfgService.findRuComMain(comruleid))
				&& CollectionUtils.isNotEmpty(comCfgService.findRuleComItem(comruleid));
	}

	/**
	 * Setter injection, and every collaborator must be set before a check runs.
	 */
	public void setComService(IComRuleService comService) {
		this.comService = comService;
	}
	
	public void setCtrlColBO(ControlColumnBO ctrlColBO) {
		this.ctrlColBO = ctrlColBO;
	}
	
	public void setFlexInfoService(IFlexInfoService flexInfoService) {
		this.flexInfoService = flexInfoService;
	}
	
	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}
	
	public void setGlVoucherDAO(IGLVoucherDAO glVoucherDAO) {
		this.glVoucherDAO = glVoucherDAO;
	}
	

	public void setIncomeExpDAO(IIncomeExpDAO incomeExpDAO) {
		this.incomeExpDAO = incomeExpDAO;
	}

	public void setMatchBO(MatchBO matchBO) {
		this.matchBO = matchBO;
	}

	public void setScopeService(IScopeRuleService scopeService) {
		this.scopeService = scopeService;
	}
	
	public void setComCfgService(IComRuleCfgService comCfgService) {
		this.comCfgService = comCfgService;
	}
	
}
