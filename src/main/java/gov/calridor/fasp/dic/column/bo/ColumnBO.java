package gov.calridor.fasp.dic.column.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dao.IColumnDAO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.column.dto.CustomDataRefDTO;
import gov.calridor.fasp.dic.column.dto.RefMessageDTO;
import gov.calridor.fasp.dic.column.dto.SubColumnDTO;
import gov.calridor.fasp.dic.dataset.bo.ListDataSet;
import gov.calridor.fasp.dic.datasync.bo.DataSyncBO;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.util.GUIDGenerator;
import gov.calridor.fasp.dic.util.PropertyAccessUtil;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ColumnBO implements ApplicationContextAware{
	ApplicationContext applicationContext = null;
	public ColumnBO() {
		
	}

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
	
	private ListDataSet getDataSet(){
		return (ListDataSet)applicationContext.getBean("fasp.dic.dataset.listDataSet");
	}


    public ElementBO getElementBO() {
        return elementBO;
    }

    public void setElementBO(ElementBO elementBO) {
        this.elementBO = elementBO;
    }

    public DataSyncBO getDataSyncBO() {
        return dataSyncBO;
    }

    public void setDataSyncBO(DataSyncBO dataSyncBO) {
        this.dataSyncBO = dataSyncBO;
    }

    public TableBO getTableBO() {
        return tableBO;
    }

    public void setTableBO(TableBO tableBO) {
        this.tableBO = tableBO;
    }

    public IColumnDAO getColumnDAO() {
        return columnDAO;
    }

    public void setColumnDAO(IColumnDAO columnDAO) {
        this.columnDAO = columnDAO;
    }

    public List findColumnByTableCode(String tableCode) {
		List columnlist = null;
		TableDTO table = tableBO.findTableByCode(tableCode);
		if (table != null) {
			columnlist = new ArrayList(table.getColumns());
		}
		return columnlist;

	}

	public List findColumnWithSourceTable(String tableCode) {
		List valueList = null;
		TableDTO table = tableBO.findTableByCode(tableCode);
		if (table != null) {
			valueList = findColumnWithSourceTable(table);
		}
		return valueList;
	}

	public List findColumnWithSourceTable(TableDTO tableDTO) {
		if (tableDTO.getColumns() == null) {
			return null;
		}
		List valueList = new ArrayList();
		ColumnDTO columnDTO = null;
		Iterator ir = tableDTO.getColumns().iterator();
		while (ir.hasNext()) {
			columnDTO = (ColumnDTO) ir.next();
			if (columnDTO.getSourcetable() != null &&
				columnDTO.getSourcetable().trim().length() > 0) {
				valueList.add(columnDTO);
			}
		}
		return valueList;
	}

	public List createColumn(List columns) throws AppException {

		String guid = "";
		for (int i = 0; i < columns.size(); i++) {
			guid = GUIDGenerator.generateGUID();
			((ColumnDTO) columns.get(i)).setGuid(guid);

		}

		ColumnDTO columnDTO = null;
		String sourceElementCode = "";
		ElementDTO dtotemp = null;

		for (int i = 0; i < columns.size(); i++) {
			columnDTO = (ColumnDTO) columns.get(i);
			sourceElementCode = columnDTO.getSourceelement();
			if (sourceElementCode != null && !sourceElementCode.equals("")) {
					dtotemp = elementBO.findPhysicalElement(sourceElementCode);
					columnDTO.setSourcetable(dtotemp.getTablecode());
					columnDTO.setDatatype(dtotemp.getDatatype());
					columnDTO.setDatalength(dtotemp.getDatalength());
					columnDTO.setScale(dtotemp.getScale());
					columnDTO.setCodetype(dtotemp.getCodetype());
					columnDTO.setCodeformat(dtotemp.getCodeformat());
			}
			ValidFilter(columnDTO);

		}

		columnDAO.createColumn(columns);

		this.modifyTableSyncPriority(columns);

		dataSyncBO.createSyncVersion("T_DICCOLUMN", columns);
		tableBO.refreshTableCache();
		return columns;
	}

	
	private List getColumnIdList(List columns){
		List result = new ArrayList();
		Iterator ir = columns.iterator();
		while(ir.hasNext()){
			result.add(Integer.toString(((ColumnDTO)ir.next()).getColumnid()));
		}
		return result;
	}
	
	private List getStopColumns(List data) throws AppException{
		List result = new ArrayList();
		Iterator ir = data.iterator(); 
		while(ir.hasNext()){
			ColumnDTO columnDTO = (ColumnDTO)ir.next();
		    if (columnDTO.getUsed()==0){
		    	result.add(columnDTO);
		    }		
		}
		return result;
	}
	
	public List updateColumn(List columns) throws AppException {
		ColumnDTO columnDTO = null;
		String sourceElementCode = "";
		ElementDTO dtotemp = null;

		List stopColumns = getStopColumns(columns);
		if (stopColumns.size()>0){
			
			String refMessage = checkCustomDataRefInTips(stopColumns,"Column");
			if (refMessage!=null && refMessage.length()>0){
			   throw new AppException("0","不能停用,字段被使用：\n"+refMessage,"");					
			}
			refMessage = existRefDataTips("T_DICCOLUMN",getColumnIdList(stopColumns));
            if (!refMessage.equals("")){
 	           String returnMsg = new StringBuffer("不能停用,字段被使用: \n").append(refMessage).toString();
	           throw new AppException("0",returnMsg,"");
	        }
		}

		for (int i = 0; i < columns.size(); i++) {
			columnDTO = (ColumnDTO) columns.get(i);

			sourceElementCode = columnDTO.getSourceelement();
			if (sourceElementCode != null && !sourceElementCode.equals("")) {
					dtotemp = elementBO.findPhysicalElement(sourceElementCode);
					columnDTO.setSourcetable(dtotemp.getTablecode());
					columnDTO.setDatatype(dtotemp.getDatatype());
					columnDTO.setDatalength(dtotemp.getDatalength());
					columnDTO.setScale(dtotemp.getScale());
					columnDTO.setCodetype(dtotemp.getCodetype());
					columnDTO.setCodeformat(dtotemp.getCodeformat());
			}
			ValidFilter(columnDTO);

		}

		List li = columnDAO.updateColumn(columns);

		this.modifyTableSyncPriority(columns);

		tableBO.refreshTableCache();
		
		dataSyncBO.createSyncVersion("T_DICCOLUMN", columns);
		tableBO.refreshTableCache();
		return li;
	}

	public List deleteColumn(List columns) throws AppException {
		

		TableDTO tableDTO = columnDAO.loadTableDTO(columns);
		if (tableDTO.getTabletype() == 3) {
			verifyColumns(tableDTO, columns);
		}

		String refMessage = checkCustomDataRefInTips(columns, "Column");
		if (refMessage != null && refMessage.length() > 0) {
			throw new AppException("0", "不能删除,字段被使用：\n" + refMessage, "");
		}
		refMessage = existRefDataTips("T_DICCOLUMN", getColumnIdList(columns));
		if (!refMessage.equals("")) {
			throw new AppException("0", "不能删除,字段被使用: \n" + refMessage, "");
		}

		columnDAO.deleteColumn(columns);

		dataSyncBO.createSyncVersion("T_DICCOLUMN", columns);
		tableBO.refreshTableCache();
		return columns;

	}

	//todo:字段校验
	public Void verifyColumn(List columns) {

		return null;
	}

	/**
	 * 根据表代码集合取得字段信息
	 * 
	 * @param tableCodes 表代码
	 * @return Map 表代码 -> 字段列表（表不存在时为null）
	 */
	public Map findColumnByTableCodes(List tableCodes) {
		Map result = new HashMap();
		Iterator ir = tableCodes.iterator();
		while (ir.hasNext()) {
			String tableCode = (String) ir.next();
			result.put(tableCode, findColumnByTableCode(tableCode));
		}
		return result;
	}

	/**
	 * 取得表中引用了数据元的字段所对应的数据元，按字段顺序
	 * 
	 * @param tableCode 表代码
	 * @return List ElementDTO 的列表，表不存在时为空表
	 */
	public List findElementsByTableCode(String tableCode) {
		List result = new ArrayList();
		List columns = findColumnByTableCode(tableCode);
		if (columns == null) {
			return result;
		}
		Iterator ir = columns.iterator();
		while (ir.hasNext()) {
			ColumnDTO columnDTO = (ColumnDTO) ir.next();
			if (columnDTO.getSourceelement() == null || columnDTO.getSourceelement().trim().length() == 0) {
				continue;
			}
			ElementDTO elementDTO = elementBO.findElementByCode(columnDTO.getSourceelement());
			if (elementDTO != null) {
				result.add(elementDTO);
			}
		}
		return result;
	}

	/**
	 * 按同步标准代码找表中的字段
	 * 
	 * @param tableCode 表代码
	 * @param standardColumn 标准代码
	 * @return ColumnDTO 没有时为null
	 */
	public ColumnDTO findColumnByStandardColumn(String tableCode, String standardColumn) {
		List columns = findColumnByTableCode(tableCode);
		if (columns == null) {
			return null;
		}
		Iterator ir = columns.iterator();
		while (ir.hasNext()) {
			ColumnDTO columnDTO = (ColumnDTO) ir.next();
			if (standardColumn.equalsIgnoreCase(columnDTO.getStandardcode())) {
				return columnDTO;
			}
		}
		return null;
	}

	public ColumnDTO findColumnByColumnCode(String tableCode,
											String columnCode) throws
		AppException {
		List columns = this.findColumnByTableCode(tableCode);
		if (columns == null) {
			return null;
		}
		ColumnDTO result = null;
		Iterator ir = columns.iterator();
		while (ir.hasNext()) {
			result = (ColumnDTO) ir.next();
			if (columnCode.equalsIgnoreCase(result.getColumncode())) {
				return result;
			}
		}
		return null;
	}

	public ColumnDTO findColumnBySourceElement(String tableCode,
											   String sourceElement) throws
		AppException {

		List columns = this.findColumnByTableCode(tableCode);
		if (columns == null || columns.size() == 0) {
			return null;

		}
		ColumnDTO result = null;
		ColumnDTO dto = null;
		for (int i = 0; i < columns.size(); i++) {

			dto = (ColumnDTO) columns.get(i);
			if (dto.getSourceelement() != null &&
				!dto.getSourceelement().equals("")) {
				if (sourceElement.equalsIgnoreCase(dto.getSourceelement())) {
					if (result != null) {
						throw new AppException("0",
											   "配置错误：一个来源数据元对应到了多个字段", "");
					}
					result = dto;

				}

			}
		}
		return result;
	}

	public SubColumnDTO findSubColumnByCode(String columnCode,
											String tableCode) throws
		AppException {
		TableDTO table = tableBO.findTableByCode(tableCode);
		if (table == null) {
			return null;
		}

		ColumnDTO foundColumn = null;
		Iterator ir = table.getColumns().iterator();
		while (ir.hasNext()) {
			ColumnDTO column = (ColumnDTO) ir.next();
			if (column.getColumncode().equalsIgnoreCase(columnCode)) {
				foundColumn = column;
				break;
			}

		}

		if (foundColumn == null) {
			return null;
		}
		SubColumnDTO subColumn = new SubColumnDTO();
		try {
			BeanUtils.copyProperties(subColumn, foundColumn);
		}
		catch (IllegalAccessException e) {
			throw new AppException("0", "字段信息复制失败!", "");
		}
		catch (InvocationTargetException e) {
			throw new AppException("0", "字段信息复制失败!", "");
		}

		subColumn.setTablecode(tableCode);
		subColumn.setColumncode(columnCode);

		subColumn.setColumnid(foundColumn.getColumnid());
		subColumn.setDatatype(foundColumn.getDatatype());
		subColumn.setDefaulttype(foundColumn.getDefaulttype());
		subColumn.setDefaultvalue(foundColumn.getDefaultvalue());

		return subColumn;
	}

	private void modifyTableSyncPriority(List columnList) throws AppException {
		ColumnDTO dtoTemp = null;
		TableDTO tableDTO = null;
		List tables = new ArrayList();
		for (int i = 0; i < columnList.size(); i++) {
			dtoTemp = (ColumnDTO) columnList.get(i);
			tableDTO = dtoTemp.getTable();
			if (tableDTO != null && !tables.contains(tableDTO)) {
				tables.add(tableDTO);
			}
			if (dtoTemp.getSourcetable() != null &&
				!"".equals(dtoTemp.getSourcetable())) {
				tableDTO = dtoTemp.getTable();
				TableDTO sourceTableDTO = this.tableBO.findTableByCode(dtoTemp.
						getSourcetable());
				if (tableDTO.getSyncpriority() <=
					sourceTableDTO.getSyncpriority()) {
					tableDTO.setSyncpriority(sourceTableDTO.getSyncpriority() +
											 1);
				}
			}
		}

		for (int i = 0; i < tables.size(); i++) {
			tableDTO = tableBO.updateTable((TableDTO) tables.get(i));
			List columns = findColumnBySourceTable(tableDTO.getTablecode());
			if (columns != null && columns.size() > 0) {
				this.modifyTableSyncPriority(columns);
			}
		}

	}

	private void verifyColumns(TableDTO tableDTO, List columns) throws
		AppException {
		String tableCode = tableDTO.getTablecode();
		ColumnDTO dtoTemp = null;
		for (int i = 0; i < columns.size(); i++) {
			dtoTemp = (ColumnDTO) columns.get(i);
			if (columnDAO.verifyColumns(dtoTemp.getColumncode(), tableCode) !=
				null) {
				throw new AppException("0",
									   "删除的模板表字段已经被引用，不能删除．",
									   "");
			}
		}
	}

	public List findColumnBySourceTable(String sourceTableCode) throws
		AppException {
		List result = new ArrayList();
		List tables = this.findAllTable();
		TableDTO tableDTO = null;

		Iterator irtable = tables.iterator();

		while (irtable.hasNext()) {

			tableDTO = (TableDTO) irtable.next();
			if (tableDTO.getColumns() != null &&
				tableDTO.getColumns().size() != 0) {

				Iterator ircol = tableDTO.getColumns().iterator();
				while (ircol.hasNext()) {
					ColumnDTO columnDTO = (ColumnDTO) ircol.next();
					String sourceTable = columnDTO.getSourcetable();
					if (sourceTable != null && sourceTable.trim().length() != 0) {
						if (sourceTableCode.equalsIgnoreCase(sourceTable)) {
							if (columnDTO.getDboprflag() == 1 &&
								columnDTO.getUsed() == 1) {
								result.add(columnDTO);
							}
						}
					}
				}
			}
		}
		return result;
	}


	public List existRefData(String tableCode, String keyValue) throws AppException {
		ArrayList keyValues=new ArrayList();
		keyValues.add(keyValue);
		return existRefData(tableCode,keyValues);
	}

	public List existRefData(String tableCode,
							 List keyValues) throws AppException{
	/*	@param tableCode  表名
		@param keyValues  被引用数据的主键列表	
		@result List[messageTips] --所有引用信息*/		
		
		//保存返回结果信息
		List returnMessage=new ArrayList();  
		
		List columns = findColumnBySourceTable(tableCode);
		int colSize=columns.size();
		//如果没有源头字段，则返回,(不存在引用)
		if (colSize==0) return returnMessage;
		
		//返回中间信息
		RefMessageDTO refMessageDTO=null;
		
		ColumnDTO columnDTO=null;
		TableDTO tableDTO=null;
		StringBuffer messageTip=new StringBuffer();
		String keyValue = "";
		Iterator colir=null;		
		
		for (int i=0;i<keyValues.size();i++){
			keyValue=keyValues.get(i).toString();
			colir = columns.iterator();
			while (colir.hasNext()) {
				columnDTO = (ColumnDTO) colir.next();
				tableDTO = columnDTO.getTable();
				if (tableDTO.getTabletype() == 2 ||tableDTO.getTabletype() == 3) {
					continue;
				}
				//拼成引用检验sql
				String checkSql = new StringBuffer("select ").append(
					columnDTO.getColumncode())
					.append(" from ")
					.append(tableDTO.getTablecode())
					.append(" where ")
					.append(columnDTO.getColumncode())
					.append(" = '")
					.append(keyValue.replace("'", "''"))
					.append("' and rownum <2")
					.toString();
				if (columnDAO.doCustomCheck(checkSql, null))//如果不存在引用，则没表的提示信息
					continue;
				refMessageDTO=new RefMessageDTO();
				//引用提示信息
				messageTip.setLength(0);
				messageTip.append("表:");
				messageTip.append(tableDTO.getName());
				messageTip.append("-");
				messageTip.append(tableDTO.getTablecode());
				messageTip.append(",字段:");
				messageTip.append(columnDTO.getName());
				messageTip.append("-");
				messageTip.append(columnDTO.getColumncode());
				
				refMessageDTO.setRefTableCode(tableDTO.getTablecode());
				refMessageDTO.setRefColumnCode(tableDTO.getKeycolumn());
				refMessageDTO.setRefColumnValue(keyValue);
				refMessageDTO.setMessageTips(messageTip.toString());
				returnMessage.add(refMessageDTO);
			}

		}
		return returnMessage;
		
	}
	
	
	
	
	/***
	 *@param tableCode  表名
	 *@param keyValue  被引用数据的主键
	 *@result String  --所有引用信息
	 *
	 */
	public String existRefDataTips(String tableCode, String keyValue) throws AppException {
		
		List allRefMessageDTO=existRefData( tableCode,keyValue);
		RefMessageDTO refMessageDTO=null;
		StringBuffer messageBuffer=new StringBuffer();

		for (int i=0;i<allRefMessageDTO.size();i++){
			refMessageDTO=(RefMessageDTO)allRefMessageDTO.get(i);
			//提示信息
			messageBuffer.append(new StringBuffer(String.valueOf(refMessageDTO.getMessageTips())).append("\n").toString());
		}
		
		return messageBuffer.toString();
	}


	/***
	 *@param tableCode  表名
	 *@param keyValueList  被引用数据的主键列表
	 *@result String   --所有引用信息
	 *
	 */
	public String existRefDataTips(String tableCode, List keyValueList) throws AppException {
		
		StringBuffer messageBuffer=new StringBuffer();
		//引用数据一次性检查
		if (keyValueList.size()!=1){
			List allRefMessageDTO=existRefData( tableCode,keyValueList);
			RefMessageDTO refMessageDTO=null;
			for (int i=0;i<allRefMessageDTO.size();i++){
				refMessageDTO=(RefMessageDTO)allRefMessageDTO.get(i);
				//提示信息
				messageBuffer.append(new StringBuffer(String.valueOf(refMessageDTO.getMessageTips())).append("\n").toString());
			}
		}
		else{
			messageBuffer.append(existRefDataTips( tableCode,keyValueList.get(0).toString()));
		}
		
		return messageBuffer.toString();
	}
	
	
	public List findAllTable() throws AppException {
		return tableBO.findAllCachedTable();
	}
	
	/**
	 * 找出和列属性引用相关的自定义引用检验<br>
	 *   @param String  refCode --引用代码 <br>
	 */
	private List findCustomDataRef(String refCode){
		List allDataRefs = columnDAO.findAllCustomDataRef();

		List list= new ArrayList();
		CustomDataRefDTO dataref=null;
		Iterator ir = allDataRefs.iterator();
		
		while (ir.hasNext()){
			dataref=(CustomDataRefDTO) ir.next();
			if (refCode.equalsIgnoreCase(dataref.getRefcode())){
				list.add(dataref);
			}
		}
		
		return list;
	}

	
	private String combineText(Object checkedObject,String text,String paramText) throws AppException{
		if (paramText==null || paramText.trim().length()==0) return text;
		String[] params=paramText.toLowerCase().split(",");
		int len = params.length;
		Object obj =null;
		for (int i=0;i<len;i++){
			obj = PropertyAccessUtil.getPropValue(checkedObject,params[i]);
			if (obj!=null){
				params[i] = obj.toString();
			}else{
				params[i] = "";
			}
		}
		
		return MessageFormat.format(text,params);
	}

	/** combineSql 中的参数标记：序号两边各一个控制字符 0x01，或再连同两边的引号 */
	private static final Pattern PARAM_MARK = Pattern.compile("'\u0001(\\d+)\u0001'|\u0001(\\d+)\u0001");

	/**
	 * 同combineText，但参数值不拼进SQL：每处参数（连同两边的引号）换成?，引号里与别的文字相连的（如 like '{0}%'）换成'||?||'，参数值按出现的次序放入values
	 */
	private String combineSql(Object checkedObject,String text,String paramText,List values) throws AppException{
		if (paramText==null || paramText.trim().length()==0) return text;
		String[] params=paramText.toLowerCase().split(",");
		int len = params.length;
		Object[] marks = new Object[len];
		for (int i=0;i<len;i++){
			marks[i] = "\u0001"+i+"\u0001";
		}
		String formatted = MessageFormat.format(text,marks);
		Matcher m = PARAM_MARK.matcher(formatted);
		StringBuffer sql = new StringBuffer();
		Object obj =null;
		while (m.find()){
			obj = PropertyAccessUtil.getPropValue(checkedObject,params[Integer.parseInt(m.group(1)!=null?m.group(1):m.group(2))]);
			values.add(obj!=null?obj.toString():"");
			m.appendReplacement(sql,m.group(2)!=null && formatted.substring(0,m.start()).replaceAll("[^']","").length()%2==1 ? "'||?||'" : "?");
		}
		m.appendTail(sql);
		return sql.toString();
	}
	
	
	/* 删除自定义引用，作删除对象之前用
	 * @checkedObject 当前主对象
	 * @refCode  自定义引用代码
	 */
	public void deleteCustomDataRef(Object checkedObject,String refCode) throws AppException{
		List list = findCustomDataRef(refCode);
		Iterator ir = list.iterator();
		CustomDataRefDTO dataRefDTO=null;
		String sql=null;
		
		while(ir.hasNext()){
			dataRefDTO = (CustomDataRefDTO) ir.next();
			sql = dataRefDTO.getChecksql();
			if (!sql.toLowerCase().trim().startsWith("delete ")) continue;
			List values = new ArrayList();
			sql = combineSql(checkedObject,sql,dataRefDTO.getSqlparams(),values);
			columnDAO.executeUpdate(sql,values);
		}		
	}

	/* 删除自定义引用，作删除对象之前用
	 * @checkedList 当前主对象列表
	 * @refCode  自定义引用代码
	 */
	public void deleteCustomDataRef(List checkedList,String refCode) throws AppException{

		Iterator ir = checkedList.iterator();
		while (ir.hasNext()){
			deleteCustomDataRef(ir.next(),refCode);
		}
		
	}

	
	/**
	 * 校验当前数据是否符合自定义引用要求
	 * @param checkedObject - 当前对象
	 * @param refCode - 引用代码
	 * @return
	 */
	public List checkCustomDataRef(Object checkedObject,String refCode) throws AppException{
		List list = findCustomDataRef(refCode);
		ArrayList result = new ArrayList(); 
		Iterator ir = list.iterator();
		CustomDataRefDTO dataRefDTO=null;
		String sql=null;
		
		while(ir.hasNext()){
			dataRefDTO = (CustomDataRefDTO) ir.next();
			sql = dataRefDTO.getChecksql();
			if (!sql.toLowerCase().trim().startsWith("select ")) continue;
			List values = new ArrayList();
			sql = combineSql(checkedObject,sql,dataRefDTO.getSqlparams(),values);
			if (!columnDAO.doCustomCheck(sql,values)){
				RefMessageDTO refMessageDTO=new RefMessageDTO();
				//引用提示信息
				String tips = dataRefDTO.getTips();
				tips = combineText(checkedObject,tips,dataRefDTO.getTipparams());
				refMessageDTO.setMessageTips(tips);
				result.add(refMessageDTO);
			}
		}		
		return result;
	}
	/**
	 *  校验当前数据是否符合自定义引用要求
	 * @param checkedList - 当前对象列表
	 * @param refCode - 引用代码
	 * @return
	 */
	public List checkCustomDataRef(List checkedList,String refCode) throws AppException{
		ArrayList result = new ArrayList(); 
		Iterator ir = checkedList.iterator();
		while (ir.hasNext()){
			result.addAll(checkCustomDataRef(ir.next(),refCode));
		}
		return result;
	}
	
	private String getTips(List refMessages){
		StringBuffer tips = new StringBuffer(200);
		Iterator ir = refMessages.iterator();
		RefMessageDTO refMessageDTO = null;
		while (ir.hasNext()){
			refMessageDTO = (RefMessageDTO)ir.next();
			tips.append(refMessageDTO.getMessageTips());
			tips.append("\n");
		}
		return tips.toString();
	}
	
	/**
	 * 校验当前数据是否符合自定义引用要求
	 * @param checkedObject - 当前对象
	 * @param refCode - 引用代码
	 * @return
	 */
	public String checkCustomDataRefInTips(Object checkedObject,String refCode) throws AppException{
		List list = checkCustomDataRef( checkedObject, refCode);
		return getTips(list);
		
	}
	
	/**
	 *  校验当前数据是否符合自定义引用要求
	 * @param checkedList - 当前对象列表
	 * @param refCode - 引用代码
	 * @return
	 */
	public String checkCustomDataRefInTips(List checkedList,String refCode)throws AppException{
		List list = checkCustomDataRef( checkedList,  refCode);
		return getTips(list);
	}

	
	
	private String getMapValue(HashMap map,String key){
		Object obj = map.get(key);
		if (obj!=null){
			return obj.toString();
		}
		return "";
		
	}
	
	public String getCompResult(HashMap map,String key){
		String value1 = getMapValue(map, key);
		String value2 = getMapValue(map, new StringBuffer(String.valueOf(key)).append("sys").toString());
		String caption = "小数位数";
		
		if (key.equalsIgnoreCase("datatype")){
			caption="数据类型";			
		}else if (key.equalsIgnoreCase("datalength")){
			caption="长度";
		}
		StringBuffer result = new StringBuffer();
		
		if (!value1.equalsIgnoreCase(value2)){
			result.append(caption);
			result.append(":字典=");
			result.append(value1);
			result.append(",系统=");
			result.append(value2);
			result.append(",");
		}
		return result.toString();
	}
	
	public String getCompResult(HashMap map){
		StringBuffer result = new StringBuffer(50);
		result.append("字段：");
		result.append(getMapValue(map,"columncode"));
		result.append("的以下信息不一致：");
		result.append(getCompResult(map,"datatype"));
		result.append(getCompResult(map,"datalength"));
		result.append(getCompResult(map,"scale"));
		
		String srcElement = getMapValue(map,"sourceelement");
		if (srcElement.length()>0){
			result.append("此字段有来源数据元：");
			result.append(srcElement);
			result.append("请检查来源数据元是否正确或者来源数据元的数据类型、长度、小数位数是否正确");
		}
 		return result.toString();
	}
	
	public String validateColumns()throws AppException{
		StringBuffer result=new StringBuffer(100);
		ListDataSet dataset=getDataSet();
		String sql ="SELECT TName as tablecode, CName as columncode FROM COL A "+
					"WHERE  A.CNAME  NOT IN (SELECT  B.COLUMNCODE FROM T_DICCOLUMN B) and tname in (select tablecode from t_dictable) order by tablecode" ;
		List list = dataset.findByWholeSql(sql);
		String tableCode = "";
		String rowTableCode = "";
		if (list!=null && list.size()>0){
			result.append("\n以下字段在物理数据库存在，但数据字典里没有：");
			Iterator ir = list.iterator();
			while(ir.hasNext()){
				HashMap map = (HashMap) ir.next();
				rowTableCode = (String)map.get("tablecode");
				if (!tableCode.equalsIgnoreCase(rowTableCode)){
					tableCode = rowTableCode;
					result.append("\n");
					result.append("  表：");
					result.append(tableCode);
					result.append("中\n");
					result.append("  ");
				}
				result.append(map.get("columncode").toString());
				result.append(",");
		
			}
		}
		
		//添加一行空格
		result.append("\n");
		
		sql ="SELECT a.tablecode, a.columncode FROM T_DICCOLUMN A, t_dictable b  "+ 
		"WHERE a.tablecode = b.tablecode and b.tabletype in (1,4) and A.Dboprflag = 1 and (A.tablecode, A.COLUMNCODE)  NOT IN " +
		"(SELECT b.tname, B.CNAME FROM COL B) " + 
		"order by a.tablecode, a.columncode";
		list = dataset.findByWholeSql(sql);
		tableCode = "";
		if (list!=null && list.size()>0){
			result.append("\n\n以下表字段在物理数据库不存在：");
			Iterator ir = list.iterator();
			while(ir.hasNext()){
				HashMap map = (HashMap) ir.next();
				rowTableCode = (String)map.get("tablecode");
				if (!tableCode.equalsIgnoreCase(rowTableCode)){
					tableCode = rowTableCode;
					result.append("\n");
					result.append("  表：");
					result.append(tableCode);
					result.append("中\n");
					result.append("  ");
				}
				result.append(map.get("columncode").toString());
				result.append(",");
			}
		}
		result.append("\n");
		
		sql		= "SELECT A.TABLECODE, A.COLUMNCODE, A.DATATYPE, B.DATATYPESYS, a.sourceelement, A.DATALENGTH, B.DATALENGTHSYS, A.SCALE, case when B.SCALESYS is null then 0 else B.SCALESYS end as SCALESYS " +
						"FROM T_DICCOLUMN  A,";
		sql		= new StringBuffer(String.valueOf(sql)).append(" (select tname AS TABLECODE, ").toString();
		sql 	= new StringBuffer(String.valueOf(sql)).append(" cname AS COLUMNCODE,").toString();
		sql 	= new StringBuffer(String.valueOf(sql)).append(" (case COLtype when 'NUMBER' THEN 'N' WHEN 'DATE' THEN 'D' ELSE 'S' END) as datatypeSYS,").toString();
		sql 	= new StringBuffer(String.valueOf(sql)).append(" (CASE COLTYPE WHEN 'NUMBER' THEN PRECISION ELSE WIDTH END) AS datalengthSYS,").toString();		
		sql 	= new StringBuffer(String.valueOf(sql)).append(" scale AS SCALESYS").toString();
		sql 	= new StringBuffer(String.valueOf(sql)).append(" from col) B ").toString();
		sql 	= new StringBuffer(String.valueOf(sql)).append(" WHERE A.TABLECODE = B.TABLECODE AND A.COLUMNCODE = B.COLUMNCODE AND").toString();
		sql 	= new StringBuffer(String.valueOf(sql)).append(" (A.DATATYPE <> B.DATATYPESYS OR A.DATALENGTH <> B.DATALENGTHSYS OR A.SCALE <> B.SCALESYS) AND A.DATATYPE <>'D'").toString();
		list = dataset.findByWholeSql(sql);
		tableCode = "";
		if (list!=null && list.size()>0){
			result.append("\n\n以下表字段与物理数据库中的字段不一致：");
			Iterator ir = list.iterator();
			while(ir.hasNext()){
				HashMap map = (HashMap) ir.next();
				rowTableCode = (String)map.get("tablecode");
				if (!tableCode.equalsIgnoreCase(rowTableCode)){
					tableCode = rowTableCode;
					result.append("\n");
					result.append("  表：");
					result.append(tableCode);
					result.append("中\n");
					result.append("  ");
				}
				
				result.append(getCompResult(map));
				result.append("\n");
				
			}
		}
		
		
		return result.toString();
	}
	

	public void refreshTable(String tableCode) {
		tableBO.refreshTable(tableCode);
		
	}
	
    private ElementBO elementBO;

    private TableBO tableBO;

    public IColumnDAO columnDAO;

    private DataSyncBO dataSyncBO;
    
    /**
     * 校验字段筛选条件的正确性<p>
     * @param columnDTO<p>
     * @return boolean<p>
     * @exception AppException
     */ 
	public boolean ValidFilter(ColumnDTO columnDTO) throws AppException {
		String filter = columnDTO.getFilter();
		if (filter == null || filter.trim().length() == 0) {
			return true;
		}
		
		StringBuffer sql = new StringBuffer(30);
		sql.append("select * from ");
		sql.append(columnDTO.getSourcetable());
		sql.append(" where rownum < 2 and (");		
		sql.append(filter);
		sql.append(")");

		try {
		    this.getDataSet().findByWholeSql(sql.toString());
		} catch (Exception e) {
			throw new AppException("0", new StringBuffer("筛选条件：").append(filter).append("有错误，不能保存！").toString(),"");
		}
		return true;
	}

}
