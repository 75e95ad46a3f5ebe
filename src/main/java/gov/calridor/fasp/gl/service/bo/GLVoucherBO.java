/*
 * Keeps general-ledger voucher groups in step with the business vouchers they record: it creates
 * or replaces them on save, audits them, reverses an audit and deletes them. Along the way it
 * moves budget-element current amounts through the control BO and tells the stat BPO about
 * creates, audits, reversals and budget deletes. GLVoucherDomain does the lookups and persistence,
 * and most of the remaining public methods pass queries and updates straight to it. The
 * collaborators are injected through setters and must be set before use. Dates, user ids and
 * accounting terms come from the business voucher when it supplies them, and otherwise from system
 * settings and the logged-in user.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.PerformanceTest;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.gl.ctrlrule.bo.RuleEngineBO;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlContext;
import gov.calridor.fasp.gl.ctrltype.bo.IControlColumnBO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.stat.bpo.IStatBPO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 
	 *  总分类帐组表录BO
 */
public class GLVoucherBO {
    /**
     * Select which voucher-supplied fields getCurUserId and getAcctDate prefer: TYPE_ON_WAY reads
     * the creator and creation time, TYPE_AUDIT the auditor and audit time.
     */
    private static final int TYPE_ON_WAY=1;
    private static final int TYPE_AUDIT=2;
    private GLBalanceBO balanceBO;
    private IControlColumnBO ctrlColumnBO;
    private IDictionaryService dicService;
    private IFinanceManagerService fmService;
    private IStatBPO statBPO;
    private ISystemSetService sysSetService;
    /**
     * Moves budget-element current amounts: decreased when a GL voucher is created, increased back
     * when one is replaced, charged off or deleted, and applied or undone on audit.
     */
    private IGLControlBO theControlBO;
    /**
     * Performs every GL voucher lookup and write for this class, and decides whether a voucher is
     * a budget account.
     */
    private GLVoucherDomain glvchDomain;
    private RuleEngineBO ruleEngineBO;
    
	public GLVoucherBO() {
		
		super();
	}

	
	/** 
	 *  平台及业务审核凭证
	 * @param vouchers
	 * @throws AppException
	 */
	public void auditVoucher(List vouchers) throws AppException {
		// Business vouchers are processed in order; an exception on one ends the call, so later
		// vouchers in the list are not audited.
		int size=vouchers.size();
		VoucherDTO voucher = null;
		
		//遍历审核所有的凭证
		for (int j=0;j<size;j++) {
			voucher = (VoucherDTO)vouchers.get(j);

			//根据业务单据号、凭证类型标识、核算主体标识，查找现有的总账组表新定义帐
			List arrGLVoucher=this.findGLVoucher(voucher);
			// An unmatched business voucher is only logged, because the reject helper throws
			// nothing, and is then skipped so the rest of the batch still runs.
			if (CollectionUtils.isEmpty(arrGLVoucher)) {
				rejectIfGLVoucherIsNull(arrGLVoucher, voucher, "终审总账记录");
				continue;
			}

			// Collects only the audited vouchers, while the audit callback at the end still
			// receives the full found list, including the vouchers that were skipped.
			List newArrGLVoucher=new ArrayList();
			for (int i=0;i<arrGLVoucher.size();i++) {
				// Every found GL voucher is lock- and status-checked, even one later skipped as
				// non-budget; a locked or non-OPEN voucher throws and aborts the whole call.
				GLVoucherDTO glVoucher = (GLVoucherDTO)arrGLVoucher.get(i);
				glVoucher.setVoucher(voucher);
				//是否锁定
				rejectIfGLVoucherIsLocked(glVoucher);
				//如果该凭证的状态不是等待审核就退出
				rejectIfGLVoucherIsNotOpenOnAudit(glVoucher);

				//对下移传入的和所找出的分别进行预算信息节点的比较
				if (glvchDomain.isBdgAcct(glVoucher) && false!=glVoucher.compareBdgAcctNode(voucher)) {
					//以下对预解信息进行审核
					//将预算信息分摊到预算要素中
					glVoucher = auditControlRec(voucher, glVoucher);
					//将预算要素ID写入凭证
					voucher.setCtrlID(glVoucher);
					// Only budget-account vouchers whose account node matches the business voucher
					// are audited, saved and kept for linking and balance work; the others stay
					// OPEN.
					updateGLVoucher(glVoucher);
					newArrGLVoucher.add(glVoucher);
				}
			}
			
			// Linking runs only after every matched voucher of this business voucher is audited,
			// because a record may take its link from a new or united control record in a sibling
			// voucher.
			setLinkCtrlId(newArrGLVoucher);
			
			//处理余额表
			for (int i=0;i<newArrGLVoucher.size();i++) {
				GLVoucherDTO glVoucher = (GLVoucherDTO) newArrGLVoucher.get(i);
				// Balances are processed voucher by voucher; when gl_checkLogic is on, the first
				// non-null message from checkLogic becomes an AppException with code "0".
				balanceBO.extraProcess(glVoucher);
				//检查科目出入规则
				if(needToCheckLogic()){
					String errorMsg=glvchDomain.getTheVoucherDAO ().checkLogic(glVoucher);
					if(null!=errorMsg)
						throw new AppException("0",errorMsg);
				}
			}
			
			//触发终审回调服务,此处自动为电子化业务的回调服务
			statBPO.onAudit(arrGLVoucher);
		}
	}
	private boolean needToCheckLogic() {
		// True only when the gl_checkLogic setting exists and its paramdata is exactly "1"; the
		// setting is looked up again for every audited GL voucher.
		SystemSetDTO needCheckDTO=sysSetService.findSystemSetByCode("gl_checkLogic");
		if(null!=needCheckDTO&&"1".equals(needCheckDTO.getParamdata ()))
			return true;
		return false;
	}

