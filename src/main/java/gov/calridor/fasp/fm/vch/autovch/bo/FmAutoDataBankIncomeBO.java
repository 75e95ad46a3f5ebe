/*
 * Turns bank-income rows, read through a business-bill view, into display lists and into
 * general-ledger vouchers. The two query methods read unposted rows through FmAutoDataView and
 * then replace stored ids with readable text from the dictionary and user services.
 * createAutoVoucherByGlViewData locks the income table and reads unposted rows that have a nonzero
 * amount and a leaf function class. It hands those rows to FmAutoDataParse to build vouchers, asks
 * GLVoucherGenerator for a number per voucher, and marks each distinct source bill id found on the
 * voucher entries as posted. Every collaborator is injected through a setter and stays null until
 * it is set.
 */
package gov.calridor.fasp.fm.vch.autovch.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.util.FmVoucherEnum;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vch.autovch.dao.IFmAutoVchDAO;
import gov.calridor.fasp.fm.vouchertemplate.bo.GLVoucherGenerator;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.SQLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 银行流水数据转凭证业务逻辑类
 */
public class FmAutoDataBankIncomeBO {    
    /**
     * Runs every row query in this class. It adds the posted or unposted filter for the bill type.
     */
    private FmAutoDataView theFmAutoDataView = null;
    /**
     * Builds vouchers from rows. Only createAutoVoucherByGlViewData uses it.
     */
    private FmAutoDataParse theFmAutoDataParse = null;
    /**
     * Turns element ids into their code and name for display.
     */
    private IDictionaryService theDictionService = null;
    /**
     * Turns creator and reviewer ids into user names.
     */
    private ICaService theCaService = null;
    /**
     * Used for the table lock and for the per-bill status update.
     */
    private IFmAutoVchDAO   theFmAutoVchDAO = null;
    /**
     * Issues one voucher number for each voucher that is built.
     */
    private GLVoucherGenerator theGLVoucherGenerator = null;
    
    /*基层预算单位名称*/
    private static final String INCOMEDEPARTMENT_FIELDNAME ="element15";
    
