/*
 * Business layer for task classification settings that hands persistence to an injected DAO.
 * getFormTiltle builds column metadata for the list grid without touching the DAO, while loadData
 * supplies the rows that grid shows. The save methods for task forms, name rules and extended
 * attributes replace data rather than append to it: each first deletes the rows stored for the
 * classification, then inserts the new set. The order of the DAO calls inside those methods is
 * therefore part of their behaviour. The remaining methods pass their arguments straight to the
 * matching DAO method.
 */
package gov.calridor.fasp.ifmis.datacommon.taskclassification.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.ref.RefDefinition;
import gov.calridor.fasp.ifmis.datacommon.taskclassification.dao.DCTaskClassificationDAO;
import gov.calridor.fasp.ifmis.datacommon.taskclassification.dto.DCTaskClassificationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务分类设置bo
 */
public class DCTaskClassificationBO {

    /**
     * Set through setDcTaskClassificationDAO before use, because every method except getFormTiltle
     * may call through it. A saveTaskForm call with empty keydata is the one case that never
     * reaches it.
     */
    private DCTaskClassificationDAO dcTaskClassificationDAO;

    public DCTaskClassificationDAO getDcTaskClassificationDAO() {
        return dcTaskClassificationDAO;
    }

    public void setDcTaskClassificationDAO(DCTaskClassificationDAO dcTaskClassificationDAO) {
        this.dcTaskClassificationDAO = dcTaskClassificationDAO;
    }

    /**
     * 获取显示列表数据
     */
    public List loadData(String product) throws AppException {
        return getDcTaskClassificationDAO().loadData(product);
    }


