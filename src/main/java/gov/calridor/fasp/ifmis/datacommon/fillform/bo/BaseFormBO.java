/*
 * Business layer over form data, working through a BaseFormDAO and a FormRuleDAO that must be
 * injected by their setters before any other call. It saves grid forms by deleting and then
 * inserting rows, and it inserts or updates single-record project forms according to their key. It
 * also stores attachments and their mapper links, and builds batches of SQL that copy a task's
 * data from the last finished task of its type or roll up child-task data. Form metadata comes
 * from the DataUtil bean on each call, except in getFormInfoByTable, which caches it. The batch
 * methods return 1 only when exeSql reports as many results as there were statements.
 */
package gov.calridor.fasp.ifmis.datacommon.fillform.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.CacheMap;
import gov.calridor.fasp.ifmis.datacommon.common.ref.RefDefinition;
import gov.calridor.fasp.ifmis.datacommon.common.ref.RefEnumDTO;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataUtil;
import gov.calridor.fasp.ifmis.datacommon.fillform.dao.BaseFormDAO;
import gov.calridor.fasp.ifmis.datacommon.fillform.dto.ProjectMainInfoDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dao.FormRuleDAO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormInfoDTO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BaseFormBO {
	/**
	 * Null until setBaseFormDAO is called; almost every method goes through it.
	 */
	private BaseFormDAO baseFormDAO;
	private FormRuleDAO formRuleDAO;
	/**
	 * Maps table code to FormInfoDTO. Nothing in this class removes entries, so metadata stays as
	 * first loaded.
	 */
	private Map formInfoCache = new CacheMap();
	
	/**
	 * Resolved from the factory on every call rather than held in a field.
	 */
	private DataUtil getDataUtil() {
		return (DataUtil)FramestrutsFactory.getBean("dc.DataUtil");
	}
	
	/**
	 * The rows matching condition are always deleted, so a null or empty dataList simply clears
	 * them. A table total-row flag of 1 drops the first row and -1 drops the last. For example,
	 * five rows with flag 1 save rows two to five. The caller's list is modified in place.
	 */
	public void saveForm(String tableCode, List dataList, String condition)
			throws Exception {
		// The delete runs before the metadata lookup and the save, so an exception after it leaves
		// the deletion to whatever transaction encloses the call.
		baseFormDAO.deleteTable(tableCode, condition);
		if(null != dataList && !dataList.isEmpty()) {
			FormInfoDTO formInfo = getDataUtil().findFormByTableCode(0, tableCode);
			if(formInfo.getTableDTO().getTotalrow()==1)
				dataList.remove(0);
	        if(formInfo.getTableDTO().getTotalrow()==-1)
	        	dataList.remove(dataList.size()-1);
			baseFormDAO.saveForm(formInfo, dataList);
		}
	}

	public List findAttachByProjectId(String projectId, int type)
			throws AppException {
		return this.baseFormDAO.findAttachByProjectId(projectId, type);
	}

	/**
	 * The mapper link is removed only for a real mapper id, meaning one that is not null, not
	 * empty and not "0".
	 */
	public void deleteAttachById(String itemids, String mapperId)
			throws AppException {
		this.baseFormDAO.deleteAttachById(itemids);
		if (mapperId != null && !"".equals(mapperId) && !"0".equals(mapperId))
			this.baseFormDAO.deleteMapperAttach(itemids, mapperId);
	}

	/**
	 * The attachment row is always inserted. Type 1 also links it to a mapper, creating a mapper
	 * id from getSequence("sys_guid()") when none is given. The returned id lets the caller attach
	 * further files to the same mapper, and type 1 needs an ITEMID entry in attachMap.
	 */
	public String insertAttach(String mapperId, Map attachMap, int type)
			throws AppException {
		this.baseFormDAO.insertAttach(attachMap);
		if (type == 1) {
			if (mapperId == null || "".equals(mapperId) || "0".equals(mapperId)) {
				mapperId = this.baseFormDAO.getSequence("sys_guid()");
			}
			this.baseFormDAO.insertMapperAttach(mapperId, attachMap.get("ITEMID")
					.toString());
		}
		return mapperId;
	}

	public Map getProjectFormById(ProjectMainInfoDTO pmInfo, String itemId)
			throws AppException {
		return this.baseFormDAO.getProjectFormById(pmInfo, itemId);
	}

	/**
	 * A key that is null, empty or "0" marks a new record and leads to an insert. Any other key
	 * leads to an update, so key "0" inserts and key "123" updates.
	 */
	public void saveProjectForm(Map dataMap, String tableCode) throws Exception {
		FormInfoDTO info = getDataUtil().findFormByTableCode(0, tableCode);
		Object key = dataMap.get(info.getKeyColName());
		if (key == null || "".equals(key.toString()) || "0".equals(key.toString())) {
			this.baseFormDAO.insertProjectForm(info, dataMap);
		} else {
			this.baseFormDAO.updateProjectForm(info, dataMap);
		}
	}

	public List findMapperAttach(String itemid) throws Exception {
		return this.baseFormDAO.findMapperAttach(itemid);
	}

	public String getSequence(String seqName) throws AppException {
		return this.baseFormDAO.getSequence(seqName);
	}

	public BaseFormDAO getBaseFormDAO() {
		return baseFormDAO;
	}

	public void setBaseFormDAO(BaseFormDAO baseFormDAO) {
		this.baseFormDAO = baseFormDAO;
	}

	/**
	 * Returns "head" from getFormTiltle3 and "headList" from getFormTiltle.
	 */
	public Map getTableTitileByLev(String tablecode) throws Exception {
		Map dataMap =new HashMap();
		List head =baseFormDAO.getFormTiltle3(tablecode);
		List headList =baseFormDAO.getFormTiltle(tablecode);	
		dataMap.put("head",head);
		dataMap.put("headList",headList);
		return dataMap;
	}

	public List getName(String tablecode) throws Exception{
		return baseFormDAO.getName(tablecode);
	}
	
	/**
	 * "form" is always present in the result. "headList" and "dataList" are added only when
	 * getFormTiltle2 returns a non-empty list.
	 */
	public Map changeDataTable(String tablecode, String condition) throws Exception {
		Map map = new HashMap();
		map.put("form",getTableByTableCode(tablecode));
		List allList = baseFormDAO.getFormTiltle2(tablecode);
		if(allList != null && !allList.isEmpty()){
			map.put("headList",allList);
			StringBuffer sb = new StringBuffer();
			List dataList = new LinkedList();
			List dataColumns = baseFormDAO.loadFormDataSql(tablecode);
			// Joins the columncode values with commas and no trailing comma, for example A,B,C,
			// which is then passed to loadFormData as the select list.
			for(int i = 0;i<dataColumns.size();i++){
				if(i!=dataColumns.size()-1){
					sb.append(((Map)dataColumns.get(i)).get("columncode")).append(",");	
				}else{
					sb.append(((Map)dataColumns.get(i)).get("columncode"));
				}				
			}
			dataList = baseFormDAO.loadFormData(tablecode, sb, condition);
			map.put("dataList",dataList);
		}else{
			System.out.print("为空");
		}
		return map;
	}
	
	/**
	 * A null lookup result is not cached, so that table code is looked up again on the next call.
	 */
	public FormInfoDTO getFormInfoByTable(String tableCode) throws AppException {
		if (formInfoCache.get(tableCode) == null) {
			FormInfoDTO _tempFormInfo = getDataUtil().findFormByTableCode(0, tableCode);
			formInfoCache.put(tableCode, _tempFormInfo);
		}
		return (FormInfoDTO) formInfoCache.get(tableCode);
	}
	
	public List findRuleByTable(String tableCode) throws AppException {
		return this.formRuleDAO.findRuleByTableCode(tableCode);
	}
	public Map getTotalData(String sql) throws AppException {
		return this.baseFormDAO.getTotalData(sql);
	}
	public FormRuleDAO getFormRuleDAO() {
		return formRuleDAO;
	}
	public void setFormRuleDAO(FormRuleDAO formRuleDAO) {
		this.formRuleDAO = formRuleDAO;
	}
	public FormDTO getTableById(String id){
		return this.getBaseFormDAO().getTableById(id);
	}
	public FormDTO getTableByTableCode(String tableCode){
		return this.getBaseFormDAO().getTableByTableCode(tableCode);
	}
	/**
	 * The log row is written only when exactly one task row was updated. startstate is used only
	 * for the log entry, and the update count is returned either way.
	 */
	public int updateTaskState(String itemid,String startstate,String endstate,String updstr,String proitemid) throws AppException{
		int i= this.getBaseFormDAO().updateTaskState(itemid,endstate,updstr);
		if(i==1)
			this.insertLog(itemid, startstate, endstate,proitemid);
		return i;
	}
	
	public void insertLog(String itemid,String startstate,String endstate,String proitemid) throws AppException{
		this.getBaseFormDAO().insertLog(itemid,startstate,endstate,proitemid);
	}
	
	/**
	 * For each table, this queues a delete of the current task's rows and then an insert that
	 * copies the rows of the most recent finished task of the same type. That source task has
	 * taskstatus '1' and the latest enddate. The copied rows get new ids from sys_guid() and this
	 * taskid.
	 */
	public int loadLastData(String itemid,String tableList,List colList) throws AppException{
		String[] tablearr = tableList.split(",");		
		//拼接sql 
		List sqlList = new ArrayList();
		for(int i=0;i<tablearr.length;i++){
			// Strips the first and last characters, so 'T_A' becomes T_A. Entries must therefore
			// be quoted with no spaces after the commas, because matching below compares the whole
			// quoted entry.
			String tablename = tablearr[i].substring(1, tablearr[i].length()-1);
			StringBuffer sb = new StringBuffer();
			StringBuffer delsb = new StringBuffer();
			delsb.append(new StringBuffer().append("delete from ").append(tablename).toString());
			delsb.append(new StringBuffer().append(" where taskid='").append(itemid).append("'").toString());
			sb.append("insert into ");
			sb.append(new StringBuffer().append(tablename).append("(itemid,taskid").toString());
			String s = "";
			for(int j = 0;j<colList.size();j++){
				Map m = (Map)colList.get(j);
				String tablecode = m.get("tablecode").toString();
				if(tablearr[i].equals(new StringBuffer().append("'").append(tablecode).append("'").toString())){
					// Every column is prefixed with a comma so that it follows itemid,taskid
					// directly. For example, ",C1,C2" yields (itemid,taskid,C1,C2) select
					// sys_guid(),'id',C1,C2.
					s = new StringBuffer().append(s).append(",").append(m.get("columncode").toString()).toString();
				}
			}
			sb.append(s);
			sb.append(new StringBuffer().append(") select sys_guid(),'").append(itemid).append("'").toString());
			sb.append(s);
			sb.append(new StringBuffer().append(" from ").append(tablename).append(" where taskid=(").toString());
			sb.append("select itemid from t_dctask t where enddate =");
			sb.append("(select max(enddate) from t_dctask where taskstatus = '1' and tasktypeid = t.tasktypeid) and tasktypeid =");
			sb.append(new StringBuffer().append("(select tasktypeid from t_dctask where itemid ='").append(itemid).append("')").toString());
			sb.append("and taskstatus = '1')");
			sqlList.add(delsb.toString());
			sqlList.add(sb.toString());
	}
		// Two statements are queued per table, so two tables succeed only when n is 4.
		int n = baseFormDAO.exeSql(sqlList);
		if(n == sqlList.size())
			return 1;
        return 0;
	}
	
	public List selColumn(String tableList) throws AppException{
		return this.baseFormDAO.selColumn(tableList);
	}
	
	/**
	 * The result is inverted: 0 when the DAO count is positive, 1 when it is zero or less.
	 */
	public int isCollect(String itemid) throws AppException{
		int count = this.baseFormDAO.isCollect(itemid);
		if(count>0)
			return 0;
        else
        	return 1;
	}
	
	/**
	 * Rebuilds this task's tables from the rows of its child tasks, which are the tasks whose
	 * superitemid is itemid. Columns without a sourcetable are copied as they are. Coded columns
	 * are mapped up to level levelno: if the referenced row's level is at least levelno, the value
	 * becomes the itemid of the row at exactly that level with the longest code that prefixes the
	 * referenced code. Otherwise the value is kept.
	 */
	public int collectData(String levelno,String itemid,String tableList,List colList) throws AppException{
		String[] tablearr = tableList.split(",");
		//拼接sql 
		List sqlList = new ArrayList();
		for(int i=0;i<tablearr.length;i++){
			String tablename = tablearr[i].substring(1, tablearr[i].length()-1);
			StringBuffer sb = new StringBuffer();
			StringBuffer delsb = new StringBuffer();
			delsb.append(new StringBuffer().append("delete from ").append(tablename).toString());
			delsb.append(new StringBuffer().append(" where taskid='").append(itemid).append("'").toString());
			sb.append("insert into ");
			sb.append(new StringBuffer().append(tablename).append("(itemid,taskid").toString());
			String s = "";
			String slast = "";
			for(int j = 0;j<colList.size();j++){
				Map m = (Map)colList.get(j);
				String tablecode = m.get("tablecode").toString();
				// The literal string "null" counts as no sourcetable, as does a real null.
				if(tablearr[i].equals(new StringBuffer().append("'").append(tablecode).append("'").toString()) && (m.get("sourcetable")==null || "null".equals(m.get("sourcetable")))){
					s = new StringBuffer().append(s).append(",").append(m.get("columncode").toString()).toString();
					slast = new StringBuffer().append(slast).append(",").append(m.get("columncode").toString()).toString();
				}else if(tablearr[i].equals(new StringBuffer().append("'").append(tablecode).append("'").toString())){
					s = new StringBuffer().append(s).append(",").append(m.get("columncode").toString()).toString();
					String tabcl = new StringBuffer().append(tablename).append(".").append(m.get("columncode").toString()).toString();
					String reftab = m.get("sourcetable").toString();
					// Example with levelno 2: a referenced code 110203 at level 3, with level-2
					// rows 1102 and 1105, matches only 1102 by prefix, so 1102's itemid is stored.
					slast = new StringBuffer().append(slast).append(",").append("(CASE WHEN (select levelno from ").append(reftab)
							.append(" where itemid = ").append(tabcl).append(") >=").append(levelno).append(" THEN ")
							.append("(select itemid from ").append(reftab).append(" where code=(select max(b.code) ")
							.append(" from ").append(reftab).append(" a, ").append(reftab).append(" b where a.itemid = ")
							.append(tabcl).append(" and a.code like b.code || '%' and b.levelno = ").append(levelno).append(")) ")
							.append("Else  to_number(").append(tabcl).append(")  End) ").append(m.get("columncode").toString()).toString();
				}
			}
			sb.append(s);
			sb.append(new StringBuffer().append(") select sys_guid(),'").append(itemid).append("'").toString());
			sb.append(slast);
			sb.append(new StringBuffer().append(" from ").append(tablename).append(" where taskid in (").toString());
			sb.append("select itemid from t_dctask where superitemid ='");
			sb.append(itemid);
			sb.append("')");
			sqlList.add(delsb.toString());
			sqlList.add(sb.toString());
		}
		int n = baseFormDAO.exeSql(sqlList);
		if(n == sqlList.size())
			return 1;
		return 0;
	}
	
	/**
	 * This version follows the form-change configuration of classid. An empty tabstr returns 1
	 * without running anything.
	 */
	public int collectData(String levelno,String itemid,String tabstr,String classid,String nobenji) throws AppException{
		if("".equals(tabstr))
			return 1;
		List formchangeid = baseFormDAO.selChangeId(classid);
		List col = this.baseFormDAO.selColumnByClassid(classid);
		List sqlList = new ArrayList();
		//删除sql
		String[] sdel = tabstr.split(",");
		// The delete statements come from tabstr, while the inserts come from the tagtable values
		// in the configuration, so the two lists are independent. Every delete is queued ahead of
		// any insert.
		for(int c = 0;c<sdel.length;c++){
			StringBuffer delsb = new StringBuffer();
			delsb.append(new StringBuffer().append("delete from ").append(sdel[c].substring(1, sdel[c].length()-1)).toString());
			delsb.append(new StringBuffer().append(" where taskid='").append(itemid).append("'").toString());
			sqlList.add(delsb.toString());
		}
		for(int i=0;i<formchangeid.size();i++){
			Map map = (Map)formchangeid.get(i);
			String tablename = map.get("tagtable").toString();
			String sourcetab = map.get("sourcetable").toString();
			String changeid = map.get("formchangeid").toString();
			StringBuffer sb = new StringBuffer();
			sb.append("insert into ");
			sb.append(new StringBuffer().append(tablename).append("(itemid,taskid,sourceagency,bdgagency").toString());
			String s = "";
			String slast = "";
			for(int j = 0;j<col.size();j++){
				Map m = (Map)col.get(j);
				String tablechangeid = m.get("formchangeid").toString();
				// For a plain column, its expcondition is inserted as a parenthesised select
				// expression evaluated against sourcetable. A column with a refsourcetable gets
				// the same level mapping as the other collectData, applied to that expression.
				if(changeid.equals(tablechangeid) && (m.get("refsourcetable")==null || "null".equals(m.get("refsourcetable")))){
					s = new StringBuffer().append(s).append(",").append(m.get("columncode").toString()).toString();
					slast = new StringBuffer().append(slast).append(",(").append(m.get("expcondition").toString()).append(")").toString();
				}else if(changeid.equals(tablechangeid)){
					s = new StringBuffer().append(s).append(",").append(m.get("columncode").toString()).toString();
					String tabcl = m.get("expcondition").toString();
					String reftab = m.get("refsourcetable").toString();
					slast = new StringBuffer().append(slast).append(",").append("(CASE WHEN (select levelno from ").append(reftab)
							.append(" where itemid = ").append(tabcl).append(") >=").append(levelno).append(" THEN ")
							.append("(select itemid from ").append(reftab).append(" where code=(select max(b.code) ")
							.append(" from ").append(reftab).append(" a, ").append(reftab).append(" b where a.itemid = ")
							.append(tabcl).append(" and a.code like b.code || '%' and b.levelno = ").append(levelno).append(")) ")
							.append("Else  to_number(").append(tabcl).append(")  End) ").append(m.get("columncode").toString()).toString();
				}
			}
			sb.append(s);
			// sourceagency takes each source row's bdgagency, and bdgagency is set to the literal
			// nobenji for every inserted row.
			sb.append(new StringBuffer().append(") select sys_guid(),'").append(itemid).append("',bdgagency,'").append(nobenji).append("'").toString());
			sb.append(slast);
			sb.append(new StringBuffer().append(" from ").append(sourcetab).toString());
			sb.append(" where taskid in (");
			sb.append("select itemid from t_dctask where superitemid ='");
			sb.append(itemid);
			sb.append("')");
			sqlList.add(sb.toString());
		}
		int n = baseFormDAO.exeSql(sqlList);
		// Success needs one result per delete and per insert.
		if(n == sqlList.size())
			return 1;
		return 0;
	}
	
	/**
	 * Adds a statename entry to each task map in place, looked up from the TASKTSTATE enumeration
	 * by taskstatus.
	 */
	public List findTaskAll(String areaitemid,String taskTypeCode) throws AppException{
		RefDefinition ref = RefDefinition.getInstance("");
        RefEnumDTO refEnum = ref.getRefData("TASKTSTATE");
        List task = baseFormDAO.findTaskAll(areaitemid,taskTypeCode);
        for(int k = 0;k<task.size();k++){
        	Map m = (Map)task.get(k);
        	String statename = refEnum.getById(m.get("taskstatus").toString()).get("name").toString();
        	m.put("statename", statename);
        }
		return task;
	}
	/**
	 * Produces 'A','B' style text, the format that loadLastData and collectData split. With no
	 * forms it produces an empty string, which the classid collectData treats as nothing to do.
	 */
	public String findTaskFormStrById(String taskId) throws AppException{
		StringBuffer sb = new StringBuffer();
		List formList = baseFormDAO.findTaskFormById(taskId);
		if(formList!=null&&!formList.isEmpty()){
			// The loop has no condition: it breaks before appending a comma after the last
			// element, and it is entered only for a non-empty list.
			for(Iterator iterator = formList.iterator(); ;) {
	        	Map map = (Map)iterator.next();
				sb.append("'").append(map.get("tablecode")).append("'");
				if(!iterator.hasNext())
					break;
				sb.append(",");
			}
		}
		return sb.toString();
	}
	public List findColumnByColAttr(String tableCode)throws AppException{
		return this.baseFormDAO.findColumnByColAttr(tableCode);
	}
	
	/**
	 * Exactly one configuration row is required; zero rows or several rows throw. The target table
	 * is cleared before the source type is checked. As a result, type "1" only clears the table,
	 * type "2" refills it from the configured SQL, and an unknown type throws after clearing. The
	 * returned list is always empty.
	 */
	public List extractionData(String tableCode) throws Exception{
		List tdList = this.baseFormDAO.findTablesDefineByTagTable(tableCode);
		if(tdList !=null && !tdList.isEmpty()){
			if(tdList.size()>1){
				throw new AppException("0","请配置一个取数条件！");
			}
			Map tdMap = (Map)tdList.get(0);
			String sourceType = tdMap.get("sourcetype").toString();			
			this.getDataUtil().deleteTable(tableCode, " 1=1 ");
			if("2".equals(sourceType)){
				if(tdMap.get("sourcesql")==null){
					throw new AppException("0","请先配置取数SQL");
				}
				String insertSql = getInsertSqlBySourceSql(tableCode,tdMap.get("sourcesql").toString());
				baseFormDAO.exeSql(insertSql);
			}else if(!"1".equals(sourceType)){
				throw new AppException("0","未知的来源表类型！");
			}
			return new ArrayList();
			
		}else{
			throw new AppException("0","没有配置取数SQL,请检查！");
		}
		
	}
	
	/**
	 * Builds an insert of the source query's result into tagTable, with the column list taken from
	 * the DAO's analysis of the query. The primary-key comparison is case-sensitive.
	 */
	private String getInsertSqlBySourceSql(String tagTable,String sourceSql) throws AppException{
		FormDTO form = getTableByTableCode(tagTable);
		StringBuffer sb = new StringBuffer();
		sourceSql = sourceSql.replaceAll("<br>", " ");
		List columnDefine = baseFormDAO.findSqlColumn(sourceSql);
		if(columnDefine == null){
			throw new AppException("0","来源SQL配置不正确！");
		}
		boolean isPk = false;
		// Produces " A  ,  B " style text: every name is padded with spaces and a separator is
		// added only between names.
		for(Iterator iterator = columnDefine.iterator(); ;) {
        	Map tempMap = (Map)iterator.next();
			String colName = (String)tempMap.get("COLUMNNAME");
			if(colName.equals(form.getPrimarykey())){
				isPk = true;
			}
			sb.append(" ").append(colName).append(" ");
			if(!iterator.hasNext())
				break;
			sb.append(" , ");
		}
		// When the query lacks the key column, the key name is put first in the column list and
		// the first "SELECT " is rewritten to return SYS_GUID() under that name. Spacing aside,
		// source "select A, B from X" with key ID gives: insert into T ( ID, A , B ) ( SELECT
		// SYS_GUID() as ID,A, B from X ).
		if(!isPk){// 考虑到如果没有主键字段，添加一个sys_guid() as pk;
			sb.insert(0, new StringBuffer().append(form.getPrimarykey()).append(", ").toString());
			sourceSql = sourceSql.trim();
			int selectIdx = sourceSql.toUpperCase().indexOf("SELECT ");
			if(selectIdx!=-1){
				sourceSql = sourceSql.substring(selectIdx+ "SELECT ".length(),sourceSql.length());
				sourceSql = new StringBuffer().append("SELECT SYS_GUID() as ").append(form.getPrimarykey()).append(",").append(sourceSql).toString();
			}
        }
		sb.insert(0, new StringBuffer().append("insert into ").append(tagTable).append(" ( ").toString());
		sb.append(" ) ").append(" ( ").append(sourceSql).append(" ) ");
		return sb.toString();
	}
	
}