	/** 
	 * 审核总分类帐组表录：设置审核信息，并对每种预算要素分摊金额
	 * 
	 * @param voucher 业务凭证dto
	 * @param glVoucher 总分类帐组表录dto
	 */
	private GLVoucherDTO auditControlRec(
		VoucherDTO voucher,
		GLVoucherDTO glVoucher)
		throws AppException {
		// The same user is recorded as auditor and poster and the same date as audit and post
		// time; the date passes through formatDate, so "2004-11-02" is stored as "20041102".
		glVoucher.setStatus(GLVoucherDTO.STATUS_KEEP_ACCOUNT);
		int curUserId = getCurUserId(voucher,TYPE_AUDIT);
		glVoucher.setAuditor(curUserId);
		String acctDate = getAcctDate(voucher, glVoucher, TYPE_AUDIT);
		glVoucher.setAudittime(acctDate);
		glVoucher.setPoster(curUserId);
		glVoucher.setPosttime(acctDate);
		
		//当为正常业务时需要更改预算要素当前值
		if (glVoucher.chargeOffIsNORMAL ()) {
			//遍历所有的预算明细帐
			for (int j = 0; j < glVoucher.getRecords().size(); j++) {
				// Only NORMAL vouchers reach this loop, so a charge-off voucher gets the status
				// and stamps but leaves control amounts untouched.
				GLRecordDTO glRecord = (GLRecordDTO) glVoucher.getRecords().get(j);
				//更新预算要素当前金额
				theControlBO.audit(glRecord);
			}
		}
		return glVoucher;
	}
	
	/** 
	 procedure 本方法负责查询总账组表录，记账与冲销都根据本方法确定业务所对应的总帐记录表是否存在

	 * @param voucher
	 * @throws AppException
	 * @return List 查询得到的总账实体目
	 */
	private List findGLVoucher(VoucherDTO voucher) throws AppException {
		return glvchDomain.findGLVoucher(voucher);
	}

	/** 
	 *  生成总帐凭证及其预算要素明细帐记录
 * 	@param glVouchers 总帐凭证列表
	 */
	private void createGLVoucher(List glVouchers) throws AppException {
		// Stamps every voucher first and decreases control amounts for the whole list before the
		// domain persists it. Only afterwards does it copy vchid into autovchno and fire onCreate
		// for each voucher.
		debugPerfTestThread();
		int size=glVouchers.size();
		for(int i=0;i<size;i++){
			GLVoucherDTO glVoucher=(GLVoucherDTO)glVouchers.get(i);
			VoucherDTO voucher=glVoucher.getVoucher ();
			String acctDate = getAcctDate(voucher,glVoucher,TYPE_ON_WAY);
			glVoucher.setAcctdate(acctDate);
			// getAcctYear ignores its argument and returns the current year from MultiDataSource.
			glVoucher.setAcctyear(getAcctYear(glVoucher));//该方法返回的是当前会计年度
			// The term comes from the acctdate system setting, since getTerm asks getAcctDate with
			// no business voucher, so it can differ from a voucher-supplied creation date stamped
			// above.
			glVoucher.setTerm(getTerm(glVoucher));//会计期间
			// getCurUserId reads the attached business voucher without a null check, so each item
			// must carry one.
			glVoucher.setCreater(getCurUserId(voucher,TYPE_ON_WAY));
			glVoucher.setCreatetime(acctDate);
			// New vouchers start numbered 0, OPEN and marked automatic; OPEN matters because audit
			// and delete reject any other status.
			glVoucher.setVchno(0);
			glVoucher.setStatus(GLVoucherDTO.STATUS_OPEN);
			glVoucher.setVchattr(GLVoucherDTO.VCH_ATTR_AUTO);
			glVoucher.initRecords();//该方法设置GLRecordDTO的复合主健
		}
		//根据预算要素票退减少的当前金额
		decreaseCurBal(glVouchers);
		glvchDomain.createGLVoucher(glVouchers);
		for(int i=0;i<size;i++){
			GLVoucherDTO glVoucher=(GLVoucherDTO)glVouchers.get(i);
			glVoucher.setAutovchno(glVoucher.getVchid());
			//触发保存回调服务,此处自动为电子化业务的回调服务
			statBPO.onCreate(glVoucher);
		}
		
	}

