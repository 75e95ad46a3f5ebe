/*
 * Keeps control records (balance-control rows) in step with general-ledger records as vouchers are
 * audited and un-audited. audit either creates a new control record, merges the amount into an
 * existing combination record found through a flexible combination rule, or adjusts the balances
 * of the record already linked. decreaseCurBal and increaseCurBal move only curbal, and undoAudit
 * reverses what audit did. Each balance change is written through theControlDAO and then reported
 * to ruleEngineBO. Relation rows link a control record to its source (super) control records. The
 * query methods mostly pass filters straight to the DAO.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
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
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLFlexCtrlDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.TempRelationDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 账控管理BO<br>
 */

public class GLControlBO implements IGLControlBO {

	/**
	 * All collaborators are injected through the setters near the end of the class and nothing
	 * here creates them, so any field a called method uses must be set first or that call fails
	 * with a NullPointerException.
	 */
	private IComRuleService comService; // 组合规则业务处理Service
	private CtrlAccountBO ctrlAccountBO; // 控制科目处理BO
	private ControlTypeBO ctrlTypeBO; // 控制类型处理BO
	private IFlexCtrlDAO flexDAO; // 弹性规则DAO
	private IFinanceManagerService fmService; // FMService
	private RuleEngineBO ruleEngineBO; // 规则引擎BO
	private IScopeRuleService scopeService; // 作用域规则服务
	/**
	 * Unlike the other fields this one has package visibility, so classes in the same package can
	 * reach the DAO directly.
	 */
	IGLControlDAO theControlDAO; // 账控数据处理DAO
	private IDictionaryService theDictionaryService;// 字典服务
	private IGLVoucherDAO voucherDAO;// 凭证DAO
	/**
	 * Used only by audit, and only after a new or merged control record has been assigned to the
	 * ledger record.
	 */
	private GLPlanBO planBO;		// 计划BO
	/**
	 * Used only by findCtrlRecords, to turn the match collection into the leading part of the SQL
	 * filter.
	 */
	private MatchBO matchBO;
	/**
	 * 生成账控 audit
	 * 
	 * @param glRecord
	 *            GLRecordDTO
	 * @throws Exception
	 *      
	 */
	public void audit(GLRecordDTO glRecord) throws AppException {
		GLVoucherDTO glVoucher = glRecord.getVoucher();
		// The control type is found from the record's account; an account without a control type
		// gets no control effect at all, so nothing is loaded or written.
		CtrlTypeDTO ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(glRecord
				.getAccount());
		if (ctrlType == null) return;

		// Fills in the FM account on every record of the voucher before any actual amount is read.
		loadFMAccount(glRecord);
		BigDecimal actualAmt = glRecord.getActualAmt();
		// A ctrlid of zero or less means the record is not yet linked. createNew writes the new or
		// merged ctrlid and ctrltypeid back onto glRecord, which is why planBO.onAudit reads them
		// only after that call.
		if (glRecord.getCtrlid() <= 0) {
			createNew(glRecord, glVoucher, ctrlType);
			planBO.onAudit(glRecord.getCtrlid(), glRecord.getCtrltypeid());
		} else {
			// The linked record is read with lock set to true, and a record in the locked status
			// is rejected before any balance is touched.
			CtrlRecordDTO ctrlRecord = theControlDAO.findCtrlRecord(glRecord
					.getCtrlid(), ctrlType, true);
			rejectIfCtrlRecordIsLocked(ctrlRecord);

			// A negative amount only lowers endbal and leaves curbal alone, for example endbal 500
			// with actualAmt -200 gives 300. A zero amount takes neither branch, so the record is
			// still written back but the rule engine is not told.
			if (actualAmt.signum() < 0) {
				ctrlRecord.setEndbal(ctrlRecord.getEndbal().add(actualAmt));
				ruleEngineBO.onChangeEndBal(ctrlRecord,actualAmt);
			} else if (actualAmt.signum() > 0) {
				// A positive amount raises both curbal and endbal, and each sum is checked against
				// the ceiling, for example curbal 100 plus 50 gives 150. Relation rows are added
				// only when the voucher is marked as connected.
				ctrlRecord.setCurbal(rejectIfAmtTooLarge(ctrlRecord.getCurbal()
						.add(actualAmt)));
				ctrlRecord.setEndbal(rejectIfAmtTooLarge(ctrlRecord.getEndbal()
						.add(actualAmt)));
				if (glRecord.getVoucher().getVoucher().isConnect()) {
					createCtrlRelation(glRecord, ctrlType, glVoucher, ctrlRecord);
				}
				ruleEngineBO.onChangeBal(ctrlRecord,actualAmt);
			}
			theControlDAO.updateCtrlRecord(ctrlRecord, ctrlType);
		}
	}

