/*
 * Keeps control records (档案) in step with voucher entries as they are audited, un-audited and
 * adjusted, and answers control-record queries by passing them to the DAO. audit either books an
 * entry's amount onto its existing record or, for an entry with no record yet, runs createNew,
 * which takes the first matching combination rule and merges into an existing record or creates a
 * new one. Both paths link the record to the voucher's negative entries through
 * createCtrlRelation. The GLRecordDTO carries ctrlid, ctrltypeid and newctrl from audit to
 * undoAudit, which then either deletes the record it created or reverses the amounts. Every
 * collaborator comes in through a setter and must be set before any business method runs, and each
 * balance change is reported to ruleEngineBO.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrlrule.bo.RuleEngineBO;
import gov.calridor.fasp.gl.ctrlrule.dao.IFlexCtrlDAO;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlContext;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
import gov.calridor.fasp.gl.ctrltype.bo.ControlTypeBO;
import gov.calridor.fasp.gl.ctrltype.bo.CtrlAccountBO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dao.IGLControlDAO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.TempRelationDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * <p>档案控制信息管理BO
 *
 */
public class GLControlBO implements IGLControlBO {

    /**
     * Used only by findCtrlComList, to turn a combination rule into an SQL condition on
     * t_glbdgctrl.
     */
    private IComRuleService comService;

    private CtrlAccountBO ctrlAccountBO;

    private ControlTypeBO ctrlTypeBO;

	/**
	 * Used only by findComRule, to load the flexible combination rules configured for an account.
	 */
	private IFlexCtrlDAO flexDAO;
	
    private IFinanceManagerService fmService;

    private RuleEngineBO ruleEngineBO;

	/**
	 * Used only by findComRule, to test each rule's scope against the entry as a T_GLRECORD row.
	 */
	private IScopeRuleService scopeService;

	/**
	 * Does every read and write of control records and their relations; lookups in the update
	 * paths pass lock=true.
	 */
	IGLControlDAO theControlDAO;

	private IDictionaryService theDictionaryService;

	/**
	 * Used only by undoAudit, to refuse deleting a newly created record that a voucher still
	 * references.
	 */
	private IGLVoucherDAO voucherDAO;
	//预算
	private GLPlanBO planBO;
	
    /**
    * 创建一个GLRecordDTO后的审核, 由于实际金额可能有正负所以在这里同时处理.
    * <p>
    *
    *
    * @param glRecord
    *
    * @exception gov.calridor.fasp.AppException
    */
    public void audit(GLRecordDTO glRecord) throws AppException {
        // The voucher gives the sibling entries that createNew and createCtrlRelation scan for
        // parent records.
        GLVoucherDTO glVoucher = glRecord.getVoucher();
        // Accounts without a control type have no control record, so auditing them is a no-op.
        CtrlTypeDTO ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(glRecord.getAccount());//获得科目对应的档案，科目没有配对档案，返回null
        if(ctrlType==null){
            return;
        }
        // Fills in the finance account of every entry in the voucher before getActualAmt is read
        // here or in the helpers below.
        loadFMAccount(glRecord);
        BigDecimal actualAmt = glRecord.getActualAmt();
        // A non-positive ctrlid means no record yet; createNew writes the new or merged ctrlid and
        // ctrltypeid back onto glRecord, and planBO then receives them.
        if (glRecord.getCtrlid() <= 0) {//新增档案
            createNew(glRecord, glVoucher, ctrlType);
            //预算的时候档案审核改变档案累计发生额的处理
            planBO.onAudit(glRecord.getCtrlid(), glRecord.getCtrltypeid());
        } else {//档案已存在
            // Loaded with a lock because its balances are read, changed and written back within
            // this call.
            CtrlRecordDTO ctrlRecord = theControlDAO.findCtrlRecord(glRecord.getCtrlid(), ctrlType, true);
            rejectIfCtrlRecordIsLocked(ctrlRecord);
            // A negative amount lowers only endbal, with no upper-limit check; e.g. endbal 1000
            // and amount -200 give 800.
            if (actualAmt.signum() < 0) {
                ctrlRecord.setEndbal(ctrlRecord.getEndbal().add(actualAmt));
                ruleEngineBO.onChangeEndBal(ctrlRecord, actualAmt);
            } else if (actualAmt.signum() > 0) {
                // A positive amount raises both curbal and endbal, and each sum must pass the
                // 99999999999999.99 cap or the audit fails with 70055.
                ctrlRecord.setCurbal(rejectIfAmtTooLarge(ctrlRecord.getCurbal().add(actualAmt)));
                ctrlRecord.setEndbal(rejectIfAmtTooLarge(ctrlRecord.getEndbal().add(actualAmt)));
                // Parent links are added here only for vouchers flagged as connect; new records
                // always get them in createCtrlRecord.
                if (glRecord.getVoucher().isConnect()) {
                    createCtrlRelation(ctrlType, glVoucher, ctrlRecord);
                }
                ruleEngineBO.onChangeBal(ctrlRecord, actualAmt);
            }
            // Runs for a zero amount as well, which leaves the balances as they were loaded.
            theControlDAO.updateCtrlRecord(ctrlRecord, ctrlType);
        }
    }

