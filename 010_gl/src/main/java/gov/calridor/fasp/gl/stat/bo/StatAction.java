/*
 * Keeps dynamic balance statistics in step with a general ledger voucher as it is created,
 * deleted, audited or un-audited. Action is the entry point: it chooses which statistic types to
 * add or take back, runs the per-type passes, and then recomputes stat expressions for records
 * that carry a control or a linked control. Each pass looks up a statistic configuration for a
 * record, picks the auxiliary control record whose row should change, and sends the change through
 * updateStatData into StatDataBO. All collaborators are injected through the setters and must be
 * set before Action or createOrDropNewCtrl is called.
 */
package gov.calridor.fasp.gl.stat.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrltype.bo.CtrlAccountBO;
import gov.calridor.fasp.gl.service.bo.GLControlBO;
import gov.calridor.fasp.gl.service.bo.GLDivideBO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordVO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.stat.dao.IStatDataDAO;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.log.LogHelper;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class StatAction {

	/**
	 * 创建凭证
	 */
	public static final int CREATE = 1;

	/**
	 * 删除凭证
	 */
	public static final int DELETE = 2;

	/**
	 * Audit moves a voucher's figures out of types 1 and 5: Action takes those back out and adds
	 * type 2 plus the audit, multi-source and non-control figures.
	 */
	public static final int AUDIT = 3;
	
	/**
	 * Undo audit mirrors AUDIT: types 1 and 5 are reapplied and every audited pass runs with
	 * isIncrease false.
	 */
	public static final int UNDOAUDIT = 4;

	/**
	 * Decides whether a record's account carries auxiliary controls; findSourceCtrl returns an
	 * empty source when it does not.
	 */
	private CtrlAccountBO ctrlAccountBO;
	
	private StatCfgBO statCfgBO;

	/**
	 * 动态余额数据操作类
	 */
	private IStatDataDAO statDataDAO;

	/**
	 * 会计科目信息
	 */
	private IFinanceManagerService fmService;
	
	/**
	 * Recomputes derived statistics for an account and control pair after the passes in Action
	 * have posted.
	 */
	private IStatExpressionBO expressionBO;
	
	/**
	 * Receives every posting made through updateStatData.
	 */
	private StatDataBO statdataBO;
	
	/**
	 * Loads control records and their parent relations for the upward walks in
	 * findCtrlRecByMainAcct and findCtrlRecListByMainAcct.
	 */
	private GLControlBO ctrlBO;
	
	/**
	 * The object must be a GLVoucherDTO or the cast throws ClassCastException; an unknown
	 * actionType changes no statistics but still runs the expression loop below.
	 */
	public void Action(Object objVoucher, int actionType) throws AppException {

		GLVoucherDTO glVoucher = (GLVoucherDTO) objVoucher;
		boolean isIncrease = false;
		switch (actionType) {
		case CREATE:
			// 统计数据
			statSum(glVoucher, true, 1);
			statSum(glVoucher, true, 5);
			break;
		case DELETE:
			statSum(glVoucher, false, 1);
			statSum(glVoucher, false, 5);
			break;
		case AUDIT:
			statSum(glVoucher, false, 1);
			statSum(glVoucher, false, 5);
			isIncrease = true;
			statSum(glVoucher, isIncrease, 2);
			statAudit(glVoucher, isIncrease);
			statMultiSource(glVoucher, isIncrease);
			statNotCtrl(glVoucher, isIncrease);
			break;
		case UNDOAUDIT:
			statSum(glVoucher, true, 1);
			statSum(glVoucher, true, 5);
			isIncrease=false;
			statSum(glVoucher, isIncrease, 2);
			statAudit(glVoucher, isIncrease);
			statMultiSource(glVoucher, isIncrease);
			statNotCtrl(glVoucher, isIncrease);
			break;
		default:
			break;
		}
		
		// A record with both ctrlid and account positive is recomputed on that pair; otherwise the
		// linked pair is used if both are positive, and a record with neither is skipped.
		for(Iterator it=glVoucher.getRecords().iterator();it.hasNext();){
			GLRecordDTO glRecord = (GLRecordDTO)it.next();
			if(glRecord.getCtrlid()>0 && glRecord.getAccount()>0){
				expressionBO.statExpression(glRecord.getAccount(), glRecord.getCtrlid());
			}
			else if(glRecord.getLinkctrlid()>0 && glRecord.getLinkaccount()>0){
				expressionBO.statExpression(glRecord.getLinkaccount(), glRecord.getLinkctrlid());
			}
		}
	}

	/**
	 * 统计一般的动态余额数据(期初余额,累计发生,审核发生额)
	 * 
	 * @param glVoucher
	 *            凭证信息
	 * @param isIncrease
	 *            true表示增加数据，false表示扣除数据
	 * @param statType
	 *            统计数据的类型
	 * @throws AppException
	 */
	protected void statSum(GLVoucherDTO glVoucher, boolean isIncrease,
			int statType) throws AppException {

		// Type 2 posts every configured record in the given direction, including new controls and
		// amounts of any sign.
		if (statType == 2){
			
			List records = glVoucher.getRecords();
			for(int i=0;i<records.size();i++){
				GLRecordDTO glRecord = (GLRecordDTO) records.get(i);
				GLStatCfgDTO statCfg = statCfgBO.findStatCfg(
						glRecord.getAccount(), glRecord.getRefaccount(),
						statType);
				
				if (statCfg == null) continue;
				boolean incTag = isIncrease;
				updateStatData(glRecord, incTag, statCfg,glRecord.getCtrlid());
			}
		}else if (statType == 5){
			List records = glVoucher.getRecords();
			for(int i=0;i<records.size();i++){
				GLRecordDTO glRecord = (GLRecordDTO) records.get(i);
				// 新添加的辅助核算,不计算
				if (glRecord.isNewCtrl())continue;
				// 求实际金额
				BigDecimal actualAmt = getActualAmt(glRecord);
				// Type 5 takes only records whose actual amount is zero or positive.
				if (actualAmt.signum() < 0) continue;
				
				GLStatCfgDTO statCfg = statCfgBO.findStatCfg(
						glRecord.getAccount(), glRecord.getRefaccount(),
						statType);
				if (statCfg == null) continue;
				updateStatData(glRecord, isIncrease, statCfg,glRecord.getCtrlid());
			}
		}else if(statType == 1){
			List records = glVoucher.getRecords();
			for(int i=0;i<records.size();i++){
				GLRecordDTO glRecord = (GLRecordDTO) records.get(i);
				// 新添加的辅助核算,不计算
				if (glRecord.isNewCtrl()) continue;
				// 求实际金额
				BigDecimal actualAmt = getActualAmt(glRecord);
				// Type 1 takes only records whose actual amount is zero or negative, so a zero
				// amount is posted by both type 1 and type 5.
				if (actualAmt.signum() > 0) continue;
				
				GLStatCfgDTO statCfg = statCfgBO.findStatCfg(
						glRecord.getAccount(), glRecord.getRefaccount(),
						statType);
				
				if (statCfg == null) continue;
				// Type 1 runs opposite to the flag: on CREATE (isIncrease true) a record with
				// actual amount -100 is posted with isInc false.
				boolean incTag = !isIncrease;
				updateStatData(glRecord, incTag, statCfg,glRecord.getCtrlid());
				
			}
		}
		
		
	}

	/**
	 * 为新添加的辅助核算创建或删除动态余额数据.
	 */
	public void createOrDropNewCtrl(GLVoucherDTO glVoucher,boolean isCreate) throws AppException {
		// Nothing is done unless the voucher reports at least one new control.
		if(!glVoucher.hasNewCtrl())return;
		Set acctIdSet = statCfgBO.findAllStatCfgAccountID();
		for(Iterator it=glVoucher.getRecords().iterator();it.hasNext();){
			GLRecordDTO glRec = (GLRecordDTO)it.next();
			// The set holds boxed IDs, so the int account is wrapped before lookup; only accounts
			// that appear in some statistic configuration get rows.
			boolean hasAcctID=acctIdSet.contains(new Integer(glRec.getAccount()));
			if(glRec.isNewCtrl() && hasAcctID){
				// Create initialises a stat data row for the new control and its type; otherwise
				// the row keyed by that ctrlid is deleted.
				if(isCreate)statDataDAO.initRecord(glRec.getCtrlid(), glRec.getCtrltypeid());
				else statDataDAO.deleteStatData(glRec.getCtrlid());
			}
		}
	}
	
	/**
	 * 统计审核数据，只需要统计存在于辅助核算+明细核算中的作为明细核算的辅助核算
	 * 
	 * @param glVoucher
	 * @param isIncrease
	 * @throws AppException
	 */
	private void statAudit(GLVoucherDTO glVoucher, boolean isIncrease)
			throws AppException {
		// For each record with a source control, every type 3 configuration for its account is
		// tried; the posting goes to the ancestor control whose account matches the configuration,
		// and a configuration with no single-parent chain to such an ancestor is skipped.
		for (Iterator itRec = glVoucher.getRecords().iterator(); itRec.hasNext();) {
			GLRecordDTO glRecord = (GLRecordDTO) itRec.next();
			// 查找录入的辅助核算
			CtrlRecordVO sourceCtrlVO = findSourceCtrl(glRecord);
			if (sourceCtrlVO.isNotEmpty()) {
				// 帐号为设定中可以找到作为明细核算的辅助核算的帐号
				List arrCfg = statCfgBO.findStatCfg(glRecord.getAccount(),
						3);
				// 每个设置中找到可以作为明细核算的辅助核算
				for (Iterator itCfg = arrCfg.iterator(); itCfg.hasNext();) {
					GLStatCfgDTO statCfg = (GLStatCfgDTO) itCfg.next();
					CtrlRecordDTO sourceCtrlDTO = findCtrlRecByMainAcct(
							sourceCtrlVO.getCtrlid(), sourceCtrlVO
									.getCtrltypeid(), statCfg);
					if(sourceCtrlDTO!=null){
						updateStatData(glRecord, isIncrease, statCfg, sourceCtrlDTO.getCtrlid());
					}
				}
			}
		}
	}

	/**
	 * 单个辅助核算录入，并找到另外一个对应的辅助核算
	 * 
	 * @param glRecord
	 *            一条记录
	 * @return 源辅助核算
	 */
	private CtrlRecordVO findSourceCtrl(GLRecordDTO glRecord) throws AppException {
		CtrlRecordVO sourceCtrl = new CtrlRecordVO();
		// Accounts without control checking give an empty source, so statAudit and statMultiSource
		// skip the record.
		if (!ctrlAccountBO.checkAccountCtrl(glRecord.getAccount())) return sourceCtrl;
		
		// Only the first related record in the voucher counts; if it is a new control this
		// record's own control is the source, otherwise the related record's control is.
		for(Iterator it=glRecord.getVoucher().getRecords().iterator();it.hasNext();){
			GLRecordDTO otherRec = (GLRecordDTO)it.next();
			if(!glRecord.hasRelation(otherRec)) continue;
			if(otherRec.isNewCtrl()){
				sourceCtrl.setCtrlid(glRecord.getCtrlid());
				sourceCtrl.setCtrltypeid(glRecord.getCtrltypeid());
			}else{
				sourceCtrl.setCtrlid(otherRec.getCtrlid());
				sourceCtrl.setCtrltypeid(otherRec.getCtrltypeid());
			}
			break;
		}
		return sourceCtrl;
	}

	/**
	 * 根据明细核算找到一条需要增加审核发生额的辅助核算数据
	 * 
	 * @param ctrlid
	 *            源辅助核算ID
	 * @param ctrltypeid
	 *            源辅助核算类型ID
	 * @param config
	 *            统计设置
	 * @return
	 * @throws AppException
	 */
	private CtrlRecordDTO findCtrlRecByMainAcct(int ctrlid,int ctrltypeid, GLStatCfgDTO config)
			throws AppException {
		// The walk climbs one parent per call until it reaches a control whose account equals the
		// configuration's control account; the record itself is returned when it already matches.
		CtrlRecordDTO ctrlRec = ctrlBO.getCtrlRecord(ctrlid, ctrltypeid, false);
		if (ctrlRec.getAccount() == config.getCtrlacctId()) {
			return ctrlRec;
		} else {
			// Zero or several parents make the chain ambiguous, so the case is logged and null is
			// returned, which statAudit treats as nothing to post.
			if (ctrlRec.getRelations().size() != 1) {
				LogHelper
						.log("GL",
								new StringBuffer(
										"StatAction.statAudit() is call,but the ctrlrec has relation more than one.　[ctrlid=").append(ctrlid).append(",ctrltype=").append(ctrltypeid).append("]")
										.toString());
				return null;
			}

			CtrlRelationDTO relation = (CtrlRelationDTO) ctrlRec.getRelations().get(0);
			return findCtrlRecByMainAcct(relation.getSuperid(), relation.getCtrltypeid(),
					config);
		}
	}

	/**
	 * Unlike findCtrlRecByMainAcct, this walk follows every parent relation and gathers all
	 * matching ancestors. Only the source entry of the argument is read; the result maps target to
	 * the control record loaded at this level and source to the list of matches, so the top-level
	 * call's target is the starting control itself.
	 */
	private Map findCtrlRecListByMainAcct(Map srcTargetMap, GLStatCfgDTO config)
			throws AppException {
		List ctrlRecList = new ArrayList();

		CtrlRecordVO currentCtrlRec = (CtrlRecordVO) srcTargetMap.get("source");
		// A missing source falls back to an empty value object, which is then loaded like any
		// other.
		if (currentCtrlRec == null) {
			currentCtrlRec = new CtrlRecordVO();
		}

		CtrlRecordDTO ctrlRec = ctrlBO.getCtrlRecord(currentCtrlRec.getCtrlid(),
				currentCtrlRec.getCtrltypeid(), false);
		if (ctrlRec.getAccount() == config.getCtrlacctId()) {
			ctrlRecList.add(ctrlRec);
		} else if (ctrlRec.getRelations() != null) {
			for (Iterator it = ctrlRec.getRelations().iterator(); it.hasNext();){
				CtrlRelationDTO relation = (CtrlRelationDTO) it.next();
				Map mParam = new HashMap();

				CtrlRecordVO srcCtrl = new CtrlRecordVO(relation.getSuperid(),
						relation.getCtrltypeid());
				CtrlRecordVO tgtCtrl = new CtrlRecordVO(ctrlRec.getCtrlid(),
						ctrlRec.getCtrltypeid());

				mParam.put("source", srcCtrl);
				mParam.put("target", tgtCtrl);

				// Each child call gets the parent as its source; only its match list is kept and
				// appended, so a control reached by two paths appears twice, and a record that
				// neither matches nor has relations yields an empty list.
				Map tempmap2 = findCtrlRecListByMainAcct(mParam, config);
				ctrlRecList.addAll((List) tempmap2.get("source"));
			}
		}

		Map map = new HashMap();
		map.put("target", ctrlRec);
		map.put("source", ctrlRecList);

		return map;
	}

	/**
	 * Type 7 postings may belong to several source controls; when the upward walk finds exactly
	 * one, the whole amount goes to it, otherwise the record amount is divided among them before
	 * posting.
	 */
	private void statMultiSource(GLVoucherDTO glVoucher, boolean isIncrease)
			throws AppException {
		for (Iterator itRec = glVoucher.getRecords().iterator(); itRec.hasNext();) {
			GLRecordDTO glRecord = (GLRecordDTO) itRec.next();

			// 获取源辅助核算
			CtrlRecordVO sourceCtrlVO = findSourceCtrl(glRecord);
			if (sourceCtrlVO.isNotEmpty()) {
				// 帐号为明细核算
				List arrCfg = statCfgBO.findStatCfg(glRecord.getAccount(),
						7);
				// 每个设置中找到可以作为明细核算的辅助核算
				for (Iterator itCfg = arrCfg.iterator(); itCfg.hasNext();) {
					// 找到一个统计配置
					GLStatCfgDTO statCfg = (GLStatCfgDTO) itCfg.next();
					// 获取对应的源辅助核算数组
					Map mParam = new HashMap();
					CtrlRecordVO srcCtrl = new CtrlRecordVO(sourceCtrlVO.getCtrlid(),
							sourceCtrlVO.getCtrltypeid());
					mParam.put("source", srcCtrl);
					mParam.put("target", new CtrlRecordVO());
					Map mResult = findCtrlRecListByMainAcct(mParam, statCfg);
					List srcCtrlList = (List) mResult.get("source");
					CtrlRecordDTO tgtCtrlRec = (CtrlRecordDTO) mResult.get("target");

					// A null list ends the whole pass, not just this configuration.
					if (srcCtrlList == null) return; // 无效的辅助核算
					if (srcCtrlList.size() == 1) {
						CtrlRecordDTO sourceCtrlDTO = (CtrlRecordDTO) srcCtrlList
								.get(0);
						if (sourceCtrlDTO != null) {
							updateStatData(glRecord, isIncrease, statCfg,
									sourceCtrlDTO.getCtrlid());
						}
						continue;
					}
					// 找出分配基数
					Map planedAmt = new HashMap();
					Map payedAmt = new HashMap();
					for (Iterator itCtrl = srcCtrlList.iterator(); itCtrl.hasNext();) {
						CtrlRecordDTO srcCtrlDTO = (CtrlRecordDTO) itCtrl.next();
						int srcAccount = srcCtrlDTO.getAccount();
						int tgtAccount = tgtCtrlRec.getAccount();
						
						// The planned base comes from the type 2 column for the source account
						// against the starting control's account; the paid base comes from the
						// type 7 column for the voucher account that matches this configuration.
						BigDecimal sumPlanedAmt = findSumPlan(srcCtrlDTO
								.getCtrlid(), srcAccount, tgtAccount,
								null, 2);
						
						BigDecimal sumPayedAmt = findSumPlan(
								srcCtrlDTO.getCtrlid(), srcAccount, glRecord
										.getAccount(), statCfg,
								7);
						planedAmt.put(new StringBuffer(String.valueOf(srcCtrlDTO
										.getCtrlid())).toString(), sumPlanedAmt);
						payedAmt.put(new StringBuffer(String.valueOf(srcCtrlDTO
										.getCtrlid())).toString(), sumPayedAmt);
					}

					boolean isAudit = isIncrease;
					// The record's raw amount is split across the sources from the planned and
					// paid bases, with the audit direction passed as isAudit.
					Map mDivide = GLDivideBO.returnRule(srcCtrlList, planedAmt,
							payedAmt, glRecord.getAmt(), 0, isAudit);
					for (Iterator itCtrl = srcCtrlList.iterator(); itCtrl.hasNext();) {
						CtrlRecordDTO srcCtrlDTO = (CtrlRecordDTO) itCtrl.next();
						if (srcCtrlDTO != null) {
							// This temporary record carries the record's account, its direction and the share amount to be posted.
							GLRecordDTO glRecTmp = new GLRecordDTO();
							glRecTmp.setAccount(glRecord.getAccount());
							glRecTmp.setDc(glRecord.getDc());
							BigDecimal amt = (BigDecimal) mDivide
									.get(new StringBuffer(String
													.valueOf(srcCtrlDTO.getCtrlid()))
											.toString());
							// Sources with no share or a zero share are not posted.
							if (amt == null || amt.signum() == 0)
								continue;
							glRecTmp.setAmt(amt);

							// updateStatData runs the share through getActualAmt using the
							// temporary record's account and direction.
							updateStatData(glRecTmp, isIncrease, statCfg,
									srcCtrlDTO.getCtrlid());
						}
					}
				}
			}

		}
	}

	/**
	 * 找出相应的动态余额类型的数值,比方说已分配预算和已执行预算的总和
	 * 
	 * @param mainAcctId
	 *            一级科目ID
	 * @param subAcctId
	 *            二级科目ID
	 * @param statType
	 *            统计数据的类型
	 */
	private BigDecimal findSumPlan(int ctrlId, int mainAcctId, int subAcctId,
			GLStatCfgDTO statCfg, int statType) throws AppException {
		// Among the main account's configurations, those with the given sub-account and type are
		// candidates; with no statCfg the first is used, otherwise the loop stops at the one whose
		// column equals statCfg's and falls back to the last candidate. Example: candidates with
		// columns a then b and statCfg column b pick b; statCfg column c also ends on b.
		List cfgs = statCfgBO.findStatCfgByMainAccount(mainAcctId);
		String column = null;
		for (Iterator it = cfgs.iterator(); it.hasNext();) {
			GLStatCfgDTO cfg = (GLStatCfgDTO) it.next();
			boolean accountEquals = cfg.getSubacct() == subAcctId;
			boolean isSum = cfg.getStattype() == statType;
			if (accountEquals && isSum) {
				column = cfg.getColumncode();
				column = column.toLowerCase();

				if (statCfg == null
						|| column.equalsIgnoreCase(statCfg.getColumncode()))
					break;
			}
		}
		// No candidate at all is a configuration error and aborts the operation.
		if (column == null) {
			throw new AppException("0",
					new StringBuffer("无法找到期望的动态余额设置。请检查是否配置指定类型的动态余额统计。[stattype=")
							.append(statType).append("]").toString());
		}
		// With no stat data row for the control the result is null, which is passed on to the
		// divide step as is.
		GLStatDataDTO statData = statDataDAO.findStatDataByPK(ctrlId);
		BigDecimal amt = null;
		if (statData != null) {
			try {
				// The lower-cased column code is used as a bean property name on the stat data
				// row, and its string value is parsed as a BigDecimal; reflection failures become
				// AppException.
				amt = new BigDecimal(BeanUtils.getProperty(statData, column));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new AppException("0", e.getMessage());
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				throw new AppException("0", e.getMessage());
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				throw new AppException("0", e.getMessage());
			}
		}
		return amt;
	}

	private void statNotCtrl(GLVoucherDTO glVoucher, boolean isIncrease)
			throws AppException {
		for(Iterator it=glVoucher.getRecords().iterator();it.hasNext();){
			GLRecordDTO glRecord = (GLRecordDTO)it.next();
			// Only records without their own control but with a positive linked control are
			// handled, and the posting goes to the linked control.
			if (glRecord.getCtrlid() != 0 || glRecord.getLinkctrlid() <= 0)
				continue;
			// The custom configuration is looked up by linked account first, then by the record's
			// account.
			GLStatCfgDTO statCfg = statCfgBO.findStatCustomCfg(glRecord
					.getLinkaccount(), glRecord.getAccount());
			if (statCfg == null)
				continue;
			updateStatData(glRecord, isIncrease, statCfg, glRecord.getLinkctrlid());
		}
	}

	private BigDecimal getActualAmt(GLRecordDTO glRecord) throws AppException {
		// A finance account already on the record is reused; otherwise it is loaded by account ID.
		FmAccountDTO dto = glRecord.getFmAccount();
		if (dto == null) {
			dto = fmService.findFmAccountByID(glRecord.getAccount());
		}
		// The record turns its raw amount into the actual amount using that account; statSum
		// filters on the sign of this result.
		return glRecord.getActualAmt(dto);
	}

	/**
	 * 按明细核算更新动态余额数据
	 * 
	 * @param glRec
	 *            提供实际金额的记录
	 * @param isInc
	 *            true表示增加数据，false表示扣除数据
	 * @param cfg
	 *            实现累计数据统计设置类型
	 * @param ctrlid
	 *            动态余额数据所在的辅助核算记录
	 * @throws AppException
	 */
	private void updateStatData(GLRecordDTO glRec, boolean isInc, GLStatCfgDTO cfg,int ctrlid)
			throws AppException {
		String sColumn = cfg.getColumncode();
		// Column codes are lower-cased here just as in findSumPlan.
		sColumn = sColumn.toLowerCase();
		// The posted amount is always recomputed from the record, so callers pass a record rather
		// than an amount.
		BigDecimal actualAmt = getActualAmt(glRec);
		statdataBO.updateStatData(ctrlid, isInc, sColumn, actualAmt);
	}
	
	public void setCtrlAccountBO(CtrlAccountBO ctrlAccountBO) {
		this.ctrlAccountBO = ctrlAccountBO;
	}

	public void setStatCfgBO(StatCfgBO statCfgBO) {
		this.statCfgBO = statCfgBO;
	}

	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}

	public void setExpressionBO(IStatExpressionBO expressionBO) {
		this.expressionBO = expressionBO;
	}

	public void setStatdataBO(StatDataBO statdataBO) {
		this.statdataBO = statdataBO;
	}

	public void setCtrlBO(GLControlBO ctrlBO) {
		this.ctrlBO = ctrlBO;
	}

	public void setStatDataDAO(IStatDataDAO statDataDAO) {
		this.statDataDAO = statDataDAO;
	}
}
