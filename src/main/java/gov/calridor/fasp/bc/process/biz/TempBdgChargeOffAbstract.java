/*
 * Handles a temporary budget-indicator voucher as a BcProcess. On save, action and delete it marks
 * the head voucher as from, to and connected, marks its details as neither, and wraps it in one
 * BcVoucherDTO. After an audit it builds a charge-off voucher that draws down the amount loaded
 * into the target control record, saves it and runs its budget and fund actions through
 * BcServiceBO. It then rewrites the matching elements of that control record and every record
 * below it. After an undo it rebuilds the same charge-off voucher, reverses it and deletes it.
 * Subclasses supply the system-setting code and the source-account type, and bcServiceBO, glDepend
 * and glUtils must be injected before any call.
 */
package gov.calridor.fasp.bc.process.biz;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.IAcctSeqTPLBO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.component.GLCommonUtils;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.service.dto.AccountNode;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class TempBdgChargeOffAbstract extends BcProcess {
	
	private BcServiceBO bcServiceBO;
	private GLServiceDepend glDepend = null;
    private IAcctSeqTPLBO acctSeqTPLBO;
    private GLCommonUtils glUtils;
    
    /**
     * Setting code passed to getMatchingCondition, which builds the SET list that replaceElements
     * applies to the control tables.
     */
    public abstract String getSysSetParamCode();
    /**
     * Type key used to look up the T_GLSourceAccount row that configures the charge-off; it also
     * appears in the rejection message.
     */
    public abstract String getType();	
	
	/**
	 * Branches on the new voucher's account node: audit posts the charge-off, undo removes it, and
	 * any other node does nothing; the returned list is always empty.
	 */
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		AccountNode acctNode = newVoucher.getAccountnodeEx();
        boolean isAudit = acctNode.isAudit();
        if (isAudit) {
            // 审核时,冲减原始临时指标.
            VoucherDTO voucherChgOff = setVoucherForChgOff(newVoucher);
            callBcService(voucherChgOff);
            // Runs only on audit and only after the charge-off has been saved and actioned; it
            // uses the new voucher's toctrlid as the root record.
            replaceElements(newVoucher);
            
        } else if (acctNode.isUndo()) {
            // 反审核时删除临时指标冲减单
            VoucherDTO voucherChgOff = setVoucherForChgOff(newVoucher);
            // 执行反审核
            voucherChgOff.setAccountnodeEx("-2");
            // Rebuilding from the same voucher gives the same "bctypeid_billids" key that was made
            // at audit time, so both the reversal and the delete act on that voucher.
            bcServiceBO.doBdgAction(voucherChgOff, voucherChgOff);
            // 删除
            voucherChgOff.setAccountnodeEx("1");
            // The node is set back to "1" before the delete, matching the value used when the
            // charge-off was first saved.
            glDepend.getGlService().deleteGLVoucher(voucherChgOff, true);
        }

        return new ArrayList();
	}
	
	//按系统参数更新该控制记录及其所有下级记录的要素
	private void replaceElements(VoucherDTO voucher)
	  throws AppException
	{
		// Builds a WHERE clause over the record and all its descendants with a CONNECT BY walk of
		// t_glbdgrelation, plus the record itself from dual; for root 10 with child 11 and
		// grandchild 12 it matches ctrlid 11, 12 and 10.
		int ctrlid = voucher.getToctrlid();
		 StringBuffer buf = new StringBuffer();
		 buf.append(" where ctrlid in ( ");
		    
		 buf.append(new StringBuffer().append(" select ctrlid from t_glbdgrelation start with superid = ").append(ctrlid).append(" connect by prior ctrlid = superid").toString());
		    
		 buf.append(new StringBuffer().append(" union all (select ").append(ctrlid).append(" from dual)) ").toString());
		 String where = buf.toString();
		    
		 // Conditions are joined with " , " so they form the column list of an UPDATE ... SET
		 // clause.
		 String settingStr = this.glDepend.getElementMatchingBO().getMatchingCondition(voucher, getSysSetParamCode(), " , ");
		    
		 this.glDepend.getGlService().executeUpdate(getUpdateSQL("t_glbdgctrl", settingStr, where));
		 this.glDepend.getGlService().executeUpdate(getUpdateSQL("t_glrecord", settingStr, where));
		 this.glDepend.getGlService().executeUpdate(getUpdateSQL("t_glrecordbdg", settingStr, where));
		    
		 // t_glflexctrl has no ctrlid column here, so its rows are reached through the groupids
		 // that t_glflexctrldetail links to the root record only, without its descendants.
		 String flexctrlWhere = new StringBuffer().append(" WHERE groupid IN (SELECT groupid FROM t_glflexctrldetail WHERE ctrlid = ").append(ctrlid).append(")").toString();
		 this.glDepend.getGlService().executeUpdate(getUpdateSQL("t_glflexctrl", settingStr, flexctrlWhere));
    }
	  
    /**
     * Concatenates the parts with no separator before the WHERE text, so every caller's where
     * string starts with a space; for example "t_glrecord", "a = 1", " where x" gives " update
     * t_glrecord set a = 1 where x".
     */
    private static String getUpdateSQL(String tableName, String settingStr, String where) {
    	StringBuffer buf = new StringBuffer();
    	buf.append(" update ").append(tableName).append(" set ").append(settingStr).append(where);
    	return buf.toString();
    }
    
    //查询被冲减金额
    private BigDecimal getLoadAmt(int ctrlid, int loadRefAcct) throws AppException {
        // Loaded amount is whatever findGlRecordAmount returns for GL records linked to this
        // control record through linkctrlid on the configured reference account.
        String sql = new StringBuffer().append(" linkctrlid = ").append(ctrlid).append(" AND account = ").append(loadRefAcct).toString();
        return this.glDepend.getGlService().findGlRecordAmount(sql);
    }
	
	//将组装好的临时指标冲减单，调用bc接口，依次执行保存、审核、记录控制表
	private void callBcService(VoucherDTO voucher) throws AppException {
		// Order matters: the voucher is saved with node "1", then switched to "2" before the
		// budget action and then the fund action; this is the same sequence as
		// BcProcessBO.saveDoActionBO.
		voucher.setAccountnodeEx("1");
		this.bcServiceBO.saveGLVoucher(voucher);
		voucher.setAccountnodeEx("2");
		this.bcServiceBO.doBdgAction(voucher, voucher);
		this.bcServiceBO.doFundAction(voucher);
	}
    
    //组装临时指标冲减单对象数据信息
    private VoucherDTO setVoucherForChgOff(VoucherDTO voucher)
    		throws AppException {
    	//查找配置
    	GLSourceAccountDTO srcAcct = findSourceAccount(voucher);
    	
    	// Configuration is validated before use, so the bctype id and the voucher type id set
    	// below are always positive.
    	int coBctypeid = srcAcct.getChargeOffBcTypeid();
    	
    	//组装冲减单对象的数据
        VoucherDTO voucherChgOff = new VoucherDTO();
        //设置金额：加载时该临时指标总金额-- 进行加载时产生的交易数据
        VoucherDTO toObj = voucher.findFirstObject(false);
        // Amount equals what was loaded into the first object's target record, so the charge-off
        // offsets that load in full.
        voucherChgOff.setAmt(getLoadAmt(toObj.getToctrlid(), srcAcct.getRefAccount()));

        // The billids key joins the charge-off bctype and the source billids, for example 42 and
        // "1001" give "42_1001".
        voucherChgOff.setBillids(new StringBuffer().append(coBctypeid).append("_").append(voucher.getBillids()).toString());

        // The charge-off has only a from side: it draws from the record the original voucher
        // loaded into, and its to-side ids are zeroed.
        voucherChgOff.setToctrlid(0);
        voucherChgOff.setToctrltype(0);
        voucherChgOff.setFrom(true);
        voucherChgOff.setTo(false);

        voucherChgOff.setFromctrlid(toObj.getToctrlid());
        voucherChgOff.setFromctrltype(toObj.getToctrltype());

        voucherChgOff.setBctypeid(coBctypeid);
        voucherChgOff.setVchtypeid(srcAcct.getVchtypeid());
        voucherChgOff.setBillcode("1");

        voucher.copyTo(voucherChgOff);
        return voucherChgOff;
    }
    
    //查找临时指标审核临时指标冲减的配置信息
    private GLSourceAccountDTO findSourceAccount(VoucherDTO voucher) throws AppException {
        
        GLSourceAccountDTO acctCfg = this.glDepend.getGlService().findSourceAccountByType(getType());
        // Only the charge-off bctype and the voucher type are checked here; ConfigBO.get also
        // checks the reference and source/target accounts and SQL.
        if ((acctCfg.getChargeOffBcTypeid() <= 0) || (acctCfg.getVchtypeid() <= 0)) {
        	throw new AppException("0", new StringBuffer().append("非法的T_GLSourceAccount配置。[type='").append(getType()).append("']").toString());
        }
        return acctCfg;
    }
    
	/**
	 * Delete and save pass the voucher on unchanged, wrapped with the same code 3 that process
	 * uses.
	 */
	public List afterDelete(VoucherDTO newVoucher) throws AppException {
		ArrayList glvList = new ArrayList();

        glvList.add(new BcVoucherDTO(newVoucher, 3));
        return glvList;
	}

	public List afterSave(VoucherDTO newVoucher) throws AppException {
	
		ArrayList glvList = new ArrayList();

        glvList.add(new BcVoucherDTO(newVoucher, 3));
        return glvList;
	}
	
	/**
	 * Head voucher takes part on both sides and as a connection, while every detail voucher is
	 * excluded from both sides; an empty or null detail list skips the loop.
	 */
	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		List details = newVoucher.getDetails();

        newVoucher.setFrom(true);
        newVoucher.setTo(true);
        newVoucher.setConnect(true);
        if (CollectionUtils.isNotEmpty(details)) {
            for (int i = 0; i < details.size(); i++) {
                VoucherDTO subVoucher = (VoucherDTO) details.get(i);
                subVoucher.setFrom(false);
                subVoucher.setTo(false);
            }
        }
        ArrayList glvList = new ArrayList();
        glvList.add(new BcVoucherDTO(newVoucher, 3));
        return glvList;
	}

	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		return process(oldVoucher, newVoucher);
	}

	public List onDelete(VoucherDTO newVoucher) throws AppException {
		// Delete has no old voucher, so null is passed.
		return process(null, newVoucher);
	}

	public List onSave(VoucherDTO newVoucher) throws AppException {
		// Balance check runs before process, so any exception it throws stops the save before the
		// voucher is wrapped.
		this.glUtils.rejectIfCurebalNotEnouth(newVoucher.getToctrlid(), newVoucher.getToctrltype(), newVoucher.getAmt(), GLCommonUtils.SRCACCT_TYPE_TMPBDG);

        return process(null, newVoucher);
	}
	
	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}
	
	public IAcctSeqTPLBO getAcctSeqTPLBO() {
		return this.acctSeqTPLBO;
	}

	public void setAcctSeqTPLBO(IAcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}
    
	public void setGlDepend(GLServiceDepend glDepend)
	{
	    this.glDepend = glDepend;
    }
	
	public void setGlUtils(GLCommonUtils commonUtils) {
		this.glUtils = commonUtils;
    }

	public GLCommonUtils getGlUtils() {
		return this.glUtils;
    }
}
