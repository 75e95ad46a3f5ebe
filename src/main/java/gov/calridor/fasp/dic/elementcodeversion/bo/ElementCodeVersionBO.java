/*
 * Records per-field change history for element code rows. createHistoryVersion takes the updated
 * rows of an element, reloads their stored copies from the element's physical table through a
 * ListDataSet, and compares each version-controlled column; every changed column produces detail
 * records. The changes to one row are grouped into a single version per row per day, and the DAO
 * saves it. Rows with no stored copy are treated as inserts and get no history, while the other
 * public methods hand queries and deletes straight to the DAO.
 */
package gov.calridor.fasp.dic.elementcodeversion.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.dataset.bo.ListDataSet;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.elementcodeversion.dao.IElementCodeVersionDAO;
import gov.calridor.fasp.dic.elementcodeversion.dto.ElementCodeVersionDTO;
import gov.calridor.fasp.dic.elementcodeversion.dto.ElementCodeVersionDtlDTO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.util.GUIDGenerator;
import gov.calridor.fasp.dic.util.PropertyAccessUtil;
import gov.calridor.fasp.dic.verctrlcolumn.bo.VerCtrlColumnBO;
import gov.calridor.fasp.dic.verctrlcolumn.dto.VerCtrlColumnDTO;
import gov.calridor.fasp.pa.paservice.util.DateUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ElementCodeVersionBO implements ApplicationContextAware {
	ApplicationContext applicationContext = null;

	private ElementBO elementBO;

	private ElementCodeBO elementCodeBO;
	
	private VerCtrlColumnBO verCtrlColumnBO;

	private TableBO tableBO;

	private IElementCodeVersionDAO elementCodeVersionDAO;

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext = applicationContext;
	}
	
	/**
	 * Looks the dataset bean up in the Spring context on each call; the caller sets a table and a
	 * record class on the returned instance before querying.
	 */
	private ListDataSet getDataSet() {
		return (ListDataSet) applicationContext.getBean("fasp.dic.dataset.listDataSet");
	}

	public ElementCodeBO getElementCodeBO() {
		return elementCodeBO;
	}

	public void setElementCodeBO(ElementCodeBO elementCodeBO) {
		this.elementCodeBO = elementCodeBO;
	}

	public ElementBO getElementBO() {
		return elementBO;
	}

	public void setElementBO(ElementBO elementBO) {
		this.elementBO = elementBO;
	}

	public IElementCodeVersionDAO getElementCodeVersionDAO() {
		return elementCodeVersionDAO;
	}

	public void setElementCodeVersionDAO(
			IElementCodeVersionDAO elementCodeVersionDAO) {
		this.elementCodeVersionDAO = elementCodeVersionDAO;
	}

	public TableBO getTableBO() {
		return tableBO;
	}

	public void setTableBO(TableBO tableBO) {
		this.tableBO = tableBO;
	}

	public VerCtrlColumnBO getVerCtrlColumnBO() {
		return verCtrlColumnBO;
	}

	public void setVerCtrlColumnBO(VerCtrlColumnBO verCtrlColumnBO) {
		this.verCtrlColumnBO = verCtrlColumnBO;
	}
	
	/**
	 * Pairs a new row with its stored row by comparing key values as case-insensitive strings, so
	 * key "a1" matches "A1". The stored row at the same position is tried first, and the whole
	 * list is scanned only when that one does not match; null means no stored row has that key.
	 */
	private Object getOldObject(List oldData, int index, String keyColumn,Object newKeyValue)
		throws AppException {

		if (oldData.size() > index) {
			Object oldDataObj = oldData.get(index);
			Object oldKeyValue = PropertyAccessUtil.getPropValue(
					oldDataObj, keyColumn);
			if (oldKeyValue == null) {
				return null;
			}
			if (newKeyValue.toString()
					.equalsIgnoreCase(oldKeyValue.toString())) {
				return oldDataObj;
			}
		}
		Iterator ir = oldData.iterator();
		while (ir.hasNext()) {
			Object oldDataObj = ir.next();
			Object oldKeyValue = PropertyAccessUtil.getPropValue(
					oldDataObj, keyColumn);
			if (oldKeyValue == null) {
				continue;
			}
			if (newKeyValue.toString()
					.equalsIgnoreCase(oldKeyValue.toString())) {
				return oldDataObj;
			}
		}
		return null;
	}
	
	/**
	 * Finds the version whose change date falls on the current calendar day, comparing both as
	 * formatted date strings so the time of day is ignored; a null list or no match gives null.
	 */
	private ElementCodeVersionDTO getTodayVersion(List versions) {
		if (versions == null) {
			return null;
		}
		String today = dateUtil.parseDate2SepString(new Date());
		Iterator ir = versions.iterator();
		while (ir.hasNext()) {
			ElementCodeVersionDTO versionDTO = (ElementCodeVersionDTO) ir.next();
			if (dateUtil.parseDate2SepString(versionDTO.getChangedate()).equals(today)) {
				return versionDTO;
			}
		}
		return null;
	}
	
	/**
	 * Returns the detail for the column whose isintialvalue flag is 1, which is the entry holding
	 * the changed value; the entry flagged 0 holds the value before the first change and is never
	 * returned here.
	 */
	private ElementCodeVersionDtlDTO getDetailVersion(Set versiondtls,String columnCode) {
		if (versiondtls == null) {
			return null;
		}
		Iterator ir = versiondtls.iterator();
		while (ir.hasNext()) {
			ElementCodeVersionDtlDTO result = (ElementCodeVersionDtlDTO) ir.next();
			if (columnCode.equalsIgnoreCase(result.getColumncode()) 
					&& result.getIsintialvalue() == 1) {
				return result;
			}
		}
		return null;
	}
	
	/**
	 * True when any detail of any stored version names the column, whatever its flag; the caller
	 * uses this to decide whether the column's starting value has already been captured.
	 */
	private boolean hasColumnCodeVersion(List versions, String columnCode) {
		if (versions == null || versions.size() == 0) {
			return false;
		}
		ElementCodeVersionDTO versionDTO = null;
		Iterator ir = versions.iterator();
		while (ir.hasNext()) {
			versionDTO = (ElementCodeVersionDTO)ir.next();
			Set details = versionDTO.getElementCodeVersionDtl();
			if (details == null || details.size() == 0) {
				continue;
			}
			Iterator irdtl = details.iterator();
			while (irdtl.hasNext()) {
				ElementCodeVersionDtlDTO versionDtlDTO = (ElementCodeVersionDtlDTO) irdtl.next();
				if (columnCode.equalsIgnoreCase(versionDtlDTO.getColumncode())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Loads the stored rows for all new rows in one query by building a key IN filter; for keys 5
	 * and O'Neil with key column ITEMID the filter is ITEMID in ('5','O''Neil').
	 */
	private List findOldDataByNewData(ListDataSet dataset, List newData) 
		throws AppException {
		TableDTO tableDTO = dataset.getTableDTO();
		String keyColumn = tableDTO.getKeycolumn();
		StringBuffer filter = new StringBuffer(30);
		filter.append(keyColumn);
		filter.append(" in (");
		Iterator ir = newData.iterator();
		while (ir.hasNext()) {
			Object obj = ir.next();
			String keyValue = PropertyAccessUtil.getPropValue(obj, keyColumn).toString();
			filter.append("'");
			// 转义单引号，避免键值破坏SQL语句
			filter.append(keyValue.replace("'", "''"));
			filter.append("',"); 
		}
		// Overwrites the trailing comma left by the loop with the closing parenthesis; the caller
		// returns before reaching here when the list is empty.
		filter.replace(filter.length() - 1,filter.length(),")");
		return dataset.findByWhereSql(filter.toString());
	}
	
	/**
	 * Decides whether a column changed. Two nulls are equal and a single null is not. Comparable
	 * values of different classes are matched by case-insensitive text, so Integer 5 and the
	 * string "5" are equal, while values of the same class use compareTo, which treats BigDecimal
	 * 1.0 and 1.00 as equal. Values that are not Comparable are always reported as different.
	 */
	private boolean equalColumnValue(Object newValue, Object oldValue) {
		if (newValue == null && oldValue == null) {
            return true;
        }
        if (newValue == null || oldValue == null) {
            return false;
        }
        if (newValue instanceof Comparable) {
        	if (newValue.getClass() != oldValue.getClass()) {
        		return newValue.toString().equalsIgnoreCase(oldValue.toString());
        	} else {
        		return ((Comparable)newValue).compareTo(oldValue) == 0;
        	}
        } 
        return false;
	}
	
	private DateUtil dateUtil = DateUtil.getInstance();
	
	/**
	 * Formats a column value for a history detail. Null becomes an empty string. For a plain
	 * column a Date is formatted as a date string and anything else uses toString. For a column
	 * backed by a source element, the value is parsed as an integer id and shown as that element's
	 * code-name, so 12 might render as 101-Cash; text that is not an integer throws
	 * NumberFormatException.
	 */
	private String getColumnStringValue(TableDTO tableDTO, String columnCode, Object columnValue)throws AppException{
		if (columnValue == null) {
			return "";
		} 
		ColumnDTO columnDTO = tableBO.findTableColumn(tableDTO,columnCode);
		if (columnDTO.getSourceelement() == null 
				|| columnDTO.getSourceelement().length() == 0) {
			if (columnValue instanceof Date) {
				return dateUtil.parseDate2SepString((Date)columnValue);
			} 
			return columnValue.toString();
		}
		CommonElementDTO dto = elementCodeBO.findElementInfo(columnDTO.getSourceelement(),Integer.parseInt(columnValue.toString()));
		return new StringBuffer().append(dto.getCode().toString()).append("-").append(dto.getName()).toString();
	}
	/**
	 * 创建版本历史
	 * @param elementCode
	 * @param newData
	 * @throws AppException
	 */
	public void createHistoryVersion(String elementCode, List newData)
			throws AppException {
		// Nothing is recorded for an empty list or for an element with no version-controlled
		// columns.
		if (newData.size() == 0) {
			return;
		}
		List verCtrlColumns = verCtrlColumnBO.findVerCtrlColumnByElementCode(elementCode);
		if (verCtrlColumns.size() == 0) {
			return;
		}
		// The key column of the element's physical table identifies rows both when stored data is
		// reloaded and when history is looked up, so a table without one is rejected.
		String tableCode = elementBO.findPhysicalTable(elementCode);
		TableDTO tableDTO = tableBO.findTableByCode(tableCode);
		String keyColumn = tableDTO.getKeycolumn();
		if (keyColumn == null || keyColumn.length() == 0) {
			throw new AppException("0", new StringBuffer().append("请为表")
					.append(tableCode).append("配置关键字段").toString(), "");
		}
		if (keyColumn == null || keyColumn.length() == 0) {
			throw new AppException(new StringBuffer().append("请配置表: ").
					append(tableCode).append("的关键字段!").toString(),"");
		}
		keyColumn = keyColumn.toUpperCase();
		
		
		ListDataSet dataset = getDataSet();
		dataset.setTableDTO(tableDTO);
		// The stored rows are read as the same type as the new rows, so their properties can be
		// compared by name.
		dataset.setRecordClass(newData.get(0).getClass());
		
		List oldData = findOldDataByNewData(dataset,newData);
		Object oldRec = null;
		Object oldValueObj = null;
		Object newRec = null;
		Object newValueObj = null;
		Object newKeyValue = null;
		String columnCode, keyValue;
		ElementCodeVersionDTO versionDTO = null;
		ElementCodeVersionDTO todayVersionDTO = null;
		ElementCodeVersionDtlDTO versionDtlDTO = null;
		VerCtrlColumnDTO dto = null;
		List versions = null;
		for (int k = 0; k < newData.size(); k++) {
			// Reset for each row, so changes to different rows never share a version.
			versionDTO = null;
			newRec = newData.get(k);//新的值,原则上newData是要update的记录
			newKeyValue = PropertyAccessUtil.getPropValue(newRec, keyColumn);
			oldRec = getOldObject(oldData, k, keyColumn,newKeyValue);
			if (oldRec == null) {
				//新增时也当作新增没有历史表的概念
				continue;
			}
			if (newKeyValue == null) {
				keyValue = "";
			} else {
				keyValue = newKeyValue.toString();
			}
			versions = elementCodeVersionDAO.findHistoryVersionByElementCode(elementCode, keyValue);
			// Today's version, if there is one, is reused, so several edits on the same day extend
			// one version instead of creating another.
			todayVersionDTO = getTodayVersion(versions);
			for (int i = 0; i < verCtrlColumns.size(); i++) {
				dto = (VerCtrlColumnDTO) verCtrlColumns.get(i);
				columnCode = dto.getColumncode().toLowerCase();
				// Columns the new record does not carry are skipped, but a column the new record
				// has and the stored record lacks is a configuration error.
				if (!PropertyAccessUtil.existProp(newRec, columnCode)) {
					continue;
				}
				if (!PropertyAccessUtil.existProp(oldRec, columnCode)) {
					throw new AppException("0", new StringBuffer().append(
							"表: ").append(tableCode).append(
							" 中找不到字段: ").append(columnCode).append(
							",请检查配置").toString(), "");
				}
				newValueObj = PropertyAccessUtil.getPropValue(newRec,
						columnCode);
				oldValueObj = PropertyAccessUtil.getPropValue(oldRec,
						columnCode);
				if (!equalColumnValue(newValueObj, oldValueObj)) {
					//新旧值不同时，沿用当天的版本记录，没有则新建
					if (versionDTO == null) {
						// The first changed column of a row picks today's version or starts a new
						// one with a fresh GUID and an empty detail set; later changed columns of
						// the same row add to that version.
						versionDTO = todayVersionDTO;
						if (versionDTO == null) {
							versionDTO = new ElementCodeVersionDTO();
							versionDTO.setElementcode(elementCode);
							versionDTO.setKeycolumn(keyColumn);
							versionDTO.setKeyvalue(keyValue);
							versionDTO.setChangedate(new Date());
							versionDTO.setGuid(GUIDGenerator.generateGUID());
							versionDTO.setElementCodeVersionDtl(new HashSet());
						}
					}//如果versionDTO已经赋值过了，就不要赋值了
					// If today's version already has a detail flagged 1 for this column, that
					// detail is updated with the newer value instead of a second one being added.
					versionDtlDTO = getDetailVersion(versionDTO.getElementCodeVersionDtl(),columnCode);
					if (versionDtlDTO == null) {
						// When no stored version has ever touched the column, the stored value is
						// captured first as a detail flagged 0, so the history keeps the value
						// before the first change; a name changed from A to B on its first edit
						// yields details A (0) and B (1).
						if (!hasColumnCodeVersion(versions,columnCode)) {
							//该字段没有初值，故增加一条初值记录
							versionDtlDTO = new ElementCodeVersionDtlDTO();
							versionDtlDTO.setColumncode(columnCode);
							versionDtlDTO.setColumnvalue(getColumnStringValue(tableDTO,columnCode, oldValueObj));
							versionDtlDTO.setIsintialvalue((short) 0);
							versionDtlDTO.setGuid(GUIDGenerator.generateGUID());
							versionDtlDTO.setElementCodeVersion(versionDTO);
							versionDTO.getElementCodeVersionDtl().add(versionDtlDTO);
						}
						versionDtlDTO = new ElementCodeVersionDtlDTO();
						versionDtlDTO.setColumncode(columnCode);
						versionDtlDTO.setColumnvalue(getColumnStringValue(tableDTO,columnCode, newValueObj));
						versionDtlDTO.setIsintialvalue((short) 1);
						versionDtlDTO.setGuid(GUIDGenerator.generateGUID());
						versionDtlDTO.setElementCodeVersion(versionDTO);
						versionDTO.getElementCodeVersionDtl().add(versionDtlDTO);
					} else {
						versionDtlDTO.setColumnvalue(getColumnStringValue(tableDTO,columnCode, newValueObj));
						versionDTO.getElementCodeVersionDtl().add(versionDtlDTO);
					}

				}
			}
			// Only rows with at least one changed column are saved, and a reused version of today
			// goes through the same create call.
			if (versionDTO != null) {
				elementCodeVersionDAO.createElementCodeVersion(versionDTO);
			}
		}
	}

	public List findHistoryVersionByElementCode(String elementCode) {
		return elementCodeVersionDAO.findHistoryVersionByElementCode(elementCode);
	}

	public List findHistoryVersionByElementCode(String elementCode,String keyValue) {
		return elementCodeVersionDAO.findHistoryVersionByElementCode(elementCode,keyValue);
	}

	public List deleteHistoryVersion(List elementCodeVersionDtl) {
		return elementCodeVersionDAO.deleteHistoryVersion(elementCodeVersionDtl);
	}

	public void deleteHistoryVersionByVersiondtlID(long versiondtlID) {
		elementCodeVersionDAO.deleteHistoryVersionByVersiondtlID(versiondtlID);
	}

	public void deleteHistoryVersionByElementCode(String element, String itemId) {
		elementCodeVersionDAO.deleteHistoryVersionByElementCode(element, itemId);
	}

}