	/**
	 * 组合记录处理
	 * 
	 * @param glRecord
	 *            GLRecordDTO
	 * @param ctrlType
	 *            CtrlTypeDTO
	 * @param glVoucher
	 *            GLVoucherDTO
	 * @param glComRule
	 *            GlComRuleDTO
	 * @throws Exception
	 * @return CtrlRecordDTO
	 */
	private CtrlRecordDTO combinationCtrlRecord(GLRecordDTO glRecord,
			CtrlTypeDTO ctrlType, GLVoucherDTO glVoucher, GlComRuleDTO glComRule)
			throws AppException {
		// Returns null when no existing record matches the rule; createNew then falls back to
		// creating a new record with the same rule.
		CtrlRecordDTO oldCtrlRecord = findCtrlComList(glRecord, glComRule,
				ctrlType);
		BigDecimal actualAmt = glRecord.getActualAmt();

		if (oldCtrlRecord == null) {
			return null;
		}
		// The merged amount is added to all three balances, so the existing record grows as if the
		// new ledger record had been part of it from the start.
		oldCtrlRecord.setCurbal(oldCtrlRecord.getCurbal().add(actualAmt));
		oldCtrlRecord.setEndbal(oldCtrlRecord.getEndbal().add(actualAmt));
		oldCtrlRecord.setOriginalbal(oldCtrlRecord.getOriginalbal().add(
				actualAmt));

		// Super ids already related are gathered as strings so they can be compared with the
		// string keys built below.
		List oldSuperIdList = new ArrayList();
		for (Iterator it = oldCtrlRecord.getRelations().iterator(); it
				.hasNext();) {
			CtrlRelationDTO relation = (CtrlRelationDTO) it.next();
			oldSuperIdList
					.add(new StringBuffer(String.valueOf(relation.getSuperid()))
							.toString());
		}
		List newRelations = new ArrayList();
		// Mixed voucher: every other record that already has a control id, was not newly created
		// and carries a negative amount becomes a candidate source. The map is keyed by ctrlid, so
		// repeated ids collapse into one entry holding the last type id seen.
		if (glVoucher.getVoucher().checkMix()) {
			Map newSuperIdMap = new HashMap();//超级ID和控制类型ID对应表

			for (int i = 0; i < glVoucher.getRecords().size(); i++) {
				GLRecordDTO newRecord = (GLRecordDTO) glVoucher.getRecords().get(i);
				if(newRecord.getCtrlid()<=0)continue;
				if (newRecord.isNewCtrl()) continue;
				if (newRecord.getActualAmt().signum() < 0) {
					newSuperIdMap.put(new StringBuffer(String.valueOf(newRecord.getCtrlid())).toString(),new StringBuffer(String.valueOf(newRecord.getCtrltypeid())).toString());
				}
			}
			//去掉主记录已关联的超级ID
			newSuperIdMap.keySet().removeAll(oldSuperIdList);
			for (Iterator it = newSuperIdMap.keySet().iterator(); it.hasNext();) {
				String superId = (String) it.next();
				CtrlRelationDTO relation = ctrlType.createCtrlRelation();
				relation.setCtrlid(oldCtrlRecord.getCtrlid());
				// The type id and super id were held as strings only for the comparison above, and
				// are parsed back to ints here.
				relation.setCtrltypeid(Integer.parseInt(newSuperIdMap.get(superId).toString()));
				relation.setSuperid(Integer.parseInt(superId));
				newRelations.add(relation);
			}
		} else {
			// Non-mixed voucher: the source comes from the voucher entry matched by the record's
			// bill ids, and it is linked only if it is a "from" entry that is not already a super
			// of this record. Using ""+int yields the same text as String.valueOf, so the contains
			// check compares like with like.
			VoucherDTO voucher = glVoucher.getVoucher().findObjectByBillIds(
					glRecord.getBillids());
			if (voucher != null
					&& voucher.isFrom()
					&& (!oldSuperIdList
							.contains(""+voucher.getFromctrlid()))) {
				CtrlRelationDTO ctrlRelation = ctrlType.createCtrlRelation();
				ctrlRelation.setCtrlid(oldCtrlRecord.getCtrlid());
				ctrlRelation.setCtrltypeid(voucher.getFromctrltype());
				ctrlRelation.setSuperid(voucher.getFromctrlid());
				newRelations.add(ctrlRelation);
			}
		}
		// The relation list may be empty. Relations are inserted before the record update, and the
		// rule engine is notified last.
		theControlDAO.createCtrlRelation(newRelations, ctrlType);
		theControlDAO.updateCtrlRecord(oldCtrlRecord, ctrlType);
		// 调用规则引擎
		ruleEngineBO.onChangeBal(oldCtrlRecord,actualAmt);
		return oldCtrlRecord;
	}

	/**
	 * 创建控制记录
	 * 
	 * @param glRecord
	 *            GLRecordDTO
	 * @param ctrlType
	 *            CtrlTypeDTO
	 * @param glVoucher
	 *            GLVoucherDTO
	 * @param glComRule
	 *            GlComRuleDTO
	 * @throws Exception
	 * @return CtrlRecordDTO
	 */
	private CtrlRecordDTO createCtrlRecord(GLRecordDTO glRecord,
			CtrlTypeDTO ctrlType, GLVoucherDTO glVoucher, GlComRuleDTO glComRule)
			throws AppException {
		// The new record takes its fields from the (cloned) ledger record. curbal, endbal and
		// originalbal all start at the actual amount, for example 1000 for each.
		CtrlRecordDTO ctrlRecord = ctrlType.createCtrlRecord();
		glRecord.copyTo(ctrlRecord);

		BigDecimal actualAmt = glRecord.getActualAmt();
		ctrlRecord.setCurbal(actualAmt);
		ctrlRecord.setEndbal(actualAmt);
		ctrlRecord.setOriginalbal(actualAmt);
		// The rule is present when createNew found a flexible rule but no existing record to merge
		// into. Tagging the record with the rule's flexruleid is what findCtrlComList later
		// filters on (glcomruleid), so later records under the same rule can merge into this one.
		if (glComRule != null) {
			ctrlRecord.setGlcomruleid(new Integer(glComRule.getFlexruleid()));
		}
		theControlDAO.createCtrlRecord(ctrlRecord, ctrlType);
		// Relations are built from ctrlRecord.getCtrlid() after the insert, and the rule engine
		// hears about the record only once its relations exist.
		createCtrlRelation(glRecord, ctrlType, glVoucher, ctrlRecord);
		ruleEngineBO.onCreateCtrlRecord(ctrlRecord);
		return ctrlRecord;
	}

