/*
 * Backs the task classification maintenance screens by passing each request to the
 * DCTaskClassificationBO bean and shaping the results into Maps. loadComponent fills the page
 * config with reference lists, mappers, the product's task list and extended attributes. Every
 * other public method is a separate action. Each one wraps request and paramsMap in a
 * ParameterRequestWrapper, reads its parameters through a request reader and calls the BO. It then
 * returns a Map with data, or an "error" entry when something is thrown. Several save actions
 * reload their data from the BO after writing, so the caller gets the stored state back in the
 * same response.
 */
package gov.calridor.fasp.ifmis.datacommon.taskclassification.service;

import com.zenmelin.businessframework.common.fileupload.FileUploadAdapter;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.datacommon.common.ref.RefDefinition;
import gov.calridor.fasp.ifmis.datacommon.common.util.DefaultRequestReader;
import gov.calridor.fasp.ifmis.datacommon.common.util.IRequestReader;
import gov.calridor.fasp.ifmis.datacommon.common.util.ParameterRequestWrapper;
import gov.calridor.fasp.ifmis.datacommon.fillform.service.FileBaseService;
import gov.calridor.fasp.ifmis.datacommon.json.JSONDeserializer;
import gov.calridor.fasp.ifmis.datacommon.taskclassification.bo.DCTaskClassificationBO;
import gov.calridor.fasp.ifmis.datacommon.taskclassification.dto.DCTaskClassificationDTO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads parameters through DefaultRequestReader over a ParameterRequestWrapper that combines
 * request with the action's paramsMap. Data work goes to the BO, and the results come back as
 * Maps. Failures are reported through an "error" key rather than an exception, except in
 * loadComponent and getTableData.
 */
public class DCTaskClassificationService extends FileBaseService implements FileUploadAdapter {
    /**
     * Used only by beforeActionHandler and afterActionHandler, at debug level.
     */
    private static final Log logger = LogFactory.getLog(DCTaskClassificationService.class);
    
    /**
     * Looks up the BO bean by name on every call instead of caching it, so each action works
     * against whatever instance the factory returns at that time.
     */
    private DCTaskClassificationBO getDCTaskClassificationBO() {
        return (DCTaskClassificationBO) FramestrutsFactory.getBean("datacommon.DCTaskClassificationBOTx");
    }
    
