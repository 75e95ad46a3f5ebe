/*
 * Updates per-control statistic columns when a ledger voucher is created, deleted, audited or
 * unaudited. Action chooses the sequence of statSum, statAudit and statNotCtrl passes for the
 * action type. It then asks expressionBO to recompute expressions for each record's control or
 * link control. Each pass looks up a GLStatCfgDTO for a record, and updateStatData hands
 * statdataBO the config's lower-cased column code, a target control id, the record's actual amount
 * and an increase flag. createOrDropNewCtrl is a separate entry point that initialises or deletes
 * stat rows for controls that a voucher creates.
 */
package gov.calridor.fasp.gl.stat.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrltype.bo.CtrlAccountBO;
import gov.calridor.fasp.gl.service.bo.GLControlBO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordVO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.stat.dao.IStatDataDAO;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;
import gov.calridor.framework.log.LogHelper;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 预算数据统计及表达式统计.
 * 
 */
public class StatAction {
	/** 新增 */
	public static final int CREATE = 1;
	/** 删除 */
	public static final int DELETE = 2;
	/** 审核 */
	public static final int AUDIT = 3;
	/** 弃审 */
	public static final int UNDOAUDIT = 4;
	
	/**
	 * The collaborators below are filled only through the setters at the end of the class, since
	 * no constructor sets them; a call that reaches an unset one fails with NullPointerException.
	 */
	private CtrlAccountBO ctrlAccountBO;
	
	private StatCfgBO statCfgBO;
	
	private IStatDataDAO statDataDAO;
	
	private IFinanceManagerService fmService;
	
	private IStatExpressionBO expressionBO;
	
	private StatDataBO statdataBO;
	private GLControlBO ctrlBO;

	/**
	 * objVoucher is cast to GLVoucherDTO, so any other type throws ClassCastException. An
	 * actionType outside the four constants runs no stat pass but still reaches the expression
	 * loop.
	 */
	public void Action(Object objVoucher, int actionType) throws AppException {
		GLVoucherDTO glVoucher = (GLVoucherDTO) objVoucher;

		boolean isIncrease = false;
		switch (actionType) {
			case CREATE :
				this.statSum(glVoucher, true, 1);
				this.statSum(glVoucher, true, 5);
				break;
			case DELETE :
				this.statSum(glVoucher, false, 1);
				this.statSum(glVoucher, false, 5);
				break;
			// Audit first undoes what CREATE added to types 1 and 5 by passing false, then adds
			// the audited figures through type 2, the source-control pass and the link-control
			// pass. UNDOAUDIT runs the same passes with the opposite flags.
			case AUDIT :
				this.statSum(glVoucher, false, 1);
				this.statSum(glVoucher, false, 5);
				isIncrease = true;
				this.statSum(glVoucher, isIncrease, 2);
				this.statAudit(glVoucher, isIncrease);
				this
						.statNotCtrl(glVoucher, isIncrease);
				break;
			case UNDOAUDIT :
				this.statSum(glVoucher, true, 1);
				this.statSum(glVoucher, true, 5);
				isIncrease = false;
				this.statSum(glVoucher, isIncrease, 2);
				this.statAudit(glVoucher, isIncrease);
				this.statNotCtrl(glVoucher,
						isIncrease);
				break;
		}
		// Runs only after all stat passes for the action. The record's own control and account are
		// used when both are positive; the link pair is used otherwise. A record with neither pair
		// positive triggers nothing.
		for (Iterator it = glVoucher.getRecords().iterator(); it.hasNext();) {
			GLRecordDTO glRecord = (GLRecordDTO) it.next();
			if (glRecord.getCtrlid() > 0&& glRecord.getAccount() > 0) {
				this.expressionBO.statExpression(glRecord.getAccount(),glRecord.getCtrlid());
			} else if (glRecord.getLinkctrlid() > 0 && glRecord.getLinkaccount() > 0) {
				this.expressionBO.statExpression(glRecord.getLinkaccount(),glRecord.getLinkctrlid());
			}
		}
	}	