	/**
	 * 创建控制关系记录
	 * 
	 * @param glRecord
	 *            GLRecordDTO
	 * @param ctrlType
	 *            CtrlTypeDTO
	 * @param glVoucher
	 *            GLVoucherDTO
	 * @param ctrlRecord
	 *            CtrlRecordDTO
	 * @throws Exception
	 * @return List
	 */
	public List createCtrlRelation(GLRecordDTO glRecord, CtrlTypeDTO ctrlType,
			GLVoucherDTO glVoucher, CtrlRecordDTO ctrlRecord)
			throws AppException {

		List arrCtrlRelations = new ArrayList();
		// Mixed voucher: scans every record in the voucher. loadFMAccount skips records whose FM
		// account is already set, so repeating it per record only fills gaps.
		if (glVoucher.getVoucher().checkMix()) {
			List srcCtrlIdList = new ArrayList();
			for (int i = 0; i < glVoucher.getRecords().size(); i++) {
				GLRecordDTO srcRecord = (GLRecordDTO) glVoucher.getRecords()
						.get(i);
				loadFMAccount(srcRecord);
				int srcCtrlID = srcRecord.getCtrlid();
				// A record becomes a source only if it is linked (ctrlid > 0), is common-control,
				// and has a negative amount. srcCtrlIdList keeps one relation per source id, so
				// two records both pointing at ctrlid 7 produce a single relation.
				if (srcCtrlID > 0
						&& srcRecord.isCommonCtrl()
						&& srcRecord.getActualAmt().signum() < 0
						&& (!srcCtrlIdList
								.contains(new StringBuffer(String
										.valueOf(srcCtrlID)).toString()))) {
					srcCtrlIdList.add(new StringBuffer(String.valueOf(
									srcCtrlID)).toString());
					CtrlRelationDTO ctrlRelation = ctrlType
							.createCtrlRelation();
					ctrlRelation.setCtrlid(ctrlRecord.getCtrlid());
					ctrlRelation.setCtrltypeid(srcRecord.getCtrltypeid());
					ctrlRelation.setSuperid(srcCtrlID);
					arrCtrlRelations.add(ctrlRelation);
				}
			}
		} else {
			// Non-mixed voucher: at most one relation, to the voucher entry's "from" control
			// record. Unlike the merge path, it does not check for existing relations.
			VoucherDTO voucher = glVoucher.getVoucher().findObjectByBillIds(
					glRecord.getBillids());
			if (voucher != null && voucher.isFrom()) {
				CtrlRelationDTO ctrlRelation = ctrlType.createCtrlRelation();
				ctrlRelation.setCtrlid(ctrlRecord.getCtrlid());
				ctrlRelation.setCtrltypeid(voucher.getFromctrltype());
				ctrlRelation.setSuperid(voucher.getFromctrlid());
				arrCtrlRelations.add(ctrlRelation);
			}
		}
		// Also called from audit for already-linked records with positive amounts, so it must work
		// for both fresh and existing control records. The list is returned as well as saved.
		theControlDAO.createCtrlRelation(arrCtrlRelations, ctrlType);
		return arrCtrlRelations;
	}

	/**
	 * 创建新控制记录
	 * 
	 * @param glRecord
	 *            GLRecordDTO
	 * @param glVoucher
	 *            GLVoucherDTO
	 * @param ctrlType
	 *            CtrlTypeDTO
	 * @throws Exception
	 */
	private void createNew(GLRecordDTO glRecord, GLVoucherDTO glVoucher,
			CtrlTypeDTO ctrlType) throws AppException {
		CtrlRecordDTO ctrlRecord = null;
		// May be null, in which case no merge is tried and a plain record is created.
		GlComRuleDTO glComRule = findComRule(glRecord);
		// Creation and merging work on a clone. The caller's glRecord receives only the newctrl
		// flag, ctrlid and ctrltypeid, which are set after the control record exists.
		GLRecordDTO cloneRecord = glRecord.cloneRecord();
		
		if (glComRule != null) {
			ctrlRecord = combinationCtrlRecord(cloneRecord, ctrlType,
					glVoucher, glComRule);
		}
		// newctrl is set to 1 when a record was created here and to 2 when the amount was merged
		// into an existing combination record.
		if (ctrlRecord == null) {
			ctrlRecord = createCtrlRecord(cloneRecord, ctrlType, glVoucher, glComRule);
			glRecord.setNewctrl(1);
		}else{
			glRecord.setNewctrl(2);
		}
		glRecord.setCtrlid(ctrlRecord.getCtrlid());
		glRecord.setCtrltypeid(ctrlType.getCtrltypeid());
	}

