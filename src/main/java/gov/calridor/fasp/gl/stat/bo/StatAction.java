/*
 * Keeps the dynamic balance (statistic) columns of control records in step with what happens to a
 * voucher. action takes a voucher and an action code and runs statSum for the opening, sum and
 * debit/credit statistic types. On audit or undo-audit it also runs the audit, multi-source and
 * non-control statistics, and in every case it then recomputes expressions for the account/control
 * pairs the records reference. Each path resolves a GLStatCfgDTO from configuration and passes the
 * change through updateStatData to StatDataBO. The collaborators are injected through setters and
 * must be set before any entry point is called; createOrDropNewCtrl and reCalStatData separately
 * create, delete or recalculate stored statistic rows.
 */
package gov.calridor.fasp.gl.stat.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrltype.bo.CtrlAccountBO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.bo.GLControlBO;
import gov.calridor.fasp.gl.service.bo.GLDivideBO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordVO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.stat.dao.IStatDataDAO;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.message.AsynchMessage;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StatAction {
    /** 凭证操作类型 */
    public static final int CREATE = 1, DELETE = 2, AUDIT = 3, UNDOAUDIT = 4;

    /**
     * Collaborators injected by the setters below; action reaches every one of them except
     * voucherDAO, which only createOrDropNewCtrl uses.
     */
    private CtrlAccountBO ctrlAccountBO;
    private StatCfgBO statCfgBO;
    private IStatDataDAO statDataDAO;
    private IFinanceManagerService fmService;
    private IStatExpressionBO expressionBO;
    private StatDataBO statdataBO;
    private GLControlBO ctrlBO;
    private IDictionary dicService;
    private IGLVoucherDAO voucherDAO;
    
    /**
     * Recalculation is left entirely to the DAO, which receives the asynchronous message
     * unchanged.
     */
    public void reCalStatData(AsynchMessage msg)throws AppException{
    	statDataDAO.reCalStatData(msg);
    }
    /**
     * 根据凭证的动作类型（新增、删除、审核、反审核）更新动态余额。
     * @param objVoucher
     * @param actionType
     * @throws AppException
     */
    public void action(Object objVoucher, int actionType) throws AppException {
        /** 1.转化凭证对象 */
        GLVoucherDTO glVoucher = (GLVoucherDTO) objVoucher;

        // The logging class is loaded on first use and cached in a static field, so non-debug runs
        // never load it.
        if (Globals.DEBUG) {
            /** 2. Debug框架输出。 */
            DTOLogger.debug(glVoucher, bcServiceBpoClass ==null?(bcServiceBpoClass=loadClass("gov.calridor.fasp.bc.bcservice.bpo.BcServiceBPO")):bcServiceBpoClass, "执行动态余额逻辑.");
        }
        // Fixes the direction for the sum, debit/credit, audit, multi-source and non-control
        // statistics; the opening types are passed literal flags instead.
        boolean isIncrease = false;
        /** 3. 根据凭证的动作类型，改变动态余额。 */
        switch (actionType) {
        // A new voucher only counts toward the opening statistics; the decrease type is inverted
        // inside statSum.
        case CREATE:
            /** 3.1 新增操作 */
        	statSum(glVoucher,true,GLStatCfgDTO.TYPE_OPEN_DEC);
        	statSum(glVoucher,true,GLStatCfgDTO.TYPE_OPEN_INC);
            break;
        case DELETE:
            /** 3.2 删除操作 */
        	statSum(glVoucher,false,GLStatCfgDTO.TYPE_OPEN_DEC);
        	statSum(glVoucher,false,GLStatCfgDTO.TYPE_OPEN_INC);
            break;
        // Audit moves the voucher out of the opening statistics and into the executed ones, so the
        // opening calls pass false and the rest pass true.
        case AUDIT:
            /** 3.3 审核操作：冲减新增时的统计，增加审核后的统计。 */
        	statSum(glVoucher,false,GLStatCfgDTO.TYPE_OPEN_DEC);
        	statSum(glVoucher,false,GLStatCfgDTO.TYPE_OPEN_INC);
        	isIncrease = true;
        	statSum(glVoucher,isIncrease,GLStatCfgDTO.TYPE_SUM);
        	statSum(glVoucher,isIncrease,GLStatCfgDTO.TYPE_DC_CREDIT);
        	statSum(glVoucher,isIncrease,GLStatCfgDTO.TYPE_DC_DEBIT);
        	
            statAudit(glVoucher, isIncrease);
            statMultiSource(glVoucher, isIncrease);
            statNotCtrl(glVoucher, isIncrease);
            break;
        // Undo-audit is the exact mirror of audit: the opening statistics are restored and every
        // executed statistic is reduced.
        case UNDOAUDIT:
            /** 3.4 反审核操作：恢复新增时的统计，冲减审核后的统计。 */
        	statSum(glVoucher,true,GLStatCfgDTO.TYPE_OPEN_DEC);
        	statSum(glVoucher,true,GLStatCfgDTO.TYPE_OPEN_INC);
        	
        	isIncrease = false;
        	statSum(glVoucher,isIncrease,GLStatCfgDTO.TYPE_SUM);
        	statSum(glVoucher,isIncrease,GLStatCfgDTO.TYPE_DC_CREDIT);
        	statSum(glVoucher,isIncrease,GLStatCfgDTO.TYPE_DC_DEBIT);
        	
            statAudit(glVoucher, isIncrease);
            statMultiSource(glVoucher, isIncrease);
            statNotCtrl(glVoucher, isIncrease);
            break;
        // Unknown action codes change no balances, but expressions are still recomputed below.
        default:
            break;
        }
        // Runs after the switch for every action code, so expressions read balances that already
        // include this voucher's changes.
        statExpression(glVoucher);
    }

    /**
     * Collects the distinct account/control pairs touched by the voucher and asks expressionBO to
     * recompute each pair once.
     */
    private void statExpression(GLVoucherDTO glVoucher) throws AppException {
        
        HashSet ctrlSet = new HashSet();
        Iterator it = glVoucher.getRecords().iterator();
        while (it.hasNext()) {
            GLRecordDTO glRecord = (GLRecordDTO) it.next();
            // A record's own account and control are preferred; the linked pair is used only when
            // the own pair is not fully positive.
            if (glRecord.getCtrlid() > 0 && glRecord.getAccount() > 0) {
                // The key is "account_control", e.g. account 12 with control 345 gives "12_345";
                // the set removes pairs repeated across records.
                String sCtrl = new StringBuffer().append(glRecord.getAccount())
                        .append("_").append(glRecord.getCtrlid()).toString();
                ctrlSet.add(sCtrl);
            } else if (glRecord.getLinkctrlid() > 0
                    && glRecord.getLinkaccount() > 0) {
                String sCtrl = new StringBuffer().append(
                        glRecord.getLinkaccount()).append("_").append(
                        glRecord.getLinkctrlid()).toString();
                ctrlSet.add(sCtrl);

            }
        }
        Iterator itCtrl = ctrlSet.iterator();
        while (itCtrl.hasNext()) {
            String sCtrl = (String) itCtrl.next();
            // Both parts are positive integers, so splitting on "_" always yields exactly two
            // fields.
            String[] arrStr = sCtrl.split("_");
            int acctId = Integer.parseInt(arrStr[0]);
            int ctrlId = Integer.parseInt(arrStr[1]);
            expressionBO.statExpression(acctId, ctrlId);
        }
    }
    /**
     * 按统计类型统计凭证分录的动态余额
     * @param glVoucher
     * @param isIncrease
     * @param statType
     * @throws AppException
     */
    protected void statSum(GLVoucherDTO glVoucher ,boolean isIncrease,int statType )throws AppException{
    	// Sum statistics apply to every record that has a configuration for its account and
    	// counter account, on the record's own control.
    	if(statType == GLStatCfgDTO.TYPE_SUM){
    		List records=glVoucher.getRecords();
    		for(int i=0;i<records.size();i++){
    			GLRecordDTO glRecord=(GLRecordDTO)records.get(i);
    			 GLStatCfgDTO statCfg=statCfgBO.findStatCfg(glRecord.getAccount(), 
    					 glRecord.getRefaccount(), statType);
    			 if(null != statCfg){
    				 updateStatData(glRecord, isIncrease, statCfg, glRecord.getCtrlid());
    			 }
    		}
    		return;
    	}
        /*
         * 变量isDebit标识借方, 变量isCredit标识贷方
         */
        final boolean isDebit = statType == GLStatCfgDTO.TYPE_DC_DEBIT;
        final boolean isCredit = statType == GLStatCfgDTO.TYPE_DC_CREDIT;       
        
        if (isDebit || isCredit) {
        	int dc = isDebit ? 1 : -1;
			List records=glVoucher.getRecords();
			for(int i=0;i<records.size();i++){
				GLRecordDTO glRecord=(GLRecordDTO)records.get(i);
				if(glRecord.getDc() == dc){
					// With no own control but a linked one, the configuration is looked up with
					// the accounts swapped and the linked control is updated.
					if(glRecord.getCtrlid() <= 0 && glRecord.getLinkctrlid() > 0){ /*发生方无控制记录*/
						/*通过关联方，反查统计配置*/
		                GLStatCfgDTO statCfg = statCfgBO.findStatCfg(
		                		glRecord.getLinkaccount(), glRecord.getAccount(),statType);
		                if(null != statCfg)
		                {
		                	updateStatData(glRecord, isIncrease, statCfg,glRecord.getLinkctrlid());
		                }
					}else{
						/*判断对方科目是否是控制科目，如果是控制科目则根据配置统计动态余额*/
						boolean refIsCtrl = ctrlAccountBO.checkAccountCtrl(glRecord.getRefaccount());
						if(refIsCtrl == true){
							GLStatCfgDTO statCfg = statCfgBO.findStatCfg(
									glRecord.getAccount(), glRecord.getRefaccount(),statType);
							if(null != statCfg){
								updateStatData(glRecord, isIncrease, statCfg,glRecord.getCtrlid());
							}
						}
					}
				}
			}
		}else if(statType==GLStatCfgDTO.TYPE_OPEN_INC){
        	  
        	// Opening-increase counts records not marked as new controls whose actual amount is
        	// zero or more; a zero amount therefore also passes the decrease test below.
        	List records=glVoucher.getRecords();
			for(int i=0;i<records.size();i++){
				GLRecordDTO glRecord=(GLRecordDTO)records.get(i);
				if(!glRecord.isNewCtrl()&&(getActualAmt(glRecord).signum()>=0)){
					 GLStatCfgDTO statCfg=statCfgBO.findStatCfg(glRecord.getAccount(), glRecord.getRefaccount(), statType);
					  if(null!=statCfg){
						  updateStatData(glRecord, isIncrease, statCfg, glRecord.getCtrlid());
	                }
				}
			}
			return;
		}else if(statType==GLStatCfgDTO.TYPE_OPEN_DEC){
			List records=glVoucher.getRecords();
			for(int i=0;i<records.size();i++){
				GLRecordDTO glRecord=(GLRecordDTO)records.get(i);
				// Opening-decrease takes amounts of zero or less and inverts the flag, so a CREATE
				// on a record of actual -100 reaches updateStatData with isInc false.
				if(!glRecord.isNewCtrl()&&(getActualAmt(glRecord).signum()<=0)){
					GLStatCfgDTO statCfg=statCfgBO.findStatCfg(glRecord.getAccount(), glRecord.getRefaccount(), statType);
					  if(null!=statCfg){
						  updateStatData(glRecord, !isIncrease, statCfg, glRecord.getCtrlid());
					  }
				}
			}
			return;
		}
    }
    
    /**
     * Initialises stat rows for new controls when a voucher is created, or removes them when it is
     * dropped, only for accounts that appear in some statistic configuration.
     */
    public void createOrDropNewCtrl(GLVoucherDTO glVoucher,boolean isCreate) throws AppException{
    	if(!glVoucher.hasNewCtrl()){
    		return;
    	}
    	Set acctIdSet=statCfgBO.findAllStatCfgAccountID();
    	Iterator it=glVoucher.getRecords().iterator();
    	while(it.hasNext()){
    		GLRecordDTO glRec=(GLRecordDTO)it.next();
    		// The account id is boxed so it can be matched against the set returned by
    		// findAllStatCfgAccountID.
    		boolean hasAcctID=acctIdSet.contains(new Integer(glRec.getAccount()));
    		if(glRec.isNewCtrl() && hasAcctID){
    			if(isCreate){
    				statDataDAO.initRecord(glRec.getCtrlid(),glRec.getCtrltypeid());
    			}else{
    				// The rows are deleted only when the reference check, which excludes this
    				// record, returns false.
    				if(!voucherDAO.checkIsReferenceExcludeRec(glRec.getCtrlid(), glRec.getRecid())){
    					statDataDAO.deleteStatData(glRec.getCtrlid());
    				}
    			}
    		}
    	}
    }
    
    /**
     * 审核统计编制数（统计科目）
     * @param glVoucher
     * @param isIncrease
     * @throws AppException
     */
    private void statAudit(GLVoucherDTO glVoucher,boolean isIncrease) throws AppException{
       // For each record with a source control, every audit configuration of its account is
       // applied to the ancestor control that belongs to the configuration's control account.
       Iterator itRec = glVoucher.getRecords().iterator();
       while(itRec.hasNext()){
        GLRecordDTO glRecord = (GLRecordDTO)itRec.next();
        
        CtrlRecordVO sourceCtrlVO = findSourceCtrl(glRecord);
        if(sourceCtrlVO.isNotEmpty()){
          List arrCfg = this.statCfgBO.findStatCfg(glRecord.getAccount(),GLStatCfgDTO.TYPE_AUDIT);          
          Iterator itCfg = arrCfg.iterator();
          while(itCfg.hasNext()){
            GLStatCfgDTO statCfg = (GLStatCfgDTO)itCfg.next();          
            // A fresh visited set is passed per configuration so earlier searches cannot hide
            // controls from this one.
            CtrlRecordDTO sourceCtrlDTO = this.findCtrlRecByMainAcct(sourceCtrlVO.getCtrlid(), sourceCtrlVO.getCtrltypeid(), statCfg, new HashSet());
            if(sourceCtrlDTO != null){
              updateStatData(glRecord, isIncrease, statCfg, sourceCtrlDTO.getCtrlid());
              // The ancestor control's expressions are recomputed here, because statExpression at
              // the end of action only covers the records' own or linked pairs.
              this.expressionBO.statExpression(sourceCtrlDTO.getAccount(), sourceCtrlDTO.getCtrlid());
            }
          }
        }
        
       }
    }
    
    /**
     * Returns an empty VO unless the record's account is a control account. The first other record
     * related to it decides the result: its control if it is a common control, otherwise the
     * record's own control.
     */
    private CtrlRecordVO findSourceCtrl(GLRecordDTO glRecord) throws AppException{
      CtrlRecordVO sourceCtrl = new CtrlRecordVO();
      if(this.ctrlAccountBO.checkAccountCtrl(glRecord.getAccount())){
        Iterator it = glRecord.getVoucher().getRecords().iterator();
        while(it.hasNext()){
          GLRecordDTO otherRec = (GLRecordDTO)it.next();
          if(glRecord.hasRelation(otherRec)){
            if(otherRec.isCommonCtrl()){
              sourceCtrl.setCtrlid(otherRec.getCtrlid());
              sourceCtrl.setCtrltypeid(otherRec.getCtrltypeid());
              return sourceCtrl;
            }else{
              // The break stops at the first related record, so later related records are never
              // consulted.
              sourceCtrl.setCtrlid(glRecord.getCtrlid());
              sourceCtrl.setCtrltypeid(glRecord.getCtrltypeid());
              break;
            }
          }
        }
      }
      return sourceCtrl;
    }
    
    /**
     * Depth-first search upward through relations for the first control record whose account
     * equals the configuration's control account, or null.
     */
    private CtrlRecordDTO findCtrlRecByMainAcct(int ctrlid, int ctrltypeid, GLStatCfgDTO config, HashSet allCtrlidSet)throws AppException{
      if(allCtrlidSet == null){
        allCtrlidSet = new HashSet();
      }
      // A control already visited means the relations loop back; the branch is abandoned rather
      // than recursing forever.
      if(allCtrlidSet.contains(new Integer(ctrlid))){
        if(Globals.DEBUG){
        DTOLogger.log("", new StringBuffer().append("Warnnig: CtrlRec's relations is invalid.[sourceCtrlid=").append(ctrlid).append("]").toString(), statActionClass==null?(statActionClass=loadClass("gov.calridor.fasp.gl.stat.bo.StatAction")):statActionClass);
        }
        return null;
      }
      // Marked before recursion so a cycle back to this control is caught at the check above.
      allCtrlidSet.add(new Integer(ctrlid));
      if(Globals.DEBUG){
        DTOLogger.log("GL", new StringBuffer().append("StatAcion.findCtrlRecByMainAcct(ct,ctt,cfg) is Call. ctrlid=").append(ctrlid).append(",ctrltypeid=").append(ctrltypeid).append(",statcfg.acct=").append( config.getCtrlacctId()).toString(), statActionClass==null?(statActionClass=loadClass("gov.calridor.fasp.gl.stat.bo.StatAction")):statActionClass);
      }
      CtrlRecordDTO ctrlRec = this.ctrlBO.getCtrlRecord(ctrlid,ctrltypeid,false);
      // A match on the starting record ends the search without looking at its relations.
      if(ctrlRec.getAccount() == config.getCtrlacctId()){
        return ctrlRec;
      }
      List relations = ctrlRec.getRelations();
      // Relations are tried in list order and the first branch that finds a match wins.
      for(int i = 0; i < relations.size(); i++){
        CtrlRelationDTO relation = (CtrlRelationDTO)relations.get(i);
        CtrlRecordDTO superCtrlRec = findCtrlRecByMainAcct(relation.getSuperid(),relation.getCtrltypeid(),config, allCtrlidSet);
        if(null != superCtrlRec && superCtrlRec.getAccount() == config.getCtrlacctId()){
          return superCtrlRec;
        }
      }
      return null;
    }
    
    /**
     * Like findCtrlRecByMainAcct, but collects every matching ancestor into a list stored under
     * the "source" key of the returned map.
     */
    private Map findCtrlRecListByMainAcct(Map srcTargetMap, GLStatCfgDTO config,HashSet allCtrlidSet) throws AppException
    {
      List ctrlRecList = new ArrayList();
      CtrlRecordVO currentCtrlRec = (CtrlRecordVO)srcTargetMap.get("source");
      // A missing source entry is treated as an empty control VO instead of failing.
      if(currentCtrlRec == null){
        currentCtrlRec = new CtrlRecordVO();
      }
      int srcCtrlid = currentCtrlRec.getCtrlid();
      if(allCtrlidSet == null)
      {
        allCtrlidSet = new HashSet();
      }
      // The visited set is shared across sibling branches, so a control reached by two paths
      // contributes once; the warning here is logged even when DEBUG is off.
      if(allCtrlidSet.contains(new Integer(srcCtrlid))){
        Map map = new HashMap();
        map.put("source", ctrlRecList);
        DTOLogger.log("", new StringBuffer().append("Warnnig: CtrlRec's relations is invalid.[sourceCtrlid=").append(srcCtrlid).append("]").toString(),statActionClass==null?(statActionClass=loadClass("gov.calridor.fasp.gl.stat.bo.StatAction")):statActionClass);
        return map;
      }
      allCtrlidSet.add(new Integer(srcCtrlid));
      CtrlRecordDTO ctrlRec = this.ctrlBO.getCtrlRecord(srcCtrlid,currentCtrlRec.getCtrltypeid(),false);
      // A matching control is added and its own relations are not followed further.
      if(ctrlRec.getAccount() == config.getCtrlacctId())
      {
        ctrlRecList.add(ctrlRec);
      }
      else if(ctrlRec.getRelations() != null)
      {
        Iterator it = ctrlRec.getRelations().iterator();
        while(it.hasNext()){
          CtrlRelationDTO relation = (CtrlRelationDTO)it.next();
          
          Map mParam = new HashMap();
          CtrlRecordVO srcCtrl = new CtrlRecordVO(relation.getSuperid(),relation.getCtrltypeid());
          mParam.put("source", srcCtrl);
          // Each superior is searched recursively and its matches are appended in relation order.
          Map srcCtrlMap = findCtrlRecListByMainAcct(mParam,config,allCtrlidSet);
          ctrlRecList.addAll((List)srcCtrlMap.get("source"));
        }
      }
      Map map = new HashMap();
      map.put("source", ctrlRecList);
      return map;
    }
    
    /**
     * Applies multi-source statistics: each record with a source control is charged to the
     * matching ancestor controls, and when there are several, its amount is divided among them.
     */
    private void statMultiSource(GLVoucherDTO glVoucher,boolean isIncrease)throws AppException{
    	// The planned-amount account is resolved once per call from the dictionary by alias.
    	int tgtAccount = dicService.getIDByAlias("ACCOUNT", "可执行计划");
    	Iterator itRec = glVoucher.getRecords().iterator();
    	while(itRec.hasNext()){
    		GLRecordDTO glRecord = (GLRecordDTO)itRec.next();
    		CtrlRecordVO sourceCtrlVO = findSourceCtrl(glRecord);
    		if(sourceCtrlVO.isNotEmpty()){
    			List arrCfg = this.statCfgBO.findStatCfg(glRecord.getAccount(),GLStatCfgDTO.TYPE_MULTISOURCE);
    			Iterator itCfg = arrCfg.iterator();
    			while(itCfg.hasNext()){
    				GLStatCfgDTO statCfg = (GLStatCfgDTO)itCfg.next();
    				Map mParam = new HashMap();
    				CtrlRecordVO srcCtrl = new CtrlRecordVO(sourceCtrlVO.getCtrlid(),sourceCtrlVO.getCtrltypeid());
    				mParam.put("source", srcCtrl);
    				Map mResult = this.findCtrlRecListByMainAcct(mParam, statCfg, new HashSet());
    				List srcCtrlList = (List)mResult.get("source");
    				if(srcCtrlList == null){
    					return;
    				}else{
    					// With a single source the whole record is applied to it directly.
    					if(srcCtrlList.size() == 1){
    						CtrlRecordDTO sourceCtrlDTO = (CtrlRecordDTO)srcCtrlList.get(0);
    						if(sourceCtrlDTO != null){
    							updateStatData(glRecord, isIncrease, statCfg, sourceCtrlDTO.getCtrlid());
    						}
    					}else{
    						/* 多个来源时，按各来源的计划数与已支付数分摊金额 */
    						Map planedAmt = new HashMap();
    						Map payedAmt = new HashMap();
    						Iterator itCtrl = srcCtrlList.iterator();
    						while(itCtrl.hasNext()){
    							CtrlRecordDTO srcCtrlDTO = (CtrlRecordDTO)itCtrl.next();
    								int srcAccount = srcCtrlDTO.getAccount();
    								// Planned amount reads the sum column configured for the
    								// source account against the plan account; paid amount reads
    								// the multi-source column matching this configuration under
    								// the record's account.
    								java.math.BigDecimal sumPlanedAmt = findSumPlan(srcCtrlDTO.getCtrlid(), srcAccount, tgtAccount, null,GLStatCfgDTO.TYPE_SUM);
    								java.math.BigDecimal sumPayedAmt = findSumPlan(srcCtrlDTO.getCtrlid(), srcAccount, glRecord.getAccount(), statCfg, GLStatCfgDTO.TYPE_MULTISOURCE);
    								// Both maps are keyed by the control id as a string, e.g.
    								// control 345 gives "345", and the divide result is read back
    								// with the same key.
    								planedAmt.put(new StringBuffer().append(srcCtrlDTO.getCtrlid()).append("").toString(), sumPlanedAmt);
    								payedAmt.put(new StringBuffer().append(srcCtrlDTO.getCtrlid()).append("").toString(), sumPayedAmt);
    						}
    						boolean isAudit = isIncrease;
    						// returnRule receives the sources, both amount maps, the record amount
    						// and the direction, and returns each source's share keyed by control
    						// id.
    						Map mDivide = GLDivideBO.returnRule(srcCtrlList, planedAmt, payedAmt, glRecord.getAmt(), 0, isAudit);
    						itCtrl = srcCtrlList.iterator();
    						while(itCtrl.hasNext()){
    							CtrlRecordDTO srcCtrlDTO = (CtrlRecordDTO)itCtrl.next();
    							if(srcCtrlDTO != null){
    								// The temporary record carries the split amount, the source
    								// control's account and the config's control FM account, so
    								// updateStatData takes its actual amount from that FM account.
    								// Zero or missing shares are skipped.
    								GLRecordDTO glRecTmp = new GLRecordDTO();
    								java.math.BigDecimal amt = (java.math.BigDecimal)mDivide.get(new StringBuffer().append(srcCtrlDTO.getCtrlid()).append("").toString());
    								if(null != amt && amt.signum() != 0){
      									glRecTmp.setAmt(amt);
      									glRecTmp.setFmAccount(statCfg.getCtrlacct());
      									glRecTmp.setAccount(srcCtrlDTO.getAccount());
      									glRecTmp.setDc(glRecord.getDc());
      									updateStatData(glRecTmp, isIncrease, statCfg, srcCtrlDTO.getCtrlid());
    								}
    							}
    						}
    					}
    				}

    			}
    		}
    	}
    }
    /**
     * Finds the statistic column for a main/sub account and type, then reads that column's value
     * from the control's stat row.
     */
    private java.math.BigDecimal findSumPlan(int ctrlId,int mainAcctId,int subAcctId,GLStatCfgDTO statCfg,int statType)throws AppException{
    	List cfgs = this.statCfgBO.findStatCfgByMainAccount(mainAcctId);
    	String column = null;
    	Iterator it = cfgs.iterator();
    	while(it.hasNext()){
    		GLStatCfgDTO cfg = (GLStatCfgDTO)it.next();
    		boolean accountEquals = cfg.getSubacct() == subAcctId;
    		boolean isSum = cfg.getStattype() == statType;
    		if(accountEquals && isSum){
    			// With no statCfg the first match is used; otherwise scanning continues until a
    			// column equals statCfg's, and if none does, the last match found is kept.
    			column = cfg.getColumncode().toLowerCase();
    			if(null == statCfg || column.equalsIgnoreCase(statCfg.getColumncode())){
    				break;
    			}
    		}else{
    			continue;
    		}
    	}
    	// No configuration of the requested type for this account pair is a configuration error
    	// and stops the whole statistic update.
    	if(null == column){
    		throw new AppException("0", new StringBuffer().append("无法找到期望的动态余额设置。请检查是否配置指定类型的动态余额统计。[stattype=").append(statType).append("]").toString());
    	}
    	// The control type comes from the main account, which selects the stat row for the given
    	// control id.
    	CtrlTypeDTO ctrlType = this.ctrlAccountBO.getCtrlTypeByAcctID(mainAcctId);
    	GLStatDataDTO statData = this.statDataDAO.findStatDataByPK(ctrlId, ctrlType);
    	java.math.BigDecimal amt = null;
    	// With no stat row for the control the method returns null rather than zero.
    	if(null != statData)
        {
    		try {
				// BeanUtils reads the property named by the lower-cased column code as a string,
				// which is then parsed as a decimal.
				amt = new java.math.BigDecimal(org.apache.commons.beanutils.BeanUtils.getProperty(statData, column));
			} catch (IllegalAccessException e) {
				// Each reflection failure is printed and rethrown as an AppException with code "0"
				// and the original message.
				e.printStackTrace();
				throw new AppException("0",e.getMessage());
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				throw new AppException("0",e.getMessage());
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				throw new AppException("0",e.getMessage());
			}
        }
        return amt;
    }
    
    /**
     * Non-control records, meaning own control id exactly 0 and a positive linked control, use the
     * custom configuration of the linked account and post to the linked control.
     */
    private void statNotCtrl(GLVoucherDTO glVoucher, boolean isIncrease)throws AppException{
        Iterator it = glVoucher.getRecords().iterator();
        while (it.hasNext()) {
            GLRecordDTO glRecord = (GLRecordDTO) it.next();
            if(glRecord.getCtrlid() == 0 && glRecord.getLinkctrlid() > 0) {
                GLStatCfgDTO statCfg = this.statCfgBO.findStatCustomCfg(glRecord.getLinkaccount(),glRecord.getAccount());
                if(statCfg != null)
                {
                    updateStatData(glRecord, isIncrease, statCfg, glRecord.getLinkctrlid());
                }
            }
        }
    }
    
    /**
     * Uses the record's attached FM account if present, otherwise looks one up by account and
     * account-system type, and lets the record compute its actual amount from it.
     */
    private java.math.BigDecimal getActualAmt(GLRecordDTO glRecord)throws AppException{
        FmAccountDTO dto =  glRecord.getFmAccount();
        if(dto == null)
        {
          dto = this.fmService.findFmAccountByAcctIdAndAcctSysTypeId(glRecord.getAccount(), glRecord.getAcctsystype());
        }
        return glRecord.getActualAmt(dto);

    }
    
    /**
     * Common sink for every statistic path: it resolves the column, amount and control type, then
     * hands the change to StatDataBO.
     */
    private void updateStatData(GLRecordDTO glRec,boolean isInc,GLStatCfgDTO cfg,int ctrlid) throws AppException{
        String sColumn = cfg.getColumncode().toLowerCase();
        java.math.BigDecimal actualAmt = glRec.getAmt();
        // Debit/credit statistics post the raw record amount; all other types post the actual
        // amount derived through the FM account.
        if(cfg.getStattype() != GLStatCfgDTO.TYPE_DC_DEBIT && cfg.getStattype() != GLStatCfgDTO.TYPE_DC_CREDIT){
        	actualAmt = this.getActualAmt(glRec);
        }
        CtrlTypeDTO ctrlType = null;
        // The control type follows the linked account when there is one, matching the linked
        // control id passed by the non-control and swapped-config paths.
        if(glRec.getLinkaccount() > 0){
        	ctrlType = this.ctrlAccountBO.getCtrlTypeByAcctID(glRec.getLinkaccount());
        }else{
        	ctrlType = this.ctrlAccountBO.getCtrlTypeByAcctID(glRec.getAccount());
    	}
        this.statdataBO.updateStatData(ctrlid, ctrlType,isInc, sColumn,actualAmt);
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

    /**
     * @return the dicService
     */
    public IDictionary getDicService() {
      return dicService;
    }

    /**
     * @param dicService the dicService to set
     */
    public void setDicService(IDictionary dicService) {
      this.dicService = dicService;
    }

	public IGLVoucherDAO getVoucherDAO() {
		return voucherDAO;
	}

	public void setVoucherDAO(IGLVoucherDAO voucherDAO) {
		this.voucherDAO = voucherDAO;
	}

	/* 日志输出所用类的缓存，首次使用时加载 */
	static Class bcServiceBpoClass;

	/**
	 * Cached class used as the logger source for this class's own debug and warning messages.
	 */
	static Class statActionClass;

	/**
	 * A missing class is wrapped in a NoClassDefFoundError so the caller gets an unchecked error
	 * instead of a checked exception.
	 */
	static Class loadClass(String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException exception) {
				throw new NoClassDefFoundError().initCause(exception);
			}
		} catch (Throwable throwable) {
			// Any throwable from the lookup leaves through rethrow, so loadClass declares no
			// checked exceptions.
			throw rethrow(throwable);
		}
	}

	/**
	 * The unchecked cast to T lets any Throwable, checked or not, be thrown without a throws
	 * clause; the RuntimeException return type lets callers write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
			throws T {
		throw (T) thrown;
	}
}