	/**
	 * 按统计类型统计凭证中的分录
	 * @param glVoucher
	 * @param isIncrease
	 * @param statType	统计类型
	 * @throws AppException
	 */
	protected void statSum(GLVoucherDTO glVoucher, boolean isIncrease,
			int statType) throws AppException {
		// Type 2 counts every record that has a config for its account and reference account,
		// whatever the sign of its amount, and uses isIncrease as given.
		if (statType == 2) {
			List records = glVoucher.getRecords();
			GLRecordDTO glRecord;
			for (int i = 0; i < records.size(); i++) {
				glRecord = (GLRecordDTO) records.get(i);
				GLStatCfgDTO statCfg = statCfgBO.findStatCfg(glRecord
						.getAccount(), glRecord.getRefaccount(), statType);
				if (statCfg == null) {
					continue;
				}
				boolean incTag = isIncrease;
				updateStatData(glRecord, incTag, statCfg, glRecord.getCtrlid());
			}			
		} else if (statType == 5) {
			// Type 5 takes only records that are not new controls (newctrl 1) and whose actual
			// amount is non-negative, and it applies isIncrease unchanged.
			List records = glVoucher.getRecords();
			GLRecordDTO glRecord;
			for (int i = 0; i < records.size(); i++) {
				glRecord = (GLRecordDTO) records.get(i);
				if(glRecord.getNewctrl() == 1){//新增辅助段
					continue;
				}
				BigDecimal actualAmt = getActualAmt(glRecord);
				if(actualAmt.signum() < 0){
					//负数分录
					continue;
				}
				GLStatCfgDTO statCfg = statCfgBO.findStatCfg(glRecord
						.getAccount(), glRecord.getRefaccount(), statType);
				if (statCfg == null) {
					continue;
				}
				updateStatData(glRecord, isIncrease, statCfg, glRecord.getCtrlid());
			}			
		} else if(statType == 1) {
			// Type 1 takes only non-positive amounts and sends the opposite flag. On CREATE a -100
			// record goes to statdataBO with isInc false, while a +100 record is skipped here and
			// handled by type 5. A zero amount passes both filters.
			List records = glVoucher.getRecords();
			GLRecordDTO glRecord;
			for (int i = 0; i < records.size(); i++) {
				glRecord = (GLRecordDTO) records.get(i);
				if(glRecord.getNewctrl() == 1){//新增辅助段
					continue;
				}
				BigDecimal actualAmt = getActualAmt(glRecord);
				if(actualAmt.signum() > 0){
					//正数分录
					continue;
				}				
				GLStatCfgDTO statCfg = statCfgBO.findStatCfg(glRecord
						.getAccount(), glRecord.getRefaccount(), statType);
				if (statCfg == null) {
					continue;
				}
				updateStatData(glRecord, !isIncrease, statCfg, glRecord.getCtrlid());
			}			
		}
		
	}

	/**
	 * Returns at once when the voucher reports no new control. Otherwise, for each record that is
	 * a new control and whose account is in the set of stat-config account ids, it creates the
	 * initial stat row (isCreate true) or deletes that control's stat data. Set membership is
	 * checked on the boxed account id.
	 */
	public void createOrDropNewCtrl(GLVoucherDTO glVoucher, boolean isCreate) throws AppException {
		if(!glVoucher.hasNewCtrl()){
			return;
		}
		Set acctIdSet = this.statCfgBO.findAllStatCfgAccountID();
		for(Iterator it = glVoucher.getRecords().iterator();it.hasNext();){
			GLRecordDTO glRec = (GLRecordDTO) it.next();
			boolean hasAcctID = acctIdSet.contains(new Integer(glRec.getAccount()));
			if(!glRec.isNewCtrl() || !hasAcctID){
				continue;
			}
			if(isCreate){
				this.statDataDAO.initRecord(glRec.getCtrlid(), glRec.getCtrltypeid());
			}else{
				this.statDataDAO.deleteStatData(glRec.getCtrlid());
			}
		}
	}
	