    /**
     * 获取表格的表头项
     */
    public Map getFormTiltle() throws AppException {
        Map resultMap = new HashMap();
        List returnList = new ArrayList();
        Map rowMap = new HashMap();

        rowMap.put("name", "NAME");
        rowMap.put("alias", "任务分类名称");
        rowMap.put("datatype", "S");
        rowMap.put("SelectDatavalues", new ArrayList());
        rowMap.put("filter", new Boolean(false));
        rowMap.put("edit", new Boolean(false));// 控制是否可更改
        rowMap.put("mapper", new ArrayList());
        returnList.add(rowMap);

        rowMap = new HashMap();
        rowMap.put("name", "TASKTYPE");
        rowMap.put("alias", "任务分类类型");
        rowMap.put("datatype", "S");
        rowMap.put("SelectDatavalues", new ArrayList());
        rowMap.put("filter", new Boolean(false));
        rowMap.put("edit", new Boolean(false));// 控制是否可更改
        // TASKTYPE and TASKCYCLETYPE take their mapper from the DATACOMMON reference definitions.
        // Each non-empty mapper here is paired with the format "#name".
        rowMap.put("mapper", RefDefinition.getInstance("DATACOMMON").findMapperData("dctasktype"));
        rowMap.put("format", "#name");
        returnList.add(rowMap);

        rowMap = new HashMap();
        rowMap.put("name", "TASKCYCLETYPE");
        rowMap.put("alias", "任务分类周期类型");
        rowMap.put("datatype", "S");
        rowMap.put("SelectDatavalues", new ArrayList());
        rowMap.put("filter", new Boolean(false));
        rowMap.put("edit", new Boolean(false));// 控制是否可更改
        rowMap.put("mapper", RefDefinition.getInstance("DATACOMMON").findMapperData("dctaskcycletype"));
        rowMap.put("format", "#name");// 格式化mapper格式
        returnList.add(rowMap);

        rowMap = new HashMap();
        rowMap.put("name", "ORDERNO");
        rowMap.put("alias", "排序序号");
        rowMap.put("datatype", "S");
        rowMap.put("SelectDatavalues", new ArrayList());
        rowMap.put("filter", new Boolean(false));
        rowMap.put("edit", new Boolean(false));
        returnList.add(rowMap);

        rowMap = new HashMap();
        rowMap.put("name", "REMARK");
        rowMap.put("alias", "任务分类说明");
        rowMap.put("datatype", "S");
        rowMap.put("SelectDatavalues", new ArrayList());
        rowMap.put("filter", new Boolean(false));
        rowMap.put("edit", new Boolean(false));// 控制是否可更改
        returnList.add(rowMap);
        

        rowMap = new HashMap();
        rowMap.put("name", "ISREPORTING");
        rowMap.put("alias", "审核不通过是否允许上报");
        rowMap.put("datatype", "S");
        rowMap.put("SelectDatavalues", new ArrayList());
        // ISREPORTING is mapped through the boolean reference data, so its stored value is shown
        // through that mapper.
        rowMap.put("mapper", RefDefinition.getInstance("").findMapperData("boolean"));
        rowMap.put("format", "#name");// 格式化mapper格式
        rowMap.put("filter", new Boolean(false));
        rowMap.put("edit", new Boolean(false));
        returnList.add(rowMap);
        
        rowMap = new HashMap();
        rowMap.put("name", "LEVELNO");
        rowMap.put("alias", "财政级次");
        rowMap.put("datatype", "S");
        rowMap.put("SelectDatavalues", new ArrayList());
        rowMap.put("filter", new Boolean(false));
        rowMap.put("edit", new Boolean(false));
        returnList.add(rowMap);
        
        rowMap = new HashMap();
        rowMap.put("name", "ATTRIBUTES");
        rowMap.put("alias", "扩展属性");
        rowMap.put("datatype", "S");
        // Only ATTRIBUTES (30) and TSQL (50) set a width; the other columns leave width unset.
        rowMap.put("width", "30");
        rowMap.put("SelectDatavalues", new ArrayList());
        rowMap.put("filter", new Boolean(false));
        rowMap.put("edit", new Boolean(false));
        returnList.add(rowMap);

        List rulecode = new ArrayList();
        rulecode.add("taskCodeRule");

        rowMap = new HashMap();
        rowMap.put("name", "TASKCODERULE");
        rowMap.put("alias", "任务编码规则");
        rowMap.put("datatype", "S");
        rowMap.put("SelectDatavalues", new ArrayList());
        rowMap.put("filter", new Boolean(false));
        rowMap.put("edit", new Boolean(false));// 控制是否可更改
        returnList.add(rowMap);
        rowMap = new HashMap();
        rowMap.put("name", "TASKNAMERULE");
        rowMap.put("alias", "任务名称规则");
        rowMap.put("datatype", "S");
        rowMap.put("SelectDatavalues", new ArrayList());
        rowMap.put("filter", new Boolean(false));
        rowMap.put("edit", new Boolean(false));// 控制是否可更改
        returnList.add(rowMap);
        rowMap = new HashMap();
        rowMap.put("name", "TSQL");
        rowMap.put("alias", "任务分类汇总SQL");
        rowMap.put("width", "50");
        rowMap.put("datatype", "S");
        rowMap.put("SelectDatavalues", new ArrayList());
        rowMap.put("filter", new Boolean(false));
        rowMap.put("edit", new Boolean(false));// 控制是否可更改
        returnList.add(rowMap);

        // mappercol holds 12 names against 11 entries in returnList. ITEMID comes first and has no
        // header entry, so it is carried as a column without being displayed.
        String[] mapperCol = new String[]{"ITEMID", "NAME", "TASKTYPE", 
        		"TASKCYCLETYPE", "ORDERNO", "REMARK", "ISREPORTING", "LEVELNO",
        		"ATTRIBUTES", "TASKCODERULE", "TASKNAMERULE","TSQL"};// 所有表格的表头项

        // The result always has exactly two keys: returnList (the header maps) and mappercol (the
        // column name array).
        resultMap.put("returnList", returnList);
        resultMap.put("mappercol", mapperCol);
        return resultMap;
    }
    
    /**
     * 判断名字重复
     */
    public boolean isContainsName(String name, String itemid) {
        return dcTaskClassificationDAO.isContainsName(name, itemid);

    }
    
    public void saveTaskClassification(DCTaskClassificationDTO tableMap)
                                                                        throws Exception {
	    dcTaskClassificationDAO.saveTaskClassification(tableMap);
    }
    public void updateTaskClassification(DCTaskClassificationDTO tableDTO)throws Exception {
	    dcTaskClassificationDAO.updateTaskClassification(tableDTO);
    }
    public void saveTsql(String itemid, String tsql) throws Exception{
    	dcTaskClassificationDAO.saveTsql(itemid, tsql);
    }
    public List getTaskFormList(String itemid) throws Exception {
		return dcTaskClassificationDAO.getTaskFormList(itemid);
	}
    public List loadFormData(String itemid) throws AppException {
        return getDcTaskClassificationDAO().loadFormData(itemid);
    }
    
