/*
 * Applies an imported list of ExImportDTO by comparing the level number of the import with the
 * current one. When the current level is higher, form definitions are distributed: absent tables
 * are inserted with their heads and columns and then created, while existing tables receive only
 * the head/column pairs they lack, which are also added as physical columns. When the current
 * level is lower, the imported rows are batch-inserted into existing tables. Equal levels are
 * rejected. formDefineDAO must be set through its setter before definitions can be distributed.
 */
package gov.calridor.fasp.ifmis.datacommon.fillform.util;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.sql.JdbcTemplateUtil;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataUtil;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dao.FormDefineDAO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormColumnDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormHeadDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormInfoDTO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 导入数据
 * <p>
 * 根据导入数据的级次与当前级次比较，决定发放表定义或汇总数据
 */
public class DataImport {
	
	/** 采集表信息Dao */
	private FormDefineDAO formDefineDAO;

	/**
	 * Fetches the DataUtil bean on every call rather than keeping a reference.
	 */
	private DataUtil getDataUtil() {
		return (DataUtil) FramestrutsFactory.getBean("dc.DataUtil");
	}

	/**
	 * 导入数据
	 */
	public void importTableInfo(List list) throws AppException {
		// The whole import takes its level from the first entry only; an empty list leaves it at
		// 0, and a value that is not numeric throws NumberFormatException.
		int currentLevelno = Integer.parseInt(getDataUtil().getSystemSet("dc_levelno")),importLevelno = 0;
		if(list != null && !list.isEmpty())
			importLevelno = Integer.parseInt((((ExImportDTO)list.get(0))).getLevelno());
		// For example, current 2 and imported 1 runs issuedData, current 1 and imported 2 runs
		// reportData, and equal values throw.
		if (currentLevelno > importLevelno)
			// 发放数据 低 -> 高
			issuedData(list);
		else if (currentLevelno < importLevelno)
			// 数据汇总 高 -> 低
			reportData(list);
		else
			throw new AppException("0", "同级次的数据导来导去的干嘛！");
	}

	/**
	 * 数据发放 低 -> 高
	 */
	private void issuedData(List list) throws AppException {
		// Keyed by table code, so a later entry with the same code replaces an earlier one.
		Map exImportMap = new HashMap();
		for (Iterator it = list.iterator(); it.hasNext();) {
			ExImportDTO exImport = (ExImportDTO) it.next();
			exImportMap.put(exImport.getTableCode(), exImport);
		}
		// 抽出当前级次是否有该表
		Map currentTableMap = getDataUtil().hasTable(
				(String[]) exImportMap.keySet().toArray(
						new String[exImportMap.size()]));
		List formInsertList = new ArrayList();
		List columnInsertList = new ArrayList();
		List headInsertList = new ArrayList();
		// For each table code, the columns that must be added physically to tables that already
		// exist here.
		Map createColumnMap = new HashMap(); // 需要新增的列
		for (Iterator it = exImportMap.keySet().iterator(); it.hasNext();) {
			String tableCode = (String) it.next();
			ExImportDTO exImport = (ExImportDTO) exImportMap.get(tableCode);
			// A null in hasTable's result means the table does not exist at this level.
			if (currentTableMap.get(tableCode) == null) {
				// 当前级次无此表、直接保存
				formInsertList.add(exImport.getForm());
				headInsertList.addAll(exImport.getHead());
				columnInsertList.addAll(exImport.getColumn());
			} else {
				// 当前级次有此表、看看表头是否一致
				FormInfoDTO currentInfo = getDataUtil().findFormByTableCode(0, tableCode);
				List importHeadList = exImport.getHead();
				List importColumnList = exImport.getColumn();
				// Heads and columns are paired by position, so the lists must have equal length;
				// otherwise the import stops before anything is written.
				if (importHeadList.size() != importColumnList.size())
					throw new AppException("0", new StringBuffer().append("采集表<")
							.append(exImport.getForm().getName()).append(
									">表头数量和列数量不相等!").toString());
				for (int j = 0; j < importHeadList.size(); j++) {
					FormHeadDTO importHead = (FormHeadDTO) importHeadList.get(j);
					// Only heads whose column code is unknown here are taken, together with the
					// column at the same index; for example, imported [A, B, C] against current
					// [A, C] adds B and its column.
					if (!currentInfo.hasHeadColumn(importHead.getColumncode())) {
						FormColumnDTO importColumn = (FormColumnDTO) importColumnList.get(j);
						headInsertList.add(importHead);
						columnInsertList.add(importColumn);
						if (createColumnMap.get(tableCode) == null)
							createColumnMap.put(tableCode, new ArrayList());
						List tempColumns = (List) createColumnMap.get(tableCode);
						tempColumns.add(importColumn);
						createColumnMap.put(tableCode, tempColumns);
					}
				}
			}
		}
		currentTableMap = null;
		// 插入数据
		formDefineDAO.batchInsertForm(formInsertList, false);
		formDefineDAO.insertFormHead(headInsertList, false);
		formDefineDAO.insertFormColumn(columnInsertList, false);
		// 新增字段
		for (Iterator it = createColumnMap.keySet().iterator(); it.hasNext();) {
			String tableCode = (String) it.next();
			// New columns are added to the physical table one at a time.
			List columnList = (List) createColumnMap.get(tableCode);
			for (Iterator columnIt = columnList.iterator(); columnIt.hasNext();)
				getDataUtil().addTableColumn(tableCode,	(FormColumnDTO) columnIt.next());
		}
		// 创建表
		for (Iterator it = formInsertList.iterator(); it.hasNext();) {
			FormDTO form = (FormDTO) it.next();
			ExImportDTO exImport = (ExImportDTO) exImportMap.get(form.getTablecode());
			// A new table is created from its full imported column list and the form's primary
			// key.
			getDataUtil().createTable(form.getTablecode(),form.getPrimarykey(), exImport.getColumn());
		}
		exImportMap = null;
	}

	/**
	 * 数据汇总 高 -> 低
	 */
	private void reportData(List list) throws AppException {
		for (Iterator it = list.iterator(); it.hasNext();) {
			ExImportDTO eximport = (ExImportDTO) it.next();
			List datas = eximport.getData();
			// Tables with no rows are skipped without looking up their definition.
			if(datas == null || datas.isEmpty())
				continue;
			String tableCode = eximport.getTableCode();
			FormInfoDTO formInfo = getDataUtil().findFormByTableCode(0, tableCode);
			JdbcTemplateUtil jdbc = new JdbcTemplateUtil(getDataUtil().getJdbcTemplate());
			// Each table gets its own JdbcTemplateUtil over the shared JdbcTemplate, and its rows
			// are inserted against the local definition loaded just above, with LEVELNO passed as
			// the only named column.
			jdbc.batchInsertDatas(formInfo, datas, true, new String[]{"LEVELNO"});
		}
	}

	public FormDefineDAO getFormDefineDAO() {
		return formDefineDAO;
	}

	/**
	 * Setter through which issuedData receives the DAO it writes definitions with.
	 */
	public void setFormDefineDAO(FormDefineDAO formDefineDAO) {
		this.formDefineDAO = formDefineDAO;
	}
}