	private CtrlContext buildCtrlContext(VoucherDTO voucher) {
		CtrlContext ctrlContext = new CtrlContext();
		ctrlContext.setRuleIDs(voucher.getCtrlRules());
		ctrlContext.setCtrlLevel(voucher.getCtrlLevel());
		return ctrlContext;
	}
	/**
	 * 根据票退的的预算要素减少相应的当前金额
	 * @param glVouchers
	 * @throws AppException
	 */
	private void decreaseCurBal(List glVouchers) throws AppException{
		theControlBO.decreaseCurBal(glVouchers);
	}

	/** 
	 * 删除与业务凭证对应的总账凭证
	 * @param voucher 业务凭证
	 * @param actionIsBdg 是否为预算业务的删除
	 * @throws AppException 程序异常
	 */
	public void deleteGLVoucher(VoucherDTO voucher,boolean actionIsBdg) throws AppException {
		// An empty lookup is only logged, and the loop then deletes nothing.
		List arrGLVoucher=findGLVoucher(voucher);
		rejectIfGLVoucherIsNull(arrGLVoucher, voucher, "删除总账记录");
		for (int i=0;i<arrGLVoucher.size();i++) {
			GLVoucherDTO oldVoucher = (GLVoucherDTO)arrGLVoucher.get(i);
			
			//是否锁定
			rejectIfGLVoucherIsLocked(oldVoucher);
			// These checks run before the budget-kind filter, so a locked or non-OPEN voucher of
			// the other kind still aborts the delete.
			rejectIfGLVoucherIsNotOpen(oldVoucher);
			
			boolean glvIsBdgAcct=glvchDomain.isBdgAcct(oldVoucher);
			//执行当操作票退时的操作；不执行非操作票退的操作
			if (glvIsBdgAcct!=actionIsBdg) {
				// Only vouchers whose budget-account flag equals actionIsBdg are deleted; with
				// actionIsBdg false, budget vouchers stay in place.
				continue;
			}
			
			//比较核算主体属性，如果不一致则跳过
			if (false==oldVoucher.compareBdgAcctNode(voucher)) {
				continue;
			}
						
			if(actionIsBdg){
			   // Budget deletes first give NORMAL vouchers' amounts back to their control elements
			   // and notify the stat BPO; non-budget deletes do neither.
			   if(oldVoucher.chargeOffIsNORMAL())
			       this.increaseCurBal(oldVoucher);
			   statBPO.onDelete(oldVoucher);
			}
			deleteGLVoucher(oldVoucher);
		}
	}
	
    //设置需要互控的指标的控制要素带出来
    @SuppressWarnings({ "unused", "unchecked" })
	private void setLinkCtrlId(List arrGLVoucher) throws AppException {
        // Two caches keyed by objectids hold the ctrlId, ctrlTypeId and acctId of each new-control
        // and united-control record across the whole list.
        Map newRecCache = new HashMap();
        Map uniteRecCache = new HashMap();
        for (int i = 0; i < arrGLVoucher.size(); i++) {
            GLVoucherDTO glVoucher = (GLVoucherDTO) arrGLVoucher.get(i);
			String errParaAcct = null;
            Iterator it = glVoucher.getRecords().iterator();
            while (it.hasNext()) {
                GLRecordDTO glRecord = (GLRecordDTO) it.next();
                if(!glRecord.isNewCtrl()&&!glRecord.isUniteCtrl())
                	continue;
                String objectids = glRecord.getObjectids();
                // A clash is checked only against new-control entries, so order matters. A new
                // record followed by a united one with the same objectids raises 70058 with the
                // united record's account. United first and new second passes, and a repeated
                // united entry simply overwrites the earlier one.
                if (newRecCache.get(objectids) != null) {
					errParaAcct = glRecord.getAccount() + "";
					// break leaves only the record loop; the throw below then logs the group and
					// aborts before any record is linked.
					break;
                }
                Map newCtrlMap = new HashMap();
                newCtrlMap.put("ctrlId", new Integer(glRecord.getCtrlid()));
                newCtrlMap.put("ctrlTypeId", new Integer(glRecord.getCtrltypeid()));
                newCtrlMap.put("acctId", new Integer(glRecord.getAccount()));
                if (glRecord.isNewCtrl()) {
                    newRecCache.put(objectids, newCtrlMap);
                } else {
                    uniteRecCache.put(objectids, newCtrlMap);
                }
            }
            
            if(errParaAcct != null){
				logging(arrGLVoucher);
				HashMap errMap = new HashMap();
				errMap.put("account",errParaAcct);
				throw new AppException("70058",errMap,"");
            }
        }
        
        for (int i = 0; i < arrGLVoucher.size(); i++) {
            GLVoucherDTO glVoucher = (GLVoucherDTO) arrGLVoucher.get(i);
            Iterator it = glVoucher.getRecords().iterator();
            while (it.hasNext()) {
                GLRecordDTO glRec = (GLRecordDTO) it.next();
                // Only records with neither ctrlid nor linkctrlid take a link. A new-control match
                // wins over a united one, and its ctrlId goes to linkctrlid, its type to
                // ctrltypeid and its account to linkaccount.
                if(glRec.getCtrlid() == 0 && glRec.getLinkctrlid() == 0){
	                Map newCtrlMap = null;
	                //新指标优先
	                 newCtrlMap = (HashMap)newRecCache.get(glRec.getObjectids());
	                if(newCtrlMap == null)
	                	newCtrlMap = (HashMap)uniteRecCache.get(glRec.getObjectids());
	                
	                if(newCtrlMap != null){
	                    glRec.setLinkctrlid((Integer) newCtrlMap.get("ctrlId"));
	                    glRec.setCtrltypeid((Integer) newCtrlMap.get("ctrlTypeId"));
	                    glRec.setLinkaccount((Integer) newCtrlMap.get("acctId"));
	                }
                }
            }
            // Every voucher is written back, whether or not any of its records changed.
            glvchDomain.updateGLVoucher(glVoucher);
        }
    }