 	/**
 	 * Merges the entry into an existing record that matches the combination rule, or returns null
 	 * when none matches so that createNew creates one. All three balances grow by the amount, the
 	 * record gains parent links the voucher adds, and the record is then written and reported
 	 * through onChangeBal.
 	 */
 	private CtrlRecordDTO combinationCtrlRecord(GLRecordDTO glRecord,
                                                 CtrlTypeDTO ctrlType, GLVoucherDTO glVoucher,
                                                 GlComRuleDTO glComRule)
        throws gov.calridor.fasp.AppException {

        CtrlRecordDTO oldCtrlRecord = null;
        //获得满足组合条件档案记录
        oldCtrlRecord = findCtrlComList(glRecord, glComRule, ctrlType);
        //调整旧档案金额
        BigDecimal actualAmt = glRecord.getActualAmt();
        if (oldCtrlRecord == null){
            return null;
        }

        // curbal, endbal and originalbal are raised alike, the same values a new record would
        // start with.
        oldCtrlRecord.setCurbal(oldCtrlRecord.getCurbal().add(actualAmt));
        oldCtrlRecord.setEndbal(oldCtrlRecord.getEndbal().add(actualAmt));
        oldCtrlRecord.setOriginalbal(oldCtrlRecord.getOriginalbal().add(actualAmt));

        //根据凭证内容补充档案关系
        //上级档案列表
        Map newSuperIdMap = new HashMap();

        for (int i = 0; i < glVoucher.getRecords().size(); i++) {
            GLRecordDTO newRecord = (GLRecordDTO) glVoucher.getRecords().get(i);
            // Only negative entries whose record existed before this voucher can become parents;
            // entries flagged newctrl=1 created their record in this voucher and are skipped.
            if (newRecord.getCtrlid() <= 0 || newRecord.getNewctrl() == 1) {
                continue;
            }
            if (newRecord.getActualAmt().signum() < 0) {
                // Keyed by ctrlid as a string, so a parent appearing twice is linked once, and the
                // later entry's ctrltypeid wins.
                newSuperIdMap.put(new StringBuffer(String.valueOf(newRecord.getCtrlid())).toString(),
				                  new StringBuffer(String.valueOf(newRecord.getCtrltypeid())).toString());
            }
        }

        List oldSuperIdList = new java.util.ArrayList();
        for (Iterator it = oldCtrlRecord.getRelations().iterator(); it.hasNext(); ) {
            oldSuperIdList.add(new StringBuffer(String.valueOf(((CtrlRelationDTO) it.next()).getSuperid())).toString());
        }

        // Parents already linked to the old record are dropped; e.g. voucher parents {5,7} and
        // existing {7} leave only 5 to add.
        newSuperIdMap.keySet().removeAll(oldSuperIdList);

        List newRelations = new java.util.ArrayList();
        CtrlRelationDTO relation;
        String superId;
        for (Iterator it = newSuperIdMap.keySet().iterator(); it.hasNext(); ) {
            superId = (String) it.next();
            relation = ctrlType.createCtrlRelation();
            relation.setCtrlid(oldCtrlRecord.getCtrlid());
            relation.setCtrltypeid(Integer.parseInt(newSuperIdMap.get(superId).toString()));
            relation.setSuperid(Integer.parseInt(superId));
            newRelations.add(relation);
        }

        // The list may be empty when every parent was already linked.
        theControlDAO.createCtrlRelation(newRelations, ctrlType);
        theControlDAO.updateCtrlRecord(oldCtrlRecord, ctrlType);
        ruleEngineBO.onChangeBal(oldCtrlRecord, actualAmt);

        return oldCtrlRecord;
    }

