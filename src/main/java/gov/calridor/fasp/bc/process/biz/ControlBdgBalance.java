/*
 * Switches year-start income-expense-gap control balances into official budget records after
 * audit. afterAction runs switchBdg on the header voucher first, then on each detail after copying
 * the header parameters into it. For an eligible voucher, switchBdg finds the single matching
 * control record and saves a charge-off voucher for its loaded amount. When the loaded amount and
 * the current balance differ, it moves the difference to the official record and may save a join
 * voucher. The official version id is looked up once and then cached in an instance field.
 */
package gov.calridor.fasp.bc.process.biz;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.process.BcProcessSub;
import gov.calridor.fasp.bc.process.component.AmountBO;
import gov.calridor.fasp.bc.process.component.BcProcessBO;
import gov.calridor.fasp.bc.process.component.QueryTargetDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 年初收支差指标自动切换
 *
 */
public class ControlBdgBalance extends BcProcessSub{
	private BcProcessBO bcprocessBO;
	
	/**
	 * Serves both as the query type for matching control records and as the key of the
	 * source-account configuration.
	 */
	public static final String BALANCE = "CONTROLBDG_BALANCE";
	
	/**
     * 指定的条件匹配
     * 
     */
    private static final String MATCH_ELEMENT ="gl_balanceswitch_matchelement";

    /**
     * Cached official version item id; 0 means not yet looked up, and isOfficalBdg repeats the
     * lookup while the value stays at or below 0.
     */
    private int offcialBdgID=0;
    

	/**
	 * The header is switched before its details, so a matching header and each matching detail are
	 * processed in turn.
	 */
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		//处理合计凭证
		switchBdg(newVoucher);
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
    	 if(!checkOfficalBdg(voucher)) return;
    	 
          //查询指定条件的透支指标
        voucher.validBillids();
        PaginationDTO page = bcprocessBO.find(new QueryTargetDTO(voucher, BALANCE, MATCH_ELEMENT));
        // More than one match aborts the whole action through rejectIfNotOnly instead of skipping
        // the voucher.
        rejectIfNotOnly(page);
        CtrlRecordDTO controlBdg = CollectionUtils.isEmpty(page.getResult()) ? null : (CtrlRecordDTO) page.getResult().get(0);
        
