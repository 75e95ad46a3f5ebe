/*
 * Validates and applies edits to general-ledger control columns, keeps the dictionary entries for
 * the same column in T_GLRECORD and T_GLBDGCTRL in step with them, and offers lookups of enabled
 * columns by several keys. updateGLColumn drives an edit: it requires the "init" system setting to
 * be "1" and runs checkUnique and checkCodeDeleteable. It then loads both tables' dictionary
 * columns into one map and lets processOneColumn copy each edit onto the stored row and its
 * dictionary columns. The stored rows go to the DAO and the dictionary columns to the dictionary
 * service. All services arrive through setters and must be set before any call.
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

public class ControlColumnBO implements IControlColumnBO {

	private ISystemSetService sysSetService;

	private IDictionaryService theDictionaryService;

	private IControlTypeDAO ctrlTypeDAO;

	private IFinanceManagerService financeManagerService;

	/**
	 * Returns whatever the dictionary service gives back for the list, not the list passed in.
	 */
	public List updateDicColumns(List columns, CtrlTypeDTO ctrlType)
			throws AppException {
		columns = theDictionaryService.updateColumn(columns);
		return columns;
	}

	/**
	 * 通过表明得到该表对应的列
	 * 
	 * @param ctrlTypeDTO
	 * @return
	 */
	public List findColumnByTable(CtrlTypeDTO ctrlTypeDTO) throws AppException {
		// The table code is upper-cased before the dictionary lookup.
		String table = ctrlTypeDTO.getCtrltable().toUpperCase();
		List columns = theDictionaryService.findColumnByTableCode(table);
		List arrGLColumn = new ArrayList();
		for (int j = 0; j < columns.size(); j++) {
			ColumnDTO column = (ColumnDTO) columns.get(j);
			// Only columns whose source element is non-null are kept, so an empty-string element
			// still passes; five columns with two null elements yield three.
			if (null != column.getSourceelement()) {
				arrGLColumn.add(column);
			}
		}

		return arrGLColumn;
	}

	public List updateGLColumn(List glColumns) throws AppException {
		// 系统是否提取控制项目字段设置参数
		if (false == isInit()) {
			throw new AppException("70006");
		}
		// Both checks run before anything is loaded or written, so a rejected request changes
		// neither store.
		checkUnique(glColumns);
		// 首先检查要置空的字段是否已经被使用，如果已经被使用则不允许置空
		checkCodeDeleteable(glColumns);
		// 将所有字典字段读入
		HashMap hmDicColumns = new HashMap();
		// Both tables share one map keyed "TABLE.COLUMN" in upper case, so each column code is
		// found once per table.
		List arrTableCode = new ArrayList(); /* 待更新表，不包含日记帐缓存表T_GLRECORD_CACHE */
		arrTableCode.add("T_GLRECORD");
		arrTableCode.add("T_GLBDGCTRL");
		for (int i = 0; i < arrTableCode.size(); i++) {
			String sTableCode = arrTableCode.get(i).toString();
			loadTableColumns(hmDicColumns, sTableCode);
		}

		// 将更新数据保存到字典表中
		List arrDicColumns = new ArrayList();
		List arrReturn = new ArrayList();
		// Each edit adds one stored row to arrReturn and one dictionary column per table to
		// arrDicColumns; three edits give 3 rows and 6 columns.
		for (int i = 0; i < glColumns.size(); i++) {
			GLColumnDTO glColumn = (GLColumnDTO) glColumns.get(i);
			GLColumnDTO oldGLColumn = this.processOneColumn(hmDicColumns,
					arrTableCode, arrDicColumns, glColumn);

			arrReturn.add(oldGLColumn);
		}

		// 更新字典列、控制分类项目表
		ctrlTypeDAO.updateGLColumn(arrReturn);
		theDictionaryService.updateColumn(arrDicColumns);
		return arrReturn;
	}

	/**
	 * First pass, within the request: a non-empty source element given twice throws 70047. Second
	 * pass, against every stored column not in the request: holding a requested element also
	 * throws 70047. Requesting "X" on column A fails if unchanged column B already has "X".
	 * Columns in the request are skipped because their stored element is being replaced.
	 */
	private void checkUnique(List glColumns) throws AppException {
		HashSet elementCodeSet = new HashSet();
		HashSet columnCodeSet = new HashSet();

		// 检查当前的Glcolumns中是否有重复的
		for (int i = 0; i < glColumns.size(); i++) {
			GLColumnDTO column = (GLColumnDTO) glColumns.get(i);
			columnCodeSet.add(column.getColumncode());

			String sourceelement = column.getSourceelement();

			if (null != sourceelement && !sourceelement.equals("")) {
				if (elementCodeSet.contains(sourceelement))
					throw new AppException("70047");
				else
					elementCodeSet.add(sourceelement);
			}
		}

		// 检查当前Gl_column表中是否有重复的,如果不是当前修改的列，那么检查内置字段编码是否有和修改的重复
		List allColumns = findAllGLColumns();
		for (int i = 0; i < allColumns.size(); i++) {
			GLColumnDTO column = (GLColumnDTO) allColumns.get(i);
			if (!columnCodeSet.contains(column.getColumncode())
					&& elementCodeSet.contains(column.getSourceelement()))
				throw new AppException("70047");
		}

	}

	/**
	 * 检查项目代码是否可以删除（不能被科目或者主控项目引用）
	 * 
	 * @param glColumns
	 * @throws AppException
	 */
	private void checkCodeDeleteable(List glColumns) throws AppException {
		// A null list means nothing to check.
		if (glColumns == null)
			return;
		for (Iterator it = glColumns.iterator(); it.hasNext();) {
			GLColumnDTO newColumn = (GLColumnDTO) it.next();
			GLColumnDTO oldColumn = ctrlTypeDAO
					.findGLColumnByPK(newColumn.getColumncode());

			// Only a change from a non-empty stored element to null or empty counts as clearing;
			// switching to another element is not checked here.
			if (oldColumn.getSourceelement() != null
					&& !oldColumn.getSourceelement().equals("")
					&& (newColumn.getSourceelement() == null || newColumn
							.getSourceelement().equals("")))// 说明是删除了这个代码
			{
				String table = "T_GLColumn".toUpperCase();
				// 检查是否该字段已经被使用，不能删除
				String tips = theDictionaryService.existRefDataTips(table,
						oldColumn.getColumncode() + "");

				if (null != tips && !tips.equals("")) {
					HashMap map = new HashMap();
					// The text between the first ":" and the first "-" fills the "m" placeholder,
					// e.g. "A:Budget-3" gives "Budget".
					map.put("m", tips.substring(tips.indexOf(":") + 1,
							tips.indexOf("-")));
					throw new AppException("70048", map, "");
				}
			}
		}

	}

	/**
	 * 根据更新控制项目表的信息，处理字典
	 * @param hmDicColumns
	 * @param arrTableCode
	 * @param arrDicColumns
	 * @param glColumn
	 * @return
	 * @throws AppException
	 */
	private GLColumnDTO processOneColumn(HashMap hmDicColumns,
			List arrTableCode, List arrDicColumns, GLColumnDTO glColumn)
			throws AppException {
		// The stored row is modified in place and returned so the caller can save it.
		GLColumnDTO oldGLColumn = ctrlTypeDAO
				.findGLColumnByPK(glColumn.getColumncode());

		// 如果iscoa由科目->内置，将会判断下有没有使用过科目元素
		if (glColumn.getIscoa() == 0 && oldGLColumn.getIscoa() == 1) {
			// This must run before the source element is overwritten below, because
			// checkFMElements reads the old element.
			checkFMElements(oldGLColumn);
		}

		oldGLColumn.setIscoa(glColumn.getIscoa());
		oldGLColumn.setSourceelement(glColumn.getSourceelement());
		oldGLColumn.setElementname(glColumn.getElementname());
		oldGLColumn.setIsdescription(glColumn.getIsdescription());

		// 更新column字典表相关表字段
		for (int j = 0; j < arrTableCode.size(); j++) {
			String sTableCode = arrTableCode.get(j).toString();
			// The key is built like the keys in loadTableColumns; the table codes in the list are
			// already upper case.
			ColumnDTO column = (ColumnDTO) hmDicColumns.get(sTableCode + "."
					+ glColumn.getColumncode().toUpperCase());
			if (null == column) {
				HashMap hm = new HashMap();
				hm.put("<TABLECODE>", sTableCode);

				// Throws 70001 naming the table that lacks the column.
				throw new AppException("70001", hm, "I");
			}

			arrDicColumns.add(column);

			// 置空sourcetable，设置sourceelement和name
			column.setSourcetable(null);
			column.setSourceelement(glColumn.getSourceelement());
			column.setName(glColumn.getElementname());
		}
		return oldGLColumn;
	}

	/**
	 * 核算维度元素中是否使用了科目类元素。
	 * 
	 * @param oldGLColumn
	 * @throws AppException
	 */
	private void checkFMElements(GLColumnDTO oldGLColumn) throws AppException {
		// The old element is compared case-insensitively with each element from
		// getUsedElement4Account, and a match throws 70030. A null old element or an empty list
		// passes.
		List usedElement = financeManagerService.getUsedElement4Account();
		for (Iterator it = usedElement.iterator(); it.hasNext();) {
			ElementDTO element = (ElementDTO) it.next();
			String sourceelement = oldGLColumn.getSourceelement();

			if (sourceelement == null)
				return;
			// 核算维度中已经存在科目
			if (sourceelement.toLowerCase().equals(
					element.getElementcode().toLowerCase())) {
				throw new AppException("70030");
			}
		}

	}

	private boolean isInit() {
		SystemSetDTO systemSetDTO = sysSetService
				.findSystemSetByCode("init");
		// True only when the setting's data is exactly "1".
		return "1".equals(systemSetDTO.getParamdata());
	}

	private void loadTableColumns(HashMap hmColumns, String sTableCode)
			throws AppException {
		List arr = theDictionaryService.findColumnByTableCode(sTableCode);
		for (int i = 0; i < arr.size(); i++) {
			ColumnDTO column = (ColumnDTO) arr.get(i);
			// Both parts are upper-cased, e.g. table t_glrecord and column abc give
			// "T_GLRECORD.ABC".
			hmColumns.put(sTableCode.toUpperCase() + "."
					+ column.getColumncode().toUpperCase(), column);
		}
	}

	public List findEnabledGLColumns() {
		return ctrlTypeDAO.findEnabledGLColumns();
	}

	/**
	 * 获取可用的内置字段Map：Key为columncode，Value为glcolumn对象
	 */
	public Map findGLColumnsMap() {
		List arrColumn = ctrlTypeDAO.findEnabledGLColumns();
		Map columnMap = new HashMap();
		for (Iterator it = arrColumn.iterator(); it.hasNext();) {
			GLColumnDTO column = (GLColumnDTO) it.next();
			// A later column with the same code replaces an earlier one.
			columnMap.put(column.getColumncode(), column);
		}
		return columnMap;
	}

	/**
	 * 获取可用的内置字段Map：Key为sourceelement，Value为glcolumn对象
	 */
	public Map findGLColumnsMapElementKey() {
		List arrColumn = ctrlTypeDAO.findEnabledGLColumns();
		Map columnMap = new HashMap();
		for (Iterator it = arrColumn.iterator(); it.hasNext();) {
			GLColumnDTO column = (GLColumnDTO) it.next();
			// Columns sharing a source element, null included, keep only the last one in list
			// order.
			columnMap.put(column.getSourceelement(), column);
		}
		return columnMap;
	}

	/**
	 * 获取可用的内置字段Map：Key为小写的columncode，Value为glcolumn对象
	 */
	public Map findGLColumnsMapColumnKey() {
		List arrColumn = ctrlTypeDAO.findEnabledGLColumns();
		Map columnMap = new HashMap();
		for (Iterator it = arrColumn.iterator(); it.hasNext();) {
			GLColumnDTO column = (GLColumnDTO) it.next();
			// Keys are lower-cased, so callers must lower-case the code before looking it up.
			columnMap.put(column.getColumncode().toLowerCase(), column);
		}
		return columnMap;
	}

	public List findAllGLColumns() {
		return ctrlTypeDAO.findAllGLColumns();
	}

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