    /**
     * Builds a new record from the entry, with curbal, endbal and originalbal all equal to its
     * amount, and tags it with the flex rule id when a rule was found but nothing matched it.
     */
    private CtrlRecordDTO createCtrlRecord(GLRecordDTO glRecord, CtrlTypeDTO ctrlType, GLVoucherDTO glVoucher, GlComRuleDTO glComRule) throws AppException {
	    CtrlRecordDTO ctrlRecord = ctrlType.createCtrlRecord();//新建档案
        glRecord.copyTo(ctrlRecord);
        BigDecimal actualAmt = glRecord.getActualAmt();
		ctrlRecord.setCurbal(actualAmt);//当前余额
		ctrlRecord.setEndbal(actualAmt);//年末余额
	    ctrlRecord.setOriginalbal(actualAmt);//下年初始余额
        if (glComRule != null) {
            ctrlRecord.setGlcomruleid(new Integer(glComRule.getFlexruleid()));
        }
        // The relations are built after this DAO call, so they use the record's ctrlid as it
        // stands after the insert.
        theControlDAO.createCtrlRecord(ctrlRecord, ctrlType);
        createCtrlRelation(ctrlType, glVoucher, ctrlRecord);
        ruleEngineBO.onCreateCtrlRecord(ctrlRecord);
        return ctrlRecord;
    }

    /**
     * Links ctrlRecord as child to the record of every other entry in the voucher that has an
     * existing record and a negative amount; each parent ctrlid is taken once, tracked as a string
     * in srcCtrlIdList.
     */
    private void createCtrlRelation(CtrlTypeDTO ctrlType, GLVoucherDTO glVoucher, CtrlRecordDTO ctrlRecord) throws AppException {
        int srcCtrlID;
        GLRecordDTO srcRecord;
        List arrCtrlRelations = new java.util.ArrayList();
        CtrlRelationDTO ctrlRelation;
        List srcCtrlIdList = new java.util.ArrayList();
        for (int i = 0; i < glVoucher.getRecords().size(); i++) {
            srcRecord = (GLRecordDTO) glVoucher.getRecords().get(i);
            // Fetches finance accounts for the whole voucher, though after the first pass every
            // entry already has one and nothing more is fetched.
            loadFMAccount(srcRecord);
            srcCtrlID = srcRecord.getCtrlid();
            // Entries with newctrl=1 are excluded, so records created earlier in the same voucher
            // never become parents of each other.
            if (srcCtrlID > 0 &&
                    srcRecord.getNewctrl() != 1 &&
                    srcRecord.getActualAmt().signum() < 0 &&
                    !srcCtrlIdList.contains(new StringBuffer(String.valueOf(srcCtrlID)).toString())) {
                srcCtrlIdList.add(new StringBuffer(String.valueOf(srcCtrlID)).toString());
                ctrlRelation = ctrlType.createCtrlRelation();
                ctrlRelation.setCtrlid(ctrlRecord.getCtrlid());
                ctrlRelation.setCtrltypeid(srcRecord.getCtrltypeid());
                ctrlRelation.setSuperid(srcCtrlID);
                arrCtrlRelations.add(ctrlRelation);
            }
        }
        theControlDAO.createCtrlRelation(arrCtrlRelations, ctrlType);
    }

    /**
     * Works on a clone so the rule matching and copying read a copy of the entry; only ctrlid,
     * ctrltypeid and newctrl are written back onto the caller's glRecord.
     */
    private void createNew(GLRecordDTO glRecord, GLVoucherDTO glVoucher,
                           CtrlTypeDTO ctrlType) throws AppException {
        CtrlRecordDTO ctrlRecord = null;
        GlComRuleDTO glComRule = findComRule(glRecord);	//获得满足的组合条件对象
        GLRecordDTO cloneRecord = glRecord.cloneRecord();
        if (glComRule != null) {
            ctrlRecord = combinationCtrlRecord(cloneRecord, ctrlType, glVoucher, glComRule);
        }
        // Reached when no flex rule matched or the rule found no existing record.
        if (ctrlRecord == null) {
            ctrlRecord = createCtrlRecord(cloneRecord, ctrlType, glVoucher, glComRule);
            // newctrl=1 tells undoAudit to delete this record instead of reversing its amounts; a
            // merged record leaves the flag unchanged and is reversed.
            glRecord.setNewctrl(1);
        }
        glRecord.setCtrlid(ctrlRecord.getCtrlid());
        glRecord.setCtrltypeid(ctrlType.getCtrltypeid());
    }

