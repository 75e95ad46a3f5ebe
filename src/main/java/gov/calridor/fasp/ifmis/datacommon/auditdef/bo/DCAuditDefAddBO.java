/*
 * Validates and saves audit definitions through DCAuditDefAddDAO, and passes lookups of tables,
 * fields, existing definitions and sort indexes straight to it. Inserts and updates first prove
 * the definition's SQL runs. With no custom SQL, left and right queries are generated from the two
 * forms and each is executed; otherwise the custom SQL is executed. A failed run throws before
 * anything is written, and only then is the definition row written and its tableCodes links stored
 * under the same billid. The DAO must be set through setDcAuditDefAddDAO before any other call.
 */
package gov.calridor.fasp.ifmis.datacommon.auditdef.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.auditdef.dao.DCAuditDefAddDAO;
import gov.calridor.fasp.ifmis.datacommon.auditdef.dto.DCAuditDefDTO;
import gov.calridor.fasp.ifmis.datacommon.auditdef.dto.DCAuditSelector;
import gov.calridor.fasp.ifmis.datacommon.common.dto.DCFormStructure;
import gov.calridor.framework.util.RandomGUID;

import java.util.List;

public class DCAuditDefAddBO {

    /**
     * Every public method delegates to this field, so it must be injected before use.
     */
    private DCAuditDefAddDAO dcAuditDefAddDAO;
    
    public DCAuditDefAddDAO getDcAuditDefAddDAO() {
        return dcAuditDefAddDAO;
    }


    public void setDcAuditDefAddDAO(DCAuditDefAddDAO dcAuditDefAddDAO) {
        this.dcAuditDefAddDAO = dcAuditDefAddDAO;
    }

    /**
     * 方法名称：loadTable
     * 
     * 输入参数：String product
     * 
     * 返回值类型: List
     * 
     * 方法功能描述:
     */
    public List loadTable(String product) {
        return dcAuditDefAddDAO.loadTable(product);
    }

    /**
     * 方法名称：loadFields
     * 
     * 输入参数：String modeId
     * 
     * 返回值类型: List
     * 
     * 方法功能描述:
     */
    public List loadFields(String  modeId) {
        return dcAuditDefAddDAO.loadFields(modeId);
    }



    /**
     * 方法名称：loadAuditDef
     * 
     * 输入参数：String billid
     * 
     * 返回值类型: List
     * 
     * 方法功能描述:
     */
    public List loadAuditDef(String billid) {

        return dcAuditDefAddDAO.loadAuditDef(billid);
    }


    /**
     * 方法名称：findUserTableByBillid
     * 
     * 输入参数：String billid
     * 
     * 返回值类型: String[]
     * 
     * 方法功能描述:
     */
    public String[] findUserTableByBillid(String billid) throws AppException {

        return dcAuditDefAddDAO.findUserTableByBillid(billid);
    }
    
    /**
     * 方法名称：countSortIndex
     * 
     * 输入参数：int sortIndex
     * 
     * 返回值类型: int
     * 
     * 方法功能描述:
     */
    public int countSortIndex(int sortIndex) throws AppException {
        
        return dcAuditDefAddDAO.countSortIndex(sortIndex);
    }
    
    
    /**
     * 方法名称：getAuditDefBySortIndex
     * 
     * 输入参数：int sortindex,String product
     * 
     * 返回值类型: List
     * 
     * 方法功能描述:
     */
    public List getAuditDefBySortIndex(int sortindex,String product) throws AppException {
        
        return dcAuditDefAddDAO.getAuditDefBySortIndex(sortindex,product);
    }

