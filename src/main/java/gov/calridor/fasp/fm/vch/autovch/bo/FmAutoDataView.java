/*
 * Reads the business-bill rows of one bill type through that type's view, after building the WHERE
 * text. The type code is resolved through ReceiptImportBO into a type id and an inner table code.
 * The id drives an EXISTS or NOT EXISTS check against t_fmbsbillfeedback, which separates posted
 * rows from unposted ones. Both collaborators come from setters.
 */
package gov.calridor.fasp.fm.vch.autovch.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.receiptimport.ReceiptImportBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.FmVoucherEnum;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vch.autovch.dao.IFmAutoVchDAO;

import java.util.ArrayList;
import java.util.List;

public class FmAutoDataView {
    private ReceiptImportBO theReceiptImportBO = null;
    private IFmAutoVchDAO theFmAutoVchDAO = null;
    
    /**
     * 通过单据类型对应的视图获取本业务子系统中的业务数据.
     * @param ctrlId              账户系统
     * @param receiptTypeCode     单据类型code
     * @param dataType            查询凭证标志　未入账 已入账
     * @param fields              查询字段
     * @param condition           查询条件
     * @return List               业务单据的详细数据
     * @throw  AppException       应用层自定义异常
     */
    public List findFmAutoDatas(int ctrlId, String receiptTypeCode,                
            int dataType,String fields ,String condition )throws AppException{
        // A ctrlId of 0 or an empty type code returns this empty list without touching the
        // database.
        ArrayList emptyList = new ArrayList();
        if(ctrlId == 0){
            return emptyList;
        }
        if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(receiptTypeCode)){
            return emptyList;
        }
        
        // An unknown type code throws AppException, and so does a type with no view name set.
        ReceiptTableDTO fmReceiptType = findFmReceiptType(receiptTypeCode);
        if(fmReceiptType == null){
            throw new AppException("0","当前业务单据类型不存在，请联系管理员！" ,"");
        }
        int bstypeid = fmReceiptType.getId();
        String tablecodeinner = fmReceiptType.getTablecodeinner();
        if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(tablecodeinner)){
            throw new AppException("0","当前业务单据类型视图未设置，请联系管理员！" ,"");
        }                
        StringBuffer strbuff = new StringBuffer();
        
        // Any other dataType, such as BANKINCOME_ALL (2), adds no feedback filter, so all rows of
        // the view match.
        if(dataType == FmVoucherEnum.BANKINCOME_NOTSAVE){
            /* 未入账　 */
           strbuff.append(" NOT EXISTS ");
           strbuff.append(" (SELECT 1 FROM t_fmbsbillfeedback b ");
           strbuff.append(" WHERE v.rid =b.bsbillid AND b.bstypeid=");
           strbuff.append(bstypeid).append(" )");
        }else if(dataType == FmVoucherEnum.BANKINCOME_SAVED){
            /*已入账*/
            strbuff.append(" EXISTS ");
            strbuff.append(" (SELECT 1 FROM t_fmbsbillfeedback b ");
            strbuff.append(" WHERE v.rid =b.bsbillid AND b.bstypeid=");
            strbuff.append(bstypeid).append(" )");  
        }
        
        // For example, condition "x" with NOTSAVE and type id 5 gives "x AND  NOT EXISTS ...
        // b.bstypeid=5 )". With no condition and no filter, the text is a single space.
        String strCondition = "";
        if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(condition)){
            strCondition=" "+strbuff.toString();
        }else{
            strCondition=strbuff.length() == 0 ? condition : condition+ " AND " + strbuff.toString();
        }
        
        // The filter refers to v.rid, so it only resolves if the DAO's query names the view v.
        return theFmAutoVchDAO.findFmAutoDatas(fields, tablecodeinner,strCondition);
    }
    
    /**
     * 根据单据类型编码查询业务单据类型表.
     * @param receiptTypeCode               单据类型编码
     * @return ReceiptTableDTO              业务单据类型表DTO
     * @throw  AppException                 应用层自定义异常
     */
    private ReceiptTableDTO findFmReceiptType(String receiptTypeCode) throws AppException{
        // Returns null for an unknown code, and findFmAutoDatas turns that into an AppException.
        return theReceiptImportBO.findReceiptTablesByCode(receiptTypeCode);
    }

    /*****************************************************************************************************************************************
     * 设值.
     *****************************************************************************************************************************************/

    public void setTheFmAutoVchDAO(IFmAutoVchDAO theFmAutoVchDAO) {
        this.theFmAutoVchDAO = theFmAutoVchDAO;
    }

    public void setTheReceiptImportBO(ReceiptImportBO theReceiptImportBO) {
        this.theReceiptImportBO = theReceiptImportBO;
    }
}