    /**
    * 自动调整控制表余额，
    *
    * @param glRecord
    * @param ctrlContext The ctrlContext to set
    *
    * @exception gov.calridor.fasp.AppException
    */
    public void decreaseCurBal(GLRecordDTO glRecord,
                               CtrlContext ctrlContext) throws AppException {
        CtrlTypeDTO ctrlType;
        CtrlRecordDTO ctrlRecord;
        BigDecimal actualAmt;
        // Only entries that already have a record, use a controlled account and carry a negative
        // amount change curbal.
        if (!isControled(glRecord)){
            return;
        }
        ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(glRecord.getAccount());
        ctrlRecord = theControlDAO.findCtrlRecord(glRecord.getCtrlid(), ctrlType, true);
        // A missing record throws the unchecked AppRuntimeException with its CtrlID, unlike the
        // coded AppException checks.
        rejectIfCtrlRecNotFound(glRecord, ctrlRecord);
        rejectIfCtrlRecordIsLocked(ctrlRecord);

        loadFMAccount(glRecord);
        actualAmt = glRecord.getActualAmt();

        // The rule engine checks the record with the amount before curbal changes, so a failed
        // check leaves the record untouched.
        ctrlContext.setActualAmt(actualAmt);
        ruleEngineBO.check(ctrlRecord, ctrlContext);

        // The amount is negative here, so curbal falls; e.g. 1000 + (-300) = 700.
        ctrlRecord.setCurbal(ctrlRecord.getCurbal().add(actualAmt));
        theControlDAO.updateCtrlRecord(ctrlRecord, ctrlType);
        ruleEngineBO.onChangeCurBal(ctrlRecord, actualAmt);
    }

 	/**
 	 * Returns the first rule whose scope matches the entry, in the DAO's list order, if that rule
 	 * is flexible (isflex=1); returns null for no rules, no match, or a first match that is not
 	 * flexible.
 	 */
 	private GlComRuleDTO findComRule(GLRecordDTO glRecord)
		throws AppException {

		GlComRuleDTO comRule;
		int scopeRuleId;

		boolean ruleIsMatch;
		GlComRuleDTO matchRule = null;

		List comRuleList = flexDAO.findFlexRuleByAcctID(GlComRuleDTO.class, glRecord.getAccount());

		if (CollectionUtils.isEmpty(comRuleList)) {
			return null;
		}

		for (Iterator it = comRuleList.iterator(); it.hasNext(); ){
			comRule = (GlComRuleDTO)it.next();

			scopeRuleId = comRule.getScoperuleid();
			ruleIsMatch = scopeService.isMatchingEx(scopeRuleId, glRecord, "T_GLRECORD");

			if(ruleIsMatch){
				if (comRule.getIsflex() == 1) {
					//找到组合规则ID，才刷新控制表的值
					matchRule = comRule;
					break;
				}
				else {
					// A matching rule that is not flexible ends the search, so later flexible
					// rules are never tried.
					return null;
				}
			}
		}

		return matchRule;
   }

	/**
	 * Finds at most one record that meets the rule's SQL condition and carries the same
	 * glcomruleid, reloading it with a lock; returns null when the rule yields no condition or no
	 * record.
	 */
	private CtrlRecordDTO findCtrlComList(GLRecordDTO glRecord, GlComRuleDTO glRule, CtrlTypeDTO ctrlType)
		throws AppException {
			
		List ctrlComList;
		String filters;
		String sFilter;
		CtrlRecordDTO ctrlComll = null;
	
		//获得sql条件
		filters = comService.getMatchCondiction(glRule.getComruleid(), glRecord, "t_glbdgctrl");

		// An empty condition means no merge target, so createNew creates a new record.
		if (StringUtils.isNotEmpty(filters)) {
			PaginationDTO page = new PaginationDTO();
			page.setCurrpage(1);
			page.setRows(1);
			// Restricting by glcomruleid limits the merge to records created under this same flex
			// rule, as createCtrlRecord tags them.
			sFilter = new StringBuffer(String.valueOf(filters)).append(" and glcomruleid =").append(glRule.getFlexruleid()).toString();
			ctrlComList = theControlDAO.findCtrlRecords(ctrlType, sFilter, page, null).getResult();

			if (CollectionUtils.isNotEmpty(ctrlComList)) {
				ctrlComll = (CtrlRecordDTO)ctrlComList.get(0);
				// The page query gives only a summary row, so the full record is read again with a
				// lock for the balance update.
				ctrlComll = theControlDAO.findCtrlRecord(ctrlComll.getCtrlid(), ctrlType, true);
			}
		}
		return ctrlComll;
    }

