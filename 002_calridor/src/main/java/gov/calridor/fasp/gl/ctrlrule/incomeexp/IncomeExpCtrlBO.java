/*
 * Decides whether a general-ledger voucher may post spending on configured expense accounts, by
 * comparing income against expense for the rule that matches the voucher. controlCheck collects
 * the voucher's expense-account lines and picks a rule with matchIncExpRule. If the rule uses
 * income-expense relationships, findIncomeExpMap narrows the totals by item. findIncome then reads
 * a term-end balance through flexInfoService, and findExpense sums posted amounts through an SQL
 * condition it builds. The current lines are added to expense before the comparison, while
 * findIncExpenseSum reports the two stored totals without them. Every collaborator is injected
 * through a setter and must be set before either public check runs.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.gl.ICtrlRule;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlContext;
import gov.calridor.fasp.gl.ctrltype.bo.ControlColumnBO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.gl.service.bo.MatchBO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComUniteDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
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
 * 以收定支控制规则BO
 */
public class IncomeExpCtrlBO implements ICtrlRule {

    // DAO
    private IIncomeExpDAO incomeExpDAO;

    // SERVICE
    private IScopeRuleService scopeService;
    /**
     * Turns the rule's comruleid and a record in table "t_glrecord" into unite items for the
     * income side and a match condition for the expense side.
     */
    private IComRuleService comService;
    /**
     * Supplies the income total as a term-end balance summed over a list of element-to-item filter
     * maps.
     */
    private IFlexInfoService flexInfoService;
    private MatchBO matchBO;
    /**
     * Maps an element code to its GL column so item-based relationship entries can become record
     * field reads and SQL column names.
     */
    private ControlColumnBO ctrlColBO;
    /**
     * Returns the posted amount for the SQL condition string that findExpense assembles.
     */
    private IGLVoucherDAO glVoucherDAO;
    /**
     * Gives the current term number of the rule's account system, from which the income term is
     * derived.
     */
    private IFinanceManagerService fmService;
    /**
     * Supplies the parameter "gl_incomeexpctrlpara", the number of terms subtracted from the
     * current term when reading income.
     */
    private ISystemSetService systemSetService;

    /**
     * 控制
     * 
     * @throws AppException
     */
    public String controlCheck(CtrlRecordDTO ctrlRecord, CtrlContext ctrlContext)
            throws AppException {
        return null;
    }

