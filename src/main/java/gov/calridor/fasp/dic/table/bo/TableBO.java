/*
 * Manages table definitions in the T_DICTABLE dictionary. Reads go through ITableDAO or a
 * ListDataSet bean. Writes for a list of tables persist the rows through the DAO, record a sync
 * version for T_DICTABLE through DataSyncBO, and then refresh the DAO cache so that later cached
 * reads see the change. Deletes first ask ColumnBO whether the tables are referenced.
 * validateTables builds a readable report of basic or storage tables that have no database table,
 * and of synced tables whose GUID column is unset, holds nulls, or cannot be queried.
 */
package gov.calridor.fasp.dic.table.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.bo.ColumnBO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.dataset.bo.ListDataSet;
import gov.calridor.fasp.dic.datasync.bo.DataSyncBO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.dic.table.dao.ITableDAO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.util.GUIDGenerator;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.dao.DataAccessException;

/**
 * Spring supplies the context through ApplicationContextAware, and only getDataSet uses it.
 */
public class TableBO implements ApplicationContextAware {

	ApplicationContext applicationContext = null;
	private ITableDAO tableDAO;
	private DataSyncBO dataSyncBO;
	private ElementCodeBO elementCodeBO;
	private ColumnBO columnBO;
	
	/* 
	 * (non-Javadoc)
	 * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
	 */
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	/**
	 * Looks up the dataset bean by name on every call, so setApplicationContext must have run
	 * first.
	 */
	private ListDataSet getDataSet(){
		return (ListDataSet)applicationContext.getBean("fasp.dic.dataset.listDataSet");
	}	

	public ElementCodeBO getElementCodeBO() {
		return elementCodeBO;
	}

	public void setElementCodeBO(ElementCodeBO elementCodeBO) {
		this.elementCodeBO = elementCodeBO;
	}

	public ColumnBO getColumnBO() {
		return columnBO;
	}

	public void setColumnBO(ColumnBO columnBO) {
		this.columnBO = columnBO;
	}

	public ITableDAO getTableDAO() {
		return tableDAO;
	}

	public void setTableDAO(ITableDAO tableDAO) {
		this.tableDAO = tableDAO;
	}

	public List findAllTable() throws AppException{
		return this.tableDAO.findAllTable();
	}
	
	/**
	 * 根据表类型查询表
	 * @param tableClass 表类型，多个时使用逗号","分隔，如：'1','2' 
	 * @return
	 * @throws AppException
	 */
	public List findTableByTableClass(String tableClass) throws AppException{
		// The dataset maps rows of T_DICTABLE to TableDTO before the filter is applied.
		ListDataSet dataSet = (ListDataSet)DBUtil.getBeanByName("fasp.dic.dataset.listDataSet");
		dataSet.setRecordClass(TableDTO.class);
		dataSet.setTableCode("T_DICTABLE");

		// A null or blank argument leaves the filter empty, and it is passed to findByWhereSql as
		// is.
		String filter = "";
		if(tableClass != null && tableClass.trim().length()>0){
			// For example, the input "'1', 2" becomes the filter tableClass in ('1','2').
			filter = new StringBuffer().append("tableClass in (")
			                           .append(toQuotedList(tableClass))
			                           .append(')').toString();
		}
		return dataSet.findByWhereSql(filter);
	}