    /**
     * 方法名称：insertAuditDef
     * 
     * 输入参数：DCAuditDefDTO auditDef, String tableCodes
     * 
     * 返回值类型: int
     * 
     * 方法功能描述:
     */
    public int insertAuditDef(DCAuditDefDTO auditDef, String tableCodes) throws AppException {
        // A null or empty customsql selects the generated-SQL path; any other text is run as
        // written and lsql and rsql on the DTO are left untouched.
        if(auditDef.getCustomsql()==null || auditDef.getCustomsql().equals("")){
            DCAuditSelector selector = createSelector(auditDef);
            // The left query is built and executed before the right one is generated, so a broken
            // left form is reported with its own message.
            String lsql = dcAuditDefAddDAO.getLeftSql(selector);
            if(!dcAuditDefAddDAO.excSql(lsql)){
                throw new AppException("0","左表SQL执行错误,请检查左表配置！");
            }
            String rsql = dcAuditDefAddDAO.getRightSql(selector);
            if(!dcAuditDefAddDAO.excSql(rsql)){
                throw new AppException("0","右表SQL执行错误,请检查右表配置！");
            }
            
            // Generated SQL is stored on the DTO only after both queries ran, so the insert saves
            // the statements that just passed.
            auditDef.setLsql(lsql);
            auditDef.setRsql(rsql);
        }else{
            if(!dcAuditDefAddDAO.excSql(auditDef.getCustomsql())){
                throw new AppException("0","自定义SQL执行错误,请检查自定义SQL配置！");
            }
        }
        
        // The new billid is a fresh GUID, not a value from the caller; setting it on the DTO
        // before the insert lets one value key both the definition row and its table links.
        String sequence = RandomGUID.geneGuid();
        
        auditDef.setBillid(sequence);
        int res = dcAuditDefAddDAO.insertAuditDef(auditDef);
        
        // Links are written after the definition row, and the returned count comes from the
        // definition insert alone.
        this.dcAuditDefAddDAO.insertUserAudit(sequence, tableCodes);
        return res;
       
        
    }

    /**
     * 方法名称：updateAuditDef
     * 
     * 输入参数：DCAuditDefDTO auditDef, String tableCodes
     * 
     * 返回值类型: int
     * 
     * 方法功能描述:
     */
    public int updateAuditDef(DCAuditDefDTO auditDef, String tableCodes) throws AppException {
        
        // Same validation as insertAuditDef, but the caller's billid is kept and used for the
        // update.
        if(auditDef.getCustomsql()==null || auditDef.getCustomsql().equals("")){
            DCAuditSelector selector = createSelector(auditDef);
            String lsql = dcAuditDefAddDAO.getLeftSql(selector);
            if(!dcAuditDefAddDAO.excSql(lsql)){
                throw new AppException("0","左表SQL执行错误,请检查左表配置！");
            }
            String rsql = dcAuditDefAddDAO.getRightSql(selector);
            if(!dcAuditDefAddDAO.excSql(rsql)){
                throw new AppException("0","右表SQL执行错误,请检查右表配置！");
            }
            
            auditDef.setLsql(lsql);
            auditDef.setRsql(rsql);
        }else{
            if(!dcAuditDefAddDAO.excSql(auditDef.getCustomsql())){
                throw new AppException("0","自定义SQL执行错误,请检查自定义SQL配置！");
            }
        }
        
        int result = dcAuditDefAddDAO.updateAuditDef(auditDef);
        
        // deleteUserAudit runs before insertUserAudit for the same billid, so the tableCodes given
        // now are written after the old links are removed.
        this.dcAuditDefAddDAO.deleteUserAudit(auditDef.getBillid());
        this.dcAuditDefAddDAO.insertUserAudit(auditDef.getBillid(), tableCodes);

        return result;
    }

    /**
     * Wraps the left form (lform) and right form (rform) in DCFormStructure objects and combines
     * them with the DTO into the selector read by getLeftSql and getRightSql; an AppException from
     * either constructor reaches the caller.
     */
    private DCAuditSelector createSelector(DCAuditDefDTO auditDef) throws AppException {
        DCFormStructure lFormStructure = new DCFormStructure(auditDef.getLform());
        DCFormStructure rFormStructure = new DCFormStructure(auditDef.getRform());

        DCAuditSelector selector = new DCAuditSelector(auditDef, lFormStructure, rFormStructure);
        
        return selector;
    }
    
    /**
     * 方法名称：excCustomSql
     * 
     * 输入参数：String sql
     * 
     * 返回值类型: boolean
     * 
     * 方法功能描述:
     */
    public boolean excCustomSql(String sql) throws AppException {
        return dcAuditDefAddDAO.excCustomSql(sql);
    }



}
