/*
 * Splits an amount across a list of control records by walking them in curbal order and giving
 * each record as much as its cap allows until nothing is left. The list is sorted in place before
 * the walk. divideRule caps each record at its current balance. returnRule caps each record at its
 * planned-minus-paid amount when auditing, and at its paid amount otherwise. The last record
 * reached must take whatever remains, or an AppException is thrown. The result maps each ctrlid,
 * as a string, to the amount assigned to it.
 */
package gov.calridor.fasp.gl.service.divide;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.util.SpComparator;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DivideAscendImpl implements IDivide
{
    
    public DivideAscendImpl()
    {
    }
    public Map divideRule(List ctrlRecList, BigDecimal curAmt) throws AppException{
        HashMap divideResult=new HashMap();
        //把list按curbal 正序排序
        SpComparator bcc=new SpComparator("curbal",1);
        // This reorders the caller's list as well, so callers see the sorted order afterwards.
        Collections.sort(ctrlRecList,bcc);
        BigDecimal amtRemain=curAmt;
        // The loop ends as soon as the remainder hits zero, so later records get no map entry; a
        // zero curAmt returns an empty map.
        for(int i=0;i<ctrlRecList.size()&&amtRemain.signum()!=0;i++){
            CtrlRecordDTO ctrlRec=(CtrlRecordDTO)ctrlRecList.get(i);
            BigDecimal ctrlCurbal=ctrlRec.getCurbal();
            BigDecimal thisAmt=null;
            // Example: sorted balances 50 and 80 with curAmt 100 give 50 to the first and 50 to
            // the last; with curAmt 200 the last record's 80 is below the remaining 150, so this
            // throws.
            if(i==ctrlRecList.size()-1){
                //最后一个。
                if(ctrlCurbal.compareTo(amtRemain)<0){
                    throw new AppException("0","无法对打捆指标进行扣减分配。原因：打捆总金额小于本次待扣减金额。");
                }
                thisAmt=amtRemain;
            }else{
                // Only records before the last are skipped for a non-positive balance; the last
                // record is always checked against the remainder.
                if(ctrlCurbal.signum()<=0){
                    continue;
                }else if(ctrlCurbal.compareTo(amtRemain)<0){
                    thisAmt=ctrlCurbal;
                }else{
                    thisAmt=amtRemain;
                }
            }
            amtRemain=amtRemain.subtract(thisAmt);//修改剩余扣减金额
            
            // The key is the int ctrlid turned into its decimal string, the same form used to look
            // up the planned and paid maps in returnRule.
            divideResult.put(ctrlRec.getCtrlid()+"",thisAmt);
        }
        return divideResult;
        
    }
    
  /**
   * @param ctrlRecList List
   *      控制指标列表
   * @param planedAmt Map
   *      计划分配数
   * @param payedAmt Map
   *      支出数
   * @param curAmt BigDecimal
   *      总返还数
   * @return Map
   *      在控制指标上的分配数。
   * @throws AppException
   */
    public Map returnRule(List ctrlRecList, Map planedAmt, Map payedAmt, BigDecimal curAmt,boolean isAudit) throws AppException{
        HashMap divideResult=new HashMap();
        // Audit mode sorts with the same order code as divideRule; non-audit mode passes order
        // code 2 to the comparator.
        int orderType=isAudit?1:2;
        SpComparator bcc=new SpComparator("curbal",orderType);
        Collections.sort(ctrlRecList,bcc);
        BigDecimal amtRemain=curAmt;
        for(int i=0;i<ctrlRecList.size()&&amtRemain.signum()!=0;i++){
            CtrlRecordDTO ctrlRec=(CtrlRecordDTO)ctrlRecList.get(i);
            
            BigDecimal thisAmt=null;
            
            // Both maps are keyed by the ctrlid string; a missing planned amount is handled below
            // only in audit mode.
            BigDecimal planedBal=(BigDecimal)planedAmt.get(ctrlRec.getCtrlid()+"");
            BigDecimal payedBal=(BigDecimal)payedAmt.get(ctrlRec.getCtrlid()+"");
            
            BigDecimal maxDivideBal;
            // A record with no paid entry counts as having paid zero.
            if(payedBal==null){
                payedBal=new BigDecimal("0");
            }
            if(isAudit){
                // In audit mode this skip applies to the last record too, so the loop can end with
                // a remainder left over and no exception.
                if(planedBal==null||planedBal.signum() == 0) continue;
                // Example: planned -300 and paid 120 give a cap of 300 - 120 = 180.
                planedBal = planedBal.abs();
                //授权支付额度=授权-实际计划
                maxDivideBal=planedBal.subtract(payedBal);
            }else{
                //取消授权额度=实际计划
                maxDivideBal=payedBal;
            }
            // The last record takes the whole remainder only if its cap covers it; a cap of 70
            // against a remainder of 90 throws.
            if(i==ctrlRecList.size()-1){
                //最后一个。
                if(maxDivideBal.compareTo(amtRemain)<0){
                    throw new AppException("0","无法对打捆指标进行返还分配。原因：打捆指标的 当前余额 ＋ 待分配数 > 原始金额。");
                }
                thisAmt=amtRemain;
            }else{
                if(maxDivideBal.signum()<=0){
                    continue;
                }else if(maxDivideBal.compareTo(amtRemain)<0){
                    thisAmt=maxDivideBal;
                }else{
                    thisAmt=amtRemain;
                }
            }
            amtRemain=amtRemain.subtract(thisAmt);//修改剩余扣减金额
            divideResult.put(ctrlRec.getCtrlid()+"",thisAmt);
        }
        return divideResult;
        
    }

}
