/*
 * Serves the list screen for audit definitions and runs those definitions as audits. getFormTiltle
 * describes the grid columns, and the load, search and delete methods pass through to
 * DCAuditDefDAO. The two audit entry points share runThreadAuditDef, which fetches the definitions
 * tied to a table code and spreads them over up to three ThreadManager worker actions. The workers
 * collect their findings into one synchronized list and share the DAO's JdbcTemplate. Each
 * definition is audited either by its custom SQL or by a selector built from its left and right
 * forms.
 */
package gov.calridor.fasp.ifmis.datacommon.auditdef.bo;

import com.zenmelin.framework.thread.ThreadAction;
import com.zenmelin.framework.thread.ThreadManager;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.auditdef.dao.DCAuditDefDAO;
import gov.calridor.fasp.ifmis.datacommon.auditdef.dto.DCAuditDefDTO;
import gov.calridor.fasp.ifmis.datacommon.auditdef.dto.DCAuditSelector;
import gov.calridor.fasp.ifmis.datacommon.common.dto.DCFormStructure;
import gov.calridor.fasp.ifmis.datacommon.common.ref.RefDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * @explain 基本功能
 */
public class DCAuditDefBO {
    private DCAuditDefDAO dcAuditDefDAO;

    public DCAuditDefDAO getDcAuditDefDAO() {
        return dcAuditDefDAO;
    }

    public void setDcAuditDefDAO(DCAuditDefDAO dcAuditDefDAO) {
        this.dcAuditDefDAO = dcAuditDefDAO;
    }

    /**
     * 方法名称：getFormTiltle
     * 
     * 输入参数：无
     * 
     * 返回值类型: Map
     * 
     * 方法功能描述:
     */
    public Map getFormTiltle() throws AppException {
        // The reference instance is used only to fetch the "form" mapper data for the LFORM and
        // RFORM columns.
        RefDefinition ref = RefDefinition.getInstance(null);
        Map resultMap = new HashMap();

        List returnList = new ArrayList();
        // Each column is one map of name, alias, datatype, width and filter/edit flags; all six
        // are strings, none filterable or editable, and rowMap is replaced before each column so
        // the entries stay separate.
        Map rowMap = new HashMap();

        rowMap.put("name", "NAME");
        rowMap.put("alias", "审核名称");
        rowMap.put("datatype", "S");
        rowMap.put("SelectDatavalues", new ArrayList());
        rowMap.put("filter", new Boolean(false));
        rowMap.put("edit", new Boolean(false));
        rowMap.put("width", "150");
        rowMap.put("mapper", new ArrayList());
        returnList.add(rowMap);

        rowMap = new HashMap();
        rowMap.put("name", "LFORM");
        rowMap.put("alias", "左表");
        rowMap.put("datatype", "S");
        rowMap.put("SelectDatavalues", new ArrayList());
        rowMap.put("filter", new Boolean(false));
        rowMap.put("edit", new Boolean(false));
        rowMap.put("width", "120");
        // LFORM and RFORM alone get real mapper data and a "#name" format; NAME gets an empty
        // mapper, and CUSTOMSQL, EXPLAIN and SCALE get no mapper key.
        rowMap.put("mapper", ref.findMapperData("form"));
        rowMap.put("format", "#name");
        returnList.add(rowMap);

        rowMap = new HashMap();
        rowMap.put("name", "RFORM");
        rowMap.put("alias", "右表");
        rowMap.put("datatype", "S");
        rowMap.put("SelectDatavalues", new ArrayList());
        rowMap.put("filter", new Boolean(false));
        rowMap.put("edit", new Boolean(false));
        rowMap.put("width", "120");
        rowMap.put("mapper", ref.findMapperData("form"));
        rowMap.put("format", "#name");
        returnList.add(rowMap);
        
        rowMap = new HashMap();
        rowMap.put("name", "CUSTOMSQL");
        rowMap.put("alias", "自定义SQL");
        rowMap.put("datatype", "S");
        rowMap.put("SelectDatavalues", new ArrayList());
        rowMap.put("filter", new Boolean(false));
        rowMap.put("edit", new Boolean(false));
        rowMap.put("width", "220");
        returnList.add(rowMap);

        rowMap = new HashMap();
        rowMap.put("name", "EXPLAIN");
        rowMap.put("alias", "审核说明");
        rowMap.put("datatype", "S");
        rowMap.put("SelectDatavalues", new ArrayList());
        rowMap.put("filter", new Boolean(false));
        rowMap.put("edit", new Boolean(false));
        rowMap.put("width", "220");
        returnList.add(rowMap);

        rowMap = new HashMap();
        rowMap.put("name", "SCALE");
        rowMap.put("alias", "保留小数位");
        rowMap.put("datatype", "S");
        rowMap.put("SelectDatavalues", new ArrayList());
        rowMap.put("filter", new Boolean(false));
        rowMap.put("edit", new Boolean(false));
        returnList.add(rowMap);

        // mappercol lists ten fields, among them BILLID, BUDGETENABLED, AGENCYENABLED and LEVELNO,
        // which have no column entry in returnList.
        String[] mapperCol = { "BILLID", "NAME", "LFORM", "RFORM", "BUDGETENABLED", "AGENCYENABLED", "SCALE", "LEVELNO", "CUSTOMSQL", "EXPLAIN" };
        resultMap.put("returnList", returnList);
        resultMap.put("mappercol", mapperCol);

        return resultMap;
    }