    /**
     * Loads the task classification page component.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response,
            Map config) throws Exception
    {
        // The before and after hooks bracket the whole method and only log the action name. An
        // exception thrown in between skips the after hook.
        beforeActionHandler("loadComponent", request, response, config);
        DefaultRequestReader reqReader = new DefaultRequestReader(request);
        int menuId = reqReader.readInt("submenu");
        String product = (String) config.get("product");
        // The product list is fetched before the fallback below, because the fallback needs its
        // first entry.
        List productList = this.getDataUtil().getProductList(product);
        // When the config has no product, the first entry's "products" value is used. For example,
        // a null product with a list whose first map holds "products"="TPMS" continues as TPMS.
        // With an empty or null list, product stays as it was.
        if((null==product||"".equals(product)) && productList!=null && productList.size() > 0){
            product = (String) ((Map)productList.get(0)).get("products");
        }
        // Only the TPMS product gets a "levelno" in the config. A "dc_levelno" setting that is not
        // numeric makes parseInt throw, and loadComponent has no catch, so the exception reaches
        // the caller.
        if(null != product && "TPMS".equals(product)){
            int levelno  = Integer.parseInt(this.getDataUtil().getSystemSet("dc_levelno"));
            this.getDataUtil().getProvinceId();
            config.put("levelno", new Integer(levelno));
        }
        // One RefDefinition instance supplies the two code lists and the two mapper maps used
        // below.
        RefDefinition refDef= RefDefinition.getInstance("");
        List taskTypeList = refDef.findElementData("DCTASKTYPE");
        List taskCycleList = refDef.findElementData("DCTASKCYCLETYPE");
        config.put("taskTypeList", taskTypeList);
        config.put("taskCycleList", taskCycleList);
        config.put("productList", productList);
        // menuId and mainmenu are stored as Strings. readInt has already parsed them, so the
        // config holds their normalised integer text.
        config.put("menuId",String.valueOf(menuId));
        int mainmenu = reqReader.readInt("mainmenu");
        config.put("mainmenu", String.valueOf(mainmenu));
        Map titleMap = this.getDCTaskClassificationBO().getFormTiltle();
        List headList = (List)titleMap.get("returnList");
        // The task list comes from the product resolved above, including any fallback, so it
        // matches the "product" value stored in the config.
        List taskList = this.getDCTaskClassificationBO().loadData(product);
        Map tableMapperMap = refDef.findMapperData("form");
        Map formTypeMap = refDef.findMapperData("formtype");
        config.put("tableMapper", tableMapperMap);
        config.put("formTypeMapper", formTypeMap);
        RecordSet rs = new RecordSet(taskList,false);
        // Column names for the task list RecordSet. The BO's loadData rows are expected to line up
        // with these twelve names, including TSQL, which saveTsql writes.
        String [] mapperCol = {"ITEMID","NAME","TASKTYPE","TASKCYCLETYPE","ORDERNO","REMARK","ISREPORTING","LEVELNO","ATTRIBUTES","TASKCODERULE","TASKNAMERULE","TSQL"};
        rs.setColNames(mapperCol);
        config.put("taskList", rs);
        config.put("product", product);
        config.put("headList", headList);
        List attrList = this.getDCTaskClassificationBO().findExtendAttr();
        config.put("attrList", attrList);
        afterActionHandler("loadComponent", request, response, config);
        return config;
    }
    
    protected void beforeActionHandler(String actionMethodName,HttpServletRequest request, HttpServletResponse response, Map config) throws Exception 
    { 
        logger.debug(new StringBuffer().append("actionMethodName=").append(actionMethodName).toString());
    } 
    protected void afterActionHandler(String actionMethodName, HttpServletRequest request, HttpServletResponse response, Map config) throws Exception 
    { 
        logger.debug(new StringBuffer().append("actionMethodName=").append(actionMethodName).toString());
    }
    
    /**
     * Deletes a task classification.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map deleteData(HashMap paramsMap) throws Exception {
        // An empty result means the delete succeeded. On failure only the fixed "error" message is
        // set and the exception is printed, not rethrown.
        Map result = new HashMap();
        try {
            DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request,
                    paramsMap));
            String itemid = params.readString("itemid");
            this.getDCTaskClassificationBO().delData(itemid);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("error", "\u5220\u9664\u4efb\u52a1\u5206\u7c7b\u5931\u8d25!");
        }
        return result;
    }
    
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map saveTaskClassification(HashMap paramsMap) throws Exception{
        Map result = new HashMap();
        try {
            DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request,
                    paramsMap));
            // The "form" parameter is deserialised straight into the DTO, which supplies the
            // itemid, name and product used below.
            DCTaskClassificationDTO dcTaskClassificationDTO = 
                (DCTaskClassificationDTO)params.readObject("form", DCTaskClassificationDTO.class);
            String itemid = dcTaskClassificationDTO.getItemid();
            // The BO checks the name against the itemid. The code goes on to save only when this
            // returns true. Otherwise it sets the fixed "error" message and writes nothing.
            boolean isname = this.getDCTaskClassificationBO().isContainsName(dcTaskClassificationDTO.getName(), itemid);
            if(isname){
                 // A non-empty itemid marks an existing classification to update. A null or empty
                 // one creates a new record.
                 if(null!= itemid && !"".equals(itemid)){
                     this.getDCTaskClassificationBO().updateTaskClassification(dcTaskClassificationDTO);
                 }else{
                     this.getDCTaskClassificationBO().saveTaskClassification(dcTaskClassificationDTO);
                 }
            }else{
                result.put("error", "\u91c7\u96c6\u8868\u4efb\u52a1\u5206\u7c7b\u540d\u79f0\u5df2\u5b58\u5728,\u8bf7\u91cd\u65b0\u8f93\u5165\u540d\u79f0!");
            }
            // The reload runs whether or not the name check passed, so an error result still
            // carries the current dataList for the DTO's product.
            List dataList = this.getDCTaskClassificationBO().loadData(dcTaskClassificationDTO.getProduct());
            result.put("dataList", dataList);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike most actions here, the exception's own message is returned, which may be
            // null.
            result.put("error", e.getMessage());
        }
        return result;
    }
    
    public Map saveTsql(HashMap paramsMap) throws Exception{
        Map result = new HashMap();
        try {
            DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request,
                    paramsMap));
            // "expStr" holds the SQL text stored for the item, and "product" only picks which list
            // is reloaded afterwards.
            String itemid = params.readString("itemid");
            String tsql = params.readString("expStr");
            String product = params.readString("product");
            // Save and reload are separate BO calls. If the reload fails after a successful save,
            // the caller still gets the fixed error message.
            this.getDCTaskClassificationBO().saveTsql(itemid,tsql);
            List dataList = this.getDCTaskClassificationBO().loadData(product);
            result.put("dataList", dataList);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("error", "\u4fdd\u5b58\u6c47\u603bSQL\u5931\u8d25!");
        }
        return result;
    }
    /**
     * Gets the forms assigned to a task classification.
     */
    public Map getTaskForm(HashMap paramsMap) throws Exception{
        Map result = new HashMap();
        try {
            DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request,
                    paramsMap));
            String itemid = params.readString("itemid");
            // Two lists come back for one itemid: the forms already assigned (taskFormList) and
            // the forms available to choose from (formList).
            List taskFormList = this.getDCTaskClassificationBO().getTaskFormList(itemid);
            List formList = this.getDCTaskClassificationBO().loadFormData(itemid);
            RecordSet rs = new RecordSet(taskFormList,false);
            // The same eleven column names are used in saveTaskForm. Keep the two arrays in step
            // so that both actions return one shape.
            String [] mapperCol = {"BILLID","TASKCLASSIFICYID","TABLECODE","DISPLAYNO","CHANGENO","ISHIDE","LEVELNO","CENTRAL","PROVINCE","CITY","COUNTY"};
            rs.setColNames(mapperCol);
            RecordSet formRs = new RecordSet(formList,false);
            String [] formMapper = {"TABLECODE","BILLID","NAME","FORMTYPE"};
            formRs.setColNames(formMapper);
            result.put("taskFormList", rs);
            result.put("formList", formRs);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("error", "\u83b7\u53d6\u91c7\u96c6\u8868\u5bf9\u5e94\u6570\u636e\u5931\u8d25!");
        }
        return result;
    }
    /**
     * Saves the forms assigned to a task classification.
     */
    public Map saveTaskForm(HashMap paramsMap) throws Exception{
        Map result = new HashMap();
        try {
            DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request,
                    paramsMap));
            // "rsjason" is taken from paramsMap as an already-built List. saveFormChange and
            // saveAuditForm read the same key as a JSON String instead.
            List inputjson = (List)paramsMap.get("rsjason");
            String itemid = params.readString("itemid");
            int levelno  = params.readInt("levelno");
            // The fixed arguments name the "bdgagency" and "t_dctasktoform" targets for the BO.
            // "sys_guid()" is passed as text; in Oracle SQL that function generates a unique id.
            // levelno comes from the request.
            this.getDCTaskClassificationBO().saveTaskForm("", "bdgagency", "t_dctasktoform", inputjson, itemid, "sys_guid()",levelno);
            // The list is re-read after saving, so the response shows what is stored, not what was
            // sent.
            List taskFormList = this.getDCTaskClassificationBO().getTaskFormList(itemid);
            RecordSet rs = new RecordSet(taskFormList,false);
            String [] mapperCol = {"BILLID","TASKCLASSIFICYID","TABLECODE","DISPLAYNO","CHANGENO","ISHIDE","LEVELNO","CENTRAL","PROVINCE","CITY","COUNTY"};
            rs.setColNames(mapperCol);
            result.put("taskFormList", rs);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("error", "\u83b7\u53d6\u91c7\u96c6\u8868\u5bf9\u5e94\u6570\u636e\u5931\u8d25!");
        }
        return result;
    }
    /**
     * Saves the naming rule of a task classification.
     */
    public Map saveNameRule(HashMap paramsMap) throws Exception{
        Map result = new HashMap();
        try {
            DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request,
                    paramsMap));
            // This action reads "rsjson", spelled differently from the "rsjason" key the other
            // save actions use.
            String inputjson = (String)paramsMap.get("rsjson");
            String classid = params.readString("classid");
            int type = params.readInt("type");
            // The JSON must hold "datas" and "columns" entries that are Strings. Any other type
            // fails the cast, which ends in the generic error.
            Map mapjason = JsonUtils.ObjectToHashMap(inputjson);
            String datasjason = (String)mapjason.get("datas");
            String columns = (String)mapjason.get("columns");
            columns = columns.substring(1);
            columns = columns.replaceAll("]", "");
            // Elements under "values" are built as ArrayLists, so each row of "datas" reaches
            // saveNameRule as a List of lists.
            JSONDeserializer jSONDeserializer = new JSONDeserializer();
            jSONDeserializer.use("values", ArrayList.class);
            List thelist = (java.util.List)jSONDeserializer.deserialize(datasjason, List.class);
            // type is passed through unchanged to the BO together with classid. Nothing comes back
            // on success.
            this.getDCTaskClassificationBO().saveNameRule(thelist,classid,type);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("error", "\u83b7\u53d6\u91c7\u96c6\u8868\u5bf9\u5e94\u6570\u636e\u5931\u8d25!");
        }
        return result;
    }
    
    
    /**
     * Gets the form change relations of a task classification.
     */
    public Map getFormChange(HashMap paramsMap) throws Exception{
        Map result = new HashMap();
        try {
            DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request,
                    paramsMap));
            String itemid = params.readString("itemid");
            // Read-only action. The nine column names here match those used in saveFormChange.
            List taskFormList = this.getDCTaskClassificationBO().getFormChangeList(itemid);
            RecordSet rs = new RecordSet(taskFormList,false);
            String [] mapperCol = {"ISENABLE","TAGTABLE","SOURCETABLE","NAME","FORMTYPE","LEVELNO","REMARK","FORMCHANGEID","SOURCEBDGAGENCY"};
            rs.setColNames(mapperCol);
            result.put("dataList", rs);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("error", "\u83b7\u53d6\u91c7\u96c6\u8868\u5bf9\u5e94\u6570\u636e\u5931\u8d25!");
        }
        return result;
    }
    /**
     * Returns the BO rows for a classid and type unwrapped, as a plain List rather than a
     * RecordSet.
     */
    public Map selRealData(HashMap paramsMap) throws Exception{
        Map result = new HashMap();
        try {
            DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request,
                    paramsMap));
            String classid = params.readString("classid");
            int type = params.readInt("type");
            List list = this.getDCTaskClassificationBO().getSelRealData(classid,type);
            result.put("dataList", list);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("error", "\u83b7\u53d6\u91c7\u96c6\u8868\u5bf9\u5e94\u6570\u636e\u5931\u8d25!");
        }
        return result;
    }
    /**
     * Saves form change rows for an itemid and then re-reads them. The reloaded data is returned
     * under "taskFormList", not the "dataList" key that getFormChange uses.
     */
    public Map saveFormChange(HashMap paramsMap) throws Exception{
        Map result = new HashMap();
        try {
            DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request,
                    paramsMap));
            String inputjson = (String)paramsMap.get("rsjason");
            String itemid = params.readString("itemid");
            // The JSON text is parsed into a List of rows before the save. The two trailing zeros
            // are fixed arguments to the BO.
            List mainList = JsonUtils.JsonToArrayList(inputjson);
            this.getDCTaskClassificationBO().saveFormChange(itemid, mainList, 0, 0);
            List taskFormList = this.getDCTaskClassificationBO().getFormChangeList(itemid);
            RecordSet rs = new RecordSet(taskFormList,false);
            String [] mapperCol = {"ISENABLE","TAGTABLE","SOURCETABLE","NAME","FORMTYPE","LEVELNO","REMARK","FORMCHANGEID","SOURCEBDGAGENCY"};
            rs.setColNames(mapperCol);
            result.put("taskFormList", rs);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("error", "\u83b7\u53d6\u91c7\u96c6\u8868\u5bf9\u5e94\u6570\u636e\u5931\u8d25!");
        }
        return result;
    }
    /**
     * Gets the audit rules of a task classification by itemid.
     */
    public Map getAuditForm(HashMap paramsMap) throws Exception{
        Map result = new HashMap();
        try {
            DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request,
                    paramsMap));
            String itemid = params.readString("itemid");
            List taskFormList = this.getDCTaskClassificationBO().getAuditFormList(itemid);
            RecordSet rs = new RecordSet(taskFormList,false);
            String [] mapperCol = {"ISENABLE","NAME","LFORM","RFORM","CENTRAL","PROVINCE","CITY","AUDITTYPE","EXPLAIN","LEVELNO","AUDITID"};
            rs.setColNames(mapperCol);
            // The form list is always an empty RecordSet that has only its three column names. The
            // caller gets the structure but no form rows from this action.
            RecordSet auditRs = new RecordSet(new ArrayList(),false);
            String [] auditCol = {"NAME","TABLECODE","FORMTYPE"};
            auditRs.setColNames(auditCol);
            result.put("formList", auditRs);
            result.put("dataList", rs);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("error", "\u83b7\u53d6\u91c7\u96c6\u8868\u5bf9\u5e94\u6570\u636e\u5931\u8d25!");
        }
        return result;
    }
    /**
     * Saves the audit rules of a task classification.
     */
    public Map saveAuditForm(HashMap paramsMap) throws Exception{
        Map result = new HashMap();
        try {
            DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request,
                    paramsMap));
            String inputjson = (String)paramsMap.get("rsjason");
            String itemid = params.readString("itemid");
            List mainList = JsonUtils.JsonToArrayList(inputjson);
            // Nothing is reloaded after this save, so a successful call returns an empty map.
            this.getDCTaskClassificationBO().saveAuditForm(itemid, mainList, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("error", "\u83b7\u53d6\u91c7\u96c6\u8868\u5bf9\u5e94\u6570\u636e\u5931\u8d25!");
        }
        return result;
    }
    
    /**
     * Loads the extended attribute mapping of a task.
     */
    public Map loadExtendAttr(HashMap paramsMap) throws Exception {
        Map result = new HashMap();
        try {
            IRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request,
                    paramsMap));
            String taskId = params.readString("taskId");
            // taskId selects the extended attribute mappings for one task. An exception returns
            // its own message under "error".
            List attrMapper = this.getDCTaskClassificationBO().getAttrTaskMapper(taskId);
            result.put("attrMapper", attrMapper);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("error", e.getMessage());
        }
        return result;
    }
    
    /**
     * Saves the extended attributes of a task.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map saveExtendAttr(HashMap paramsMap) throws Exception {
        Map result = new HashMap();
        try {
            IRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request,
                    paramsMap));
            String taskId = params.readString("taskId");
            // The path hint makes each element under "values" deserialise as a HashMap, so the BO
            // gets a List of maps for its batch insert.
            Map pathMap = new HashMap();
            pathMap.put("values", HashMap.class);
            List attrList = (List)params.readJson(List.class, pathMap);
            // The whole list is inserted for taskId in one batch call. An empty map is returned on
            // success.
            this.getDCTaskClassificationBO().batchInsertTaskAttrMapper(attrList, taskId);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("error", e.getMessage());
        }
        return result;
    }
    
    /**
     * Loads the task classifications of a product.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map getTableData(HashMap paramsMap) throws Exception{
        // Unlike the other actions, this one has no try/catch, so BO or reader exceptions reach
        // the caller instead of becoming an "error" entry.
        Map resultMap = new HashMap();
        DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request,
                paramsMap));
        String product = params.readString("product");
        // Returns the raw loadData list under "tableList", not wrapped in a RecordSet with column
        // names as loadComponent does.
        List taskList = this.getDCTaskClassificationBO().loadData(product);
        resultMap.put("tableList", taskList);
        return resultMap;
    }
}
