/*
 * Switches temporary control-number budget records into formal indicators and keeps related
 * general-ledger tables in step. matchYearCtrl finds the one control record that matches a
 * voucher. switch2ActualBdg processes each detail in turn: it moves the back-fillable amount from
 * getAmt between the "to" and "from" control records, then updates the budget version, re-points
 * control ids with switchCtrlId, and rewrites element values with replaceElements. After the loop
 * it posts a single charge-off voucher through callBcService. Every collaborator is injected
 * through setters and must be set before any public method runs.
 */
package gov.calridor.fasp.gl.component;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.IAcctSeqTPLBO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.depend.DicDepend;
import gov.calridor.fasp.gl.depend.FrameworkDepend;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.RandomGUID;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class GLCommonUtils {
	/** 控制数切换功能码 */
	public static final String SRCACCT_TYPE_CTRLBDG_BJ="CONTROLBDGSWITCH";
	public static final String GL_BDGSWITCH_REPLACEELEMENT="gl_bdgswitch_replaceelement";
	public static final String SRCACCT_TYPE_TMPBDG="TEMPBDG";
	
	/**
	 * These collaborators come from the setters at the bottom of the class and are used directly,
	 * without null checks.
	 */
	private FrameworkDepend frameworkDepend;
	private GLServiceDepend glDepend;
	private DicDepend dicDepend;
	private IAcctSeqTPLBO acctSeqTPLBO;
	private BcServiceBO bcServiceBO;
	private DataSource dataSource;
	
	
	/**
	 * 临时控制数根据规则切换正式指标
	 * @param voucher
	 * @return
	 */
	public CtrlRecordDTO matchYearCtrl(VoucherDTO voucher) throws AppException {
	    // The configuration's targetsql is appended unchanged to the extra WHERE condition below,
	    // after the account filter.
	    GLSourceAccountDTO acctCfg=getGLSourceAccountByCode(SRCACCT_TYPE_CTRLBDG_BJ);
        voucher.validBillids();
	    // findTargetAcctByTpl throws when the template yields no account, so the steps after it
	    // always have a real account id.
	    int targetAcctid=findTargetAcctByTpl(voucher);
        
		// The control type of the target account supplies the ctrltypeid that limits the lookup to
		// that kind of control record.
		CtrlTypeDTO ctrltype = glDepend.getCtrlService().getCtrlType(targetAcctid);
        //附加条件SQL增加 account
        String plusSQL = " ACCOUNT = " + targetAcctid + " and " +acctCfg.getTargetsql();
		// The voucher's element values, as configured under "gl_bdgswitch_matchelement", are
		// joined with AND to form the match condition.
		String matchSQL=glDepend.getElementMatchingBO().getMatchingCondition(voucher,"gl_bdgswitch_matchelement"," AND ");
		// force is false here, so an unmatched voucher returns null instead of throwing, and
		// callers must handle null.
		return matchByComRule(ctrltype.getCtrltypeid(),plusSQL, matchSQL, false);
	}
    
	/**
	 * @param ctrlTypeid 控制类型
	 * @param plusSQL 附加条件SQL
	 * @param matchSQL 匹配条件SQL
	 * @param force 找不到记录时是否抛出异常
	 * @throws AppException
	 */
	public CtrlRecordDTO matchByComRule(int ctrlTypeid, String plusSQL, String matchSQL, boolean force) throws AppException{
		// Builds the lookup criteria: the control type plus the FINDTYPE_NOFLEXCTRL find type,
		// with the two SQL fragments passed alongside.
		ElementMatchingDTO matchVO = new ElementMatchingDTO();
		matchVO.setCtrlTypeid(ctrlTypeid);
		//控制数指标
		matchVO.setFindType(ElementMatchingDTO.FINDTYPE_NOFLEXCTRL);
		
		//调用
		PaginationDTO page = glDepend.getElementMatchingBO().findCtrlRecords(matchVO, plusSQL, matchSQL);
		// With no match the message is always logged; force then decides between throwing and
		// returning null.
		if (CollectionUtils.isEmpty(page.getResult())) {
			DTOLogger.log("BC", "找不到控制表记录。", GLCommonUtils.class);
			
			if (force) {
				throw new AppException("0", "找不到控制表记录。");
			} else {
				return null;
			}
		}
		// More than one match throws whatever force is set to, because the rules must pick exactly
		// one record. matchSQL goes into the message so the faulty rule can be traced.
		if (page.getResult().size() > 1) {
			throw new AppException("0", 
				"非法的匹配口径，导致指定的正式指标匹配多条控制数指标。[matchSQL=" + matchSQL + "]");			
		}
		
		// At this point the result holds exactly one row.
		CtrlRecordDTO ctrlRec = (CtrlRecordDTO) page.getResult().get(0);
		return ctrlRec;
	}
	
	/***
	 * 对源控制类型表示控制层次及以下的控制数标识应用切换规则，应用切换规则的结果，应与原控制数位同一个控制有信息
	 * @param target
	 * @param ctrlid
	 * @param sReplaceElement
	 * @throws AppException
	 */
	public void loopReplaceElements(BaseDTO target,int ctrlid,String sReplaceElement) throws AppException{
	    //获取该控制的子控制
        String sql=new StringBuffer().append("SELECT ctrlid FROM t_glbdgrelation a WHERE a.superid=").append(ctrlid).toString();
        // Returns the direct children of ctrlid in t_glbdgrelation, one map per row.
        List result = findRows(sql);
        // A leaf control ends the recursion. Note that ctrlid itself is never passed to
        // replaceElements here, only its descendants.
        if(CollectionUtils.isEmpty(result)){
            return;
        }
        Iterator iter=result.iterator();
        // Walks depth-first: each child is replaced, then its whole subtree, before the next
        // sibling. The walk ends only if the relation table has no cycles.
        while(iter.hasNext()){
            Map rec=(Map)iter.next();
            // The cast assumes the driver returns the numeric ctrlid column as BigDecimal.
            int _ctrlid=((BigDecimal)rec.get("ctrlid")).intValue();
            
            //对该子控制替换切换指标
            replaceElements(target, _ctrlid, sReplaceElement);
            //进入循环
            loopReplaceElements(target,_ctrlid,sReplaceElement);
        }
	}
	
	/**
	 * 更新指定控制共多版本字段。
	 * @param ctrl
	 * @param bdgversionCodeAlias
	 */
	private void updateBdgVersion(CtrlRecordDTO ctrl,String bdgversionCodeAlias) throws AppException{
		//找到参数指定的预算版本id
		int val=getElementIDByAlias("BDGVERSION",bdgversionCodeAlias);
		// The in-memory record and the stored control record get the new version first. The raw
		// SQL below then carries the same value into dependent tables.
		ctrl.setBdgversion(val);
		//修改控制记录
		glDepend.getCtrlService().updateCtrlRecord(ctrl);
		
		//准备更新SQL
		String settingStr=new StringBuffer().append("bdgversion").append("=").append(val).toString();
		//三码联动处理--数据更新，即使相关记录为空，也不影响，所以不用先判断
		String where=new StringBuffer()
			.append("where ctrlid=").append(ctrl.getCtrlid()).append(" or linkctrlid=").append(ctrl.getCtrlid())
			.toString();
		//更新T_GLrecord
		glDepend.getGlService().executeUpdate(getUpdateSQL("t_glrecord",settingStr, where));
		//更新T_GLrecordBdg
		glDepend.getGlService().executeUpdate(getUpdateSQL("t_glrecordbdg",settingStr, where));
		//更新T_GLFlexctrl
		String fWhere=new StringBuffer()
		.append("where groupid = (select f.groupid from t_glflexctrl f , t_glflexctrldetail d WHERE f.groupid=d.groupid AND d.ctrlid=")
		.append(ctrl.getCtrlid()).append(")")
		.toString();
		// The subquery resolves the flex-control group that holds this ctrlid through its detail
		// table, so the whole group takes the new version.
		glDepend.getGlService().executeUpdate(getUpdateSQL("t_glflexctrl",settingStr, fWhere));
	}
    
    /**
     * 替换指定控制下全部控制记录里的指定元素
     * 
     * @param dest 提供替换元素值的数据
     * @param ctrlid
     * @param sReplaceElement
     */
    private void replaceElements(BaseDTO dest,int ctrlid,String sReplaceElement) throws AppException {
        // Every update in this method filters on t_tmpglrelation, which this procedure call fills,
        // so the call must run first.
        String sqlCall="{call pkg_gl_ctrlquery.p_findtargetctrlid(?) }";//此存储过程顺带向临时变量插入一条数据
        List parameters=new ArrayList();
        parameters.add(new Integer(ctrlid));
        //调用存储过程
        glDepend.getGlService().executeUpdate(sqlCall, parameters);
        
        //准备查询条件,关联临时变量表
        String where="where exists (select ctrlid from t_tmpglrelation a where a.ctrlid=t.ctrlid)";
        
        //三码联动处理--替换元素---利用一个小的语法技巧
        String settingStr=glDepend.getElementMatchingBO().getMatchingCondition(dest,sReplaceElement,",");
        //更新T_GLBDGCtrl
        glDepend.getGlService().executeUpdate(getUpdateSQL("t_glbdgctrl",settingStr, where));
        //更新T_GLrecord
        glDepend.getGlService().executeUpdate(getUpdateSQL("t_glrecord",settingStr, where));
        //更新T_GLrecordBdg
        glDepend.getGlService().executeUpdate(getUpdateSQL("t_glrecordbdg",settingStr, where));
        
        //额外更新临时指标对应的年初控制数control t_glrecord(费用类型为年度)
        //准备WHERE条件
        StringBuffer buf=new StringBuffer();
        // This extra pass targets rows with ctrlid 0 whose account appears in t_glctrlaccount and
        // that share vchtypeid and objectids with a record under one of the collected controls. It
        // applies the same SET list to them.
        buf.append(" where t.ctrlid=0 ");
        buf.append(" and exists (select 1 from t_glctrlaccount b where t.account = b.acctid) ");
        buf.append(" and exists (select 1 from t_glrecord a, t_tmpglrelation c");
        buf.append("   where a.vchtypeid = t.vchtypeid");
        buf.append("   and a.objectids = t.objectids");
        buf.append("   and a.ctrlid = c.ctrlid)");
        where=buf.toString();
        //更新
        glDepend.getGlService().executeUpdate(getUpdateSQL("t_glrecord",settingStr, where));
        
    }
	
	/**
	 * 获取更新语句
	 * @param tableName
	 * @param settingStr
	 * @param where
	 * @return
	 */
	private static String getUpdateSQL(String tableName,String settingStr,String where) {
		// The alias t is required because callers' WHERE clauses refer to t.ctrlid, t.account and
		// so on. For example, ("t_glrecord", "bdgversion=5", "where ctrlid=7") gives " update
		// t_glrecord t set bdgversion=5 where ctrlid=7".
		StringBuffer buf=new StringBuffer();
		buf.append(" update ").append(tableName).append(" t set ").append(settingStr).append(" ").append(where);
		return buf.toString();
	}
    
    
    /**
     * Builds a new JdbcTemplate on the injected data source for each call and returns one
     * column-name-to-value map per row.
     */
    private List findRows(String sql) {
    	JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource); 
		return jdbcTemplate.queryForList(sql);
	}
	
	/**
	 * 更新某类型实际控制数的当前余额
	 * @param fromctrlid
	 * @param fromctrltype
	 * @param toctrlid
	 * @param toctrltype
	 * @param minus
	 * @param sourceAcctType
	 */
	public void updateActualBdgCurbal(int fromctrlid, int fromctrltype,int toctrlid,int toctrltype,boolean minus,String sourceAcctType)throws AppException {
		//扣减时先检查余额是否足够
		if (minus) {
			// The sufficiency check runs before any record is read for update, so a shortfall
			// throws and leaves both records unchanged.
			rejectIfCurbalNotEnough(fromctrlid,fromctrltype,toctrlid,toctrltype,sourceAcctType);
		}

		ICtrlService ctrlService=glDepend.getCtrlService();
		//取年初控制数记录
		CtrlRecordDTO fromCtrlRecord=ctrlService.getCtrlRecord(fromctrlid, fromctrltype, true);
		//取A控制数记录
		CtrlRecordDTO toCtrlRecord=ctrlService.getCtrlRecord(toctrlid, toctrltype, true);
		//取A控制数记录的年初余额回填值
		BigDecimal usedAmt=(BigDecimal)getAmt(toCtrlRecord,sourceAcctType).get(1);
		//一条临时指标数据下，应该仅有一条年初控制数
		fromCtrlRecord.setCurbal(minus?fromCtrlRecord.getCurbal().subtract(usedAmt):fromCtrlRecord.getCurbal().add(usedAmt));
		
		//更新年初控制数记录
		ctrlService.updateCtrlRecord(fromCtrlRecord);

	}
	
	/**
	 * 控制数不足拒绝
	 * 
	 * @param fromctrlid 年初控制数ID
	 * @param fromctrltype 年初
	 * @param toctrlid 控制ID
	 * @param toctrltype
	 * @param sourceAcctType
	 * @throws AppException
	 */
	public void rejectIfCurbalNotEnough(int fromctrlid, int fromctrltype,int toctrlid,int toctrltype,String sourceAcctType)throws AppException {
		ICtrlService ctrlService=glDepend.getCtrlService();
		//取年初控制数记录
		CtrlRecordDTO fromCtrlRecord=ctrlService.getCtrlRecord(fromctrlid, fromctrltype, true);
		//取A控制数记录
		CtrlRecordDTO toCtrlRecord=ctrlService.getCtrlRecord(toctrlid, toctrltype, true);
		//取A控制数记录的年初余额回填值
		BigDecimal usedAmt=(BigDecimal)getAmt(toCtrlRecord,sourceAcctType).get(1);
		//不足，抛出异常
		if(fromCtrlRecord.getCurbal().compareTo(usedAmt)<0){
			throw new AppException("0",new StringBuffer()
				.append("年初控制数已使用:").append(usedAmt).append("，正式指标当前可用余额不足")
				.append(",余额=").append(fromCtrlRecord.getCurbal())
				.toString());
		}
	}
	
	/**
	 * 检查冲销额的可用性
	 * 
	 * @param ctrlid
	 * @param ctrltype 
	 * @param amt
	 * @param sourceAcctType 
	 * @throws AppException
	 */
	public void rejectIfCurebalNotEnouth(int ctrlid, int ctrltype,BigDecimal amt,String sourceAcctType)throws AppException {
		ICtrlService ctrlService=glDepend.getCtrlService();
		//取控制数记录
		CtrlRecordDTO ctrlRecord=ctrlService.getCtrlRecord(ctrlid, ctrltype, true);
		//取A控制数记录的年初余额回填值
		BigDecimal usedAmt=(BigDecimal)getAmt(ctrlRecord,sourceAcctType).get(1);
		//不足，抛出异常
		if(amt.compareTo(usedAmt)<0){
			throw new AppException("0","冲销金额不足");
		}
	
	}
	
	/**
	 * 找到指定临时数凭证对应的正式数，
	 * 增加金额，复核结果字段。
	 * 冲销，恢复原凭证的正式数。
	 * @param voucher
	 * @param sourceAcctType
	 * @param sReplaceElement
	 */
	public void switch2ActualBdg(VoucherDTO voucher,String sourceAcctType,String sReplaceElement) throws AppException{
		//构造冲销凭证
		VoucherDTO voucherChgOff=(VoucherDTO)voucher.clone();
		// Appending a fresh GUID gives the charge-off voucher billids that differ from those of
		// the source voucher.
		voucherChgOff.setBillids(new StringBuffer().append(voucher.getBillids()).append(RandomGUID.geneGuid()).toString());
		// The cloned details are replaced with an empty list, so the charge-off holds only the
		// details built in the loop below.
		voucherChgOff.setDetails(new ArrayList());
		
		ICtrlService ctrlService=glDepend.getCtrlService();
		
		//逐条处理明细凭证
		for(int i=0;i<voucher.getDetails().size();i++){
			VoucherDTO subVch=(VoucherDTO)voucher.getDetails().get(i);
			//取A控制数记录
			CtrlRecordDTO fromCtrl=ctrlService.getCtrlRecord(subVch.getFromctrlid(), subVch.getFromctrltype(), true);
			CtrlRecordDTO toCtrl=ctrlService.getCtrlRecord(subVch.getToctrlid(), subVch.getToctrltype(), true);
	
			//取用于冲销的金额，及其大小
			BigDecimal loadAmt=new BigDecimal("0");
			BigDecimal usedAmt=new BigDecimal("0");
			//跳过无控能力，或控制数在之前的切换过程中，可能被删除或已经切换了的控制数
			if(toCtrl!=null){
				loadAmt=(BigDecimal)getAmt(toCtrl,sourceAcctType).get(0);
				// getAmt repeats its configuration lookup and ledger query for each call, so index
				// 0 and index 1 come from two separate reads.
				usedAmt=(BigDecimal)getAmt(toCtrl,sourceAcctType).get(1);
			
				//为正余额才回填正式数
				if(usedAmt.signum()>0){
					//将偏差计入年初控制数
					
					//扣年初额度(origin-use)；增加使用额度
					glDepend.getRuleEngineBO().onChangeBal(toCtrl,usedAmt);
					//扣年初额度(origin-use)；增加使用额度
					glDepend.getRuleEngineBO().onChangeBal(fromCtrl, usedAmt.negate());
					//end-use
					toCtrl.setEndbal(toCtrl.getEndbal().add(usedAmt));
					//不控制负余额
					toCtrl.setCurbal(toCtrl.getCurbal().add(usedAmt));
					//年初-添加
					fromCtrl.setEndbal(fromCtrl.getEndbal().subtract(usedAmt));
					
					//更新年初控制数记录,再更新正式指标记录
					ctrlService.updateCtrlRecord(fromCtrl);
					// With a usedAmt of 30, the "to" record's endbal and curbal each rise by 30
					// and the "from" record's endbal falls by 30. onChangeBal receives +30 and -30
					// respectively.
					ctrlService.updateCtrlRecord(toCtrl);
				}
			}
			
			GLSourceAccountDTO acctCfg=getGLSourceAccountByCode(sourceAcctType);
			if(toCtrl!=null){
				updateBdgVersion(toCtrl, acctCfg.getSwitchbdgver());
			}
			
			//构造金额已存在复核凭证(注意冲销时科目,包括三码)
			VoucherDTO voucherChgOffSub=setVoucherSubForChgOff(subVch);
			voucherChgOffSub.setAmt(loadAmt);
			
			voucherChgOff.getDetails().add(voucherChgOffSub);
			
			//更新临时指标控制下全部记录的控制记录id
			switchCtrlId(subVch.getToctrlid(),subVch.getFromctrlid());
			//更新临时指标控制下全部记录的部分指标
			replaceElements(fromCtrl, subVch.getFromctrlid(), sReplaceElement);
		}
		// The header is flagged false for both sides, while each detail built by
		// setVoucherSubForChgOff is flagged true.
		voucherChgOff.setFrom(false);//冲掉
		voucherChgOff.setTo(false);
	
		// Posting happens once, after every detail has been processed.
		callBcService(voucherChgOff);
	}
	
	/**
	 * 找借贷同行的
	 * 按原借贷额度进行冲销凭证
	 * @param voucher
	 * @return
	 * @throws AppException 
	 */
	private VoucherDTO setVoucherSubForChgOff(VoucherDTO voucher)throws AppException{
		VoucherDTO voucherChgOff=new VoucherDTO();
		voucherChgOff.setAmt(voucher.getAmt());
		voucherChgOff.setBillid(voucher.getBillid());
		
		voucherChgOff.setFrom(true);
		voucherChgOff.setTo(true);
		//往正式指标记录贷方发生数
		voucherChgOff.setFromctrlid(voucher.getToctrlid());
		voucherChgOff.setFromctrltype(voucher.getToctrltype());//正式指标的控制层次
		voucherChgOff.setToctrlid(voucher.getToctrlid());
		voucherChgOff.setToctrltype(voucher.getToctrltype());//正式指标的控制层次
		//因元素切换,指标正式数发生表里的元素跟对应票据里的一样,而不是沿用正式指标记录里的
		voucher.copyTo(voucherChgOff);
		
		return voucherChgOff;
	}
    
	/**
	 * 获取年初金额与其可回填的实际金额
	 * @param ctrlRec
	 * @param sourceAcctType
	 * @return<br>
	 * 0 原始年初<br>
	 * 1 可回填但未回填的数<br>
	 * @throws AppException
	 */
	private List getAmt(CtrlRecordDTO ctrlRec,String sourceAcctType)throws AppException {
		List result=new ArrayList();
		//取配置信息
		GLSourceAccountDTO acctCfg=getGLSourceAccountByCode(sourceAcctType);

		//从当前科目初始数取
		String sql=null;sql = new StringBuffer().append(" linkctrlid = ").append(ctrlRec.getCtrlid()).append(" AND account = ").append(acctCfg.getRefAccount()).toString();

		BigDecimal loadAmt=glDepend.getGlService().findGlRecordAmount(sql);
		result.add(loadAmt);
		// A loaded amount of zero or less always yields zero as the back-fillable value.
		if(loadAmt.signum()<=0){
			result.add(new BigDecimal("0"));
			return result;
		}
		
		//年初额-末端余额=应为对方的回填余额
		BigDecimal endbal = ctrlRec.getEndbal(); 
		if(endbal == null){
			endbal = new BigDecimal("0");
		}
		// For example, a load of 100 and an endbal of 70 give 30. A null endbal counts as zero,
		// giving the full 100, and an endbal above the load gives a negative value.
		BigDecimal actAmt=loadAmt.subtract(endbal);
		result.add(actAmt);
		
		return result;
	}
	
	/**
	 * 获取资金科目模板配置
	 * @param code
	 * @return
	 */
	public GLSourceAccountDTO getGLSourceAccountByCode(String code)throws AppException{
		return glDepend.getGlService().findSourceAccountByType(code);
	}
    
    /***
     * 先记账，再调用指标及资金动作
     * @param voucher
     * @throws AppException
     */
    private void callBcService(VoucherDTO voucher) throws AppException{
        //调用记账
        voucher.setAccountnodeEx("1");
        // The voucher is saved with node "1" first. The budget and fund actions then run with node
        // "2", after the ledger entry exists. The same voucher is passed as both arguments of
        // doBdgAction.
        List list=new ArrayList();
        list.add(voucher);
        bcServiceBO.saveGLVoucher(list);
        //指标动作
        voucher.setAccountnodeEx("2");
        bcServiceBO.doBdgAction(voucher,voucher);
        //资金动作
        bcServiceBO.doFundAction(voucher);
    }

	private int findTargetAcctByTpl(VoucherDTO voucher) throws AppException {
		//通过交易令模板获得目标科目
		FmAccountDTO acct=acctSeqTPLBO.findTargetAccountByTPL(voucher);
		
		// A null account from the template ends the switch with an error.
		if(acct==null){
			throw new AppException("0", 
					"年初控制数切换正式指标，在指定的交易令模板中找不到目标科目。请检查交易令及模板设置。");
		}
		return acct.getAcctid();
	}
	
	/**
	 * 锁定临时指标
	 * @param voucherInput
	 * @param lock
	 * @throws AppException
	 */
	public void lockTempBdg(VoucherDTO voucherInput,boolean lock) throws AppException {
		//校验可控制要素
        VoucherDTO voucher=voucherInput;
        // When the top-level voucher has no "to" control, the first detail is used instead. The
        // method returns silently if there are no details or if that detail also lacks one.
        if(voucher.getToctrlid()<=0){
            List details=voucher.getDetails();
            if(!CollectionUtils.isNotEmpty(details)) return;
            
            voucher=(VoucherDTO)details.get(0);
            if(voucher.getToctrlid()<=0) return;
        }
		
        //年初的也跳过,不锁定
		int id=getElementIDByAlias("BDGVERSION","年初控制数");
		//找记录
		CtrlRecordDTO ctrl=glDepend.getCtrlService().getCtrlRecord(voucher.getToctrlid(), voucher.getToctrltype(), true);
		// Records already on the year-opening budget version are left untouched.
		if(id==ctrl.getBdgversion()){
            return;
		}
		//上锁/解锁
		ctrl.setStatus(lock?4:0);
		glDepend.getCtrlService().updateCtrlRecord(ctrl);
	}
	
	private int getElementIDByAlias(String elementcode,String alias) throws AppException{
		//通过别名找出编码
		CommonElementDTO element=dicDepend.getDicService().findElementInfoByAlias(elementcode, alias);
		// The item id goes through toString and back to an int, so a non-numeric id raises
		// NumberFormatException.
		return Integer.valueOf(element.getItemid().toString()).intValue();
	}
	
	private void switchCtrlId(int oldCtrlId,int newCtrlId)throws AppException{
		// Only ledger rows whose refaccount is the dictionary id for this alias are moved. The
		// same id also selects the control type whose relation table is rewritten.
		int planAcctId=getElementIDByAlias("ACCOUNT","可执行计划");
		//找控制类型
		CtrlTypeDTO ctrlType=glDepend.getCtrlService().getCtrlType(planAcctId);
		//更新控制数id自身
		String updateGLRecordSql=new StringBuffer()
			.append("update t_glrecord set ctrlid=").append(newCtrlId).append(" where ctrlid=").append(oldCtrlId)
			.append(" and refaccount=").append(planAcctId)
			.toString();
		String updateGLRecordBdgSql=new StringBuffer()
			.append("update t_glrecordBdg set ctrlid=").append(newCtrlId).append(" where ctrlid=").append(oldCtrlId)
			.append(" and refaccount=").append(planAcctId)
			.toString();
		//更新控制数子控制id
		StringBuffer updateSql=new StringBuffer();
		// The NOT EXISTS guard skips children that are already linked under newCtrlId, so a child
		// never ends up with two identical relation rows.
		updateSql.append(new StringBuffer()
			.append("update ").append(ctrlType.getRelationtable()).append(" a set superid=").append(newCtrlId)
			.toString());
		updateSql.append(new StringBuffer()
			.append(" where superid=").append(oldCtrlId).append(" AND NOT EXISTS (SELECT * FROM ").append(ctrlType.getRelationtable())
			.append(" b WHERE a.ctrlid = b.ctrlid AND b.superid = ").append(newCtrlId).append(" )")
			.toString());
		//清理关联表
		String deleteRelationSql=new StringBuffer()
			.append("delete from ").append(ctrlType.getRelationtable()).append(" where superid=").append(oldCtrlId)
			.toString();
		
		//执行更新
		glDepend.getGlService().executeUpdate(updateGLRecordSql);
		glDepend.getGlService().executeUpdate(updateGLRecordBdgSql);
		glDepend.getGlService().executeUpdate(updateSql.toString());
		// The delete must run after the re-parenting update. By then the only rows left under
		// oldCtrlId are duplicates. For example, if child 5 sits under both 10 and 20 and child 6
		// only under 10, then 6 moves to 20 and 5's row under 10 is removed.
		glDepend.getGlService().executeUpdate(deleteRelationSql);
	}

	/**
	 * @return the frameworkDepend
	 */
	public FrameworkDepend getFrameworkDepend() {
		return frameworkDepend;
	}

	/**
	 * @param frameworkDepend the frameworkDepend to set
	 */
	public void setFrameworkDepend(FrameworkDepend frameworkDepend) {
		this.frameworkDepend = frameworkDepend;
	}

	/**
	 * @return the glDepend
	 */
	public GLServiceDepend getGlDepend() {
		return glDepend;
	}

	/**
	 * @param glDepend the glDepend to set
	 */
	public void setGlDepend(GLServiceDepend glDepend) {
		this.glDepend = glDepend;
	}

	/**
	 * @return the dicDepend
	 */
	public DicDepend getDicDepend() {
		return dicDepend;
	}

	/**
	 * @param dicDepend the dicDepend to set
	 */
	public void setDicDepend(DicDepend dicDepend) {
		this.dicDepend = dicDepend;
	}
	
	/**
	 * @param bcServiceBO the bcServiceBO to set
	 */
	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}

	/**
	 * @return the acctSeqTPLBO
	 */
	public IAcctSeqTPLBO getAcctSeqTPLBO() {
		return acctSeqTPLBO;
	}

	/**
	 * @param acctSeqTPLBO the acctSeqTPLBO to set
	 */
	public void setAcctSeqTPLBO(IAcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}

	/**
	 * @param dataSource the dataSource to set
	 */
	public void setDataSource(DataSource dataSource) {
		// findRows builds its JdbcTemplate from this data source on every call, so it must be set
		// before loopReplaceElements runs.
		this.dataSource=dataSource;
	}
}