    /**
    * 按档案类型、匹配条件和附加SQL条件分页查询档案记录<br>
    */
    public PaginationDTO findCtrlRecords(int ctrlTypeID, String plusSQL,
                                         PaginationDTO page,
                                         Collection matchColl,
                                         Collection sqlColl) throws AppException {

        CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID(ctrlTypeID);
        // The filter from the match criteria comes first and plusSQL is joined with " and "; e.g.
        // "a=1" and "b=2" give "a=1 and b=2 ".
        StringBuffer sb = matchBO.getMatchFilter(matchColl);
        //其他内容
        if (plusSQL != null){
            if (sb.length() > 0) {
                sb.append(" and ");
            }
            sb.append(plusSQL);
            sb.append(" ");
        }
        return theControlDAO.findCtrlRecords(ctrlType, sb.toString(),page, sqlColl);
    }

    /**
    * 找出一个控制记录的直接下级列表<br>
    *
    */
    public List findSourceCtrlRecordsByAccount(int ctrlId, int account, String plusSQL) throws AppException {
        return theControlDAO.findSourceCtrlRecordsByAccount(ctrlId, account, plusSQL);
    }

    public List findSourceCtrlRecordsBySourceCtrl(int ctrlId, String plusSQL) throws AppException {
        return theControlDAO.findSourceCtrlRecordsBySourceCtrl(ctrlId, plusSQL);
    }

    public List findSourceGlRecordsByVchType(int ctrlId, int vchtypeid, String plusSQL) throws AppException {
        return theControlDAO.findSourceGlRecordsByVchType(ctrlId, vchtypeid, plusSQL);
    }

    public List findSourceAndTargetCtrlRecord(int ctrlId) throws AppException {
        return theControlDAO.findSourceAndTargetCtrlRecord(ctrlId);
    }

    /**
     * 取出档案数据及其上下级关系, 以ctrlid为键返回.
     */
    public Map findSourceAndTargetCtrlRecord(int ctrlId, int ctrlTypeId) throws AppException {
        // The DAO result holds the records under "E" and the relation rows under "R".
        Map rest = theControlDAO.findSourceAndTargetCtrlRecord(ctrlId, ctrlTypeId);

        List data = (List) rest.get("E");
        List relation = (List) rest.get("R");

        //调整后的数据格式. key 是ctrlid. 每个元素的source装上级ctrlid, target装下级ctrlid.
        Map finalrest = new HashMap();
        // Each record is compared with every relation row: rows naming it as ctrlid add a parent
        // to source, and rows naming it as superid add a child to target.
        for (Iterator iter = data.iterator(); iter.hasNext();) {
            GLStatDataDTO element = (GLStatDataDTO) iter.next();
            int ctrlid = element.getCtrlid();
            for (Iterator relationIter = relation.iterator(); relationIter.hasNext();) {
                TempRelationDTO relationElement = (TempRelationDTO) relationIter.next();
                if (relationElement.getCtrlid().intValue() == ctrlid) {
                    element.getSource().add(relationElement.getSuperid());
                }
                if (relationElement.getSuperid().intValue() == ctrlid)
                    element.getTarget().add(relationElement.getCtrlid());
            }
            // Keyed by Integer ctrlid, so a repeated record in "E" replaces the earlier entry.
            finalrest.put(new Integer(element.getCtrlid()), element);
        }

        return finalrest;
    }

    /**
     * 查询控制记录在指定子科目下的明细记录.
     */
    public List findSubRecords(int ctrlId, int subAcctId) throws AppException {

        // The control type comes from the sub-account, not from the record's own account.
        CtrlTypeDTO ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(subAcctId);
        return theControlDAO.findSubRecords(ctrlId, ctrlType, subAcctId);
    }

    public List findTargetCtrlRecordsByAccount(int ctrlId, int account, String plusSQL)
	    throws AppException {
        return theControlDAO.findTargetCtrlRecordsByAccount(ctrlId, account, plusSQL);
    }

    public List findTargetGlRecordsByVchType(int ctrlId, int vchtypeid, String plusSQL)
	    throws AppException {
        return theControlDAO.findTargetGlRecordsByVchType(ctrlId, vchtypeid, plusSQL);
    }

    /**
    * @return The ctrlAccountBO to get.
    */
    public CtrlAccountBO getCtrlAccountBO() {
        return ctrlAccountBO;
    }

