/*
 * Maintains the general-ledger column settings that tie a ledger column to a source element, and
 * keeps the data dictionary's column records in step with them. updateGLColumn is the main path.
 * It refuses to run unless the "init" setting is "是", then validates the submission with
 * checkUnique and checkCodeDeleteable. It loads the dictionary columns of T_GLRECORD and of every
 * control-type table into one map, and processOneColumn copies each submitted column onto its
 * stored record and onto the matching dictionary column of every loaded table. The other finders
 * read through the DAO or reshape its list into maps keyed by code or element.
 */
package gov.calridor.fasp.gl.ctrltype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Four collaborators are injected through setters and must be set before any method is called.
 */
public class ControlColumnBO implements IControlColumnBO {
	private ISystemSetService sysSetService;

	private IDictionaryService theDictionaryService;

	private IControlTypeDAO ctrlTypeDAO;

	private IFinanceManagerService financeManagerService;

	/**
	 * Hands the column list to the dictionary service and returns whatever list that service gives
	 * back.
	 */
	@SuppressWarnings("unchecked")
	public List updateDicColumns(List columns, CtrlTypeDTO ctrlType)
			throws AppException {
		columns = theDictionaryService.updateColumn(columns);
		return columns;
	}

	/**
	 * Looks up the control type's table in upper case and keeps only the columns that have a
	 * source element.
	 */
	@SuppressWarnings("unchecked")
	public List findColumnByTable(CtrlTypeDTO ctrlTypeDTO) throws AppException {
		String table = ctrlTypeDTO.getCtrltable().toUpperCase();
		List columns = theDictionaryService.findColumnByTableCode(table);
		List arrGLColumn = new ArrayList();

		for (int j = 0; j < columns.size(); j++) {
			ColumnDTO column = (ColumnDTO) columns.get(j);
			// Only null is filtered out, so a column whose source element is an empty string is
			// still returned.
			if (column.getSourceelement() != null) {
				arrGLColumn.add(column);
			}
		}
		return arrGLColumn;
	}

	/**
	 * Returns the stored GL columns carrying their new values, in the order they were submitted.
	 * All checks and the whole per-column loop run before the first write, so an exception from
	 * any of them means neither the DAO update nor the dictionary update is issued.
	 */
	@SuppressWarnings("unchecked")
	public List updateGLColumn(List glColumns) throws AppException {
		// 检查是否初始化阶段
		if (!this.isInit())
			throw new AppException("70006");

		// check column code and element
		checkUnique(glColumns);

		// check column code delete
		checkCodeDeleteable(glColumns);

		List ctrltypes = this.ctrlTypeDAO.findAllCtrlType();

		HashMap hmDicColumns = new HashMap();
		List arrTableCode = new ArrayList();
		// T_GLRECORD is always the first table, followed by each control type's table in upper
		// case.
		arrTableCode.add("T_GLRECORD");
		for (int i = 0; i < ctrltypes.size(); i++) {
			CtrlTypeDTO dto = (CtrlTypeDTO) ctrltypes.get(i);
			arrTableCode.add(dto.getCtrltable().toUpperCase());
		}

		// 装载所有业务数据字典表的列信息
		for (int i = 0; i < arrTableCode.size(); i++) {
			String sTableCode = (String) arrTableCode.get(i);
			// Keys have the form "TABLE.COLUMN" in upper case, so table t_x with column ab is
			// stored as "T_X.AB".
			this.loadTableColumns(hmDicColumns, sTableCode);
		}

		// Receives one dictionary column per table for each submitted column, so three tables and
		// two submitted columns yield six entries.
		List arrDicColumns = new ArrayList(); // 有变化的的数据字典表的列
		List arrReturn = new ArrayList();
		for (int i = 0; i < glColumns.size(); i++) {
			GLColumnDTO glColumn = (GLColumnDTO) glColumns.get(i);
			GLColumnDTO oldGLColumn = this.processOneColumn(hmDicColumns,
					arrTableCode, arrDicColumns, glColumn);
			arrReturn.add(oldGLColumn);
		}
		// 更新会计档案信息表中指定的字段
		this.ctrlTypeDAO.updateGLColumn(arrReturn);
		// 更新数据字典
		this.theDictionaryService.updateColumn(arrDicColumns);
		return arrReturn;
	}