	/**
	 * 进行余额核减
	 * 
	 * @param glRecord
	 *            GLRecordDTO
	 * @throws Exception
	 */
	public void decreaseCurBal(GLRecordDTO glRecord,CtrlContext ctrlContext) 
			throws AppException {
		// Does nothing unless isControled holds: a linked record, a controlled account and a
		// negative amount.
		if (!isControled(glRecord))
			return;

		CtrlTypeDTO ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(glRecord
				.getAccount());
		CtrlRecordDTO ctrlRecord = theControlDAO.findCtrlRecord(glRecord
				.getCtrlid(), ctrlType, true);
		// A missing record raises an unchecked AppRuntimeException that carries the ctrlid, rather
		// than an AppException.
		rejectIfCtrlRecNotFound(glRecord,ctrlRecord);
		
		rejectIfCtrlRecordIsLocked(ctrlRecord);
		loadFMAccount(glRecord);

		BigDecimal actualAmt = glRecord.getActualAmt();
		// The amount is placed in the context and checked by the rule engine before curbal
		// changes, so the check sees the balance as it was. If the check throws, nothing is
		// written.
		ctrlContext.setActualAmt(actualAmt);
		ruleEngineBO.check(ctrlRecord,ctrlContext);// 检查可用余额

		// Adding a negative amount lowers curbal, for example curbal 800 with actualAmt -300 gives
		// 500.
		ctrlRecord.setCurbal(ctrlRecord.getCurbal().add(actualAmt));
		theControlDAO.updateCtrlRecord(ctrlRecord, ctrlType);
		ruleEngineBO.onChangeCurBal(ctrlRecord,actualAmt);// 通知规则引擎
	}
	
	/**
	 * 是否存在符合条件的组合规则
	 * 
	 * @param glRecord
	 *            GLRecordDTO
	 * @throws Exception
	 * @return GlComRuleDTO
	 */
	private GlComRuleDTO findComRule(GLRecordDTO glRecord) throws AppException {
		// 首先如果当前科目启用了组合账控，则在弹性组合规则表里面寻找是否存在符合条件的组合弹性规则
		IFlexCtrlDAO flexDAO = this.flexDAO;
		// Only combination rules registered for the record's account are considered, and an empty
		// or missing list means no rule.
		List comRuleList = flexDAO.findFlexRuleByAcctID(GlComRuleDTO.class,
				glRecord.getAccount());
		if (CollectionUtils.isEmpty(comRuleList))
			return null;
		
		GlComRuleDTO matchRule = null;
		// The first rule whose scope matches decides the result. If that rule is not flexible
		// (isflex other than 1), the method returns null even when a later rule would also match.
		for (Iterator it = comRuleList.iterator(); it.hasNext();) {
			GlComRuleDTO comRule = (GlComRuleDTO) it.next();
			
			// 使用作用规则,判断特定类型记录是否可以使用该组合弹性规则作为账控记录生成规则
			int scopeRuleId = comRule.getScoperuleid();
			boolean ruleIsMatch = scopeService.isMatchingEx(scopeRuleId,glRecord,"T_GLRECORD");
			if(ruleIsMatch){
				if(comRule.getIsflex() == 1){
					matchRule = comRule;
				}
				break;
			}
		}
		return matchRule;
	}

	/**
	 * 组合账控查找已存在记录
	 * 
	 * @param glRecord
	 *            GLRecordDTO
	 * @param glRule
	 *            GlComRuleDTO
	 * @param ctrlType
	 *            CtrlTypeDTO
	 * @throws Exception
	 * @return CtrlRecordDTO
	 */
	private CtrlRecordDTO findCtrlComList(GLRecordDTO glRecord,
			GlComRuleDTO glRule, CtrlTypeDTO ctrlType) throws AppException {
		CtrlRecordDTO ctrlRecordDTO = null;
		// The combination rule service builds a SQL condition for this record against
		// "t_glbdgctrl". An empty condition means nothing can match, so null is returned.
		String filters = comService.getMatchCondiction(glRule.getComruleid(),
				glRecord, "t_glbdgctrl");
		if (StringUtils.isNotEmpty(filters)) {
			//将查找到的控制对象加入到结果列表中，此处设置仅查找1条即可
			PaginationDTO page = new PaginationDTO();
			// A single-row page fetches just the first match. The extra glcomruleid clause limits
			// the search to records created under this same rule.
			page.setCurrpage(1);
			page.setRows(1);
			String sFilter = new StringBuffer(String.valueOf(filters))
								.append(" and glcomruleid =")
								.append(glRule.getFlexruleid())
								.toString();
			
			List ctrlComList = theControlDAO.findCtrlRecords(ctrlType, sFilter,
					page, null).getResult();
			if (CollectionUtils.isNotEmpty(ctrlComList)) {
				ctrlRecordDTO = (CtrlRecordDTO) ctrlComList.get(0);
				// The match is read again by id with lock set. combinationCtrlRecord then reads
				// balances and relations from this copy.
				ctrlRecordDTO = theControlDAO.findCtrlRecord(ctrlRecordDTO.getCtrlid(), ctrlType, true);
			}
		}
		return ctrlRecordDTO;
	}