    /**
     * 方法名称：loadData
     * 
     * 输入参数：String product
     * 
     * 返回值类型: List
     * 
     * 方法功能描述:
     */
    public List loadData(String product) {
        return dcAuditDefDAO.loadData(product);
    }

    /**
     * 方法名称：searchDataByCondition
     * 
     * 输入参数：String product,String name,String ltable,String rtable
     * 
     * 返回值类型: List
     * 
     * 方法功能描述:
     */
    public List searchDataByCondition(String product, String name, String ltable, String rtable) throws AppException{
        return dcAuditDefDAO.searchDataByCondition(product, name, ltable, rtable);
    }

    /**
     * 方法名称：delData
     * 
     * 输入参数：String billid
     * 
     * 返回值类型: 无
     * 
     * 方法功能描述:
     */
    public void delData(String billid) {
        dcAuditDefDAO.delData(billid);
    }

    /**
     * 方法名称：loadAuditDefineData
     * 
     * 输入参数：String
     * 
     * 返回值类型: List
     * 
     * 方法功能描述:
     */
    public List loadAuditDefineData(String product) {
        return dcAuditDefDAO.loadAuditDefineData(product);
    }
    
    /**
     * 方法名称：doAgencyAudit2
     * 
     * 输入参数：int bdgAgency,String taskId,String tableCode
     * 
     * 返回值类型: List
     * 
     * 方法功能描述:单位审核
     */
    public List doAgencyAudit2(int bdgAgency, String taskId, String tableCode) throws Exception {
        // Agency audit passes one numeric agency and an empty agency-list string.
        return this.runThreadAuditDef(bdgAgency, "", taskId, tableCode);
    }
    
    /**
     * 方法名称：doBudgetAudit2
     * 
     * 输入参数：String bdgAgencys,String taskId,String tableCode
     * 
     * 返回值类型: List
     * 
     * 方法功能描述:预算审核
     */
    public List doBudgetAudit2(String bdgAgencys, String taskId, String tableCode) throws Exception {
        // Budget audit passes 0 for the single agency and the agency-list string instead.
        return this.runThreadAuditDef(0, bdgAgencys, taskId, tableCode);
    }
    
    private List runThreadAuditDef(final int bdgAgency, String bdgAgencys, final String taskId,final String tableCode)throws Exception {

        final List result = Collections.synchronizedList(new ArrayList());
        // Definitions for the table code are loaded once, and all workers read from this one list.
        final List auditDefList = this.dcAuditDefDAO.findBudgetAuditDef(tableCode);
        final int defaultThreadCount = 3;//default thread count
        final JdbcTemplate jdbcTemplate = dcAuditDefDAO.getJdbcTemplate();
        final int auditListSize = auditDefList.size();
        // Workers are capped at three and never outnumber the definitions; with none found the
        // count is 0 and no worker action is added.
        int threadCount = auditListSize < defaultThreadCount ? auditListSize : defaultThreadCount;
        // Workers record themselves here when they start; Vector's synchronized methods keep
        // concurrent add and indexOf calls from interleaving.
        final Vector thread = new Vector();
        
        try {
            ThreadManager tm = ThreadManager.getInstance(1, 0);
            tm.setMaxThread(threadCount);
    
            for(int i=0; i<threadCount; i++){
                tm.addThreadAction(new ThreadAction() {
                    public void run() throws Exception {
                        // A worker's slot is its position in this Vector, set by the order in
                        // which workers start rather than by the loop counter i.
                        thread.add(this);
                        
                        // each worker takes every threadCount-th definition, starting at its own position
                        for(int index = thread.indexOf(this); index < auditListSize; index += threadCount){
                            DCAuditDefDTO auditDef = (DCAuditDefDTO)auditDefList.get(index);
                            // Only a customsql equal to the empty string takes the selector path;
                            // every other value goes to doAuditCustom.
                            if(!"".equals(auditDef.getCustomsql())){
                                // Several workers call addAll on result at once, which is why it
                                // is a synchronized list.
                                result.addAll(DCAuditDefBO.this.getDcAuditDefDAO().doAuditCustom(auditDef,jdbcTemplate));
                            }else{
                                DCAuditSelector selector = createSelector(auditDef);
                                // Generated audits also receive the agency number, agency list and
                                // taskId given to the entry point.
                                result.addAll(DCAuditDefBO.this.getDcAuditDefDAO().doAudit(selector,auditDef,bdgAgency, bdgAgencys, jdbcTemplate, taskId));
                            }
                        }
                    }
                        
                });
            }
              
            tm.start();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        
        // The list is returned once tm.start() returns and holds whatever the workers have added
        // by then.
        return result;
    }

    /**
     * Built the same way as in DCAuditDefAddBO; it is package-visible and final, and the worker
     * actions call it through the enclosing instance.
     */
    final DCAuditSelector createSelector(DCAuditDefDTO auditDef) throws AppException {
        DCFormStructure lFormStructure = new DCFormStructure(auditDef.getLform());
        DCFormStructure rFormStructure = new DCFormStructure(auditDef.getRform());

        DCAuditSelector selector = new DCAuditSelector(auditDef, lFormStructure, rFormStructure);
        
        return selector;
    }
    
}