    /**
     * Throws 70059 for an unknown control type; lock is passed to the DAO unchanged.
     */
    public CtrlRecordDTO getCtrlRecord(int ctrlID, int ctrlTypeID, boolean lock) throws AppException {
        CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID(ctrlTypeID);
        rejectIfCtrlTypeIsNull(ctrlType);
        CtrlRecordDTO ctrlRecordDTO = theControlDAO.findCtrlRecord(ctrlID, ctrlType, lock);
        return ctrlRecordDTO;
    }

    public PaginationDTO getCtrlRecords(int ctrlTypeID, String sFilter, PaginationDTO page, Collection sqlColl) throws AppException {
        CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID(ctrlTypeID);
        return theControlDAO.findCtrlRecords(ctrlType, sFilter, page, sqlColl);
    }

    /**
     * Returns nothing itself; the page passed in is the only object it shares with the DAO call.
     */
    public void findStatDataOfCurMonth(String tableName, String hisVchTable, String hisRecTable,
                                       int currentMonth, int toMonth, String plusSQL, PaginationDTO page)
		    throws AppException {
		theControlDAO.findStatDataOfCurMonth(tableName, hisVchTable, hisRecTable, currentMonth, toMonth, plusSQL, page);
    }

    public List findStatDataOfCurMonth(int ctrlId, String tableName, String hisVchTable, String hisRecTable,
                                       int currentMonth, int toMonth) throws AppException {
        List rList = new java.util.ArrayList();
        // The DAO is given an empty list, and that same list is returned.
        theControlDAO.findStatDataOfCurMonth(ctrlId, tableName, hisVchTable, hisRecTable, currentMonth, toMonth, rList);
        return rList;
    }

    /**
    * @return The ctrlTypeBO to get.
    */
    public ControlTypeBO getCtrlTypeBO() {
        return ctrlTypeBO;
    }

    /**
    * @return The theDictionaryService to get.
    */
    public IDictionaryService getTheDictionaryService() {
        return theDictionaryService;
    }

    /**
    * 自动调整控制表余额，
    *
    * @param glRecord
    *
    * @exception gov.calridor.fasp.AppException
    */
    public void increaseCurBal(GLRecordDTO glRecord) throws AppException {
        CtrlTypeDTO ctrlType;
        CtrlRecordDTO ctrlRecord;
        BigDecimal actualAmt;
        // Same gate as decreaseCurBal, so the two calls apply to the same entries.
        if (!isControled(glRecord)){
            return;
        }
        ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(glRecord.getAccount());
        ctrlRecord = theControlDAO.findCtrlRecord(glRecord.getCtrlid(), ctrlType, true);
        rejectIfCtrlRecordIsLocked(ctrlRecord);

        loadFMAccount(glRecord);
        actualAmt = glRecord.getActualAmt();
        // Subtracting the negative amount undoes decreaseCurBal; e.g. 700 - (-300) = 1000.
        ctrlRecord.setCurbal(ctrlRecord.getCurbal().subtract(actualAmt));
        theControlDAO.updateCtrlRecord(ctrlRecord, ctrlType);
        // The change is reported as positive, the opposite of what decreaseCurBal reports.
        ruleEngineBO.onChangeCurBal(ctrlRecord, actualAmt.negate());
    }

    /**
    * 判断一条记录是否已经档案化
    * @param glRecord
    * @return boolean
    * @throws AppException
    */
    private boolean isControled(GLRecordDTO glRecord) throws AppException {
        // True only for an entry with a record, a controlled account and a negative amount
        // measured against the account found by ID.
        if(glRecord.getCtrlid() <= 0) return false;
        if(!ctrlAccountBO.checkAccountCtrl(glRecord.getAccount())) return false;
        FmAccountDTO account = fmService.findFmAccountByID(glRecord.getAccount());
        BigDecimal amt = glRecord.getActualAmt(account);
        if (amt.signum() < 0) return true;
        return false;
    }

    /**
     * Sets the finance account, by account and account system type, on each entry of glRecord's
     * voucher that lacks one; entries that already have one are left as they are.
     */
    private void loadFMAccount(GLRecordDTO glRecord) throws AppException {
        FmAccountDTO dto;
		GLRecordDTO rec; // 明细借贷方
        for (Iterator it = glRecord.getVoucher().getRecords().iterator(); it.hasNext(); ) {
	    rec = (GLRecordDTO)it.next();
	    if (rec.getFmAccount() == null) {
		dto = fmService.findFmAccountByAcctIdAndAcctSysTypeId(rec.getAccount(),rec.getAcctsystype());
		rec.setFmAccount(dto);
            }
        }
    }

