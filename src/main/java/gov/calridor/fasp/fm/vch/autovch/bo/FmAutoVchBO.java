/*
 * Prepares and runs automatic voucher generation for imported business bills. Each bill query
 * first gets a pre-payment restriction from FmPreGiveManaBO added to the caller's conditions. It
 * then resolves the registered receipt table and its key column, and asks the DAO for grouped or
 * detail rows that have no feedback yet. Preview turns each selected bill's column values into
 * equality conditions, gathers the bills' detail rows and hands them to GLVoucherGenerator.
 * Creation and rule lookups go straight to the generator and the rule BO. Collaborators arrive
 * through the setters and must be set before the methods that use them run.
 */
package gov.calridor.fasp.fm.vch.autovch.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pregive.FmPreGiveManaBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptImportBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vch.autovch.dao.IFmAutoVchDAO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmAutoVoucherRuleBO;
import gov.calridor.fasp.fm.vouchertemplate.bo.GLVoucherGenerator;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.SQLDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FmAutoVchBO{
   /**
    * Each collaborator stays null until its setter runs, so any method that uses it cannot be
    * called before wiring is done.
    */
   private FmPreGiveManaBO theFmPreGiveManaBO;
   private ReceiptImportBO theReceiptImportBO;
   private IFmAutoVchDAO theFmAutoVchDAO;
   private GLVoucherGenerator theGLVoucherGenerator;
   private FmAutoVoucherRuleBO theFmAutoVoucherRuleBO;
   //取分组数据
   public List findGroupData(int pVchTypeId, int pBstypeid ,List pCondition)throws AppException {
       //拟制sql，根据当前是否使用限制支付，如果使用，则增加约束条件
       List itsDataList = makeSql4BSData(pBstypeid);
       // A null or empty condition list is replaced by a new list so the restriction can always be
       // appended. A non-empty caller list is extended in place and comes back longer.
       if(ValidateFmVoucherUtil.isNullOrEmpty(pCondition)){
           pCondition = new ArrayList(); 
        }
       addSql4BSData(pCondition, itsDataList);

       // Throws AppException when the business type has no registered receipt table. The table's
       // filter is passed on and ANDed into the query by the DAO.
       ReceiptTableDTO itsReceipTableDto = findReceiptTable(pBstypeid);
       String itsFilter = itsReceipTableDto.getFilter();
       //找到主键
       String itsRid = (String)findFieldtype(itsReceipTableDto.getTablecode()).get(new Integer(1));
       // With no type-1 column registered, the column name "rid" is assumed.
       if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(itsRid))
           itsRid = "rid";
       //去业务单据分组字段
       HashMap itsMap = theFmAutoVchDAO.findBillTable(pBstypeid);
       // Table code and group columns come from the DAO's own registration lookup, while the
       // filter comes from the receipt DTO. If no registration row exists, the table code passed
       // is null.
       return theFmAutoVchDAO.findGroupData((String)itsMap.get("tablecode"),pBstypeid,(String)itsMap.get("groupfields"),itsRid,pCondition,itsFilter);
   }
   //拟制sql，根据当前是否使用限制支付，如果使用，则增加约束条件
   private List makeSql4BSData(int pBstypeid)throws AppException{
       List itsList = new ArrayList();
       String itsColumn = theFmPreGiveManaBO.findPregiveColumn(pBstypeid,0);
       if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(itsColumn)){
            return itsList;
        }
        String itsNotWhere = theFmPreGiveManaBO.findPregiveFlowno();
        SQLDTO itsDto = new SQLDTO();
        itsDto.setItem(itsColumn);
        itsDto.setOperator("<>");
        itsDto.setMinvalue(itsNotWhere);
        itsDto.setDatatype("S");    
        itsList.add(itsDto);
        return itsList;                
   }
   //约束条件追加在已有条件之后，已有条件的最后一项以and与其连接
   private void addSql4BSData(List pCondition, List pDataList){
       // With no restriction to add, the caller's list is left untouched.
       if(ValidateFmVoucherUtil.isNullOrEmpty(pDataList))
           return;
       // Only the last existing condition gets a connector; an empty list needs none.
       if(!pCondition.isEmpty())
           ((SQLDTO)pCondition.get(pCondition.size() - 1)).setLogical("and");
       pCondition.addAll(pDataList);
   }
   /**
    * Turns a missing registration into an AppException carrying a user message, so callers can
    * rely on a non-null DTO.
    */
   private ReceiptTableDTO findReceiptTable(int pBstypeid) throws AppException{
       ReceiptTableDTO itsTableDto = theReceiptImportBO.findReceiptTableById(pBstypeid);
       if(itsTableDto == null){
           throw new AppException("0","当前选择回单未注册，请刷新缓存或重新注册业务单据！","");
       }
       return itsTableDto;
   }
   //取出主键的字段名
   private HashMap findFieldtype(String pTablecode){  
       return theFmAutoVchDAO.findFieldtype(pTablecode);
   }
   //取明细数据
   public List findDetailData(int pVchTypeId, int pBstypeid,List pCondition)throws AppException {
       // Prepares the query exactly as findGroupData does, including the "rid" fallback. Only the
       // DAO call differs: it returns ungrouped rows.
       List itsDataList = makeSql4BSData(pBstypeid);
       if(ValidateFmVoucherUtil.isNullOrEmpty(pCondition)){
           pCondition = new ArrayList(); 
       }
       addSql4BSData(pCondition, itsDataList);
       
       ReceiptTableDTO itsReceiptDto = findReceiptTable(pBstypeid);
       String itsFilter = itsReceiptDto.getFilter();
       //找到主键
       String itsRid = (String)findFieldtype(itsReceiptDto.getTablecode()).get(new Integer(1));
       if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(itsRid))
           itsRid = "rid";   
       
       HashMap itsMap = theFmAutoVchDAO.findBillTable(pBstypeid);
       return theFmAutoVchDAO.findDetailData((String)itsMap.get("tablecode"),pBstypeid,itsRid,pCondition,itsFilter);
   }
    /**
     * Takes one map per selected bill and builds equality conditions from its entries, then
     * appends the shared conds and fetches that bill's detail rows. All rows are gathered into the
     * list that GLVoucherGenerator turns into the preview result.
     */
    public Map previewAutoVoucher(int pVchTypeId, int pVchFlag, String bookKeepDate,
                                  List itsBillIdList,
                                  List pDetailFromViewList, List genExcute,
                                  String pSummary,List conds)throws AppException{
      //查找每笔单据的详细数据
      if(!itsBillIdList.isEmpty()){
        Iterator itsIter = itsBillIdList.iterator();
        while(itsIter.hasNext()){
            HashMap itsMap = (HashMap)itsIter.next();
            List itsConditions = new ArrayList();
            Iterator itsIter1 = itsMap.keySet().iterator();
            while(itsIter1.hasNext()){
               SQLDTO itsDto = new SQLDTO();
               String itsColumccode = (String)itsIter1.next();
               // These four keys, matched case-insensitively, never become conditions. Every other
               // key must have a non-null value, because toString is called on it.
               if(itsColumccode.equalsIgnoreCase("amt")||itsColumccode.equalsIgnoreCase("r_s")||itsColumccode.equalsIgnoreCase("b_k")||itsColumccode.equalsIgnoreCase("selected"))
                  continue;
               // Each remaining key becomes key = value, compared as a string and joined to the
               // next condition with "and". For example, the map {billno=12, amt=5} yields the
               // single condition billno = 12.
               itsDto.setDatatype("s");
               itsDto.setItem(itsColumccode);
               itsDto.setMinvalue(itsMap.get(itsColumccode).toString());
               itsDto.setOperator("=");
               itsDto.setLogical("and");
               itsConditions.add(itsDto);
           }
            // The same conds objects are appended for every bill. Changes made to them later, such
            // as the connector cleared below or the DAO's date conversion, carry over to later
            // bills and to the caller.
            if(!CollectionUtils.isEmpty(conds)){
                itsConditions.addAll(conds);
            }
            // Clears the last condition's connector so the rendered clause does not end in "and".
            // Removing and re-adding it leaves it at the same position.
            if(itsConditions.size()!=0){
                SQLDTO itsDto = (SQLDTO)itsConditions.get(itsConditions.size()-1);
                        itsDto.setLogical(null);
                        itsConditions.remove(itsConditions.size()-1);
                itsConditions.add(itsDto);
            }
           // pVchFlag is passed as the business type id, so it selects the receipt table, the
           // pre-payment restriction and the feedback exclusion.
           List itsDetailData = findDetailData(pVchTypeId,pVchFlag,itsConditions);
           // With no list supplied, the first bill's result list becomes the accumulator and later
           // bills are appended to it. A supplied list is extended in place.
           if(CollectionUtils.isEmpty(pDetailFromViewList))
               pDetailFromViewList = itsDetailData;
           else
               pDetailFromViewList.addAll(itsDetailData);
        }
      }
      //根据生成规则,生成凭证
      return theGLVoucherGenerator.geneVoucherByBsBillDataList2(pVchTypeId, pVchFlag, bookKeepDate, pDetailFromViewList,
                                                                    genExcute, pSummary);
   }

    /**
     * The caller's lists go through unchanged, and any AppException from the generator propagates.
     */
    public Map createAutoVoucher(Integer pVchTypeId,
                                 List pVchDataList,
                                 List pBillInfoList)throws AppException{
      //创建凭证，并回写业务单据回执信息
      return theGLVoucherGenerator.generatorBrowerAndCreateVoucher(pVchTypeId, pVchDataList, pBillInfoList);
    }
    /**
     * 生成单张凭证
     */
    public Map geneBrowseVoucher3(Integer pVchTypeId, List pGenExcute,
                                  List pBillInfoList) throws AppException {
      // No conditions or data are prepared here; the generator does all the work.
      return theGLVoucherGenerator.geneBrowseVoucher3(pVchTypeId, pGenExcute,
                                                      pBillInfoList);
    }
   public Map createVoucherAndFeedBack2(List pVchData, List pBillInfoList,List pBillIdInfoList, List pDetailFromViewList)throws AppException{
       //创建凭证，并回写业务单据回执信息
       return theGLVoucherGenerator.createVoucherAndFeedBack2(pVchData, pBillInfoList,pBillIdInfoList, pDetailFromViewList);
    }
   public List findFmAutoVoucherRules(int pWhereFlag,String pBookKeepDate)throws AppException
   {
       // The where-flag and bookkeeping date are handed to FmAutoVoucherRuleBO as they are.
       return theFmAutoVoucherRuleBO.findFmAutoVoucherRules(pWhereFlag,pBookKeepDate);
   }

    public void setTheFmPreGiveManaBO(FmPreGiveManaBO theFmPreGiveManaBO) {
        this.theFmPreGiveManaBO = theFmPreGiveManaBO;
    }

    public void setTheReceiptImportBO(ReceiptImportBO theReceiptImportBO) {
        this.theReceiptImportBO = theReceiptImportBO;
    }

    /**
     * The property name wiring must use is setTheFmAutovchDAO, with a lowercase v, even though the
     * field is theFmAutoVchDAO.
     */
    public void setTheFmAutovchDAO(IFmAutoVchDAO theFmAutovchDAO) {
        this.theFmAutoVchDAO = theFmAutovchDAO;
    }

    public void setTheGLVoucherGenerator(GLVoucherGenerator theGLVoucherGenerator) {
        this.theGLVoucherGenerator = theGLVoucherGenerator;
    }

    public void setTheFmAutoVoucherRuleBO(FmAutoVoucherRuleBO theFmAutoVoucherRuleBO) {
        this.theFmAutoVoucherRuleBO = theFmAutoVoucherRuleBO;
    }
}