	// code and element check
	private void checkUnique(List glColumns) throws AppException {

		HashSet eleCodeSet = new HashSet();
		HashSet colCodeSet = new HashSet();
		// check modified form List
		for (int i = 0; i < glColumns.size(); i++) {
			GLColumnDTO col = (GLColumnDTO) glColumns.get(i);
			colCodeSet.add(col.getColumncode());
			String sourceele = col.getSourceelement();
			if (sourceele != null && !sourceele.equals("")) {
				if (eleCodeSet.contains(sourceele))
					throw new AppException("70047");
				eleCodeSet.add(sourceele);
			}
		}
		// check form db now
		List allGLCols = findAllGLColumns();
		for (int i = 0; i < allGLCols.size(); i++) {
			GLColumnDTO col = (GLColumnDTO) allGLCols.get(i);
			if (!colCodeSet.contains(col.getColumncode())
					&& eleCodeSet.contains(col.getSourceelement())) {
				throw new AppException("70047");
			}
		}
	}

	/**
	 * Acts only when a column's stored source element is non-empty and its new one is null or
	 * empty, meaning the link is being cleared. The dictionary is then asked whether the
	 * T_GLCOLUMN row keyed by that column code is referenced. A null list returns at once.
	 */
	private void checkCodeDeleteable(List glColumns) throws AppException {
		if (glColumns == null) {
			return;
		}
		Iterator it = glColumns.iterator();
		while (it.hasNext()) {
			GLColumnDTO newColumn = (GLColumnDTO) it.next();
			GLColumnDTO oldColumn = this.ctrlTypeDAO
					.findGLColumnByPK(newColumn.getColumncode());
			if (oldColumn.getSourceelement() != null && !oldColumn.getSourceelement().equals("") && ((newColumn.getSourceelement() == null)||newColumn.getSourceelement().equals(""))){
				String tips = theDictionaryService.existRefDataTips(
						"T_GLColumn".toUpperCase(), new StringBuffer()
								.append(oldColumn.getColumncode()).toString());
				if (tips != null && !tips.equals("")) {
					HashMap map = new HashMap();
					// The message parameter "m" is the text between the first ':' and the first
					// '-', so tips "a:bcd-e" gives "bcd".
					map.put("m",tips.substring(tips.indexOf(":") + 1,tips.indexOf("-")));
					throw new AppException("70048",map, "");
				}
			}
		}
	}

	/**
	 * Loads the stored column with the same code and copies the four fields onto it. It then
	 * relinks that code's dictionary column in every loaded table and adds each one to
	 * arrDicColumns. The changed stored column is returned so the caller can write it.
	 */
	private GLColumnDTO processOneColumn(HashMap hmDicColumns, List arrTableCode,
			List arrDicColumns, GLColumnDTO glColumn) throws AppException {

		GLColumnDTO oldGLColumn = (GLColumnDTO) this.ctrlTypeDAO
				.findGLColumnByPK(glColumn.getColumncode());
		// Only the change from 1 to 0 of iscoa triggers the shared-element check; any other change
		// is accepted without it.
		if (glColumn.getIscoa() == 0 && oldGLColumn.getIscoa() == 1) {
			// 检查是否有共享字段
			this.checkFMElements(oldGLColumn);
		}

		// 更新字段信息“是否科目要素”、“要素代码”、“要素名称”、“描述字段”
		oldGLColumn.setIscoa(glColumn.getIscoa());
		oldGLColumn.setSourceelement(glColumn.getSourceelement());
		oldGLColumn.setElementname(glColumn.getElementname());
		oldGLColumn.setIsdescription(glColumn.getIsdescription()); // 是否描述字段

		// 更新字典表中的字段信息
		String sTableCode;
		for (int j = 0; j < arrTableCode.size(); j++) {
			sTableCode = (String) arrTableCode.get(j);
			// sTableCode is already upper case, and the column code is upper-cased here, so the
			// key matches the keys built by loadTableColumns.
			ColumnDTO column = (ColumnDTO) hmDicColumns.get(new StringBuffer(
					String.valueOf(sTableCode)).append(".").append(
					glColumn.getColumncode().toUpperCase()).toString());
			// 原字段错误数据字典中无此字段
			if (column == null) {
				HashMap hm = new HashMap();
				hm.put("<TABLECODE>", sTableCode);
				// Throws on the first table that lacks the column, with that table code as the
				// <TABLECODE> parameter.
				throw new AppException("70001", hm, "I");
			}
			arrDicColumns.add(column);

			// The source table is cleared, and the source element and name take the submitted
			// element code and element name.
			column.setSourcetable(null);
			column.setSourceelement(glColumn.getSourceelement());
			column.setName(glColumn.getElementname());
		}
		return oldGLColumn;
	}

