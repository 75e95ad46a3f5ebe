/*
 * Switches audited budget vouchers from a matching overdraft control record onto the official
 * budget record that each detail targets. afterAction copies the header parameters into every
 * detail and runs switchBdg on it. switchBdg skips a detail that is not an audited
 * official-version target, or whose target has child relations, or that matches no overdraft
 * record or more than one. For the rest it compares the used amount with the official balance and
 * locks or unlocks the official record. It then replaces the balance, rewrites dictionary values
 * across the overdraft subtree and saves a charge-off voucher. bcprocessBO must be injected before
 * any action runs.
 */
package gov.calridor.fasp.bc.process.biz;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcessSub;
import gov.calridor.fasp.bc.process.component.BcProcessBO;
import gov.calridor.fasp.bc.process.component.QueryTargetDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ControlBdgAutoSwitch extends BcProcessSub{
	 /**
	  * Matching-rule config key that replaceElements uses to build its SET clause from the
	  * official record's values.
	  */
	 private static final String GL_BDGSWITCH_REPLACEELEMENT2="gl_bdgswitch_replaceelement2";
	    /**
	     * Matching-rule config key passed to the overdraft record query in switchBdg.
	     */
	    private static final String GL_BDGSWITCH_MATCHELEMENT2="gl_bdgswitch_matchelement2"; 
	    
	    /**
	     * Injected through setBcprocessBO; every switch step reaches configs, amounts, the control
	     * service and the GL service through it, so it must be set before any action method is
	     * called.
	     */
	    private BcProcessBO bcprocessBO;
	    
	    
	    /**
	     * 指标版本要素编码
	     */
	    private static final String BDGVERSION_CODE="BDGVERSION";
	    
	    /**
	     * 正式指标别名
	     */
	    private static final String BDGVERSION_ALIAS_OFF="\u6b63\u5f0f\u6307\u6807";
	    /**
	     * 配置项编码：装载主键
	     */
	    private static final String SYSCODE_LOADREFACCT = "bc_Switch_loadRefAcct";
	    /**
	     * 配置项编码：自动核销及合并入账业务类型
	     */
	    private static final String SYSCODE_CHARGEOFF = "bc_Switch_chargeoffbctype";
	    /**
	     * 配置项编码：自动核销凭证类型
	     */
	    private static final String SYSCODE_VCHTYPE = "bc_Switch_vchtype";

	    
	    /**
	     * Each detail receives the header's parameters before switchBdg reads it; the header
	     * itself is never switched here. The same voucher, possibly modified, is then flattened by
	     * convertToList.
	     */
	    @Override
	    public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
	        for(Iterator iter = newVoucher.getDetails().iterator(); iter.hasNext();) {
	            VoucherDTO detail = (VoucherDTO) iter.next();
	            copyParam(newVoucher,detail);
	            switchBdg(detail);         
	        }
	      
	        return convertToList(newVoucher);
	    }
	    
	    /**
	     * 合并处理方法
	     * @param voucher 合并凭证
	     * @throws AppException
	     */	
	    private void switchBdg(VoucherDTO voucher) throws AppException {
	        // Stops unless the detail is a receiving side (isTo), its account node is in audit,
	        // and its budget version equals the official version id.
	        if(!checkOfficalBdg(voucher)) return;
	        
	        int ctrltypeid=voucher.getToctrltype();
	        
	        ICtrlService ctrlService = bcprocessBO.getCtrlService();
	        
	        CtrlTypeDTO ctrltype=ctrlService.findCtrltypeByID(ctrltypeid);
	        List rels=ctrlService.findCtrlRelationBySuperId(voucher.getToctrlid(), ctrltype);
	        DTOLogger.log("", "ToCtrlid:"+voucher.getToctrlid(), this);
	        // A target that has relation records under it (looked up by superid) is a parent in
	        // the plan hierarchy; it is logged with its id and left unchanged.
	        if(CollectionUtils.isNotEmpty(rels)){
	            DTOLogger.log("", "\u5408\u5e76\u6307\u6807\u53d1\u73b0\u6709\u8ba1\u5212\u5173\u7cfb\uff0c\u5207\u6362\u8df3\u8fc7["+voucher.getToctrlid()+"]", this);
	            return;
	        }	
	        // Reference account used by both amount lookups below; Integer.valueOf throws
	        // NumberFormatException if the configured value is not an integer, which aborts the
	        // whole action.
	        int loadRefAcct = Integer.valueOf(bcprocessBO.getConfigBO().getConfig(SYSCODE_LOADREFACCT).getParamdata());

	        //查询指定条件的透支指标
	        voucher.validBillids();
	        // validBillids runs before cloning, so the query is built from a clone that already
	        // reflects its result.
	        VoucherDTO voucherCopy = (VoucherDTO) voucher.clone();
	        PaginationDTO page=bcprocessBO.find(new QueryTargetDTO(voucherCopy, ControlBdgSwitch.CTRLBDG_BJ, GL_BDGSWITCH_MATCHELEMENT2));
	        // More than one matching overdraft record makes the target ambiguous; the detail is
	        // logged with the match key and the official target and skipped, not raised as an
	        // error.
	        if(CollectionUtils.isNotEmpty(page.getResult())&&page.getResult().size()>1){
	            DTOLogger.log("BC", "\u6307\u5b9a\u7684\u6761\u4ef6\u5339\u914d\u5230\u591a\u4e2a\u63a7\u5236\u8868\u8bb0\u5f55\uff0c\u8be5\u6307\u6807\u5207\u6362\u5c06\u88ab\u8df3\u8fc7\u3002", this);
	            DTOLogger.log("BC", "\u5339\u914d\u6761\u4ef6\u53c2\u6570:"+GL_BDGSWITCH_MATCHELEMENT2, this);
	            DTOLogger.log("BC", "\u76f8\u5173\u6b63\u5f0f\u6307\u6807:"+voucher.getToctrlid()+"/"+voucher.getToctrltype(), this);
	            return;
	        }               
	        
	        // A zero target id or type, or no matching overdraft record, ends processing for this
	        // detail with no change.
	        if(isUndoAudit(voucher,page)){
	            return;
	        }else{
	            //加载透支额度记录
	            CtrlRecordDTO controlBdg = (CtrlRecordDTO) page.getResult().get(0);
	            //加载正式指标
	            CtrlRecordDTO officialBdg = ctrlService.getCtrlRecord(voucher.getToctrlid(), voucher.getToctrltype(),false);
	            //核销处理
	            //透支指标最新可控数 <= 正式指标最新可控数	              
	            
	            //透支指标装载数
	            BigDecimal loadAmt = bcprocessBO.getAmountBO().getLoadAmt(controlBdg, loadRefAcct);
	            //如果装载的数为0，就跳过该指标。
	            if(loadAmt.signum()<=0){
	                // Nothing is switched when the loaded amount is zero or negative; e.g. loadAmt
	                // 0 returns before any lock, replace or voucher.
	                return;
	            }
	            //透支指标当前已使用数
	            BigDecimal contrlBdgUserupAmt = bcprocessBO.getAmountBO().getUseupAmt(controlBdg, loadRefAcct);
	           //正式指标最新余额
	            BigDecimal officialBdgAmt = officialBdg.getCurbal();
	           
	            // If the overdraft's used amount exceeds the official current balance, the
	            // official record is locked and the switch stops for now; e.g. used 800 against
	            // curbal 600 locks and returns, while used 600 against curbal 600 continues.
	            if(contrlBdgUserupAmt.compareTo(officialBdgAmt) > 0){
	                bcprocessBO.getGlDepend().getGlService().lock(officialBdg.getCtrlid(), officialBdg.getCtrltypeid());
	                return;
	            }
	            // Reaching here means the official balance covers the used amount, so the official
	            // record is unlocked first. The replace then receives the official end balance
	            // minus the loaded amount; e.g. endbal 1000 and loadAmt 300 give 700.
	            bcprocessBO.getGlDepend().getGlService().unlock(officialBdg.getCtrlid(), officialBdg.getCtrltypeid());
	              
	            //execute switch
	            bcprocessBO.getSwitchBO().replaces(controlBdg,officialBdg,officialBdg.getEndbal().subtract(loadAmt));
	            
	            // Dictionary values are rewritten only after the replace, on the overdraft record
	            // and its whole subtree.
	            replaceElements(controlBdg,officialBdg);
	            
	            //配置项名称：bc_Switch_chargeoffbctype
	            //自动核销及合并入账业务类型id
	           int chargeBctype = Integer.valueOf(bcprocessBO.getConfigBO().getConfig(SYSCODE_CHARGEOFF).getParamdata());
	            // The business type and voucher type both come from configuration and are parsed
	            // as integers; a non-numeric value throws before the charge-off voucher is built.
	            int vchtypeid = Integer.valueOf(bcprocessBO.getConfigBO().getConfig(SYSCODE_VCHTYPE).getParamdata());
	            
	            //生成核销凭证对象
	            VoucherDTO coVou = genChargeOffVoucher(voucher,officialBdg,vchtypeid,loadAmt,chargeBctype,true,false, controlBdg);
	            
	            // The charge-off voucher moves loadAmt out of the official record. It is saved
	            // here through the process BO, apart from the list that afterAction returns.
	            bcprocessBO.saveDoActionBO(coVou);
	        } 
	    }
	    
	    
	    /**
	     * Performs no switch; it only flattens the voucher.
	     */
	    public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
	       return convertToList(newVoucher);
	    }
	    
	    /**
	     * 生成核销凭证
	     * @param voucher
	     * @param officialBdg
	     * @param vchtypeid
	     * @param amt
	     * @return
	     */
	    private VoucherDTO genChargeOffVoucher(VoucherDTO voucher, CtrlRecordDTO officialBdg, int vchtypeid, BigDecimal amt, int bctypeid, boolean isFrom, boolean isTo, CtrlRecordDTO controlBdg){
	        // Builds a voucher that only pays (from set, to cleared), drawn on the official record
	        // for the given amount.
	        VoucherDTO vou = new VoucherDTO();
	        vou.setAmt(amt);
	        // Bill ids are prefixed with the business type; e.g. bctypeid 12 and billids "A1" give
	        // "12_A1".
	        vou.setBillids(new StringBuffer().append(bctypeid).append("_").append(voucher.getBillids()).toString());
	        vou.setToctrlid(0);
	        vou.setToctrltype(0);
	        vou.setFrom(isFrom);
	        vou.setTo(isTo);
	        vou.setFromctrlid(officialBdg.getCtrlid());
	        vou.setFromctrltype(officialBdg.getCtrltypeid());
	        vou.setBctypeid(bctypeid);
	        vou.setVchtypeid(vchtypeid);
	        //配置所有字典
	        controlBdg.copyTo(vou);
	        // Set after copyTo, so the bill code ends as "1" whatever copyTo writes.
	        vou.setBillcode("1");
	        return vou;
	    }
	    
	    /**
	     * True when the detail has no target id or type, or the query found no record; any of
	     * these skips the switch.
	     */
	    private boolean isUndoAudit(VoucherDTO voucher,PaginationDTO page){
	        return voucher.getToctrlid()==0
	                ||voucher.getToctrltype()==0
	                ||page==null
	                ||CollectionUtils.isEmpty(page.getResult());
	               
	    }
	    
	    /**
	     * 检查正式指标
	     * @param vou
	     * @return
	     * @throws AppException
	     */
	    private boolean checkOfficalBdg(VoucherDTO vou) throws AppException {
	        // The checks short-circuit, so the dictionary lookup in isOfficalBdg runs only for
	        // audited receiving vouchers.
	        return vou.isTo() && vou.getAccountnodeEx().isAudit()&&isOfficalBdg(vou.getBdgversion());
	    }

	    /**
	     * 是否正式指标
	     * 
	     * @param itemid
	     * @return
	     * @throws AppException
	     */
	    private boolean isOfficalBdg(int itemid) throws AppException {
	        // Looks up the official version id in the dictionary on every call, by the version
	        // element code and the alias constant; nothing is cached.
	        return  itemid==findElementInfoByAlias(BDGVERSION_CODE, BDGVERSION_ALIAS_OFF);//获得正式指标ID
	    }

	    private int findElementInfoByAlias(String code, String alias)
	            throws AppException {
	        CommonElementDTO element = bcprocessBO.getDicDepend().getDicService().findElementInfoByAlias(code, alias);	  
	        // The item id is converted through its string form, so it must be a decimal integer or
	        // Integer.valueOf throws.
	        return Integer.valueOf(element.getItemid().toString());
	    }
	    /**
	     * Changes the voucher in place. The header is marked neither paying nor receiving. Each
	     * detail becomes receiving, paying only if its fromctrlid is positive, and gets the header
	     * parameters copied again. The header is then wrapped in one BcVoucherDTO built with the
	     * constant 3 and returned as a one-element list.
	     */
	    public List convertToList(VoucherDTO voucher){
	        //此处拼出一个VoucherDTO用于BcVoucherDTO。
	        voucher.setFrom(false);
	        voucher.setTo(false);
	        for(int i = 0;i<voucher.getDetails().size();i++){
	            VoucherDTO detail = (VoucherDTO) voucher.getDetails().get(i);
	            detail.setFrom(detail.getFromctrlid()>0);
	            detail.setTo(true);
	            copyParam(voucher,detail);         
	        }
	        ArrayList glvchs = new ArrayList();
	        glvchs.add(new BcVoucherDTO(voucher, 3));
	        return glvchs;
	    }

	    /**
	     * Spreads the official record's dictionary values to the overdraft record and every
	     * descendant in three tables, using one SET clause and one WHERE clause.
	     */
	    private void replaceElements(CtrlRecordDTO controlBdg, CtrlRecordDTO officialBdg)
	            throws AppException {
	        // 1、获取controlBdg指标及下级的将所有字典值更改为officialBdg上的字典值
	        int ctrlid = controlBdg.getCtrlid();
	        
	        StringBuffer buf = new StringBuffer();
	        buf.append(" where ctrlid in ( ");
	        // START WITH / CONNECT BY walks t_glbdgrelation from the rows whose superid is ctrlid,
	        // collecting every descendant but not ctrlid itself; the union with dual adds ctrlid.
	        buf.append(new StringBuffer()
	                .append(" select ctrlid from t_glbdgrelation ")
	                .append("start with superid = ").append(ctrlid)
	                .append(" connect by prior ctrlid = superid").toString());
	        buf.append(new StringBuffer().append(" union all (select ").append(ctrlid)
	                .append(" from dual)) ").toString());
	        // e.g. ctrlid 57 yields a filter matching row 57 and every id below 57 in the relation
	        // tree.
	        String where = buf.toString();
	        
	        // The assignments are joined with " , " so that they form a single SET list.
	        String settingStr = bcprocessBO.getGlDepend().getElementMatchingBO().getMatchingCondition(officialBdg,
	                GL_BDGSWITCH_REPLACEELEMENT2, " , ");
	        
	        // The three updates run separately in this order, and each table gets the same
	        // assignments and filter.
	        bcprocessBO.getGlDepend().getGlService().executeUpdate(getUpdateSQL("t_glbdgctrl",settingStr,where));
	        bcprocessBO.getGlDepend().getGlService().executeUpdate(getUpdateSQL("t_glrecord",settingStr,where));
	        bcprocessBO.getGlDepend().getGlService().executeUpdate(getUpdateSQL("t_glrecordbdg",settingStr,where));
	    }

		@Override
		public List onSave(VoucherDTO voucher) throws AppException {
			  return convertToList(voucher);
		}
		
		/**
		 * Concatenates without adding spaces, so the WHERE string must begin with its own leading
		 * space, as the one from replaceElements does.
		 */
		private static String getUpdateSQL(String tableName,String settingStr,String where){
			StringBuffer buf = new StringBuffer();
	        buf.append(" update ").append(tableName).append(" set ").append(settingStr).append(where);
	        return buf.toString();
		}

		/**
	     * @param bcprocessBO the bcprocessBO to set
	     */
	    public void setBcprocessBO(BcProcessBO bcprocessBO) {
	        this.bcprocessBO = bcprocessBO;
	    }
}