	/**
	 * 根据ctrlTypeID查询控制记录
	 * 
	 * @param ctrlTypeID
	 *            int
	 * @param plusSQL
	 *            String
	 * @param page
	 *            PaginationDTO
	 * @throws Exception
	 * @return PaginationDTO
	 */
	public PaginationDTO findCtrlRecords(int ctrlTypeID, String plusSQL,
			PaginationDTO page,Collection matchColl,Collection sqlColl)
			throws AppException {
		// The match filter comes first and plusSQL is joined with " and ". For example, "a=1" and
		// "b=2" give "a=1 and b=2 ". With an empty match filter plusSQL stands alone, and a null
		// plusSQL leaves only the match filter.
		CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID(ctrlTypeID);
		StringBuffer sb = matchBO.getMatchFilter(matchColl);
		if(plusSQL!=null){
			if(sb.length()>0)
				sb.append(" and ");
			sb.append(plusSQL).append(" ");
		}
		return theControlDAO.findCtrlRecords(ctrlType,sb.toString(),page,sqlColl);
	}

	/**
	 * 根据账控配置信息检索账控
	 * 
	 * @param bcTypeDTO
	 * @param plusSQL
	 * @param page
	 * @param matchColl
	 * @param sqlColl
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findCtrlRecordsByBctype(BctypeDTO bcTypeDTO, String plusSQL,
			PaginationDTO page,Collection matchColl,Collection sqlColl)
			throws AppException {
		String sql = bcTypeDTO.generateSQL();
		// The bctype's SQL is added to plusSQL with " and ", or replaces a null plusSQL. An empty
		// or null generated SQL leaves plusSQL unchanged.
		if(sql!=null && !"".equals(sql)) plusSQL = plusSQL == null ? sql : new StringBuffer(String.valueOf(plusSQL)).append(" and ").append(sql).toString();
		int ctrlTypeId = bcTypeDTO.getCtrlTypeId();
		PaginationDTO rpage = findCtrlRecords(ctrlTypeId, plusSQL, page,matchColl,sqlColl);
		List list = new ArrayList();
		// Each result row becomes a GLFlexCtrlDTO. A flex detail is looked up per row (one DAO
		// call each), and when found it adds the group and the flex balances. The page keeps its
		// paging data but gets the converted list.
		for (Iterator iter = rpage.getResult().iterator(); iter.hasNext();) {
			CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) iter.next();
			GLFlexCtrlDTO flexCtrlDTO = new GLFlexCtrlDTO();
			flexCtrlDTO.copyGLFlexCtrl(ctrlRecord);
			
			FlexCtrlDetailDTO detail = flexDAO.findFlexCtrlDetailByPK(flexCtrlDTO.getCtrlid());
			if (detail != null) {
				FlexCtrlDTO flexDTO=detail.getFlexctrl(); 
				flexCtrlDTO.setGroupid(flexDTO.getGroupid());
				flexCtrlDTO.setFlexcurbal(flexDTO.getCurbal());
				flexCtrlDTO.setFlexendbal(flexDTO.getEndbal());
			}
			list.add(flexCtrlDTO);
		}
		rpage.setResult(list);
		return rpage;
	}
    /**
     * 以下是统计分析专用。所有的匹配动作都在数据层进行。
     * @param ctrlId
     * @param account
     * @param plusSQL
     * @return
     * @throws AppException
     */
	public List findSourceCtrlRecordsByAccount(int ctrlId,int account, String plusSQL) throws AppException{
		return theControlDAO.findSourceCtrlRecordsByAccount(ctrlId, account, plusSQL);
	}
	public List findSourceCtrlRecordsBySourceCtrl(int ctrlId, String plusSQL) throws AppException{
		return theControlDAO.findSourceCtrlRecordsBySourceCtrl(ctrlId, plusSQL);
	}
	public List findSourceGlRecordsByVchType(int ctrlId, int vchtypeid, String plusSQL) throws AppException{
		return theControlDAO.findSourceGlRecordsByVchType(ctrlId, vchtypeid, plusSQL);
	}
	
    public List findSourceAndTargetCtrlRecord(int ctrlId) throws AppException{
        return theControlDAO.findSourceAndTargetCtrlRecord(ctrlId);
    }

    public Map findSourceAndTargetCtrlRecord(int ctrlId,int ctrlTypeId) throws AppException{
        // The DAO map holds the records under "E" and the relation pairs under "R". Each record is
        // checked against every relation.
        Map rest=theControlDAO.findSourceAndTargetCtrlRecord(ctrlId, ctrlTypeId);
     
        List data =(List) rest.get("E");
        List relation =(List) rest.get("R");
        Map finalrest=new HashMap();
        for(Iterator iter=data.iterator();iter.hasNext();)
        {
         GLStatDataDTO element = (GLStatDataDTO)iter.next();
         int ctrlid=element.getCtrlid();
         for(Iterator iterator=relation.iterator();iterator.hasNext();)
         {
          TempRelationDTO element1 = (TempRelationDTO)iterator.next();
          // For a relation (ctrlid 5, superid 3), record 5 gains source 3 and record 3 gains
          // target 5. The result map is keyed by ctrlid as an Integer.
          if(element1.getCtrlid().intValue()==ctrlid)
          {
           element.getSource().add(element1.getSuperid());
          }
          if(element1.getSuperid().intValue()==ctrlid)
          {
           element.getTarget().add(element1.getCtrlid());
          }
         }
         finalrest.put(new Integer(element.getCtrlid()),element);
         
        }
        return finalrest;
    }