    /**
     * Always returns true; failures surface only as exceptions. If keydata is null or empty,
     * nothing is deleted or saved.
     */
    public boolean saveTaskForm(String columns, String keydata, String tablecode,
            List datalist, String taskid, String seq,int levelno) throws Exception {
        // tablecode is concatenated into the SQL text and must therefore be a plain table name.
        // Only taskid is bound as a parameter.
        String deletesql = new StringBuffer("delete  ").append(tablecode).append(
        " t where TASKCLASSIFICYID = ?").toString();
        if (keydata != null && keydata.length() > 0) {
            StringBuffer sbuf = new StringBuffer();
            // Builds an insert in which BILLID receives seq as raw SQL, TASKCLASSIFICYID receives
            // the quoted taskid, and each comma-separated column gets one placeholder. For
            // example, tablecode T, columns "A,B", seq X and taskid 7 give: insert into T (
            // "BILLID","TASKCLASSIFICYID",A,B) values (X,'7',?,?).
            sbuf.append("insert into ").append(tablecode).append(" ( \"BILLID\",\"TASKCLASSIFICYID\"");
            if (columns != null && columns.length() > 0)
            sbuf.append(",").append(columns);
            sbuf.append(") values (").append(seq);
            sbuf.append(new StringBuffer().append(",'").append(taskid).append("'").toString());
            String strcolumns[] = columns.split(",");
            int sizes  = strcolumns.length;
            for(int i=0;i<sizes;i++){
            	sbuf.append(",?");
            }
            sbuf.append(")");
            // The delete runs before the save, so this classification's rows in tablecode are
            // replaced rather than added to. The DAO save receives datalist, taskid, levelno and a
            // fixed 0.
            getDcTaskClassificationDAO().deletete(deletesql, new Object[] { taskid });
            getDcTaskClassificationDAO().saveTaskForm(datalist, taskid,levelno,0);
        }
        return true;
    }
    /**
     * deleteCnameDetail runs before deleteCname, and new rows are inserted only after both
     * deletes. All three calls are scoped by the same classid and type, and the method always
     * returns true.
     */
    public boolean saveNameRule(List datalist, String classid, int type) throws Exception {
    	dcTaskClassificationDAO.deleteCnameDetail(classid, type);
    	dcTaskClassificationDAO.deleteCname(classid, type);
    	dcTaskClassificationDAO.insertCnameData(datalist, classid, type);
    	return true;
    }
    public List getFormChangeList(String itemid) throws Exception {
		return dcTaskClassificationDAO.getFormChangeList(itemid);
	}
      
    public List getSelRealData(String classid, int type) throws Exception{
    	return dcTaskClassificationDAO.getSelRealData(classid, type);
    }
    public void saveFormChange(String itemid, List data,int levelno,int bdgagency) throws Exception{
    	 // The DAO takes data before itemid, the reverse of this method's parameter order.
    	 dcTaskClassificationDAO.batchSaveFormChange(data, itemid,levelno,bdgagency);
    }
    
    public List getAuditFormList(String itemid) throws Exception{
    	return dcTaskClassificationDAO.getAuditFormList(itemid);
    }
    public void saveAuditForm(String itemid, List data,int levelno,int bdgagency) throws Exception{
   	// As in saveFormChange, data and itemid are passed to the DAO in swapped order.
   	dcTaskClassificationDAO.saveAuditForm(data, itemid,levelno,bdgagency);
   } 
   /**
    * 获取需要显示的扩展字段
    */
   public List findExtendAttr() throws AppException {
	   return dcTaskClassificationDAO.findExtendAttr();
   }
    /**
     * 根据任务分类id获取其扩展字段
     */
    public List getAttrTaskMapper(String taskId) throws AppException {
    	return dcTaskClassificationDAO.getAttrTaskMapper(taskId);
    }
    /**
     * 根据任务分类id保存扩展字段对应关系
     */
    public void batchInsertTaskAttrMapper(List list,String taskId) throws AppException {
    	// taskId is used only to clear the existing mappings. The insert receives the list alone,
    	// so each entry must identify its own task.
    	dcTaskClassificationDAO.deleteTaskAttrMapper(taskId);
    	dcTaskClassificationDAO.batchInsertTaskAttrMapper(list);
    }

    /**
     * 删除数据
     */
    public void delData(String taskid) throws Exception {
    	// Removal by taskid is done entirely in the DAO.
    	dcTaskClassificationDAO.delData(taskid);
    }
}
