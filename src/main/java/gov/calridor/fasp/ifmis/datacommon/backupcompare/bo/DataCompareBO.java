/*
 * Compares two snapshots of a form table and returns both sides row-aligned with difference
 * markers for display; each snapshot is either a stored backup or the live data, marked by the ID
 * "currentdata". compareData loads the backup records through DataBackupBO, filters them by the
 * chosen agencies and aligns the two column lists with fillNullColumnByCompare. It then fetches
 * the rows and hands them to doCompare, or to comparOutpayData when the backups span more than one
 * table. doCompare pairs rows either by primary key or, without keys, by a column-match score with
 * dealWithTempList, and tags each row with DIFFTYPE and DIFINDEX. compareData needs both
 * collaborators set through the setters.
 */
package gov.calridor.fasp.ifmis.datacommon.backupcompare.bo;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.portal.termial.RCPConsole;

import gov.calridor.fasp.ifmis.datacommon.backupcompare.dao.DataCompareDAO;
import gov.calridor.fasp.ifmis.datacommon.backupcompare.dto.DataBackupDTO;
import gov.calridor.fasp.ifmis.struts.bo.BaseBO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DataCompareBO extends BaseBO {

	private static Logger logger = Logger.getLogger(DataCompareBO.class);
	/**
	 * Used only to read a table's key columns in compareData; null keys switch doCompare to
	 * similarity-based matching.
	 */
	private DataCompareDAO dataCompareDAO;
	/**
	 * Supplies backup records, column lists, header configuration and the row queries for both
	 * backup tables and live data.
	 */
	private DataBackupBO dataBackupBO;

	public DataCompareDAO getDataCompareDAO() {
		return dataCompareDAO;
	}

	public void setDataCompareDAO(DataCompareDAO dataCompareDAO) {
		this.dataCompareDAO = dataCompareDAO;
	}

	public DataBackupBO getDataBackupBO() {
		return dataBackupBO;
	}

	public void setDataBackupBO(DataBackupBO dataBackupBO) {
		this.dataBackupBO = dataBackupBO;
	}

	/**
	 * 数据备份与比对中所有需备份的List表
	 * @param productType 产品生产类别
	 * @return
	 */
	public List getAllFormmodel(String productType) {
		return dataBackupBO.getAllFormmodel(productType);
	}
	
	/**
	 * 获取某一表的所有的备份信息
	 * @param agency 选择区划列表
	 * @param table 需比对的表信息
	 * @param userCode 用户编码
	 * @param backupType 备库类型
	 * @return
	 */
	public List listBackup(List agency, List table, String userCode, String backupType) {
		return dataBackupBO.listBackup(agency, table, userCode, backupType);
	}

	/**
	 * 同一张表的备份数据比较
	 * @param benchmarkID 基准备份ID
	 * @param targetID 目标备份ID
	 * @param agencys 选择区划
	 * @param type 比对结果所示类型 1：只显示差异项 2：显示所有
	 * @param menuId 菜单ID
	 * @param console 消息推送
	 * @return 返回Map
	 */
	public Map compareData(String benchmarkID, String targetID, List agencys,
			String type, String menuId, RCPConsole console) {
		Map resultMap = new HashMap();
		List backups0 = null;
		List backups1 = null;
		// The literal "currentdata" stands for the live table instead of a backup, so no backup
		// records are loaded for that side and its list stays null.
		if(!"currentdata".equals(benchmarkID)){
			backups0 = dataBackupBO.listBackupByBackupID(benchmarkID);
		}
		if(!"currentdata".equals(targetID)){
			backups1 = dataBackupBO.listBackupByBackupID(targetID);
		}
		if(console!=null) console.println("获取备份信息…");
		// Proceeds only when at least one side has backup records and every side that is not
		// "currentdata" has a non-empty list. Example: a "currentdata" benchmark with an empty
		// target list fails the first clause, and two "currentdata" IDs also fail because both
		// lists are null.
		if (((backups0 != null && backups0.size() != 0) || (backups1 != null && backups1.size() != 0))
				&& ("currentdata".equals(benchmarkID) || (backups0 != null && backups0.size() != 0))
				&& ("currentdata".equals(targetID) || (backups1 != null && backups1.size() != 0))) {
			// 区划编码取其一，作同一张表的备份比较基准
			String tableCode = null;
			// Read from the first record of each side; when both sides are backups, the target's
			// form model overwrites the benchmark's.
			if(!"currentdata".equals(benchmarkID)){
				 tableCode = ((DataBackupDTO) backups0.get(0)).getFormmodel();
			}
			if(!"currentdata".equals(targetID)){
				tableCode = ((DataBackupDTO) backups1.get(0)).getFormmodel();
			}
			String bakTableCode0 = null;
			String bakTableCode1 = null;
			if(!"currentdata".equals(benchmarkID)){
				bakTableCode0 = ((DataBackupDTO) backups0.get(0)).getBackuptable();
			}
			if(!"currentdata".equals(targetID)){
				bakTableCode1 = ((DataBackupDTO) backups1.get(0)).getBackuptable();
			}
			List tableCodeList0 = null;
			List tableCodeList1 = null;
			// Walks backwards so that removing a record does not shift the next one past the
			// check. Records with agency 0 are always kept; others are kept only if their agency,
			// as a string, is in the selected list. Each kept record adds its distinct
			// "formmodel,backuptable" pair.
			if(backups0!=null){
				tableCodeList0 = new ArrayList();
				for (int i = backups0.size() - 1; i >= 0; i--) {
					DataBackupDTO dto = ((DataBackupDTO) backups0.get(i));
					if (!agencys.contains(dto.getBdgagency() + "")&&dto.getBdgagency()!=0) {// 具体筛选的区划
						backups0.remove(i);
					}else{
						String code = dto.getFormmodel();
						String bakTableCode = dto.getBackuptable();
						if (!tableCodeList0.contains(code + "," + bakTableCode)) {
							tableCodeList0.add(code + "," + bakTableCode);
						}
					}
				}
			}
			// Same filtering and pair collection for the target side.
			if(backups1!=null){
				tableCodeList1 = new ArrayList();
				for (int i = backups1.size() - 1; i >= 0; i--) {
					DataBackupDTO dto = ((DataBackupDTO) backups1.get(i));
					if (!agencys.contains(dto.getBdgagency() + "")&&dto.getBdgagency()!=0) {// 具体筛选的区划
						backups1.remove(i);
					}else{
						String code = dto.getFormmodel();
						String bakTableCode = dto.getBackuptable();
						if (!tableCodeList1.contains(code + "," + bakTableCode)) {
							tableCodeList1.add(code + "," + bakTableCode);
						}
					}
				}
			}
			
			// More than one distinct pair on either side means the selection spans several backup
			// tables, which goes to comparOutpayData with only the first selected agency.
			if((tableCodeList0!=null&&tableCodeList0.size()>1)||(tableCodeList1!=null&&tableCodeList1.size()>1)){//如果用户选择了多种类型的备库数据，需要特殊处理
				return comparOutpayData(benchmarkID, targetID,  tableCodeList0,tableCodeList1, 
						(String)agencys.get(0), type, console);
			}
			
			if(console!=null) console.println("获取表头信息…");
			// Header configuration and key columns are looked up by the form model, not by the
			// backup table name.
			Map headMap = dataBackupBO.getTableHeadConfig(tableCode);
			String[] keyColumns = dataCompareDAO.getKeyColumns(tableCode);
			
			List columns0 = null;
			if(console!=null) console.println("获取列信息…");
			List columns1 = null;
			// Backup tables are read from result-set metadata with their _BNAME columns folded in;
			// live tables use the configured columns without dictionary-name entries.
			if(!"currentdata".equals(benchmarkID)){
				columns0 = getBAKTableQueryColumns(bakTableCode0);
			}else{
				columns0 = getAllColumns(tableCode);;
			}
			if(!"currentdata".equals(targetID)){
				columns1 = getBAKTableQueryColumns(bakTableCode1);
			}else{
				columns1 = getAllColumns(tableCode);;
			}
			// If either side yields no columns, the method returns a failure message before any
			// data is queried.
			if (columns0 == null || columns0.size() == 0 || columns1 == null || columns1.size() == 0) {
				resultMap.put("success", Boolean.FALSE);
				resultMap.put("msg", "获取字段信息失败！");
				return resultMap;
			}
			// 两方数据列不同，对比补齐，不足部分以null填充
			fillNullColumnByCompare(columns0,columns1);
			// 若无主键时，查询数据会多查出BILLID,BDGAGENCY两个字段，过滤掉
			if(keyColumns ==null){// 若无主键时，查询数据会多查出BILLID,BDGAGENCY两个字段
				for(int i=columns0.size()-1;i>=0;i--){
					Map m = (Map) columns0.get(i);
					if("BILLID".equals(m.get("columnname"))
							||"BDGAGENCY".equals(m.get("columnname"))){
						columns0.remove(i);
					}
				}
				for(int i=columns1.size()-1;i>=0;i--){
					Map m = (Map) columns1.get(i);
					if("BILLID".equals(m.get("columnname"))
							||"BDGAGENCY".equals(m.get("columnname"))){
						columns1.remove(i);
					}
				}
			}
			
			// 已备份的数据
			List datas0 = null;
			List datas1 = null;
			
			List agency0 = null;
			List agency1 = null;
			
			// A live side has no backup records of its own, so it queries the agencies found in
			// the other side's filtered backups. The check at the top guarantees that the other
			// side is a non-null backup list here.
			if("currentdata".equals(benchmarkID)){//当前数据，从目标备份获取数据区划
				agency0 = new ArrayList();
				for(int i=0;i<backups1.size();i++){
					DataBackupDTO dto = (DataBackupDTO)backups1.get(i);
					agency0.add(dto.getBdgagency()+"");
				}
			}
			if("currentdata".equals(targetID)){//当前数据，从基准备份获取数据区划
				agency1 = new ArrayList();
				for(int i=0;i<backups0.size();i++){
					DataBackupDTO dto = (DataBackupDTO)backups0.get(i);
					agency1.add(dto.getBdgagency()+"");
				}
			}
			
			if(console!=null) console.println("获取采集表数据…");
			
			if(!"currentdata".equals(benchmarkID)){
				datas0 = dataBackupBO.queryBackupData(bakTableCode0, columns0, keyColumns, backups0,agencys);
			}else{
				// menuId must parse as an integer or Integer.parseInt throws. replaceNameVal2Data
				// then replaces values of columns flagged isdef "1" with their elementData
				// lookups.
				datas0 = dataBackupBO.queryData(tableCode, columns0, keyColumns, agency0,Integer.parseInt(menuId),null);
				replaceNameVal2Data(datas0,columns0);
			}
			
			if(!"currentdata".equals(targetID)){
				datas1 = dataBackupBO.queryBackupData(bakTableCode1, columns1, keyColumns, backups1,agencys);
			}else{
				datas1 = dataBackupBO.queryData(tableCode, columns1, keyColumns, agency1,Integer.parseInt(menuId),null);
				replaceNameVal2Data(datas1,columns1);
			}
			
			// Column order comes from the benchmark list, after fillNullColumnByCompare has
			// inserted placeholders for names found on only one side.
			String[] columnsCodes = new String[columns0.size()];
			for (int i = 0; i < columns0.size(); i++) {
				Map m = (Map) columns0.get(i);
				columnsCodes[i] = (String) m.get("columnname");
			}
			
			if(console!=null) console.println("开始数据对比…");
			
			// 比较两组数据
			Map compInfo = doCompare(datas0, datas1,columnsCodes,keyColumns,Integer.parseInt(type),console);
			// 若无主键时，查询数据会多查出BILLID,BDGAGENCY两个字段，去掉
			// 由于doCompare函数中为了显示方便，会传入差异标识列中，在表头显示时需要去掉
			for(int i=columns0.size()-1;i>=0;i--){
				Map m = (Map) columns0.get(i);
				if("BILLID".equals(m.get("columnname"))
						||"BDGAGENCY".equals(m.get("columnname"))){
					columns0.remove(i);
				}
			}
			
			
			resultMap.put("success", Boolean.TRUE);
			resultMap.putAll(compInfo);
			// 表头信息
			resultMap.put("headTitle", dataBackupBO.getHeadTitle(columns0, headMap));
			resultMap.put("hideList",new ArrayList());
			
			if(console!=null) console.println("数据对比结束…");
				
		} else {
			resultMap.put("success", Boolean.FALSE);
			resultMap.put("msg","获取备份信息失败！");
			return resultMap;
		}
		
		return resultMap;
	}
	/**
	 * 支出表比对
	 * @param backupID0 基准备份ID
	 * @param backupID1 目标备份ID
	 * @param tableCodes0 基准备份的表名列表
	 * @param tableCodes1 目标备份的表名列表
	 * @param agency 区划
	 * @param type 比对数据的显示类型。1 只显示差异项 2 显示所有数据并标明差异项
	 * @param console 消息
	 * @return
	 */
	public Map comparOutpayData(String backupID0,String backupID1,List tableCodes0,List tableCodes1,String agency,String type,RCPConsole console){
		Map message = new HashMap();
		Map titleInfo = null;
		if(console!=null)console.println("获取表头信息…");
		try{
			titleInfo = dataBackupBO.getTitleForOutPayForm();
			message.put("headTitle", ((List) titleInfo.get("returnList")).get(0));
			message.put("hideList", titleInfo.get("hideList"));
		}catch (Exception e) {
			logger.error(e.getMessage());
			message.put("success", Boolean.FALSE);
			message.put("msg","获取支出表表头错误！");
			e.printStackTrace();
			return message;
		}
		if(console!=null) console.println("获取列信息…");
		
		// mappercol gives the column names in the order doCompare will compare them.
		List cols = (List) titleInfo.get("mappercol");
		String[] colNames = new String[cols.size()];
		for (int i = 0; i < cols.size(); i++) {
			colNames[i] = (String) cols.get(i);
		}
		
		List datas0 = null;
		List datas1 = null;
		if(console!=null) console.println("获取采集表数据…");
		try{
			if(tableCodes0!=null){
				String bakMainTableCode = null;//主表备库名称
				String bakDetailTableCode = null;//子表备库名称
				// Each entry is a "formmodel,backuptable" string built in compareData; the
				// main-form and detail-form entries, matched case-insensitively, give this side's
				// backup table names.
				for(int i=0;i<tableCodes0.size();i++){
					String[] ss = ((String)tableCodes0.get(i)).split(",");
					if("T_BUDGETOUTPAYFORM".equalsIgnoreCase(ss[0])){
						bakMainTableCode = ss[1];
					}
					if("T_BUDGETOUTPAYDETAILFORM".equalsIgnoreCase(ss[0])){
						bakDetailTableCode = ss[1];
					}
				}
				String ruleStr = null;
				if(bakMainTableCode.endsWith("_BAK")){
					ruleStr = " backupid='"+backupID0+"'";
				}
			}
			if(tableCodes1!=null){
				String bakMainTableCode = null;//主表备库名称
				String bakDetailTableCode = null;//子表备库名称
				for(int i=0;i<tableCodes1.size();i++){
					String[] ss = ((String)tableCodes1.get(i)).split(",");
					if("T_BUDGETOUTPAYFORM".equalsIgnoreCase(ss[0])){
						bakMainTableCode = ss[1];
					}
					if("T_BUDGETOUTPAYDETAILFORM".equalsIgnoreCase(ss[0])){
						bakDetailTableCode = ss[1];
					}
				}
				String ruleStr = null;
				if(bakMainTableCode.endsWith("_BAK")){
					ruleStr = " and backupid='"+backupID1+"'";
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			logger.error("获取数据失败！"+e.getMessage());
			message.put("msg","获取数据失败！"+e.getMessage());
			message.put("success", Boolean.FALSE);
			return message;
		}
		
		if(console!=null) console.println("开始数据对比…");
		
		// 比较两组数据
		Map compInfo = doCompare(datas0, datas1,colNames,null,Integer.parseInt(type),console);
		// The compare result (rs0, rs1, the counts and difIndex) is merged over the header entries
		// set above.
		message.putAll(compInfo);
		message.put("success", Boolean.TRUE);
		
		if(console!=null) console.println("数据对比结束…");
		
		return message;
	}
	
	/**
	 * Aligns two row lists so that position i on each side holds the same logical record,
	 * inserting blank rows where one side has no counterpart. Both rows get DIFFTYPE (0 equal, 1
	 * added in target, 2 modified, 3 removed from benchmark) and DIFINDEX (differing column names
	 * joined by $). The input lists and their row maps are changed.
	 */
	public Map doCompare(List datas0, List datas1,String[] columns,String[] keyColumns,int type,RCPConsole console) {
		// 增加的笔数
		int addDataCNT = 0;
		// 删除的笔数
		int remDataCNT = 0;
		// 差异的笔数
		int difDataCNT = 0;
		int printPerNum = 50;
		
		// Holds, as strings, the output index of every differing row, for paging.
		List difIndexList = new ArrayList();
		
		// Each row gets a key string of its key values joined by $, e.g. values 17 and 5 give
		// "17$5", and a null value becomes "null". keys0 and keys1 then act as queues whose fronts
		// are consumed as rows are paired.
		if(keyColumns!=null && keyColumns.length>0){//主键
			List keys0 = new ArrayList();
			List keys1 = new ArrayList();
		
			for (int i = 0; i < datas0.size(); i++) {
				Map map = (Map) datas0.get(i);
				StringBuffer sb = new StringBuffer();
				for(int j=0;j<keyColumns.length;j++){
					sb.append(map.get(keyColumns[j]));
					if (j < keyColumns.length - 1) {
						sb.append("$");
					}
				}
				keys0.add(sb.toString());
			}
			for (int i = 0; i < datas1.size(); i++) {
				Map map = (Map) datas1.get(i);
				StringBuffer sb = new StringBuffer();
				for(int j=0;j<keyColumns.length;j++){
					sb.append(map.get(keyColumns[j]));
					if (j < keyColumns.length - 1) {
						sb.append("$");
					}
				}
				keys1.add(sb.toString());
			}
			// The bound is re-read on every pass because blank rows are inserted as the loop runs.
			// Trace: keys0 [A,B], keys1 [B,C]. At 0, B is still pending in the benchmark but A is
			// absent from the target, so A is tagged 3 opposite a blank row. At 1, B meets B and
			// the two rows are compared column by column. At 2, keys0 is empty, so C is tagged 1
			// opposite a blank row.
			for(int i =0;i< (datas0.size()<datas1.size()?datas1.size():datas0.size());i++){
	// 1、目标数据比基准数据要长，超出部分对应补入基准数据中，并置标识列值为增加（1）
	// 2、基准数据比目标数据要长，超出部分对应补入目标数据中，并置标识列值为删除（3）
	// 3、依次分别取出基准数据和目标数据列表中已排序的第一个元素值，将两元素值进行比对：
	// 3.1、当第一个元素的主键都不相同时，基准数据列表中的第一个元素设置标识列值为删除（3），目标数据中的第一个元素设置标识列值为增加（1），并各自移除。
	// 3.2、当第一个元素的主键不同时，若基准数据列表中的第一个元素相同时，目标数据列表中的第一个元素设置标识列值为增加（1）；若目标数据列表中的第一个元素相同时，基准数据列表中的第一个元素设置标识列值为删除（3）并各自移除。表明数据顺序不一样或者数据有增加或删除。
	// 3.3、当第一个元素的主键都相同，而数据不相同时，标识列值为修改（2），并标识出有差异的列名，多项之间以$隔开。
	// 3.4、当两个元素的数据都相同时，双方列表都移除此元素（若配置为都显示时，不移除）
				String code0 = null;
				String code1 = null;
				try{
					// An empty keys0 makes get(0) throw, and the catch treats the current target
					// row as added; this repeats on each later pass.
					code0 = (String) keys0.get(0);
				}catch (Exception e) {
					keys1.remove(0);
					Map newMap = makeAMap(columns);
					newMap.put("DIFFTYPE", "1");
					newMap.put("DIFINDEX", null);
					datas0.add(i, newMap);
					Map m = (Map) datas1.get(i);
					m.put("DIFFTYPE", "1");
					m.put("DIFINDEX", null);
					addDataCNT++;
					difIndexList.add(i+"");// 存入差异行数的index以方便以后分页时计算
					continue;
				}
				try{
					code1 = (String) keys1.get(0);
				}catch (Exception e) {
					keys0.remove(0);
					Map newMap = makeAMap(columns);
					newMap.put("DIFFTYPE", "3");
					newMap.put("DIFINDEX", null);
					datas1.add(i, newMap);
					Map m = (Map) datas0.get(i);
					m.put("DIFFTYPE", "3");
					m.put("DIFINDEX", null);
					remDataCNT++;
					difIndexList.add(i+"");// 存入差异行数的index以方便以后分页时计算
					continue;
				}
				
				// contains checks the whole remaining queue, not just the front: the target's
				// front key is still pending in the benchmark, but the benchmark's front key is
				// absent from the target, so the benchmark row has no counterpart.
				if(keys0.contains(code1)&&!keys1.contains(code0)){
					keys0.remove(0);
					Map newMap = makeAMap(columns);
					newMap.put("DIFFTYPE", "3");
					newMap.put("DIFINDEX", null);
					datas1.add(i, newMap);
					Map m = (Map) datas0.get(i);
					m.put("DIFFTYPE", "3");
					m.put("DIFINDEX", null);
					difIndexList.add(i+"");// 存入差异行数的index以方便以后分页时计算
					remDataCNT++;
				}else if(!keys0.contains(code1)&&keys1.contains(code0)){
					keys1.remove(0);
					Map newMap = makeAMap(columns);
					newMap.put("DIFFTYPE", "1");
					newMap.put("DIFINDEX", null);
					datas0.add(i, newMap);
					Map m = (Map) datas1.get(i);
					m.put("DIFFTYPE", "1");
					m.put("DIFINDEX", null);
					difIndexList.add(i+"");// 存入差异行数的index以方便以后分页时计算
					addDataCNT++;
				}else if(!keys0.contains(code1)&&!keys1.contains(code0)){
					keys0.remove(0);
					Map newMap = makeAMap(columns);
					newMap.put("DIFFTYPE", "3");
					newMap.put("DIFINDEX", null);
					datas1.add(i, newMap);
					Map m = (Map) datas0.get(i);
					m.put("DIFFTYPE", "3");
					m.put("DIFINDEX", null);
					difIndexList.add(i+"");// 存入差异行数的index以方便以后分页时计算
					remDataCNT++;
					
					i++;
					keys1.remove(0);
					newMap = makeAMap(columns);
					newMap.put("DIFFTYPE", "1");
					newMap.put("DIFINDEX", null);
					datas0.add(i, newMap);
					m = (Map) datas1.get(i);
					m.put("DIFFTYPE", "1");
					m.put("DIFINDEX", null);
					difIndexList.add(i+"");// 存入差异行数的index以方便以后分页时计算
					addDataCNT++;
				}else{
					// 当主键相同时，将所有数据进行比较
					keys0.remove(0);
					keys1.remove(0);
					Map m0 = (Map) datas0.get(i);
					Map m1 = (Map) datas1.get(i);
					StringBuffer sb = new StringBuffer();
					// BILLID is never compared. A column differs when the benchmark value is
					// non-null and not equal to the target's, or is null while the target's is
					// not; both null counts as equal.
					for(int j=0;j<columns.length;j++){
						if(!"BILLID".equalsIgnoreCase(columns[j])){
							if(m0.get(columns[j])!=null&&!m0.get(columns[j]).equals(m1.get(columns[j]))){
								sb.append(columns[j]).append("$");
							}else if(m0.get(columns[j])==null&&m1.get(columns[j])!=null){
								sb.append(columns[j]).append("$");
							}
						}
					}
					if(sb.length()>0){//存在不同
						// Drops the trailing $, e.g. "AMT$NAME$" becomes "AMT$NAME".
						sb.setLength(sb.length()-1);
						m0.put("DIFFTYPE", "2");
						m1.put("DIFFTYPE", "2");
						m0.put("DIFINDEX", sb.toString());
						m1.put("DIFINDEX", sb.toString());
						difIndexList.add(i+"");// 存入差异行数的index以方便以后分页时计算
						difDataCNT++;
					}else{//数据完全一样
						// Removing both rows and stepping i back puts the next pair at the same
						// index for the next pass.
						if(type==1){ // 1只显示差异数据
							datas0.remove(i);
							datas1.remove(i);
							i--;
						}else{
							m0.put("DIFFTYPE", "0");
							m1.put("DIFFTYPE", "0");
							m0.put("DIFINDEX", null);
							m1.put("DIFINDEX", null);
						}
					}
				}
			}
		}else{
			// 查找相同主键的基准数据和目标数据
			List dt0= new ArrayList();
			List dt1 = new ArrayList();
			List temp0 = new ArrayList();
			List temp1 = new ArrayList();
			
	//1、数据排序。根据基准数据的每一条基准数据与目标数据中的每条目标数据进行对比，算出两条数据的相似度
	//2、拿出相似度为列数的，将排列后的两条数据放入数据0和数据1中，其它数据放入暂存数据0和暂存数据1中
	//3、处理暂存数据0和暂存数据1列表:
	//3.1、若两列数据均不为空，拿出暂存数据1列表的第一条数据，与暂存数据0列表中的数据进行相似度比较，比例基准为第一条数据
	//3.2、若基准数据相似度大于目标数据，说明基准数据可能已经删除或没有。将暂存数据0的第一条数据加入到新数据0中，并在新数据1中增加一条空数据，暂存数据0这条数据删除
	//3.3、若基准数据相似度小于目标数据，说明目标数据可能有新增。将暂存数据1中的第一条数据加到新数据1中，并在新数据0中增加一条空数据， 暂存数据1这条数据删除
	//3.4、若相似度相当，说明这两条数据的区别较大，进行相似度比较，将数据加入到新数据列表中
			
			for (int i = 0; i < datas0.size(); i++) {
				Map m0 = (Map) datas0.get(i);
				for (int j = 0; j < datas1.size(); j++) {
					Map m1 = (Map) datas1.get(j);
					int level = getSimilarityLevel(m0,m1,columns);
					if (level == columns.length) {// 全数相等,说明为相同主键，相同数据
						// 主键相同，将之前的数据将以下stage分步处理
						temp0.clear();
						temp1.clear();
						for (int k = 0; k < i; k++) {
							temp0.add(datas0.remove(0));
						}
						for (int k = 0; k < j; k++) {
							temp1.add(datas1.remove(0));
						}
						
						// 同一组数据中，尽量找合并处理
						// 1、首先找出同组基准数据相似度最高的目标数据，标识以后，分别删除。放入新数据列表中
						// 2、如果基准数据多，删除的笔数就多，如果目标数据多，增加笔数就多
						
						dealWithTempList(temp0,temp1,dt0,dt1,columns,difIndexList);
						
						// With type 1 the identical pair is dropped; otherwise it is appended and
						// tagged 0.
						if(type==1){ // 1只显示差异数据
							datas0.remove(0);
							datas1.remove(0);
						}else{ // 2全部显示
							m0= (Map) datas0.remove(0);
							m1 = (Map) datas1.remove(0);
							m0.put("DIFFTYPE", "0");
							m1.put("DIFFTYPE", "0");
							m0.put("DIFINDEX", null);
							m1.put("DIFINDEX", null);
							dt0.add(m0);
							dt1.add(m1);
						}
						i = -1;
						break;
					}
				}
			}
			
			// 查不到相同主键时，说明需要查找相似度高的数据。然后判断
			
			dealWithTempList(datas0,datas1,dt0,dt1,columns,difIndexList);
			datas0 = dt0;
			datas1 = dt1;
			
			// The counts are taken from the benchmark-side tags, since every pair carries the same
			// tag on both rows.
			for(int i=0;i<datas0.size();i++){
				Map m = (Map) datas0.get(i);
				if("1".equals(m.get("DIFFTYPE"))){
					addDataCNT++;
				}else if("2".equals(m.get("DIFFTYPE"))){
					difDataCNT++;
				}else if("3".equals(m.get("DIFFTYPE"))){
					remDataCNT++;
				}
			}
		}
		
		// The result columns are the compared columns followed by DIFFTYPE and DIFINDEX, e.g.
		// [A,B] becomes [A,B,DIFFTYPE,DIFINDEX].
		String[] cols = new String[columns.length+2];
		for(int i=0;i<cols.length;i++){
			if(i==cols.length-2){//倒数第二列标识差异类型
				cols[i] = "DIFFTYPE";
			}else if(i==cols.length-1){//最后一列标识差异点
				cols[i] = "DIFINDEX";
			}else{
				cols[i] = columns[i];
			}
		}
		RecordSet rs0 = new RecordSet();
		RecordSet rs1 = new RecordSet();
		
		rs0.setColNames(cols);
		rs1.setColNames(cols);
		
		rs0.addAll(datas0);
		rs1.addAll(datas1);
		
		Map returnMap = new HashMap();
		// Row i of rs0 pairs with row i of rs1.
		returnMap.put("rs0", rs0);
		returnMap.put("rs1", rs1);
		
		// 统计新增数量, 统计删除数量, 统计相异数量
		
		returnMap.put("addCNT", addDataCNT + "");
		returnMap.put("remCNT", remDataCNT + "");
		returnMap.put("difCNT", difDataCNT + "");
		
	// 差异点相关
		returnMap.put("difIndex", difIndexList);

		return returnMap;
	}
	/**
	 * Moves the rows of temp0 and temp1 into datas0 and datas1 as aligned pairs, appending at the
	 * end and recording each new index in indexs. While both temp lists hold rows, each pass
	 * removes one benchmark row, one target row or one of each. Whatever is left afterwards
	 * becomes removals, then additions.
	 */
	private void dealWithTempList(List temp0,List temp1,List datas0, List datas1,String[] columns,List indexs){
		Map m0 = null;
		Map m1 = null;
		int baseLevel = 0;
		int maxLevel = 0;
		int baseLevel0 = 0;
		int maxLevel0 = 0;
		// m0 is always the first benchmark row, because each pass ends by setting i to -1 before
		// the loop increments it.
		for(int i=0;i<temp0.size();i++){
			m0 = (Map)temp0.get(i);
			// baseLevel is m0's score against the first target row. maxLevel ends as the score
			// just before the first drop along temp1, or the last score if none drops. Example:
			// scores 2, 4, 3 stop at the third row, pick the second row as m1, and give baseLevel
			// 2 and maxLevel 4.
			for(int j=0;j<temp1.size();j++){
				m1 = (Map)temp1.get(j);
				int level = getSimilarityLevel(m0,m1,columns);
				if(j==0){
					baseLevel = level;
					maxLevel = level;
				}
				if(level < maxLevel || j==temp1.size()-1){
					if(j>0&&level < maxLevel){
						m1 = (Map)temp1.get(j-1);
					}
					if(j==temp1.size()-1&&level>=maxLevel){
						maxLevel = level;
					}
					// The same scan runs over temp0 against the chosen m1, giving baseLevel0 and
					// maxLevel0.
					for(int k=0;k<temp0.size();k++){
						Map m = (Map)temp0.get(k);
						int tLevel = getSimilarityLevel(m,m1,columns);
						if(k==0){
							baseLevel0 = tLevel;
							maxLevel0 = tLevel;
						}
						if(tLevel < maxLevel0 || k==temp0.size()-1){
							if(k==temp0.size()-1&&tLevel>=maxLevel0){//若k循环到最后一个
								maxLevel0 = tLevel;
							}
							// The first target row scores lower against m0 than a later row, so it
							// is emitted as an addition opposite a blank row. Each scan stops at
							// its first drop, so maxLevel is never below baseLevel, nor maxLevel0
							// below baseLevel0. One of the three branches therefore always runs.
							if(baseLevel < maxLevel){// 把m1暂时当做新增加的数据
								Map newMap = makeAMap(columns);
								m1 = (Map)temp1.remove(0);
								newMap.put("DIFFTYPE", "1");
								m1.put("DIFFTYPE", "1");
								newMap.put("DIFINDEX", null);
								m1.put("DIFINDEX", null);
								datas0.add(newMap);
								datas1.add(m1);
								indexs.add((datas0.size()-1)+"");// 存入差异行数的index以方便以后分页时计算
							}else if(baseLevel0 < maxLevel0){// 把m0暂时当做要删除的数据
								Map newMap = makeAMap(columns);
								m0.put("DIFFTYPE", "3");
								newMap.put("DIFFTYPE", "3");
								m0.put("DIFINDEX", null);
								newMap.put("DIFINDEX", null);
								datas0.add(temp0.remove(0));
								datas1.add(newMap);
								indexs.add((datas0.size()-1)+"");// 存入差异行数的index以方便以后分页时计算
							}else if(baseLevel0==maxLevel0&&baseLevel==maxLevel){
								m0 = (Map)temp0.remove(0);
								m1 = (Map)temp1.remove(0);
								StringBuffer sb = new StringBuffer();
								for(int l=0;l<columns.length;l++){
									if(m0.get(columns[l])!=null&&!m0.get(columns[l]).equals(m1.get(columns[l]))){
										sb.append(columns[l]).append("$");
									}else if(m0.get(columns[l])==null&&m1.get(columns[l])!=null){
										sb.append(columns[l]).append("$");
									}
								}
								if(sb.length()>0)sb.setLength(sb.length()-1);
								m0.put("DIFFTYPE", "2");
								m1.put("DIFFTYPE", "2");
								m0.put("DIFINDEX", sb.toString());
								m1.put("DIFINDEX", sb.toString());
								datas0.add(m0);
								datas1.add(m1);
								indexs.add((datas0.size()-1)+"");// 存入差异行数的index以方便以后分页时计算
							}
							i=-1;
							break;
						}
						
						maxLevel0 = tLevel;
					}
					break;
				}
				maxLevel = level;
			}
		}
		// 把剩余的都当做要删除数据处理
		for(int i=0;i<temp0.size();){
			m0 = (Map)temp0.remove(i);
			Map newMap = makeAMap(columns);
			m0.put("DIFFTYPE", "3");
			newMap.put("DIFFTYPE", "3");
			m0.put("DIFINDEX", null);
			newMap.put("DIFINDEX", null);
			datas0.add(m0);
			datas1.add(newMap);
			indexs.add((datas0.size()-1)+"");// 存入差异行数的index以方便以后分页时计算
		}
		// 把剩余的数据都当做要增加数据处理
		for(int i=0;i<temp1.size();){
			Map newMap = makeAMap(columns);
			m1 = (Map)temp1.remove(i);
			newMap.put("DIFFTYPE", "1");
			m1.put("DIFFTYPE", "1");
			newMap.put("DIFINDEX", null);
			m1.put("DIFINDEX", null);
			datas0.add(newMap);
			datas1.add(m1);
			indexs.add((datas0.size()-1)+"");// 存入差异行数的index以方便以后分页时计算
		}
	}
	
	/**
	 * 获取两条数据在给定列上值相同的列数作为相似度
	 * @param m0
	 * @param m1
	 * @return
	 */
	private int getSimilarityLevel(Map m0,Map m1,String[] columns){
		int level = 0;
		for(int i=0;i<columns.length;i++){
			if(m0.get(columns[i])!=null&&m0.get(columns[i]).equals(m1.get(columns[i]))){
				level++;
			}else if(m0.get(columns[i])==null&&m1.get(columns[i])==null){
				level++;
			}
		}
		return level;
	}
	
	/**
	 * Builds the blank row placed opposite an unmatched row; every compared column is present with
	 * a null value.
	 */
	private Map makeAMap(String[] columns){
		Map map = new HashMap();
		for(int i=0;i<columns.length;i++){
			map.put(columns[i], null);
		}
		return map;
	}
	
	/**
	 * Aligns two column lists by position, inserting placeholder entries flagged isnull "1" so
	 * that matching names sit at the same index. Example: with [A,B,C] against [A,C], at index 1 C
	 * is pending in the benchmark and B is absent from the target, so a B placeholder goes into
	 * the target, giving [A,B,C] on both.
	 */
	public void fillNullColumnByCompare(List columns0,List columns1){
		List codes0 = new ArrayList();
		List codes1 = new ArrayList();
		for(int i=0;i<columns0.size();i++){
			Map map = (Map) columns0.get(i);
			codes0.add(map.get("columnname"));
		}
		for(int i=0;i<columns1.size();i++){
			Map map = (Map) columns1.get(i);
			codes1.add(map.get("columnname"));
		}
		
		for(int i =0;i< (codes0.size()<codes1.size()?codes1.size():codes0.size());i++){
			String code0 = null;
			String code1 = null;
			// Past the end of codes0, get throws, and the target's name at i is copied into the
			// benchmark as a placeholder.
			try{
				code0 = (String) codes0.get(i);
			}catch (Exception e) {
				codes0.add(i,codes1.get(i));
				Map newMap = new HashMap();
				newMap.put("columnname", codes1.get(i));
				newMap.put("isnull", "1");
				columns0.add(i, newMap);
				continue;
			}
			try{
				code1 = (String) codes1.get(i);
			}catch (Exception e) {
				codes1.add(i,codes0.get(i));
				Map newMap = new HashMap();
				newMap.put("columnname", codes0.get(i));
				newMap.put("isnull", "1");
				columns1.add(i, newMap);
				continue;
			}
			
			if(codes0.contains(code1)&&!codes1.contains(code0)){
				codes1.add(i,code0);
				Map newMap = new HashMap();
				newMap.put("columnname", code0);
				newMap.put("isnull", "1");
				columns1.add(i, newMap);
			}else if(!codes0.contains(code1)&&codes1.contains(code0)){
				codes0.add(i,code1);
				Map newMap = new HashMap();
				newMap.put("columnname", code1);
				newMap.put("isnull", "1");
				columns0.add(i, newMap);
			}else if(!codes0.contains(code1)&&!codes1.contains(code0)){
				codes1.add( i,code0);
				Map newMap = new HashMap();
				newMap.put("columnname", code0);
				newMap.put("isnull", "1");
				columns1.add(i, newMap);
				
				i++;
				codes0.add( i,code1);
				Map newMap1 = new HashMap();
				newMap1.put("columnname", code1);
				newMap1.put("isnull", "1");
				columns0.add(i, newMap1);
			}
		}
	}
	
	/**
	 * For each column flagged isdef "1", replaces that column's value in every row with the entry
	 * from the column's elementData map, looked up by the value's string form; a null value is
	 * looked up as "null".
	 */
	private void replaceNameVal2Data(List data,List columns){
		for(int i=0;i<data.size();i++){
			Map rec = (Map)data.get(i);
			for(int j=0;j<columns.size();j++){
				Map column = (Map)columns.get(j);
				if(column.get("isdef")!=null&&"1".equals(column.get("isdef"))){//带代码配置的字段
					Map elementMap = (Map)column.get("elementData");
					Object nameValue = elementMap.get(rec.get(column.get("columnname"))+"");
					rec.put(column.get("columnname"), nameValue);
				}
			}
		}
	}
	
	/**
	 * 获取备份表字段基本信息
	 * 去掉名称列，并在对应代码字段下标注 name列
	 * @param bakTableCode 备库表名
	 * @return
	 */
	public List getBAKTableQueryColumns(String bakTableCode){
		// Example: columns AGCODE and AGCODE_BNAME become a single AGCODE entry with namecode
		// AGCODE_BNAME. The removal pass walks backwards over the list from result-set metadata.
		List columns = dataBackupBO.getAllColumnsByRSMetaData(bakTableCode);
		List nameCols = new ArrayList();
		for(int i=columns.size()-1;i>=0;i--){
			Map m =  (Map)columns.get(i);
			String columnCode = (String)m.get("columnname");
			if(columnCode.endsWith("_BNAME")){
				nameCols.add(columnCode);
				columns.remove(m);
			}
		}
		for(int i=0;i<columns.size();i++){
			Map m =  (Map)columns.get(i);
			String columnCode = (String)m.get("columnname");
			if(nameCols.contains(columnCode+"_BNAME")){
				m.put("namecode", columnCode+"_BNAME");
			}
		}
		return columns;
	}
	
	/**
	 * 根据表名获取表列的基本信息，过滤掉代码型值
	 * @param tableCode  表名
	 * @return
	 */
	public List getAllColumns(String tableCode){
		List list = dataBackupBO.getAllColumnsAndNameCols(tableCode);
		// Walks backwards so that removing an entry whose isdef is "2" does not skip the entry
		// after it.
		for(int i=list.size()-1;i>=0;i--){
			Map map = (Map) list.get(i);
			if(map.get("isdef")!=null&&"2".equals(map.get("isdef"))){//字典名称字段
				list.remove(i);
			}
		}
		return list;
	}

}