	/**
	 * 统计审核资金占用情况
	 * @param glVoucher
	 * @param isIncrease
	 * @throws AppException
	 */
	private void statAudit(GLVoucherDTO glVoucher, boolean isIncrease)
			throws AppException {
		List records = glVoucher.getRecords();
		for (Iterator itRec = records.iterator(); itRec.hasNext();) {
			GLRecordDTO glRecord = (GLRecordDTO) itRec.next();
			
			// Skips the record when no source control was found, either because its account is not
			// a controlled account or because no related record exists.
			CtrlRecordVO sourceCtrlVO = findSourceCtrl(glRecord);
			if(!sourceCtrlVO.isNotEmpty()){
				continue;
			}
			
			// Each type 3 config for the account may resolve to a different ancestor control, so
			// one record's amount can be posted to several controls.
			List arrCfg = this.statCfgBO.findStatCfg(glRecord.getAccount(), 3);
			for (Iterator itCfg = arrCfg.iterator(); itCfg.hasNext();) {
				GLStatCfgDTO statCfg = (GLStatCfgDTO) itCfg.next();
				CtrlRecordDTO sourceCtrlDTO = findCtrlRecByMainAcct(sourceCtrlVO.getCtrlid(), sourceCtrlVO.getCtrltypeid(), statCfg);
				if(sourceCtrlDTO == null){
					continue;
				}
				updateStatData(glRecord, isIncrease, statCfg, sourceCtrlDTO.getCtrlid());
			}
		
		}

	}
	
	/**
	 * 查找分录所关联的来源辅助段
	 * @param glRecord
	 * @return
	 * @throws AppException
	 */
	private CtrlRecordVO findSourceCtrl(GLRecordDTO glRecord) throws AppException{
		// Starts empty, and statAudit reads an unfilled result as "no source" through isNotEmpty.
		CtrlRecordVO sourceCtrl = new CtrlRecordVO();
		if(!this.ctrlAccountBO.checkAccountCtrl(glRecord.getAccount())){
			return sourceCtrl;
		}
		// Scans the whole voucher and stops at the first related record. If that record is a new
		// control, the current record's own control is the source; otherwise the related record's
		// control is the source.
		for (Iterator it = glRecord.getVoucher().getRecords().iterator(); it.hasNext();) {
			GLRecordDTO otherRec = (GLRecordDTO) it.next();
			if(glRecord.hasRelation(otherRec)){
				if(otherRec.isNewCtrl()){
					sourceCtrl.setCtrlid(glRecord.getCtrlid());
					sourceCtrl.setCtrltypeid(glRecord.getCtrltypeid());
				}else{
					sourceCtrl.setCtrlid(otherRec.getCtrlid());
					sourceCtrl.setCtrltypeid(otherRec.getCtrltypeid());
				}
				break;
			}
		}
		return sourceCtrl;
	}
	