	public List findSubRecords(int ctrlId,int subAcctId) throws AppException{
		// The control type is taken from the sub-account, not from the control record's own type.
		CtrlTypeDTO ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(subAcctId);
        return theControlDAO.findSubRecords(ctrlId,ctrlType,subAcctId);
	}
	public List findTargetCtrlRecordsByAccount(int ctrlId,int account, String plusSQL) throws AppException{
		return theControlDAO.findTargetCtrlRecordsByAccount(ctrlId, account, plusSQL);
	}
	public List findTargetGlRecordsByVchType(int ctrlId, int vchtypeid, String plusSQL) throws AppException{
		return theControlDAO.findTargetGlRecordsByVchType(ctrlId, vchtypeid, plusSQL);
	}
	
	public CtrlAccountBO getCtrlAccountBO() {
		return ctrlAccountBO;
	}

	/**
	 * 查询控制记录
	 * 
	 * @param ctrlID
	 *            int
	 * @param ctrlTypeID
	 *            int
	 * @throws Exception
	 * @return CtrlRecordDTO
	 */
	public CtrlRecordDTO getCtrlRecord(int ctrlID, int ctrlTypeID,
			boolean lock) throws AppException {
		// An unknown type id raises AppException instead of reaching the DAO with a null type. The
		// lock flag is passed through unchanged.
		CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID(ctrlTypeID);
		rejectIfCtrlTypeIsNull(ctrlType);

		CtrlRecordDTO ctrlRecordDTO = theControlDAO.findCtrlRecord(ctrlID,
				ctrlType, lock);
		return ctrlRecordDTO;
	}

	/**
	 * 根据ctrlTypeID查询控制记录
	 * 
	 * @param ctrlTypeID
	 *            int
	 * @param sFilter
	 *            String
	 * @param page
	 *            PaginationDTO
	 * @param sqlColl
	 *            Collection
	 * @throws Exception
	 * @return PaginationDTO
	 */
	public PaginationDTO getCtrlRecords(int ctrlTypeID, String sFilter,
			PaginationDTO page,Collection sqlColl) throws AppException {
		CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID(ctrlTypeID);
		return theControlDAO.findCtrlRecords(ctrlType, sFilter, page,sqlColl);
	}

	/**
	 * 加载初始余额、期末余额、累计借贷方余额
	 * 
	 * @param tableName
	 *            String
	 * @param hisVchTable
	 *            String
	 * @param hisRecTable
	 *            String
	 * @param currentMonth
	 *            int
	 * @param toMonth
	 *            int
	 * @param plusSQL
	 *            String
	 * @param page
	 *            PaginationDTO
	 * @throws Exception
	 */
	public void findStatDataOfCurMonth(String tableName, String hisVchTable,
			String hisRecTable, int currentMonth, int toMonth, String plusSQL,
			PaginationDTO page) throws AppException {
		theControlDAO.findStatDataOfCurMonth(tableName, hisVchTable,
				hisRecTable, currentMonth, toMonth, plusSQL, page);
	}

	/**
	 * 统计分析专用
	 * @param ctrlId
	 * @param tableName
	 * @param hisVchTable
	 * @param hisRecTable
	 * @param currentMonth
	 * @param toMonth
	 * @return List(CtrlRecordDTO)
	 * @throws AppException
	 */
	public List findStatDataOfCurMonth(int ctrlId,String tableName, String hisVchTable,
			String hisRecTable, int currentMonth, int toMonth) throws AppException {
		// Nothing is returned by the DAO call. The result is whatever the DAO puts into this fresh
		// list.
		List rList = new ArrayList();
		theControlDAO.findStatDataOfCurMonth(ctrlId,tableName, hisVchTable,
				hisRecTable, currentMonth, toMonth,rList);
		return rList;
	}
	
	public ControlTypeBO getCtrlTypeBO() {
		return ctrlTypeBO;
	}

	public IDictionaryService getTheDictionaryService() {
		return theDictionaryService;
	}

	/**
	 * 进行余额增加
	 * 
	 * @param glRecord
	 *            GLRecordDTO
	 * @throws Exception
	 */
	public void increaseCurBal(GLRecordDTO glRecord) throws AppException {
		if (!isControled(glRecord))
			return;
		CtrlTypeDTO ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(glRecord
				.getAccount());
		CtrlRecordDTO ctrlRecord = theControlDAO.findCtrlRecord(glRecord
				.getCtrlid(), ctrlType, true);

		rejectIfCtrlRecordIsLocked(ctrlRecord);
		loadFMAccount(glRecord);

		BigDecimal actualAmt = glRecord.getActualAmt();
		// Reverses decreaseCurBal: subtracting a negative amount restores curbal, for example 500
		// with actualAmt -300 gives 800. The rule engine is told the negated amount, +300.
		ctrlRecord.setCurbal(ctrlRecord.getCurbal().subtract(actualAmt));
		theControlDAO.updateCtrlRecord(ctrlRecord, ctrlType);
		ruleEngineBO.onChangeCurBal(ctrlRecord,actualAmt.negate());// 通知规则引擎
	}