    /**
     * 业务单据字段解释 --查询数据列表
     * @param ctrlId
     * @param receiptTypeCode
     * @param billId --查询条件,单据id
     * @return 业务数据列表，单位、制单人、复核人已转换为显示名称
     * @throws AppException
     */
    @SuppressWarnings("unchecked")
    public List findDataFromGlView(int ctrlId,String receiptTypeCode,List billId)
        throws AppException{
        // The maps the view returned are changed in place and added to this list. When no unposted
        // row matches, the list comes back empty.
        List result = new ArrayList();        
        // DISTINCT collapses rows that agree on bill, department, time, creator, reviewer and
        // file. For the same ids, this list can therefore be shorter than the per-row detail list.
        String fields = "DISTINCT  v.billids,v.element15,v.createtime,v.creater," +                        
                        "v.assessor,v.filename";
        // Turns the id list into the caller's part of the WHERE text. FmAutoDataView appends the
        // unposted filter after it with AND, or uses the filter alone when this text is empty.
        String condition = SQLUtil.Collction2SQL(billId);
        // BANKINCOME_NOTSAVE restricts the result to rows that have no feedback record for this
        // bill type.
        List datas = findFmAutoDatas(ctrlId, receiptTypeCode,
                FmVoucherEnum.BANKINCOME_NOTSAVE, fields, condition);
        if(ValidateFmVoucherUtil.isNullOrEmpty(datas)){
            return result;
        }  
        String departmentId = null;
        CommonElementDTO element =null;
        String createrId = null;
        UserDTO userDto = null;
        String assessorId = null;
        for(Iterator it = datas.iterator();it.hasNext();){
            HashMap map = (HashMap) it.next();
            /*取基层预算单位*/
            departmentId = (String) map.get(INCOMEDEPARTMENT_FIELDNAME);
            // Ids arrive as strings and are parsed with Integer.parseInt. A non-numeric value
            // throws NumberFormatException, which this method does not catch, while a null or
            // empty id leaves the field as it is.
            if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(departmentId)){
                // On a hit the id is replaced by "code-name". For example, an id whose element has
                // code 001 and name Finance becomes "001-Finance". On a miss the raw id stays.
                element = findElementInfo("INCOMEDEPARTMENT" , 
                    Integer.parseInt(departmentId) );
                if(element != null){
                    map.put(INCOMEDEPARTMENT_FIELDNAME, 
                        element.getCode() + "-" + element.getName());       
                }
            }
            /*取制单人*/
            createrId = (String) map.get("creater");
            if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(createrId)){
                // The creator id becomes the user's name. If no user is found, the id stays.
                userDto = findUser(Integer.parseInt(createrId));
                if(userDto != null){
                    map.put("creater", userDto.getName());
                }
            }
            /*取复核人*/
            assessorId = (String) map.get("assessor");
            if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(assessorId)){
                // userDto is assigned again before this check, so the creator's lookup result
                // cannot be used for the reviewer.
                userDto = findUser(Integer.parseInt(assessorId));
                if(userDto != null){
                    map.put("assessor", userDto.getName());
                }
            }          
            // Added only after all three conversions have run on this row.
            result.add(map);
        }
        return result;
    }
    
    /**
     * 银行流水资金到账明细表查询
     * @param ctrlId
     * @param receiptTypeCode
     * @param billId
     * @return
     * @throws AppException
     */
    @SuppressWarnings("unchecked")
    public List findBankIncomeDetail(int ctrlId,String receiptTypeCode,
            List billId) throws AppException{
        // Returned empty when no unposted row matches. Otherwise it holds the same map objects the
        // view returned, changed in place.
        List result = new ArrayList();        
        String condition = SQLUtil.Collction2SQL(billId);
        StringBuffer strFields = new StringBuffer(300);
        // createtime is selected under the alias acctdate, matching the field list used in
        // createAutoVoucherByGlViewData.
        strFields.append("v.billids,v.rid,v.createtime acctdate,v.expfunc");
        strFields.append(",v.fisklevel,v.").append(INCOMEDEPARTMENT_FIELDNAME);
        strFields.append(",v.amt,");
        
        // The amount columns amt01, amt03, amt04, amt05 and amt06 are passed through with no
        // lookup or conversion.
        strFields.append("v.amt01,v.amt03,v.amt04, v.amt05,v.amt06");
        // This is the same unposted read as in findFmAutoDatas, with no lock taken, so rows shown
        // here may be posted by a concurrent voucher run.
        List datas = findFmAutoDatas(ctrlId, receiptTypeCode,
                FmVoucherEnum.BANKINCOME_NOTSAVE, strFields.toString(), condition);
        if(ValidateFmVoucherUtil.isNullOrEmpty(datas)){
            return result;
        }  
        String expFuncId = null;
        CommonElementDTO element =null;
        String fiskLevelId = null;
        for(Iterator it = datas.iterator();it.hasNext();){
            HashMap map = (HashMap) it.next();
            expFuncId = (String) map.get("expfunc");
            /*取支出功能分类科目*/
            if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(expFuncId)){
                // The function class id is looked up as element type "func" and rewritten as
                // "code-name". On a miss the id stays.
                element = findElementInfo("func" , Integer.parseInt(expFuncId)) ;
                if(element != null){
                    /*支出功能分类科目的code - name*/
                    map.put("expfunc", element.getCode() + "-" + element.getName());
                }
            }
            /*取预算级次*/
            fiskLevelId = (String) map.get("fisklevel");
            if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(fiskLevelId)){
                // The budget level is looked up as element type "FISKLEVEL". A non-numeric id
                // throws NumberFormatException out of the method.
                element = findElementInfo("FISKLEVEL" , Integer.parseInt(fiskLevelId));
                if(element != null){
                    /*预算级次的code - name*/
                    map.put("fisklevel", element.getCode() + "-" + element.getName());
                }
            }
            // Each row is added whether or not its lookups succeeded.
            result.add(map);
        }
        return result;
    }

    /**
     * 创建凭证
     * @param ctrlId   账户系统
     * @param receiptTypeCode  业务数据对应的单据类型code
     * @param voucherType 凭证类型
     * @param ids List
     * @throws AppException,
     * @return Map 创建凭证结果
     */
    @SuppressWarnings("unchecked")
    public Map createAutoVoucherByGlViewData(int ctrlId,String receiptTypeCode,String voucherType,List ids)
        throws AppException{
        // Stays empty when no row qualifies. Otherwise it gets exactly one entry, the
        // voucher-number list, which may itself be empty.
        HashMap result = new HashMap();
        
        StringBuffer condition = new StringBuffer(1000);
        // The id condition comes first, and the voucher filters below are appended after it.
        condition.append(SQLUtil.Collction2SQL(ids));
        List datas =null;
        StringBuffer strFields = new StringBuffer(300);
        strFields.append("v.billids,v.rid,v.createtime acctdate,v.expfunc");
        strFields.append(",v.fisklevel,v.").append(INCOMEDEPARTMENT_FIELDNAME);
        strFields.append(",v.amt");
        
        /*业务科目不能为空*/
        if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(condition.toString())){
            // With no id condition, this text starts the WHERE clause. Otherwise it must be joined
            // with AND.
            condition.append(" expfunc IS NOT NULL ");
        }else{
            condition.append(" AND expfunc IS NOT NULL ");
        }
        // Keeps only rows whose expfunc matches an itemid in t_pubfunc with isleaf = 1. The
        // subquery uses the same alias v as the selected fields.
        condition.append(" AND EXISTS  ");
        condition.append(" (SELECT * FROM t_pubfunc f ");
        condition.append(" WHERE v.expfunc =f.itemid AND f.isleaf =1)");        
        // Drops zero amounts but keeps negative ones. A NULL amount is dropped too, because both
        // comparisons are unknown in SQL.
        condition.append(" AND (amt >0 or amt<0) ");
        
        /*先加锁再读未入账流水，并发的请求等前一个入账后只读到剩下的流水*/
        lockBankIncomeTable();
        // Runs after the lock, and FmAutoDataView adds the unposted filter to the condition built
        // above.
        datas = findFmAutoDatas(ctrlId, receiptTypeCode, 
                FmVoucherEnum.BANKINCOME_NOTSAVE, strFields.toString(), condition.toString());
        if(ValidateFmVoucherUtil.isNullOrEmpty(datas)){
            // This early return carries no voucher-number key, so callers must handle a missing
            // entry as well as an empty list.
            return result;
        }	
        
        /*生成凭证--未显示传入自定义取值方法*/
        List vouchers = theFmAutoDataParse.createAutoVoucher(ctrlId,
                receiptTypeCode, voucherType,datas,null);
        // Holds one entry per voucher, in voucher order. A voucher with no entries still gets a
        // number, because newGLVchno runs before the entry check.
        List vchNos=new ArrayList();
        if(!ValidateFmVoucherUtil.isNullOrEmpty(vouchers)){
            // A set, so a bill id that appears on several entries or vouchers gets its status
            // updated only once.
            Set billIdSet = new HashSet();
            GLVoucherDTO glVoucherDTO = null;
            for(Iterator it = vouchers.iterator();it.hasNext();){
               glVoucherDTO = (GLVoucherDTO) it.next();   
               // Passes the voucher's accounting year, voucher number, term and voucher class to
               // the generator.
               vchNos.add(theGLVoucherGenerator.newGLVchno(ctrlId, glVoucherDTO.getAcctyear(), 
                        glVoucherDTO.getVchno(), glVoucherDTO.getTerm(), glVoucherDTO.getVchclsid()));               
               List entrys = glVoucherDTO.getRecords();
                // A voucher without entries adds no bill ids, so it marks no bill as posted.
                if(ValidateFmVoucherUtil.isNullOrEmpty(entrys)){
                    continue;
                }
                GLRecordDTO entry = null;
                for(Iterator it1 = entrys.iterator() ;it1.hasNext();){
                	entry =(GLRecordDTO)it1.next();
                    billIdSet.add(entry.getBillids());
                }
            }
            // Marks each distinct source bill as posted. An exception from any update propagates
            // out of the method.
            for(Iterator it =billIdSet.iterator(); it.hasNext();){
                String id = (String) it.next();
                updateBankIncomeStatus(id,FmVoucherEnum.AU_VCH_BANKIN_STATUS_KEEPACCOUNT);
            }
        }
        // Stored under the GLVCHNO class-name key from FmVoucherEnum.
        result.put(FmVoucherEnum.FM_OBJECT_NAME_GLVCHNO, vchNos);
        return result;
    }
    
    /**
     * 通过业务数据视图查询业务数据.
     * @param ctrlId                 账户系统
     * @param receiptTypeCode        单据类型编码
     * @param dataType               0 未入账数据　1 已入账数据
     * @param fields                 查询字段
     * @param condition              查询条件
     * @return List
     * @throws AppException
     */
    private List findFmAutoDatas(int ctrlId, String receiptTypeCode, 
            int dataType, String fields,String condition) 
        throws AppException {
        // Forwards the call unchanged. The view adds the feedback filter and resolves which view
        // to read.
        return theFmAutoDataView.findFmAutoDatas(ctrlId, receiptTypeCode, dataType, fields, condition);
    }
    
    /**
     * 取用户信息
     * @param userId
     * @return
     * @throws AppException
     */
    private UserDTO findUser(int userId)throws AppException{
        // Looks up the user by numeric id. A null result keeps the raw id in the caller.
        return theCaService.findUser(userId);
    }
       
    /**
     * 获取基础数据数据信息
     * @param elementType
     * @param elementId
     * @return
     */
    private CommonElementDTO findElementInfo(String elementType, int elementId) throws AppException{
        // Looks up an element by type name and numeric id. A null result keeps the raw id in the
        // caller.
        return theDictionService.findElementInfo(elementType, elementId);
    }
    
    /**
     * 更新bankincome流水状态.
     * @param billId
     * @param status
     * @throws AppException
     */
    public void updateBankIncomeStatus(String billId,String status)
        throws AppException{
        // Public, and also called by createAutoVoucherByGlViewData once for each distinct bill id.
        theFmAutoVchDAO.updateBankIncomeStatus(billId,status);        
    }
    
    /**
     * 锁定银行流水数据表
     * @throws AppException
     */
    public void lockBankIncomeTable()throws AppException {       
        // Locks T_incomemain with an empty second argument. createAutoVoucherByGlViewData calls
        // this before it reads unposted rows.
        theFmAutoVchDAO.lockTable("T_incomemain", "");
    }
    
    /**
     * Setter injection. Each collaborator stays null until its setter has been called.
     */
    public void setTheFmAutoDataView(FmAutoDataView theFmAutoDataView) {
        this.theFmAutoDataView = theFmAutoDataView;
    }
    public void setTheCaService(ICaService theCaService) {
        this.theCaService = theCaService;
    }
    public void setTheDictionService(IDictionaryService theDictionService) {
        this.theDictionService = theDictionService;
    }
    public void setTheFmAutoDataParse(FmAutoDataParse theFmAutoDataParse) {
        this.theFmAutoDataParse = theFmAutoDataParse;
    }
    public void setTheFmAutoVchDAO(IFmAutoVchDAO theFmAutoVchDAO) {
        this.theFmAutoVchDAO = theFmAutoVchDAO;
    }
    public void setTheGLVoucherGenerator(GLVoucherGenerator theGLVoucherGenerator) {
        this.theGLVoucherGenerator = theGLVoucherGenerator;
    }

}