	/**
	 * 沿上级关系查找科目与配置控制科目一致的辅助段记录
	 * @param ctrlid
	 * @param ctrltypeid
	 * @param config
	 * @return
	 * @throws AppException
	 */
	private CtrlRecordDTO findCtrlRecByMainAcct(int ctrlid, int ctrltypeid, GLStatCfgDTO config) throws AppException{
		// Walks up single-parent chains by recursion. Example: control 7 with account 10 has one
		// relation to superid 3, and the config's control account is 20, so the walk recurses to 3
		// and returns it if its account is 20. A record with zero relations or more than one ends
		// the walk with a log line and null.
		CtrlRecordDTO ctrlRec = this.ctrlBO.getCtrlRecord(ctrlid, ctrltypeid, false);
		if(ctrlRec.getAccount() == config.getCtrlacctId()){
			return ctrlRec;
		}
		if(ctrlRec.getRelations().size() != 1){
			LogHelper.log("GL", "StatAction.statAudit() is call,but the ctrlrec has relation more than one.　[ctrlid=" + ctrlid + ",ctrltype=" + ctrltypeid + "]");
			return null;
		}
		CtrlRelationDTO relation = (CtrlRelationDTO) ctrlRec.getRelations().get(0);
		return findCtrlRecByMainAcct(relation.getSuperid(), relation.getCtrltypeid(), config);
	}
	/**
	 * 统计非辅助段预算占用情况</br>
	 * @param glVoucher
	 * @param isIncrease
	 * @throws AppException
	 */
	private void statNotCtrl(GLVoucherDTO glVoucher, boolean isIncrease)
	throws AppException {
		List records = glVoucher.getRecords();
		for (Iterator it = records.iterator(); it.hasNext();) {
			GLRecordDTO glRecord = (GLRecordDTO) it.next();
			// Counts only records with no control of their own but with a positive link control.
			// The config is keyed by link account and account, and the amount is posted to the
			// link control.
			if (glRecord.getCtrlid() != 0 || glRecord.getLinkctrlid() <= 0) {
				continue;
			}
			
			GLStatCfgDTO statCfg = statCfgBO.findStatCustomCfg(glRecord.getLinkaccount(), glRecord.getAccount());
			if (statCfg == null) {
				continue;
			}
			updateStatData(glRecord, isIncrease, statCfg, glRecord.getLinkctrlid());
		}
	}

	/**
	 * Falls back to a finance-manager lookup by account id when the record carries no account DTO.
	 * The record then computes its signed actual amount from that DTO.
	 */
	private BigDecimal getActualAmt(GLRecordDTO glRecord) throws AppException{
		FmAccountDTO dto = glRecord.getFmAccount();
		if(dto == null){//分录未带科目信息时按科目ID查询
			dto = this.fmService.findFmAccountByID(glRecord.getAccount());
		}
		return glRecord.getActualAmt(dto);
	}
	
	/**
	 * The amount is recomputed on every call, so a record matched by several configs may repeat
	 * the account lookup.
	 */
	private void updateStatData(GLRecordDTO glRec, boolean isInc, GLStatCfgDTO cfg, int ctrlid) throws AppException {
		String sColumn = cfg.getColumncode().toLowerCase();
		BigDecimal actualAmt = getActualAmt(glRec);
		this.statdataBO.updateStatData(ctrlid, isInc, sColumn, actualAmt);
	}
	/**
	 * @param ctrlAccountBO the ctrlAccountBO to set
	 */
	public void setCtrlAccountBO(CtrlAccountBO ctrlAccountBO) {
		this.ctrlAccountBO = ctrlAccountBO;
	}

	/**
	 * @param statCfgBO the statCfgBO to set
	 */
	public void setStatCfgBO(StatCfgBO statCfgBO) {
		this.statCfgBO = statCfgBO;
	}

	/**
	 * @param fmService the fmService to set
	 */
	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}

	/**
	 * @param expressionBO the expressionBO to set
	 */
	public void setExpressionBO(IStatExpressionBO expressionBO) {
		this.expressionBO = expressionBO;
	}

	/**
	 * @param statdataBO the statdataBO to set
	 */
	public void setStatdataBO(StatDataBO statdataBO) {
		this.statdataBO = statdataBO;
	}

	/**
	 * @param ctrlBO the ctrlBO to set
	 */
	public void setCtrlBO(GLControlBO ctrlBO) {
		this.ctrlBO = ctrlBO;
	}

	/**
	 * @param statDataDAO the statDataDAO to set
	 */
	public void setStatDataDAO(IStatDataDAO statDataDAO) {
		this.statDataDAO = statDataDAO;
	}
}