    public void onChangeBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt)
            throws AppException {

    }

    public void onChangeCurBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt)
            throws AppException {

    }

    public void onChangeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt)
            throws AppException {

    }

    public void onCreateCtrlRecord(CtrlRecordDTO ctrlRecord)
            throws AppException {

    }

    public void onDeleteCtrlRecord(CtrlRecordDTO ctrlRecord)
            throws AppException {

    }

    /**
     * 以收定支控制检查
     * 
     */
    public String controlCheck(GLVoucherDTO glVoucher, CtrlContext ctrlContext)
            throws AppException {

        // getExpRecord throws before this returns if no expense accounts are configured, so an
        // empty list here only means the voucher has no lines on those accounts.
        List expRecords = this.getExpRecord(glVoucher);
        if (CollectionUtils.isEmpty(expRecords)) {
            // 没有记录，无需控制进行控制。
            return null;
        }

        // 使用任一记录，获取“以收定支”规则
        GLRecordDTO glRecord = (GLRecordDTO) expRecords.get(0);
        // Only the first expense line is matched, so every expense line in the voucher is checked
        // against that one rule and its scope.
        GlIncomeExpRuleDTO incExpRule = matchIncExpRule(glRecord);
        if (incExpRule == null) {
            // 未启用“以收定支”控制
            return null;
        }

        Map hmImcomeExp = new HashMap();
        // With useincomeexp other than 1 the map stays empty, incMap and expMap are null, and both
        // totals use only the rule's own conditions.
        if (incExpRule.getUseincomeexp() == 1) {
            // 启用了收支关系，需匹配“以收定支”规则的控制条件
            hmImcomeExp = this.findIncomeExpMap(glRecord);
        }

        // Keys 1 and -1 are the incexpflag values that findIncomeExpMap groups items by; a side
        // with no items comes back null.
        Map incMap = (Map) hmImcomeExp.get(new Integer(1));
        Map expMap = (Map) hmImcomeExp.get(new Integer(-1));
        BigDecimal income = this.findIncome(glRecord, incExpRule, incMap);
        BigDecimal expense = this.findExpense(glRecord, incExpRule, expMap);

        // 计算本次录入支出
        Iterator iter = expRecords.iterator();
        while (iter.hasNext()) {
            GLRecordDTO expRecord = (GLRecordDTO) iter.next();
            BigDecimal actualAmt = expRecord.getActualAmt();
            if (actualAmt.signum() > 0)
                expense = expense.add(actualAmt);
        }

        // Income equal to expense passes; only a strict shortfall triggers the rule.
        if (income.compareTo(expense) < 0) {
            // 支出超过收入
            if (incExpRule.getWarnonly() != 1)
                return "70061";
            else
                MessageUtil.sendMessage(0, "控制额度不足");
        }
        return null;
    }

    public GlIncExpSumInfoDTO findIncExpenseSum(VoucherDTO voucher)
            throws AppException {
        // Copies the voucher fields into a record so the same record-based rule and scope matching
        // used by controlCheck can apply.
        GLRecordDTO glRecord = new GLRecordDTO();
        voucher.copyTo(glRecord);
        GlIncomeExpRuleDTO incExpRule = matchIncExpRule(glRecord);
        if (incExpRule == null) {
            // 未启用“以收定支”控制
            return null;
        }

        Map hmImcomeExp = new HashMap();
        if (incExpRule.getUseincomeexp() == 1) {
            // 启用了收支关系，需匹配“以收定支”规则的控制条件
            hmImcomeExp = this.findIncomeExpMap(glRecord);
        }

        // No voucher amounts are added here, so the result shows only the stored income and
        // expense for the matched rule.
        GlIncExpSumInfoDTO incExpSum = new GlIncExpSumInfoDTO();
        Map incMap = (Map) hmImcomeExp.get(new Integer(1));
        Map expMap = (Map) hmImcomeExp.get(new Integer(-1));
        incExpSum.setIncome(this.findIncome(glRecord, incExpRule, incMap));
        incExpSum.setExpense(this.findExpense(glRecord, incExpRule, expMap));
        return incExpSum;
    }

    /**
     * 以收定支规则匹配
     * 
     */
    private GlIncomeExpRuleDTO matchIncExpRule(GLRecordDTO glRecord)
            throws AppException {
        // 寻找
        List incExpRules = incomeExpDAO.findIncomeExpRule();
        // Rules are tried in DAO order and the first whose scope matches the record wins; null
        // means the control does not apply.
        Iterator iter = incExpRules.iterator();
        GlIncomeExpRuleDTO incExpRule;
        while (iter.hasNext()) {
            incExpRule = (GlIncomeExpRuleDTO) iter.next();
            if (scopeService.isMatchingEx(incExpRule.getScoperuleid(),
                    glRecord, "t_glrecord")) {
                return incExpRule;
            }
        }
        return null;
    }

    /**
     * 根据以收定支科目取得本次操作分录中使用到的以收定支支出<br>
     * <code>GLRecordDTO</code> 列表
     * 
     * @throws AppException
     */
    private List getExpRecord(GLVoucherDTO glVoucher) throws AppException {
        // 取得以收定支支出科目
        List expAccounts = incomeExpDAO.findExpAccount();
        // Throws when no expense accounts are configured, even if the voucher has nothing to
        // check.
        rejectIfExpAccountIsEmpty(expAccounts);

        List expRecords = new ArrayList(); // 以收定支分录
        Iterator iteRecord;
        GLRecordDTO glRecord;

        // 取得以收定支支出科目ID字段值
        int[] expAcctIds = new int[expAccounts.size()];
        int i = 0;
        Iterator itExAcct = expAccounts.iterator();
        while (itExAcct.hasNext()) {
            expAcctIds[i++] = ((GlExpAccountDTO) itExAcct.next()).getExpacctid();
        }
        // 取得以收定支分录
        iteRecord = glVoucher.getRecords().iterator();
        while (iteRecord.hasNext()) {
            glRecord = (GLRecordDTO) iteRecord.next();
            // Keeps matching records in voucher order; a record is kept when its account equals
            // any configured expense account id.
            if (StringUtils.containValue(glRecord.getAccount(), expAcctIds))
                expRecords.add(glRecord);
        }
        return expRecords;
    }

    private static void rejectIfExpAccountIsEmpty(List expAccounts)
            throws AppException {
        if (CollectionUtils.isEmpty(expAccounts)) {
            throw new AppException("0", "没有找到以收定支的支出科目");
        }
    }

    /**
     * <pre>
     * 取得指定期间结束时，指定会计科目,指定科目体系中的收入的总和<br>
     * <br>
     * <table cellpadding="3" cellspacing="1" border="0" largin='10' bgcolor='#8DC1A1'>
     * <tr bgcolor='#CCCCCC'><td>incomeExpRule</td><td>以收定支规则</td><td>GlIncomeExpRuleDTO</td></tr>
     * <tr bgcolor='#FFFFFF'><td>incMap</td>
     * <td>取得本期间总计还是分项目录入收支时的分项目项目ID<br>
     * key,项目类型;value,项目ID（List）
     * </td>
     * <td>Map,String:List</td>
     * </tr>
     * </table>
     * </pre>
     * 
     */
    private BigDecimal findIncome(GLRecordDTO glRecord,
            GlIncomeExpRuleDTO incomeExpRule, Map incMap) throws AppException {
        // The parameter is parsed as an int, so a non-numeric value raises NumberFormatException
        // before any total is read.
        int gl_incomeexpctrlpara = Integer.parseInt(systemSetService.findSystemSetByCode("gl_incomeexpctrlpara").getParamdata());
        int term = fmService.findFmAccountSystemTypeByID(
                incomeExpRule.getAcctsystype()).getCurrenttermno()
                - gl_incomeexpctrlpara;
        // Term is clamped at zero; with current term 3 and parameter 1 it reads term 2, while
        // parameter 5 gives -2 and becomes 0.
        if (term < 0) {
            term = 0;
        }

        // 取得以收定支规则关系分项
        List list = comService.getUniteItems(incomeExpRule.getComruleid(),
                glRecord, "t_glrecord");

        // 由分录的分项和值组成过滤条件
        List elements = new ArrayList();
        // Without relationship items, one filter map holding each unite item's element code and
        // item id forms the whole condition.
        if (incMap == null) {
            HashMap hm = new HashMap();
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                RuleComUniteDTO comUnite = (RuleComUniteDTO) iter.next();
                hm.put(comUnite.getElementcode(),
                        new Integer(comUnite.getItemid()));
            }
            elements.add(hm);
        } else {
            // 非null,本期收入时应分项目录入收支
            String elementCode = (String) incMap.keySet().toArray()[0];
            List incList = (List) incMap.get(elementCode);
            Iterator iter = incList.iterator();
            while (iter.hasNext()) {
                Integer itemid = (Integer) iter.next();
                HashMap hm = new HashMap();
                hm.put(elementCode, itemid);
                // The map is added before it is filled, but the list holds the same object, so the
                // unite items put afterwards appear in it; a unite item with the same element code
                // replaces the income item id.
                elements.add(hm);

                Iterator ite1 = list.iterator();
                while (ite1.hasNext()) {
                    RuleComUniteDTO comUnite = (RuleComUniteDTO) ite1.next();
                    hm.put(comUnite.getElementcode(),
                            new Integer(comUnite.getItemid()));
                }
            }
        }

        // 取得当期金额的结束金额之和
        BigDecimal result = this.flexInfoService.findTermEndBal(incomeExpRule
                .getAcctsystype(), incomeExpRule.getAcctid(), term, elements);
        return result;
    }

    /**
     * <pre>
     * 取得分录（操作数据）中 指定会计科目,指定科目体系中以收定支 支出科目记录的支出的合<br>
     * <br>
     * <table cellpadding="3" cellspacing="1" border="0" largin='10' bgcolor='#8DC1A1'>
     * <tr bgcolor='#CCCCCC'><td>incomeExpRule</td><td>以收定支规则</td><td>GlIncomeExpRuleDTO</td></tr>
     * <tr bgcolor='#FFFFFF'><td>expMap</td>
     * <td>取得分项目录入收支时的分项目项目ID<br>
     * key,项目类型;value,项目ID（List）
     * </td>
     * <td>Map,String:List</td>
     * </tr>
     * </table>
     * </pre>
     * 
     * @throws AppException
     */
    private BigDecimal findExpense(GLRecordDTO glRecord,
            GlIncomeExpRuleDTO incExpRule, Map expMap) throws AppException {
        // 取得匹配条件
        String comFilter = comService.getMatchCondiction(incExpRule
                .getComruleid(), glRecord, "t_glrecord");

        // 取得匹配分项
        List matchColl = MatchDTO.toMatch(comFilter, 0);
        rejectIfMatchCollIsEmpty(matchColl);

        StringBuffer matchFilter = matchBO.getMatchFilter(matchColl);

        // 取得科目条件
        List expAccts = incomeExpDAO.findExpAccount();
        rejectIfExpAcctsIsEmpty(expAccts);

        // For pairs (101, 201) and (102, 202) this yields "((account = 101 and refaccount = 201)
        // or (account = 102 and refaccount = 202) )": the last three characters "or " are cut,
        // leaving a space before the closing bracket.
        StringBuffer accountFilter = new StringBuffer("(");
        Iterator iter = expAccts.iterator();
        while (iter.hasNext()) {
            GlExpAccountDTO expAcct = (GlExpAccountDTO) iter.next();

            // 查询条件：支出科目且对方科目匹配
            accountFilter.append("(account = ");
            accountFilter.append(expAcct.getExpacctid());
            accountFilter.append(" and ");
            accountFilter.append("refaccount = ");
            accountFilter.append(expAcct.getRefacctid());
            accountFilter.append(")");

            accountFilter.append(" or ");
        }
        // 删除最后一个"or"
        accountFilter.delete(accountFilter.length() - 3, accountFilter.length());
        accountFilter.append(")");

        // 取得分项目录入收支时的分项ID过滤条件
        StringBuffer expFilter = new StringBuffer();
        // expMap Map,value-key:存放多个key
        if (incExpRule.getUseincomeexp() == 1 && expMap != null) {
            String elementCode = (String) expMap.keySet().toArray()[0];
            // The column code is used as returned here, whereas matchIncomeExp lowercases it
            // before reading the record.
            String fieldCode = ((GLColumnDTO) ctrlColBO.findGLColumnsMapElementKey().get(elementCode)).getColumncode();

            List itemIds = (List) expMap.get(elementCode);
            // An empty or null item list leaves expFilter empty, so it is skipped when the
            // condition is combined.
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
                // 删除最后一个"or"
                expFilter.delete(expFilter.length() - 3, expFilter.length());
                expFilter.append(")");
            }
        }

        // 取得适用域过滤条件
        String scopeFilter = scopeService.getDynamicSQLExpression(incExpRule
                .getScoperuleid(), 't', "t_glrecord");

        // 组合条件串
        matchFilter.append(" and ");
        matchFilter.append(accountFilter);
        if (expFilter.length() > 0) {
            matchFilter.append(" and ");
            matchFilter.append(expFilter);
        }
        if (scopeFilter != null && !scopeFilter.equals("")) {
            matchFilter.append(" and ");
            matchFilter.append(scopeFilter);
        }

        // 查找结果
        return glVoucherDAO.findGlRecordAmount(matchFilter.toString());
    }

    /**
     * Throws code "0" with a third argument "I" when no expense accounts are configured for the
     * expense total.
     */
    private static void rejectIfExpAcctsIsEmpty(List expAccts)
            throws AppException {
        if (CollectionUtils.isEmpty(expAccts)) {
            throw new AppException("0", "没有设置支出科目", "I");
        }
    }

    /**
     * Throws when the rule's match condition yields no match items, since the expense query needs
     * them.
     */
    private static void rejectIfMatchCollIsEmpty(List matchColl)
            throws AppException {
        if (CollectionUtils.isEmpty(matchColl)) {
            throw new AppException("0", "没有设置控制条件", "I");
        }
    }

    /**
     * 寻找相适应的以收定支规则<br>
     * 筛选以收定支规则使用的分项存储到incExpMap中
     * 
     */
    private Map findIncomeExpMap(GLRecordDTO glRecord) throws AppException {
        // Items (1, A, 5), (1, A, 6) and (-1, B, 9) become {1: {A: [5, 6]}, -1: {B: [9]}}, keyed
        // by incexpflag, then element code.
        Map incExpMap = new HashMap();
        GlIncomeExpDTO incExp = matchIncomeExp(glRecord);

        Iterator iter = incExp.getItems().iterator();
        while (iter.hasNext()) {
            GlIncomeExpItemDTO incExpItem = (GlIncomeExpItemDTO) iter.next();
            // 寻找符号(收入/支出)对应的临时Map
            Map incExpItemMap;
            // Creates the per-flag map on first sight of a flag and reuses it afterwards, so items
            // sharing a flag are grouped together.
            if (incExpMap.get(new Integer(incExpItem.getIncexpflag())) == null) {
                incExpItemMap = new HashMap();
                incExpMap.put(new Integer(incExpItem.getIncexpflag()),
                        incExpItemMap);
            } else {
                incExpItemMap = (Map) incExpMap.get(new Integer(incExpItem
                        .getIncexpflag()));
            }

            // 寻找分项对应的项目ID list
            List itemIdList;
            // Element codes are grouped the same way, and duplicate item ids are kept rather than
            // merged.
            if (incExpItemMap.get(incExpItem.getElementcode()) == null) {
                itemIdList = new ArrayList();
                incExpItemMap.put(incExpItem.getElementcode(), itemIdList);
            } else {
                itemIdList = (List) incExpItemMap
                        .get(incExpItem.getElementcode());
            }
            itemIdList.add(new Integer(incExpItem.getItemid()));
        }
        return incExpMap;
    }

    /**
     * 以收定支规则匹配
     * 
     */
    private GlIncomeExpDTO matchIncomeExp(GLRecordDTO glRecord)
            throws AppException {
        // 由收支关系上的支出分项对应的表字段,取得本次分录的付方分项
        List incomeExpElementCodes = incomeExpDAO.findIncomeExpElementCode();
        // The expense element code is taken from the second entry (index 1) of the element-code
        // list, read through its "elementcode" key.
        String expElementCode = (String) ((Map) incomeExpElementCodes.get(1))
                .get("elementcode");
        String columnCode = ((GLColumnDTO) ctrlColBO.findGLColumnsMapElementKey()
                .get(expElementCode)).getColumncode().toLowerCase();
        // The record's item id for that element is read from the lowercased GL column name.
        int expitemid = DTOUtil.getInt(glRecord, columnCode);

        List incomeExps = incomeExpDAO.findIncomeExp();
        GlIncomeExpDTO isMatchIncomeExp = null;

        Iterator iteIncExp = incomeExps.iterator();
        // 遍历所有收支关系
        while (iteIncExp.hasNext()) {
            GlIncomeExpDTO incomeExp = (GlIncomeExpDTO) iteIncExp.next();

            // 遍历收支关系的收支分项
            Iterator iteIncExpItem = incomeExp.getItems().iterator();

            while (iteIncExpItem.hasNext()) {
                GlIncomeExpItemDTO incExpItem = (GlIncomeExpItemDTO) iteIncExpItem
                        .next();
                // 如果收支关系的分项中存在支出分项且支出项值相等。
                if (incExpItem.getElementcode().equals(expElementCode)
                        && incExpItem.getItemid() == expitemid) {
                    isMatchIncomeExp = incomeExp;
                    break;
                }
            }

            if (isMatchIncomeExp != null) {
                break;
            }
        }

        // Throws when no relationship matches, telling the user to turn off the relationship
        // option or define the needed relationship.
        if (isMatchIncomeExp == null) {
            // 不能找到收支关系
            throw new AppException("0", "找不到需要的收支对应关系定义。"
                    + "您可取消［使用收支关系］选项，或定义需要的收支关系。");
        }
        return isMatchIncomeExp;
    }

    /**
     * Setters inject each collaborator; none is checked for null, so a missing one fails when
     * first used.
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

    public void setSystemSetService(ISystemSetService systemSetService) {
        this.systemSetService = systemSetService;
    }

}