	/**
	 * @param arrGLVoucher
	 */
	private static void logging(List arrGLVoucher) {
		// Writes a header, then one line per record with account, ctrlid, newctrl, objectid and
		// billids.
		DTOLogger.log("GL","\n[GL]错误70058,所在的总账凭证组详细数据：",GLVoucherBO.class);
		Iterator it = arrGLVoucher.iterator();
		while(it.hasNext()){
			GLVoucherDTO glv = (GLVoucherDTO) it.next();
			
			Iterator itrec = glv.getRecords().iterator();
			while(itrec.hasNext()){
				GLRecordDTO glr = (GLRecordDTO) itrec.next();
				String pattern="\n[GL][account={0},ctrlid={1},newctrl={2},objectid={3},billids={4}]";
				String msg = StringUtils.format(pattern,
				glr.getAccount()+"",glr.getCtrlid()+"",glr.getNewctrl()+"",glr.getObjectid()+"",glr.getBillids());
				DTOLogger.log("GL",msg,GLVoucherBO.class);
			}
		}
	}
	/**
	 * @param vchTypeId
	 * @param billId
	 * @return
	 * @throws AppException
	 */
	public List findGlRecordByBillId(int vchTypeId,int billId) throws AppException {
		return glvchDomain.findGlRecordByBillId(vchTypeId,billId);
	}

	/**
	 * @param vchTypeId
	 * @param billIds
	 * @return
	 * @throws AppException
	 */
	public List findGlRecordByBillIds(int vchTypeId,String billIds) throws AppException {
		return glvchDomain.findGlRecordByBillIds(vchTypeId, billIds);
	}

	/**
	 * @param sql
	 * @param acctSysType
	 * @param queryType
	 * @return
	 * @throws AppException
	 */
	public List findGlRecordsByQuery(String sql, FmAccountSystemTypeDTO acctSysType, QueryType queryType) throws AppException {
		return glvchDomain.findGlRecordsByQuery(sql, acctSysType, queryType);
	}

	/**
	 * @param ctrlid
	 * @param isIncludeOpen
	 * @return
	 * @throws AppException
	 */
	public List findSourceGlRecordByCtrlId(int ctrlid, boolean isIncludeOpen) throws AppException {
		return glvchDomain.findSourceGlRecordByCtrlId(ctrlid, isIncludeOpen);
	}

	/**
	 * @param ctrlid
	 * @param isIncludeOpen
	 * @return
	 * @throws AppException
	 */
	public List findTargetGlRecordByCtrlId(int ctrlid, boolean isIncludeOpen) throws AppException {
		return glvchDomain.findTargetGlRecordByCtrlId(ctrlid, isIncludeOpen);
	}

	/** 
	 *  取凭证的账务日期，优先使用凭证上的制单时间或审核时间。
	 * @return 会计账务日期，如'20041102'
	 */
	private String getAcctDate(VoucherDTO voucher,GLVoucherDTO glVoucher,int type) {
		// A voucher-supplied time wins only for the matching type; otherwise, or with a null
		// voucher, the acctdate system setting is used, so that setting must exist.
		if(null!=voucher){
			if(TYPE_ON_WAY == type && null!=voucher.getGlcreatetime())
				return formatDate(voucher.getGlcreatetime());
			else if(TYPE_AUDIT == type && null!=voucher.getGlaudittime())
				return formatDate(voucher.getGlaudittime());
		}
		SystemSetDTO acctSystem = sysSetService.findSystemSetByCode("acctdate");
		return formatDate(acctSystem.getParamdata());
	}
	/**
	 * Only a 10-character date is reshaped by dropping the separators, so "2004-11-02" becomes
	 * "20041102". Any other length is returned unchanged, and getTerm parses the result as
	 * yyyyMMdd. The "acctdate" setting (yyyy-MM-dd) goes through it too.
	 */
	private String formatDate(String sDate) {
		if(sDate.length()==10){
			StringBuffer buffer=new StringBuffer();
			buffer.append(sDate.substring(0,4));
			buffer.append(sDate.substring(5,7));
			buffer.append(sDate.substring(8));
			sDate=buffer.toString();
		}
		return sDate;
	}
	/** 
	 *  取凭证的所属会计年度。
	 * @return 会计年度，如 2002
	 */

