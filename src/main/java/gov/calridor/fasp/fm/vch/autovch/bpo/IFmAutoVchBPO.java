/*
 * Declares the automatic voucher service, which FmAutoVchBPO implements by delegation. The query
 * methods take lists of SQLDTO conditions, and the voucher methods return result maps built by the
 * voucher generator.
 */
package gov.calridor.fasp.fm.vch.autovch.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

/**
 * 凭证自动生成服务接口
 */
public interface IFmAutoVchBPO {
    /**
     * 查找分组数据
     * @param pVchTypeId 凭证类型ID
     * @param pBstypeid  业务单据ID
     * @param pCondition 查询条件
     */
   public List findGroupData(int pVchTypeId, int pBstypeid ,List pCondition)throws AppException;
    /**
     * 取明细数据
     * @param pVchTypeId 凭证类型ID
     * @param pBstypeid  业务单据ID
     * @param pCondition 查询条件
     */    
   public List findDetailData(int pVchTypeId, int pBstypeid ,List pCondition)throws AppException;
   /**
    * itsBillIdList holds one map per selected bill, whose column-value pairs become equality
    * conditions. conds are appended to each bill's conditions, and pVchFlag acts as the business
    * type id.
    */
   public Map previewAutoVoucher(int pVchTypeId, int pVchFlag, String bookKeepDate,
                                 List itsBillIdList,
                                 List pDetailFromViewList, List genExcute,
                                 String pSummary,List conds)throws AppException;
   public Map createAutoVoucher(Integer pVchTypeId,
                                List pVchDataList,
                                List pBillInfoList)throws AppException ;
   public Map geneBrowseVoucher3(Integer pVchTypeId, List pGenExcute,
                                 List pBillInfoList) throws AppException;
   /**
    * Persists through GLVoucherGenerator using the voucher data, bill info, bill ids and detail
    * rows passed in.
    */
   public Map createVoucherAndFeedBack2(List pVchData, List pBillInfoList,
                                       List pBillIdInfoList, List pDetailFromViewList)
       throws AppException;
   public List findFmAutoVoucherRules(int pWhereFlag,String pBookKeepDate)throws AppException;
   
   /**
    * In the implementation these three operations are served by the bank income BO rather than
    * FmAutoVchBO.
    */
   public List findDataFromGlView(int pVchTypeId,String pBookKeepDate,List pCondition) throws AppException;
   
   public List findBankIncomeDetail(int pVchTypeId, String pBookKeepDate, List pCondition) throws AppException;
   
   public Map createAutoVoucherByGlViewData(int pVchTypeId, String pBookKeepDate,String pSummary, List conds) throws AppException;
      
}