        // Without a matching control record, or without a target id and type, the voucher passes
        // through unchanged.
        if (controlBdg != null && !isUndoAudit(voucher)) {
            //加载正式指标
          CtrlRecordDTO officialBdg = bcprocessBO.getCtrlService().getCtrlRecord(voucher.getToctrlid(),
                    voucher.getToctrltype(),true);
          //1、自动核销
          //从透支配置中取得参考账户。
          int refAccount =bcprocessBO.getConfigBO().get(BALANCE).getRefAccount();
          //从控制模块取收支差指标预算数和已使用数，计算出可控数。
          Map amts = bcprocessBO.getAmountBO().getAmt(controlBdg, refAccount);
          BigDecimal loadAmt = (BigDecimal) amts.get("LOADAMT");
          BigDecimal currAmt = controlBdg.getEndbal();
          // Unused amount still to be moved; e.g. loadAmt 500 and endbal 200 give freeAmt 300.
          BigDecimal freeAmt = loadAmt.subtract(currAmt);
          //执行核销
              GLSourceAccountDTO acctCfg = bcprocessBO.getConfigBO().get(ControlBdgBalance.BALANCE);
              // The charge-off voucher for the full loaded amount, drawn on the control record, is
              // saved before the freeAmt check, so it is saved even when nothing is moved.
              VoucherDTO coVou = this.setVoucher(voucher, controlBdg, acctCfg, loadAmt, acctCfg.getChargeOffBcTypeid(), true, false);
              bcprocessBO.saveDoActionBO(coVou);
          //如果freeAmt=0则不做划转
		  if(freeAmt.signum() == 0) return;
          //如果有沉淀数，从年初控制数划转到正式指标
          BigDecimal officialBal = officialBdg.getEndbal().subtract(freeAmt);
            // Only writes a log message and never stops the switch. officialBal above uses the end
            // balance read before switchs runs; e.g. endbal 1000 less freeAmt 300 gives 700.
            log(officialBdg, amts);
            bcprocessBO.getSwitchBO().switchs(controlBdg.getCtrlid(), controlBdg.getCtrltypeid(), officialBdg.getCtrlid(),
                    officialBdg.getCtrltypeid(), freeAmt);
            // A join voucher that both pays and receives on the official record is saved only for
            // a positive officialBal; zero or a negative value skips it.
            if (officialBal.signum() > 0) {
                VoucherDTO autoFreeVou = this.setVoucher(voucher, officialBdg, acctCfg, officialBal, acctCfg.getJoinBcTypeid(), true, true);
                bcprocessBO.saveDoActionBO(autoFreeVou);
            }
        }
        
    }

    /**
     * 设置规则配置当中的核销凭证与入账/自动划转凭证
     * @param voucher   前台人员提供的凭证信息
     * @param fromCtrlRec   付款方指标
     * @param srcAcct       所使用的规则配置
     * @param amt           进账或者核销的金额
     * @param bctypeid      切换类型
     * @param isFrom        是否付款
     * @param isTo          是否收款
     * @return  VoucherDTO
     */
    private VoucherDTO setVoucher(VoucherDTO voucher, CtrlRecordDTO fromCtrlRec,
            GLSourceAccountDTO srcAcct, BigDecimal amt, int bctypeid, boolean isFrom, boolean isTo) {
        VoucherDTO vou = new VoucherDTO();
        vou.setAmt(amt);
        // e.g. bctypeid 7 and billids "B9" give "7_B9".
        vou.setBillids(new StringBuffer().append(bctypeid).append("_").append(voucher.getBillids())
                .toString());
        vou.setToctrlid(0);
        vou.setToctrltype(0);
        vou.setFrom(isFrom);
        vou.setTo(isTo);
        vou.setFromctrlid(fromCtrlRec.getCtrlid());
        vou.setFromctrltype(fromCtrlRec.getCtrltypeid());
        vou.setBctypeid(bctypeid);
        vou.setVchtypeid(srcAcct.getVchtypeid());
        vou.setBillcode("1");
        
        // Runs last, so any field it writes overrides the values set above.
        fromCtrlRec.copyTo(vou);
        return vou;
    }
    
    /**
     * 匹配到多个控制表记录时报错
     * @param page
     * @throws AppException
     */
    private static void rejectIfNotOnly(PaginationDTO page) throws AppException{
    	// An empty or single-row result passes; two or more rows are handed to throwExp with the
    	// error message.
    	if(CollectionUtils.isNotEmpty(page.getResult())&&page.getResult().size()>1){
    		throwExp("\u6307\u5b9a\u7684\u6761\u4ef6\u5339\u914d\u5230\u591a\u4e2a\u63a7\u5236\u8868\u8bb0\u5f55\u3002");
    	}
    }

    private static void log(CtrlRecordDTO officialBdg, Map amts) {
        // Takes the used amount from the SUBAMT entry of the amounts map; e.g. endbal 100 with
        // used 150 gives -50, so both figures are logged.
        BigDecimal usedAmt = AmountBO.getFirstUsedAmt((Map) amts.get("SUBAMT"));
        if(officialBdg.getEndbal().subtract(usedAmt).signum() < 0){
            log(new StringBuffer().append("\u6b63\u5f0f\u6307\u6807\u989d\u5ea6\u5c0f\u4e8e\u5e74\u521d\u6570\u5df2\u4f7f\u7528\u6570\u3002[\u6b63\u5f0f=").append(officialBdg.getEndbal()).append(",\u5df2\u4f7f\u7528\u6570=").append(
                    usedAmt).append(" ]").toString());
        }
    }
    
    /**
     * 目标控制表为空的话不做处理
     * @param voucher
     * @return
     */
    private boolean isUndoAudit(VoucherDTO voucher){
        // Checks only the target ids; an empty query result is handled by the null check in
        // switchBdg.
        return voucher.getToctrlid()==0
                ||voucher.getToctrltype()==0;
    }
    
    /**
     * 检查正式指标
     * @param vou
     * @return
     * @throws AppException
     */
    private boolean checkOfficalBdg(VoucherDTO vou) throws AppException {
        // The checks short-circuit, so the dictionary is consulted only for audited receiving
        // vouchers.
        return vou.isTo() && vou.getAccountnodeEx().isAudit()&&isOfficalBdg(vou.getBdgversion());
    }

    private boolean isOfficalBdg(int itemid) throws AppException {
        if(offcialBdgID<=0){
        	// Looks up the version element code by the official alias; an item id that is not an
        	// integer string makes Integer.valueOf throw.
        	CommonElementDTO element=bcprocessBO.getDicDepend().getDicService().findElementInfoByAlias(
        			"BDGVERSION", "\u6b63\u5f0f\u6307\u6807");
        	offcialBdgID = Integer.valueOf(element.getItemid().toString());
        }
        return offcialBdgID == itemid;
    }

	/**
	 * @param bcprocessBO the bcprocessBO to set
	 */
	public void setBcprocessBO(BcProcessBO bcprocessBO) {
		this.bcprocessBO = bcprocessBO;
	}
	
}