    /**
    * @param comService The comService to set.
    */
    public void setComService(IComRuleService comService) {
        this.comService = comService;
    }

    /**
    * @param ctrlAccountBO The ctrlAccountBO to set.
    */
    public void setCtrlAccountBO(CtrlAccountBO ctrlAccountBO) {
        this.ctrlAccountBO = ctrlAccountBO;
    }

    /**
    * @param ctrlTypeBO The ctrlTypeBO to set.
    */
    public void setCtrlTypeBO(ControlTypeBO ctrlTypeBO) {
        this.ctrlTypeBO = ctrlTypeBO;
    }

  	/**
   	* @param flexDAO The flexCtrlDAO to set.
   	*/
    public void setFlexDAO(IFlexCtrlDAO flexDAO) {
    	this.flexDAO = flexDAO;
	}
	
    public void setFmService(IFinanceManagerService fmService) {
        this.fmService = fmService;
    }

    public void setRuleEngineBO(RuleEngineBO ruleEngineBO) {
        this.ruleEngineBO = ruleEngineBO;
    }

    /**
    * @param scopeService The scopeService to set.
    */
    public void setScopeService(IScopeRuleService scopeService) {
        this.scopeService = scopeService;
    }

    /**
    * @param theControlDAO The theControlDAO to set.
    */
    public void setTheControlDAO(IGLControlDAO theControlDAO) {
        this.theControlDAO = theControlDAO;
    }

    /**
    * @param theDictionaryService The theDictionaryService to set.
    */
    public void setTheDictionaryService(IDictionaryService theDictionaryService) {
        this.theDictionaryService = theDictionaryService;
    }

    public void setVoucherDAO(IGLVoucherDAO voucherDAO) {
        this.voucherDAO = voucherDAO;
    }

    /**
    * 撤消审核
    *
    * @param glRecord
    *
    * @exception gov.calridor.fasp.AppException
    */
    public void undoAudit(GLRecordDTO glRecord) throws AppException {
        CtrlTypeDTO ctrlType;
        CtrlRecordDTO ctrlRecord = null;
        BigDecimal curbal;
        BigDecimal actAmt;
        // An entry that was never linked to a record has nothing to undo.
        if (glRecord.getCtrlid() <= 0){
            return;
        }
        ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(glRecord.getAccount());

        loadFMAccount(glRecord);
        // Any DAO failure while loading the record is reported as 70026.
        ctrlRecord = findCtrlRecord(glRecord, ctrlType, ctrlRecord);
        rejectIfCtrlRecordIsLocked(ctrlRecord);
        curbal = ctrlRecord.getCurbal();
        actAmt = glRecord.getActualAmt();
        // Null balances count as zero, so the comparisons and subtractions below always have
        // values.
        curbal = (curbal != null ? curbal : new BigDecimal("0"));
        actAmt = (actAmt != null ? actAmt : new BigDecimal("0"));
        // A record this entry created is deleted rather than reversed, provided no voucher and no
        // dictionary data refer to it.
        if (glRecord.isNewCtrl()) {
            rejectIfHasRef(voucherDAO.checkIsReference(ctrlRecord.getCtrlid()));
            String msg = theDictionaryService.checkCustomDataRefInTips(ctrlRecord, "CtrlRecordDTO");
            rejectIfDicDataHasReference(msg);

            // The rule engine is told before the row is deleted.
            ruleEngineBO.onDeleteCtrlRecord(ctrlRecord);
            theControlDAO.deleteCtrlRecord(ctrlRecord, ctrlType);
            // Clearing the link lets a later audit treat the entry as new again.
            glRecord.setCtrlid(0);
            glRecord.setNewctrl(0);
            glRecord.setCtrltypeid(0);
        } else {
			//当前余额小于撤销金额，说明档案已被引用
            rejectIfHasRef(curbal.compareTo(actAmt) < 0);

			// A negative audit lowered only endbal, so only endbal is restored; e.g. endbal 800
			// minus -200 gives 1000.
			if (actAmt.signum() < 0) {
				ctrlRecord.setEndbal(ctrlRecord.getEndbal().subtract(actAmt));
				theControlDAO.updateCtrlRecord(ctrlRecord, ctrlType);
				ruleEngineBO.onChangeEndBal(ctrlRecord, actAmt.negate());
		    } else {
				// Reports the reversal before the balances change; curbal and endbal then both
				// drop by the amount, which the check above keeps no larger than curbal.
				ruleEngineBO.onChangeBal(ctrlRecord, actAmt.negate());
				ctrlRecord.setCurbal(curbal.subtract(actAmt));
		       	ctrlRecord.setEndbal(ctrlRecord.getEndbal().subtract(actAmt));
				theControlDAO.updateCtrlRecord(ctrlRecord, ctrlType);
            }
        }
    }