	private int getAcctYear(GLVoucherDTO gLVoucherDTO) {
		return MultiDataSource.findCurrentYear();
    }
    
    /**
     * @return
     */
    public IControlColumnBO getCtrlColumnBO() {
        return ctrlColumnBO;
    }

	private int getCurUserId(VoucherDTO voucher,int type) {
		// With glcreater 0, a create falls through to the logged-in user from SecureUtil; an audit
		// with glauditor 42 records 42.
		if(voucher.getGlcreater()>0 && TYPE_ON_WAY == type)
			return voucher.getGlcreater();
		else if(voucher.getGlauditor()>0 && TYPE_AUDIT == type)
			return voucher.getGlauditor();
		else{
			UserDTO user = SecureUtil.getCurrentUser();
			return user.getUserid();
		}
	}
	
 	/** 
	 *  取账务日期所在的会计期间
	 *  @param glVoucher 总帐凭证
	 *	 */
	private int getTerm(GLVoucherDTO glVoucher)throws AppException{
		FmTermDTO term = null;
		Date currentDate=null;
		DateFormat formater = new SimpleDateFormat("yyyyMMdd");
		try {
			// Parses the formatted acctdate setting as yyyyMMdd; a parse failure raises 70051
			// carrying that string under "m".
			currentDate=formater.parse(getAcctDate(null, glVoucher, TYPE_ON_WAY));
		} catch (ParseException e) {
			HashMap errMap = new HashMap();
			errMap.put("m",getAcctDate(null, glVoucher, TYPE_ON_WAY));
			throw new AppException("70051",errMap,"");
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		int currentYear = calendar.get(Calendar.YEAR);
		// Compares the acctdate year with the login year chosen in the user's data source.
		int loginYear=MultiDataSource.getUserDataSource().getLoginYear();//取出当前的当前选中登录年度
		/*
		 * 返回
		 * 1、同一年度：账务日期所在的非调整会计期间；
		 * 2、（12）登录年度早于账务日期年度；
		 * 3、（1）登录年度晚于账务日期年度。
		 */
		if(currentYear == loginYear){
			List params = new ArrayList();
			params.add("FmTermDTO");
			HashMap map = fmService.findFmSetupService(params);
			// Terms are read from the finance setup map under the FmTermDTO class name; an empty
			// or missing list raises 70049.
			List fmTerns = (List)map.get("gov.calridor.fasp.fm.acctterm.dto.FmTermDTO");
			if(CollectionUtils.isEmpty(fmTerns)){
				throw new AppException("70049");
			}
			int size = fmTerns.size();
	        for(int i=0;i<size;i++)
	        {
	            term = (FmTermDTO)fmTerns.get(i);
	            	// Adjustment terms are skipped, and the first other term whose start and end
	            	// dates enclose the date, both ends inclusive, gives its termno. Example:
	            	// acctdate "2004-11-02" with login year 2004 and a term running 2004-11-01 to
	            	// 2004-11-30 returns that term's number. With login year 2005 the result is 1,
	            	// and with 2003 it is 12.
	            	if(term.getIsadjust()==FmTermDTO.FMTERM_ADJUST)
	                    continue;
	                boolean behindStartdate = currentDate.compareTo(term.getStartdate())>=0;
	                boolean isBeforeEnddate = currentDate.compareTo(term.getEnddate())<=0;
	                if(behindStartdate && isBeforeEnddate)
	                {
	                    return term.getTermno();
	                }
	        }
			// A date inside the login year that matches no term is an error rather than a
			// fallback.
			throw new AppException("0", "没有找到匹配的会计期间，请检查会计期间设置是否正确！");
		}else if(loginYear < currentYear){
			return 12;//退回所选年度最后一期
		}else if(loginYear > currentYear){
			return 1;
		}
		
		return 0 ;
	}
    private void increaseCurBal(GLVoucherDTO glVoucher) throws AppException{
    	// Adds each record's amount back to its control element, the reverse of decreaseCurBal;
    	// callers run it while the voucher's old records are still attached.
    	for (int j = 0; j < glVoucher.getRecords().size(); j++) {
			GLRecordDTO glRecord = (GLRecordDTO) glVoucher.getRecords().get(j);
			//更新预算要素当前金额
			theControlBO.increaseCurBal(glRecord);
    	}
    }
    
	/** 
	 *  是否冲销？
	 * @return true时为冲销，false时为正常
	 */
	
	private boolean isChargeOff() {
		// True only when the chargeoff setting's paramdata is exactly "是".
		SystemSetDTO systemSetDTO =sysSetService.findSystemSetByCode("chargeoff");
		return "是".equals(systemSetDTO.getParamdata());
	}
	
	public void saveGLVoucher(List glVouchers) throws AppException{
		// The first voucher's isNewrecord decides the path for the whole list; an empty list
		// throws IndexOutOfBoundsException from get(0).
		GLVoucherDTO glVoucher = (GLVoucherDTO)glVouchers.get(0);
		if(glVoucher.isNewrecord()){
			createGLVoucher(glVouchers);//创建一张新的总帐凭证//这里也包含外汇帐的处理
		}else{
			int size=glVouchers.size();
			for(int i=0;i<size;i++){
				glVoucher = (GLVoucherDTO)glVouchers.get(i);
				VoucherDTO voucher=glVoucher.getVoucher ();
				GLVoucherDTO oldGLVoucher=null;
				// Only budget-account vouchers look for an earlier GL voucher; non-budget ones,
				// and budget ones with none found, are created afresh.
				if (glvchDomain.isBdgAcct(glVoucher)) {
					oldGLVoucher  =glvchDomain.findOldGLVoucher(voucher, glVoucher);
				}
				
				List arr=new ArrayList();
				arr.add(glVoucher);
				if (null==oldGLVoucher) {
					createGLVoucher(arr);
				}else{
					//是否锁定
					rejectIfGLVoucherIsLocked(oldGLVoucher);
					int curUserId = getCurUserId(voucher, TYPE_ON_WAY);
					//冲销：原记录由其他用户制单时生成负记录
					if ( isChargeOff() && curUserId != oldGLVoucher.getCreater() ) {
						oldGLVoucher.setChargeoff(GLVoucherDTO.BE_CHARGED_OFF_VOUCHER); //设置原记录为被冲销
				        GLVoucherDTO newglv = oldGLVoucher.createChargeOffVoucher(); //生成负记录
				        increaseCurBal(oldGLVoucher); //回冲其预算要素的金额
				        updateGLVoucher(oldGLVoucher); //保存原记录的被冲销标识
				        arr=new ArrayList();
				        arr.add(newglv);
				        createGLVoucher(arr); //保存生成的负记录（regression record）
				        arr=new ArrayList();
				        arr.add(glVoucher);
				        createGLVoucher(arr);
				     }else{
						// Otherwise the old master is reused. Amounts are restored while its old
						// records are still attached, the old detail rows are deleted and the new
						// records are moved in and re-keyed, and only then are amounts decreased
						// for the new records.
						statBPO.onDelete(oldGLVoucher);
						increaseCurBal(oldGLVoucher);
						deleteGLRecords(oldGLVoucher); //清除总帐记录表原MASTER级记录的所有DETAIL级记录
				
						oldGLVoucher.setRecords(glVoucher.getRecords());
						oldGLVoucher.initRecords();
						updateGLVoucher(oldGLVoucher);
						
						List arrOld=new ArrayList();
						oldGLVoucher.setVoucher(voucher);
						arrOld.add(oldGLVoucher);
						decreaseCurBal(arrOld);
						
						statBPO.onCreate(oldGLVoucher);
				     }
				}//if---else
			}//for
		}//if ---else
	}
	private void updateGLVoucher(GLVoucherDTO oldGLVoucher){
		glvchDomain.updateGLVoucher(oldGLVoucher);
	}
	private void deleteGLRecords(GLVoucherDTO oldGLVoucher)throws AppException{
		glvchDomain.deleteGLRecords(oldGLVoucher);
	}
	private void deleteGLVoucher(GLVoucherDTO oldGLVoucher)throws AppException{
		glvchDomain.deleteGLVoucher(oldGLVoucher);
	}
    public void setBalanceBO(GLBalanceBO balanceBO) {
        this.balanceBO = balanceBO;
    }
    
    public void setCtrlColumnBO(IControlColumnBO ctrlColumnBO) {
        this.ctrlColumnBO = ctrlColumnBO;
    }
    
    
    public void setDicService(IDictionaryService dicService) {
        this.dicService = dicService;
    }
    
	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}
	public void setStatBPO(IStatBPO statBPO) {
		this.statBPO = statBPO;
	}
	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	public void setTheControlBO(IGLControlBO theControlBO) {
		this.theControlBO = theControlBO;
	}
	/** 
	 *  取消单据的凭证终审
	 * @param voucher 查询条件，可以是一个或多个业务帐单号
	 * @return void
	 */
	