	/**
	 * Splits the input on commas and trims each item. It strips one pair of surrounding single
	 * quotes, doubles any quote left inside, and wraps the item in quotes. For example, "'1', O'K"
	 * gives '1','O''K', and an empty item, as in "1,,2", gives ''.
	 */
	private static String toQuotedList(String values){
		String[] items = values.split(",");
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<items.length;i++){
			String v = items[i].trim();
			// The length check stops a lone quote from counting as both the opening and the
			// closing quote.
			if(v.length()>=2 && v.startsWith("'") && v.endsWith("'")){
				v = v.substring(1, v.length()-1);
			}
			if(i>0){
				sb.append(',');
			}
			sb.append('\'').append(v.replace("'", "''")).append('\'');
		}
		return sb.toString();
	}
	
	public List findElementTable() throws AppException{
		// Keeps cached tables of type 1 (basic) or 4 (storage) whose class equals the id of alias
		// PFTABLE under TABLECLASS.
		List tables = findAllCachedTable();
		List result = new ArrayList();
		Iterator ir = tables.iterator();
		while(ir.hasNext()){
			TableDTO tableDTO = (TableDTO)ir.next();
			// The alias lookup runs again for each table whose type passes. A null key, code or
			// name column is accepted, and only an empty string is rejected.
			if((tableDTO.getTabletype() == 1  ||  //基础表
					tableDTO.getTabletype() == 4  //存储表
				    ) && 
				tableDTO.getTableclass() == this.getElementCodeBO().getIDByAlias("TABLECLASS","PFTABLE")&&
				(tableDTO.getKeycolumn() == null || tableDTO.getKeycolumn().length() >0)  &&
				(tableDTO.getCodecolumn() == null || tableDTO.getCodecolumn().length() >0)  &&
				(tableDTO.getNamecolumn() == null || tableDTO.getNamecolumn().length() >0)
				){
				result.add(tableDTO);
			}
			
		}
		return result;
	}
	public List findAllCachedTable() throws AppException{
		return this.tableDAO.findAllCachedTable();
	}
	public List findTableByTableClass(int tableClass){
		
		return this.tableDAO.findTableByTableClass(tableClass);
	}
	public List createTable(List tables) throws AppException{
		String guid ="";
		for(int i=0;i<tables.size();i++){
			// Every DTO gets a new GUID that replaces any value it already had, and the caller
			// gets back the same list with the GUIDs set.
			guid = GUIDGenerator.generateGUID();
			((TableDTO)tables.get(i)).setGuid(guid);
		}
		tableDAO.createTable(tables);
		// The sync version is recorded only after the insert, and the cache refresh comes last so
		// that it sees both.
		this.dataSyncBO.createSyncVersion("T_DICTABLE", tables);
		tableDAO.refreshCache();
		return tables;
	}

	public List verifyTable(List tables){
		return null;
	}

	public List updateTable(List tables) throws AppException{
		// Returns the list the DAO gives back, not the input list.
		List li =this.tableDAO.updateTable(tables);
		this.dataSyncBO.createSyncVersion("T_DICTABLE", tables);
		tableDAO.refreshCache();
		return li;
	}

	public List deleteTable(List  tables) throws AppException{
		// The table codes are collected for the reference check in T_DICTABLE below.
		List keyValues = new ArrayList();
		for(int i=0;i<tables.size();i++){
			keyValues.add(((TableDTO)tables.get(i)).getTablecode());				
		}

		// A non-empty message from either check stops the delete with AppException before any row
		// is removed.
		String refMessage = this.columnBO.checkCustomDataRefInTips(tables,"Table");
		if (refMessage != null && refMessage.length()>0){
			throw new AppException("0","不能删除,数据被使用：\n" + refMessage,"");		
		}		

		refMessage = columnBO.existRefDataTips("T_DICTABLE", keyValues);

		// The result is compared directly, so an empty string means the tables have no references.
		if (!refMessage.equals("")) {
			throw new AppException("0","不能删除,数据被使用: \n" + refMessage,"");
		}
		
		// If the delete throws DataAccessException, no sync version is written and the cache is
		// not refreshed, and the error is converted by DBUtil.
		try {
			tableDAO.deleteTable(tables);
			this.dataSyncBO.createSyncVersion("T_DICTABLE", tables);			
			tableDAO.refreshCache();
			return tables;
		} catch (DataAccessException ae) {
			throw DBUtil.convertException(ae);
		}
    	
    }
    
    public TableDTO findTableByCode(String tableCode) {
    	return this.tableDAO.findTableByCode(tableCode);
    }


    /**
     * Returns the first column whose code matches, ignoring case. It returns null for a blank
     * code, a null table, a table without columns, or no match.
     */
    public ColumnDTO findTableColumn(TableDTO tableDTO, String columnCode) {
    	
    	if (columnCode == null || columnCode.trim().length() == 0) {
    		return null;
    	}
    	
    	ColumnDTO columnDTO = null;
    	
    	if (tableDTO == null || tableDTO.getColumns() == null || tableDTO.getColumns().size() == 0) {
    		return null;
    	}
		Iterator ir = tableDTO.getColumns().iterator();
		while(ir.hasNext()){
            columnDTO = (ColumnDTO)ir.next();
            if (columnCode.equalsIgnoreCase(columnDTO.getColumncode())) {
            	return columnDTO;
            }
		}
    	
    	return null;
    	
    }    

    public ColumnDTO findTableColumn(String tableCode, String columnCode) {
    	// findTableByCode may return null, and the overload then returns null.
    	return findTableColumn(findTableByCode(tableCode), columnCode);
    }
    
    
    /**
     * 更新单个表并刷新缓存
     * @param tableDTO
     * @return
     */
    public TableDTO updateTable(TableDTO tableDTO) {
    	// Unlike the list form, this records no sync version and only refreshes the cache.
    	TableDTO result = tableDAO.updateTable(tableDTO);
		tableDAO.refreshCache();
		return result;
	}
    /**
     * 根据表code返回<br>
     * 此表的代码类型字段<br>
     * 名称类型字段<br>
     * @param tableCode
     * @return
     */
    public ElementColumnInfoDTO findElementColumnInfoDTOByTableCode(String tableCode) {
    	return tableDAO.findElementColumnInfoDTOByTableCode(tableCode);
    }
    public void refreshTableCache(){
    	tableDAO.refreshCache();
    }

	public DataSyncBO getDataSyncBO() {
		return dataSyncBO;
	}

	public void setDataSyncBO(DataSyncBO dataSyncBO) {
		this.dataSyncBO = dataSyncBO;
	}
	
	/**
	 * 查找所有不存在的表
	 * @param dataset
	 * @return
	 * @throws AppException
	 */
	private List findNotExistsTables(ListDataSet dataset) throws AppException{
	    // USER_TABLES is the Oracle view of the current schema's tables. The name match is exact,
	    // so TABLECODE must have the same case as the stored table name.
	    dataset.setRecordClass(TableDTO.class);
	
	    StringBuffer sSql = new StringBuffer();
	    
	    sSql.append("SELECT * ");
	    sSql.append("  FROM T_DICTABLE T ");
	    sSql.append(" WHERE (T.TABLETYPE = 1 OR "); //基础表
	    sSql.append(" T.TABLETYPE = 4) ");//存储表
	    sSql.append("  AND NOT EXISTS ");
	    sSql.append("  (SELECT 1 FROM USER_TABLES WHERE TABLE_NAME = T.TABLECODE)");

	    return dataset.findByWholeSql(sSql.toString());      
	
	}
	/**
	 * 验证表信息
	 * @return
	 */
	public String validateTables() throws AppException {
		// The same dataset runs the missing-table query and every GUID probe below.
		ListDataSet dataset = this.getDataSet();
		// 检查定义为基础表或者存储表的表没有对应的数据库表
		List list = findNotExistsTables(dataset);
		StringBuffer msg = new StringBuffer(100);
		if (list != null && list.size()>0){
			msg.append("以下表没有对应的数据库表：\n");
			Iterator ir = list.iterator();
			while(ir.hasNext()){
				 TableDTO tableDTO = (TableDTO) ir.next();
				 msg.append("  ");
				 msg.append(tableDTO.getTablecode());
				 msg.append("-");
				 msg.append(tableDTO.getName());
				 msg.append("\n");
			}
			msg.append("  请确定以上表的表类型是否正确,如果确实不存在，则应设置为逻辑表或模板表\n");
		}
		list = this.findAllTable();
		// flag makes sure the GUID header is written only once, at the first table with synctag 1.
		// hasguidmsg decides whether that section is added at all, so the header is dropped when
		// every synced table passes.
		boolean flag = false;
	    StringBuffer guidmsg = new StringBuffer();
	    boolean hasguidmsg = false;
	    if(list != null && list.size()>0){
	    	Iterator ir = list.iterator();
	    	while(ir.hasNext()){
	    		TableDTO tableDTO = (TableDTO)ir.next();
	    		if(tableDTO.getSynctag() == 1){
	    			if(!flag){
	    				flag = true;
	    				guidmsg.append("\n\n以下表没有配置<GUID字段>或GUID字段值为空：\n");
	    				guidmsg.append("  (需要与外围系统同步的表必须要配置<GUID字段>并且GUID字段值不得为空)\n");
	    			}
	    			if(tableDTO.getGuidcolumn() == null ||
	    			   tableDTO.getGuidcolumn().length() == 0
	    			){
	    				hasguidmsg = true;
	    				guidmsg.append("  ");
	    				guidmsg.append(tableDTO.getTablecode());
	    				guidmsg.append("-");
	    				guidmsg.append(tableDTO.getName());
	    				guidmsg.append("没有配置<GUID字段>\n");
	    			}else{
	    				//验证表的GUID字段是否在物理表中存在
						String sql = new StringBuffer().append("select ")
						                               .append(tableDTO.getGuidcolumn())
						                               .append(" from ")
						                               .append(tableDTO.getTablecode())
						                               .append(" where rownum <2 and ")
						                               .append(tableDTO.getGuidcolumn())
						                               .append(" is null")
						                               .toString();
						// The probe returns at most one row, because of rownum < 2, and any row
						// means the GUID column holds a null. Any exception, such as a missing
						// column or table, is reported as the column not existing in the physical
						// table.
						try{
							List recs = dataset.findByWholeSql(sql);
							if(recs != null && recs.size()>0){
			    				hasguidmsg = true;
			    				guidmsg.append("  ");
			    				guidmsg.append(tableDTO.getTablecode());
			    				guidmsg.append("-");
			    				guidmsg.append(tableDTO.getName());
			    				guidmsg.append("的GUID字段：");
			    				guidmsg.append(tableDTO.getGuidcolumn());
			    				guidmsg.append("有空值\n");
							}
						}catch(Exception e){
							hasguidmsg = true;
							guidmsg.append("  ");
		    				guidmsg.append(tableDTO.getTablecode());
		    				guidmsg.append("-");
		    				guidmsg.append(tableDTO.getName());
		    				guidmsg.append("的GUID字段：");
		    				guidmsg.append(tableDTO.getGuidcolumn());
		    				guidmsg.append("在物理表中不存在\n");
						}
	    			}
	    		}
	    	}
	    }
	    if(hasguidmsg){
	    	msg.append(guidmsg);
	    }
		// Returns an empty string when no problem was found.
		return msg.toString();
	}
	
	public Map findTableByCodes(List tableCodes) throws AppException{
		Map map = new HashMap();
		// Each code maps to its lookup result, which may be null. A duplicate code overwrites its
		// own entry, and the HashMap does not keep the input order.
		for(String tableCode: (List<String>)tableCodes){
			TableDTO table = this.findTableByCode(tableCode);
			map.put(tableCode, table);
		}
		return map;
	}
	
	public void refreshTable(String tableCode) {
		// Refreshes one table in the DAO, where refreshTableCache reloads the whole cache.
		this.tableDAO.refreshTable(tableCode);
	}
	
	/**
	 * 获取所有表的所有列
	 * @return
	 */
	public Map findColumnsMap(){
		return this.tableDAO.findColumnsMap();
	}
}