	/**
	 * 判断科目是否参与账控
	 * 
	 * @param glRecord
	 *            GLRecordDTO
	 * @throws Exception
	 * @return boolean
	 */
	private boolean isControled(GLRecordDTO glRecord) throws AppException {
		// Three gates, in order: the record must be linked, the account must be under control, and
		// the amount computed with the FM account fetched by id must be negative. For example,
		// -100 gives true, while 0 or 50 gives false.
		if (glRecord.getCtrlid() <= 0)
			return false;
		if (!ctrlAccountBO.checkAccountCtrl(glRecord.getAccount())) {
			return false;
		}
		FmAccountDTO account = fmService.findFmAccountByID(glRecord
				.getAccount());
		BigDecimal amt = glRecord.getActualAmt(account);
		if (amt.signum() < 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 加载会计科目信息
	 * 
	 * @param glRecord
	 *            GLRecordDTO
	 * @throws Exception
	 */
	private void loadFMAccount(GLRecordDTO glRecord) throws AppException {
		// Covers every record of the voucher, not only the one passed in. A lookup by account and
		// account-system type happens only where the FM account is still null.
		for (Iterator it = glRecord.getVoucher().getRecords().iterator(); it
				.hasNext();) {
			GLRecordDTO record = (GLRecordDTO) it.next();
			if (record.getFmAccount() == null) {
				FmAccountDTO dto = fmService.findFmAccountByAcctIdAndAcctSysTypeId(record.getAccount(), record.getAcctsystype());
				record.setFmAccount(dto);
			}
		}
	}

	/**
	 * Injection setters for the collaborators declared at the top. The getters above expose three
	 * of them.
	 */
	public void setComService(IComRuleService service) {
		comService = service;
	}

	public void setCtrlAccountBO(CtrlAccountBO bo) {
		ctrlAccountBO = bo;
	}

	public void setCtrlTypeBO(ControlTypeBO bo) {
		ctrlTypeBO = bo;
	}

	public void setFlexDAO(IFlexCtrlDAO dao) {
		flexDAO = dao;
	}

	public void setFmService(IFinanceManagerService service) {
		fmService = service;
	}

	public void setRuleEngineBO(RuleEngineBO bo) {
		ruleEngineBO = bo;
	}

	public void setScopeService(IScopeRuleService service) {
		scopeService = service;
	}

	public void setTheControlDAO(IGLControlDAO dao) {
		theControlDAO = dao;
	}

	public void setTheDictionaryService(IDictionaryService service) {
		theDictionaryService = service;
	}

	public void setVoucherDAO(IGLVoucherDAO dao) {
		voucherDAO = dao;
	}

	/**
	 * 取消审核
	 * 
	 * @param glRecord
	 *            GLRecordDTO
	 * @throws Exception
	 */
	public void undoAudit(GLRecordDTO glRecord) throws AppException {
		// An unlinked record has nothing to undo.
		if (glRecord.getCtrlid() <= 0)
			return;
		CtrlTypeDTO ctrlType = ctrlAccountBO.getCtrlTypeByAcctID(glRecord
				.getAccount());
		loadFMAccount(glRecord);

		CtrlRecordDTO ctrlRecord = null;
		// Any failure while reading the record is reported as AppException "70026". The record is
		// read with lock set.
		ctrlRecord = findCtrlRecord(glRecord, ctrlType, ctrlRecord);
		rejectIfCtrlRecordIsLocked(ctrlRecord);

		BigDecimal curbal = ctrlRecord.getCurbal();
		BigDecimal actAmt = glRecord.getActualAmt();
		// Null balances or amounts are treated as zero so the comparisons below cannot fail on
		// null.
		curbal = (curbal != null) ? curbal : new BigDecimal("0");
		actAmt = (actAmt != null) ? actAmt : new BigDecimal("0");
		// A record created by this ledger record is deleted outright, but only if no voucher or
		// dictionary data refers to it. The ledger record's control link is then cleared.
		if (glRecord.isNewCtrl()) {
			boolean isHasRef = voucherDAO.checkIsReference(ctrlRecord
					.getCtrlid());
			rejectIfHasRef(isHasRef);
			String msg = theDictionaryService.checkCustomDataRefInTips(
					ctrlRecord, "CtrlRecordDTO");
			rejectIfDicDataHasReference(msg);

			// 如果是新建的账控，直接删除
			ruleEngineBO.onDeleteCtrlRecord(ctrlRecord);
			theControlDAO.deleteCtrlRecord(ctrlRecord, ctrlType);
			glRecord.clearCtrlInfo();
		} else if (actAmt.signum() < 0) {
			// Mirror of audit's negative case: subtracting the negative amount restores endbal,
			// for example 300 with actAmt -200 gives 500.
			ctrlRecord.setEndbal(ctrlRecord.getEndbal().subtract(actAmt));
			theControlDAO.updateCtrlRecord(ctrlRecord, ctrlType);
			ruleEngineBO.onChangeEndBal(ctrlRecord,actAmt.negate());
		} else {
			// A positive amount can be taken back only if curbal still covers it, for example
			// curbal 150 and actAmt 50 gives 100, while curbal 30 is rejected. Here the rule
			// engine is notified before the balances change.
			rejectIfHasRef(curbal, actAmt,ctrlRecord.getCtrlid());
			ruleEngineBO.onChangeBal(ctrlRecord,actAmt.negate());
			ctrlRecord.setCurbal(curbal.subtract(actAmt));
			ctrlRecord.setEndbal(ctrlRecord.getEndbal().subtract(actAmt));
			theControlDAO.updateCtrlRecord(ctrlRecord, ctrlType);

			// Only united-control records lose their control link after the reversal. Other
			// records stay linked to the reduced record.
			if (glRecord.isUniteCtrl()) {
				glRecord.clearCtrlInfo();
			}
		}

	}

	private static void rejectIfHasRef(BigDecimal curbal, BigDecimal actAmt,int ctrlid)
			throws AppException {
		// Equal values pass. Before throwing, the rejection is logged with the ctrlid, curbal and
		// amount.
		if (curbal.compareTo(actAmt) < 0){
		      String s = new StringBuffer("该额度已被使用，不可做取消审核操作。")
              	.append("[ctrlid=")
              	.append(ctrlid)
              	.append(",curbal=").append(curbal)
              	.append(",actamt=").append(actAmt)
              	.append("]").toString();
		      DTOLogger.log("GL",s,GLControlBO.class);
	      throw new AppException("70017");
		}
	}

	private static void rejectIfHasRef(boolean isHasRef) throws AppException {
		if (isHasRef)
			throw new AppException("70017");
	}

	private CtrlRecordDTO findCtrlRecord(GLRecordDTO glRecord,
			CtrlTypeDTO ctrlType, CtrlRecordDTO ctrlRecord)
			throws AppException {
		// The ctrlRecord argument is only overwritten. Every exception, unchecked ones included,
		// becomes AppException "70026", while a null result is returned as is.
		try {
			ctrlRecord = theControlDAO.findCtrlRecord(glRecord.getCtrlid(),
					ctrlType, true);
		} catch (Exception e) {
			throw new AppException("70026");
		}
		return ctrlRecord;
	}

	/**
	 * 调整控制额度
	 * 
	 * @param ctrlRecord
	 * @return
	 */
	public CtrlRecordDTO updateCtrlRecord(CtrlRecordDTO ctrlRecord)
			throws AppException {
		// The stored record is read with lock set, and a missing one raises "70026". Fields from
		// the caller's DTO are copied onto the loaded record, and that loaded record is what gets
		// written and returned.
		CtrlRecordDTO oldCtrlRecord = getCtrlRecord(ctrlRecord.getCtrlid(),
				ctrlRecord.getCtrltypeid(),true);
		if (oldCtrlRecord == null)
			throw new AppException("70026");



		oldCtrlRecord.copyCtrlRecord(ctrlRecord);
		theControlDAO.updateCtrlRecord(oldCtrlRecord, null);
		return oldCtrlRecord;
	}

	private static BigDecimal rejectIfAmtTooLarge(BigDecimal amt)
			throws AppException {
		// Values equal to the ceiling are accepted; only larger ones raise "70055".
		if (amt.compareTo(new BigDecimal("99999999999999.99")) > 0)
			throw new AppException("70055");
		return amt;
	}

	private static void rejectIfCtrlRecNotFound(GLRecordDTO glRecord,
			CtrlRecordDTO ctrlRecord) {
		// Unchecked on purpose of its type: callers need not declare it, and it carries the
		// missing ctrlid in its message.
		if (ctrlRecord == null)
			throw new AppRuntimeException(
					new StringBuffer("找不到对应的控制表记录, CtrlID=").append(glRecord.getCtrlid()).toString());
	}

	// 状态4表示已锁定
	private static void rejectIfCtrlRecordIsLocked(CtrlRecordDTO ctrlRecord)
			throws AppException {
		// audit, decreaseCurBal, increaseCurBal and undoAudit call this before changing any
		// balance.
		if (ctrlRecord.getStatus() == 4) {
			 throw new AppException("70037");
		}
	}

	private static void rejectIfCtrlTypeIsNull(CtrlTypeDTO ctrlType)
			throws AppException {
		if (ctrlType == null)
			throw new AppException("70059");
	}

	private static void rejectIfDicDataHasReference(String msg)
			throws AppException {
		// The dictionary service's non-empty message becomes the exception's text, so the user
		// sees which data still refers to the record.
		if (StringUtils.isNotEmpty(msg)) {
			throw new AppException("0", msg, msg);
		}
	}

	public void findCtrlRelationRecord(CtrlRecordDTO ctrlRecordDTO,CtrlTypeDTO ctrlType) {
		// Returns nothing, so any result has to come back through the passed record.
		theControlDAO.findCtrlRelationRecord(ctrlRecordDTO,ctrlType);
	}
	
	public void setPlanBO(GLPlanBO planBO) {
		this.planBO = planBO;
	}
	public void setMatchBO(MatchBO matchBO) {
		this.matchBO = matchBO;
	}
}