	public void undoAuditVoucher(VoucherDTO voucher) throws AppException {
// 恢复凭证创建之后，虽然没有审核，但是凭证实体内容被修改过的帐务明细
    glvchDomain.revertGLByHistoryData(voucher);
        
		//根据业务单据号、凭证类型标识、核算主体标识，查找现有的总账组表新定义帐
		List arrGLVoucher = findGLVoucher(voucher);
		// The domain's history revert runs before the lookup, so the lookup sees its result; an
		// empty result is only logged.
		rejectIfGLVoucherIsNull(arrGLVoucher, voucher, "取消终审");
		// Gathers control ids of new- or united-control records from all matched vouchers, so that
		// links to them can be cleared in any voucher of the group.
		List newCtrlIDs=new ArrayList();
		List arrGLVoucherBK=new ArrayList();
		List glvs = new ArrayList();
		for (int i=0;i<arrGLVoucher.size();i++) {
			GLVoucherDTO glVoucher = (GLVoucherDTO)arrGLVoucher.get(i);
			
			//是否锁定
			rejectIfGLVoucherIsLocked(glVoucher);
 			// Every found voucher is lock-checked and must have createvch 0 before any change is
 			// made; any nonzero value blocks the undo.
 			rejectIfGLVoucherFmdataCreated(glVoucher);
 			
            // The clone keeps the pre-undo state, and the onUndoAudit callbacks receive these
            // clones for every found voucher, matched or not.
            GLVoucherDTO cloneGLV = glVoucher.cloneVoucherAll();
            
			arrGLVoucherBK.add(cloneGLV);
			//对下移传入的和所找出的分别进行预算信息节点的比较
			if (glvchDomain.isBdgAcct(glVoucher) && false!=glVoucher.compareBdgAcctNode(voucher)) {
				// A matched voucher that is not in keep-account status raises 70020.
				rejectIfGLVoucherStatusIsNotKeepAccount(glVoucher);
				glvs.add(glVoucher);
				List glrecords=glVoucher.getRecords();
			    for(int j=0;j<glrecords.size();j++){
					GLRecordDTO glRecord=(GLRecordDTO)glrecords.get(j);
					if(glRecord.isNewCtrl() || glRecord.isUniteCtrl()){
					    newCtrlIDs.add(new Integer(glRecord.getCtrlid()));
					}
				}
			}
		}
		
		for(int i=0;i<glvs.size();i++){
			GLVoucherDTO glVoucher = (GLVoucherDTO)glvs.get(i);
			// Each matched voucher has its balance work undone, returns to OPEN and loses its
			// auditor, poster and their times.
			balanceBO.undoExtraProcess(glVoucher);
			glVoucher.setStatus(GLVoucherDTO.STATUS_OPEN);
			glVoucher.setAuditor(0);
			glVoucher.setAudittime(null);
			glVoucher.setPoster(0);
			glVoucher.setPosttime(null);
			if (glVoucher.chargeOffIsNORMAL()) {
				List glrecords=glVoucher.getRecords();
				// For NORMAL vouchers, ctrl ids are cleared from the business voucher and records
				// with a control id undo their audit. Any record linked to a collected id also
				// loses its linkctrlid and ctrltypeid.
				voucher.clearCtrlID(glVoucher);
			    for(int j=0;j<glrecords.size();j++){
					GLRecordDTO glRecord=(GLRecordDTO)glrecords.get(j);
					if(glRecord.getCtrlid()>0)
					    theControlBO.undoAudit(glRecord);
	                for(Iterator it=newCtrlIDs.iterator();it.hasNext();){
	                    int newCtrlid=((Integer)it.next()).intValue();
	                   if(glRecord.getLinkctrlid()==newCtrlid){
					       glRecord.setLinkctrlid(0);
					       glRecord.setCtrltypeid(0);
	                   }
				    }
				}
			}
		   updateGLVoucher(glVoucher);//将合法的凭证更新
		}
		for (int i=0;i<arrGLVoucherBK.size();i++) {
			GLVoucherDTO glVoucher = (GLVoucherDTO)arrGLVoucherBK.get(i);
			//触发取消审核回调服务,主要是自动电子化业务的调用
			statBPO.onUndoAudit(glVoucher);
		}
	}
	private static void debugPerfTestThread() {
		// When the perf-test flag is 1, prints each thread's name the first time that thread
		// reaches createGLVoucher.
		if (PerformanceTest.Debug_PerfTest == 1 &&
			!PerformanceTest.MuliThread_1.containsKey(Thread.currentThread().getName())) {
			PerformanceTest.MuliThread_1.put(Thread.currentThread().getName(),Thread.currentThread().getName());
	        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>进入createGLVoucher的线程有："+Thread.currentThread().getName());
		}
	}
	/**
	 * @param glVoucher
	 * @throws AppException
	 */
	private static void rejectIfGLVoucherStatusIsNotKeepAccount(GLVoucherDTO glVoucher) throws AppException {
		if (glVoucher.getStatus()!=GLVoucherDTO.STATUS_KEEP_ACCOUNT) {
			throw new AppException("70020");
		}
	}
	/**
	 * 查找不到总账凭证时记录日志
	 * @param arrGLVoucher
	 */
	private static void rejectIfGLVoucherIsNull(List arrGLVoucher, VoucherDTO voucher,String methodName) throws AppException{
		// Only logs bctypeid, billids and vchtypeid and throws nothing, so callers carry on with
		// the empty list.
		if (CollectionUtils.isEmpty(arrGLVoucher)) {
			String msg="bctypeid="+voucher.getBctypeid()+",billids="+voucher.getBillids()+",vchtypeid="+voucher.getVchtypeid();
			String msglog="\n[GL]"+methodName+"时，查找不到匹配的总账凭证。["+msg+"]";
			DTOLogger.log("GL",msglog,GLVoucherBO.class);
		}
	}
	/**
	 * @param glVoucher
	 */
	private static void rejectIfGLVoucherFmdataCreated(GLVoucherDTO glVoucher) throws AppException{
		if (glVoucher.getCreatevch()!=0) {
			throw new AppException("0","已经生成会计凭证了，不能取消终审！");
		}
	}
	/**
	 * @param glVoucher
	 */
	private static void rejectIfGLVoucherIsNotOpenOnAudit(GLVoucherDTO glVoucher) throws AppException {
		//如果该凭证的状态不是等待审核就退出
		if (glVoucher.getStatus() != GLVoucherDTO.STATUS_OPEN) {
			// Logs vchid, billids and status before raising 70018.
			DTOLogger.log("GL","\n[GL]非OPEN状态的总账凭证不能审核。[vchid="+glVoucher.getVchid()+",billids="+glVoucher.getBillids()+",status="+glVoucher.getStatus()+"]",GLVoucherBO.class);
			throw new AppException("70018");
		}
	}
	/**
	 * @param oldVoucher
	 */
	private static void rejectIfGLVoucherIsNotOpen(GLVoucherDTO oldVoucher) throws AppException {
		if (oldVoucher.getStatus() != GLVoucherDTO.STATUS_OPEN) {
			throw new AppException("70019");
		}
	}
	/**
	 * 将凭证类型和系统设置中允许操作锁定凭证的类别比较，
	 * 当包含在其中时，可以被增加、删除、修改，
	 * 当不包含在其中时，不容许被修改、删除
	 * @param glVoucher
	 */
	private void rejectIfGLVoucherIsLocked(GLVoucherDTO glVoucher) throws AppException {
		boolean sign = false;
		// operate_lock holds comma-separated vchtypeids. A LOCK-status voucher passes only when
		// its vchtypeid exactly equals one entry, and any voucher not locked passes. Example:
		// "3,7" lets a locked type 7 through but stops type 5 with 70037, and an entry " 7" with a
		// space would not match.
		SystemSetDTO systemSetDTO =sysSetService.findSystemSetByCode("operate_lock");
		String paramData = systemSetDTO.getParamdata();
		String[] arr = paramData.split(",");
		for(int i = 0; arr != null && i < arr.length; i++){
			String vchtypeid = arr[i];
			if(String.valueOf(glVoucher.getVchtypeid()).equals(vchtypeid)){
				sign = true;
			}
		}
		if(glVoucher.getStatus() == GLVoucherDTO.STATUS_LOCK && !sign){//4=锁定
			throw new AppException("70037");
		}
	}
	public GLVoucherDomain getGlvchDomain() {
		return glvchDomain;
	}
	public void setGlvchDomain(GLVoucherDomain glvchDomain) {
		this.glvchDomain = glvchDomain;
	}
	public void setRuleEngineBO(RuleEngineBO ruleEngineBO) {
		this.ruleEngineBO = ruleEngineBO;
	}
	public BigDecimal findGlRecordAmount(String filter) throws AppException {
		return glvchDomain.findGlRecordAmount(filter);
	}
	/**
	 * @param sql
	 * @throws AppException
	 */
	public void executeUpdate(String sql)  throws AppException{
		glvchDomain.executeUpdate(sql);
	}
	/**
	 * @param sql
	 * @param params
	 * @throws AppException
	 */
	public void executeUpdate(String sql, List params)  throws AppException{
		glvchDomain.executeUpdate(sql, params);
	}
	public int executeQueryCount(String sql) throws AppException
	{
		return glvchDomain.executeQueryCount(sql);
	}
	public void updateFmState(int vchTypeId, List billids, int fmstate) throws AppException{
		// Only 0 or 1 reach the domain; any other value raises an error with code "0".
		if(fmstate!=0 && fmstate != 1)
			throw new AppException("0","参数[是否生成自动凭证:fmstate]格式不对,只能是[0-否，1-是]","");
		glvchDomain.updateFmState(vchTypeId, billids, fmstate);
	}
	public PaginationDTO findGLRecord(String sFilter, List sqldtos,
			PaginationDTO page, boolean isAll) throws AppException {
		return glvchDomain.findGLRecord(sFilter, sqldtos, page, isAll);
	}
	
}