    /**
     * Throws 70017, shared by the voucher reference check and the balance check in undoAudit.
     */
    private static void rejectIfHasRef(boolean isHasRef) throws AppException {
        if (isHasRef)
        throw new AppException("70017");
    }

    /**
     * The ctrlRecord argument is overwritten, so its incoming value never matters.
     */
    private CtrlRecordDTO findCtrlRecord(GLRecordDTO glRecord, CtrlTypeDTO ctrlType, CtrlRecordDTO ctrlRecord)
                                  throws AppException {
        try {
            ctrlRecord = theControlDAO.findCtrlRecord(glRecord.getCtrlid(), ctrlType, true);
        } catch (Exception e) {
            throw new AppException("70026");
        }
        return ctrlRecord;
    }

    /**
    * 该方法供外部接口调用，实现更新档案记录
    * 传入的参数中，要包含ctrlid,ctrltypeid,和需要更新的其它字段值
    */
    public CtrlRecordDTO updateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException {
        // Loads with a lock through getCtrlRecord, so an unknown ctrltypeid fails with 70059 and
        // an unknown ctrlid with 70026.
        CtrlRecordDTO oldCtrlRecord = getCtrlRecord(ctrlRecord.getCtrlid(), ctrlRecord.getCtrltypeid(), true);
        if (oldCtrlRecord == null){
            throw new AppException("70026");
        }
        // Fields from the caller's DTO go onto the loaded record, and the loaded record is the one
        // saved and returned.
        oldCtrlRecord.copyCtrlRecord(ctrlRecord);
        theControlDAO.updateCtrlRecord(oldCtrlRecord, null);
        return oldCtrlRecord;
    }

    /**
     * Upper limit only, the largest value with 14 integer and 2 fractional digits:
     * 99999999999999.99 passes, 100000000000000.00 fails with 70055, and negatives always pass.
     */
    private static BigDecimal rejectIfAmtTooLarge(BigDecimal amt) throws AppException {
        if (amt.compareTo(new BigDecimal("99999999999999.99")) > 0){
            throw new AppException("70055");
        }
        return amt;
    }

    private static void rejectIfCtrlRecNotFound(GLRecordDTO glRecord, CtrlRecordDTO ctrlRecord) {
        if (ctrlRecord == null) {
            throw new AppRuntimeException(new StringBuffer(
                    "找不到对应的控制表记录, CtrlID=").append(glRecord.getCtrlid()).toString());
        }
    }

    /**
     * A record with status 4 is refused with 70037 by audit, decreaseCurBal, increaseCurBal and
     * undoAudit before any balance changes.
     */
    private static void rejectIfCtrlRecordIsLocked(CtrlRecordDTO ctrlRecord) throws AppException {
        if (ctrlRecord.getStatus() == 4) {
            throw new AppException("70037");
        }
    }

    private static void rejectIfCtrlTypeIsNull(CtrlTypeDTO ctrlType) throws AppException {
        if (ctrlType == null){
            throw new AppException("70059");
        }
    }

    /**
     * Any non-empty message from the dictionary check becomes an AppException with code "0" and
     * that message.
     */
    private static void rejectIfDicDataHasReference(String msg) throws AppException {
        if (StringUtils.isNotEmpty(msg))
        throw new AppException("0", msg, msg);
    }

	/**
	 * Passes both arguments to the DAO and returns nothing.
	 */
	public void findCtrlRelationRecord(CtrlRecordDTO ctrlRecordDTO, CtrlTypeDTO ctrlType){
		theControlDAO.findCtrlRelationRecord(ctrlRecordDTO,ctrlType);
	}
	//预算
	public void setPlanBO(GLPlanBO planBO){
		this.planBO = planBO;
	}
	
	/**
	 * Used only by findCtrlRecords, to build the filter from the match criteria.
	 */
	private MatchBO matchBO;
	
	public void setMatchBO(MatchBO matchBO){
		this.matchBO = matchBO;
	}
	
	
}
