/*
 * Implements IFmAutoVchBPO as a pass-through. Bill grouping, detail, preview, creation and rule
 * calls go to FmAutoVchBO. The view data, bank income detail and view-based generation calls go to
 * FmAutoDataBankIncomeBO. No argument is checked or transformed here, so preconditions, side
 * effects and exceptions are those of the delegates.
 */
package gov.calridor.fasp.fm.vch.autovch.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vch.autovch.bo.FmAutoDataBankIncomeBO;
import gov.calridor.fasp.fm.vch.autovch.bo.FmAutoVchBO;

import java.util.List;
import java.util.Map;

public class FmAutoVchBPO implements IFmAutoVchBPO{
    private FmAutoVchBO theFmAutoVchBO;
    /**
     * Starts null, so the three view and bank income methods need setTheFmAutoDataBankIncomeBO to
     * have run first.
     */
    private FmAutoDataBankIncomeBO theFmAutoDataBankIncomeBO = null;
    /**
     * 查找分组数据
     * @param pVchTypeId 凭证类型ID
     * @param pBstypeid  业务单据ID
     * @param pCondition 查询条件
     */
   public List findGroupData(int pVchTypeId, int pBstypeid ,List pCondition)throws AppException {
       // The BO may append the pre-payment restriction to pCondition in place, so the caller's
       // list can come back longer.
       return theFmAutoVchBO.findGroupData(pVchTypeId, pBstypeid, pCondition);  
   }
    /**
     * 查找明细数据
     * @param pVchTypeId 凭证类型ID
     * @param pBstypeid  业务单据ID
     * @param pCondition 查询条件
     */
   public List findDetailData(int pVchTypeId, int pBstypeid ,List pCondition) throws AppException{
       // Returns every column of the unfed bill rows, under the same restriction handling as
       // findGroupData.
       return theFmAutoVchBO.findDetailData(pVchTypeId,pBstypeid,pCondition);
   }
   /**
    * 预览凭证
    * @param pVchTypeId  凭证类型id
    * @param bookKeepDate    记账日期
    */
    public Map previewAutoVoucher(int pVchTypeId, int pVchFlag, String bookKeepDate,
                                  List itsBillIdList,
                                  List pDetailFromViewList, List genExcute,
                                  String pSummary,List conds)throws AppException {
      // The BO treats pVchFlag as the business type id when fetching each bill's details. It may
      // fill or extend pDetailFromViewList, and it clears the connector on the last of conds.
      return theFmAutoVchBO.previewAutoVoucher(pVchTypeId, pVchFlag, bookKeepDate, itsBillIdList, pDetailFromViewList, genExcute,pSummary,conds);
    }

    public Map createAutoVoucher(Integer pVchTypeId,
                                 List pVchDataList,
                                 List pBillInfoList)throws AppException {   
     return  theFmAutoVchBO.createAutoVoucher(pVchTypeId, pVchDataList, pBillInfoList);
    }

    public Map geneBrowseVoucher3(Integer pVchTypeId, List pGenExcute,
                                  List pBillInfoList) throws AppException {   
     return  theFmAutoVchBO.geneBrowseVoucher3(pVchTypeId, pGenExcute, pBillInfoList);
    }

    public Map createVoucherAndFeedBack2(List pVchData, List pBillInfoList,
                                        List pBillIdInfoList, List pDetailFromViewList)
        throws AppException {
      return  theFmAutoVchBO.createVoucherAndFeedBack2(pVchData, pBillInfoList,pBillIdInfoList, pDetailFromViewList);
    }
    public List findFmAutoVoucherRules(int pWhereFlag,String pBookKeepDate)throws AppException{
        return theFmAutoVchBO.findFmAutoVoucherRules(pWhereFlag,pBookKeepDate);
    }
    
    public List findDataFromGlView(int pVchTypeId,String pBookKeepDate,List pCondition) throws AppException{
        // The argument order is kept as given; view rows are selected by voucher type, bookkeeping
        // date and the conditions.
        return theFmAutoDataBankIncomeBO.findDataFromGlView(pVchTypeId, pBookKeepDate, pCondition);
    }
    
    public List findBankIncomeDetail(int pVchTypeId, String pBookKeepDate, List pCondition) throws AppException {
        return theFmAutoDataBankIncomeBO.findBankIncomeDetail(pVchTypeId, pBookKeepDate, pCondition);
    }
    
    public Map createAutoVoucherByGlViewData(int pVchTypeId, String pBookKeepDate,String pSummary, List conds) throws AppException {
        // View-based generation takes a summary and extra conditions rather than a list of
        // preselected bills.
        return theFmAutoDataBankIncomeBO.createAutoVoucherByGlViewData(pVchTypeId, pBookKeepDate,pSummary, conds);
    }
    
    
    /**
     * Both setters must run before use; the bank income delegate is only needed by the three
     * view-related methods.
     */
    public void setTheFmAutoVchBO(FmAutoVchBO theFmAutoVchBO) {
        this.theFmAutoVchBO = theFmAutoVchBO;
    }

    public void setTheFmAutoDataBankIncomeBO(FmAutoDataBankIncomeBO theFmAutoDataBankIncomeBO) {
        this.theFmAutoDataBankIncomeBO = theFmAutoDataBankIncomeBO;
    }

}