	@SuppressWarnings("unchecked")
	private void checkFMElements(GLColumnDTO oldGLColumn) throws AppException {
		List usedElement = this.financeManagerService.getUsedElement4Account();
		for (Iterator iter = usedElement.iterator(); iter.hasNext();) {
			ElementDTO element = (ElementDTO) iter.next();
			String sourceelement = oldGLColumn.getSourceelement();
			if (sourceelement == null) {
				return;
			}
			if (sourceelement.toLowerCase().equals(
					element.getElementcode().toLowerCase())) {
				throw new AppException("70030");
			}
		}
	}

	private boolean isInit() {
		SystemSetDTO systemSetDTO = this.sysSetService
				.findSystemSetByCode("init");
		// Comparing from the literal side means a null paramdata yields false instead of throwing.
		return "是".equals(systemSetDTO.getParamdata());
	}

	@SuppressWarnings("unchecked")
	private void loadTableColumns(HashMap hmColumns, String sTableCode)
			throws AppException {
		List arr = this.theDictionaryService.findColumnByTableCode(sTableCode);
		for (int i = 0; i < arr.size(); i++) {
			ColumnDTO column = (ColumnDTO) arr.get(i);
			hmColumns.put(new StringBuffer(String.valueOf(sTableCode
					.toUpperCase())).append(".").append(
					column.getColumncode().toUpperCase()).toString(), column);
		}
	}

	public List findEnabledGLColumns() {
		return ctrlTypeDAO.findEnabledGLColumns();
	}

	@SuppressWarnings("unchecked")
	public Map findGLColumnsMap() {
		List arrColumn = ctrlTypeDAO.findEnabledGLColumns();
		Map columnMap = new HashMap();
		GLColumnDTO column;
		for (Iterator it = arrColumn.iterator(); it.hasNext();) {
			column = (GLColumnDTO) it.next();
			columnMap.put(column.getColumncode(), column);
		}
		return columnMap;
	}

	@SuppressWarnings("unchecked")
	public Map findGLColumnsMapElementKey() {
		List arrColumn = ctrlTypeDAO.findEnabledGLColumns();
		Map columnMap = new HashMap();
		GLColumnDTO column;
		for (Iterator it = arrColumn.iterator(); it.hasNext();) {
			column = (GLColumnDTO) it.next();
			columnMap.put(column.getSourceelement(), column);
		}
		return columnMap;
	}

	public List findAllGLColumns() {
		return ctrlTypeDAO.findAllGLColumns();
	}

	@SuppressWarnings("unchecked")
	public Map findCOA() throws AppException {
	    return ctrlTypeDAO.findCOA();
	}
	
	public void setTheDictionaryService(
			IDictionaryService theDictionaryService) {
		this.theDictionaryService = theDictionaryService;
	}

	public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO) {
		this.ctrlTypeDAO = ctrlTypeDAO;
	}

	public void setFieldService(IRuFieldService fieldService) {

	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	public void setFinanceManagerService(
			IFinanceManagerService financeManagerService) {
		this.financeManagerService = financeManagerService;
	}
}
