/*
 * A service facade in which each public method passes its call to the injected ColumnBO. Create,
 * update and delete, and the two find-by-table methods, also write a log entry under category
 * "dic". That entry is written only after the BO call returns, so a call that throws leaves no
 * entry. The int overloads convert the key with String.valueOf and take the string path.
 * setColumnBO must run before any other call, or the first delegation throws NullPointerException.
 */
package gov.calridor.fasp.dic.column.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.bo.ColumnBO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class ColumnBPO extends CommonBPO implements IColumnService {

	public ColumnBPO() {
	}
 
	/**
	 * The only collaborator; it is injected through setColumnBO and holds no per-call state.
	 */
	private ColumnBO columnBO;

	public ColumnBO getColumnBO() {
		return columnBO;
	}

	public void setColumnBO(ColumnBO columnBO) {
		this.columnBO = columnBO;
	}

	public List findAllTable() throws AppException {
		return columnBO.findAllTable();
	}

	public List createColumn(List columns) throws AppException {
		List result=columnBO.createColumn(columns);
		LogHelper.log("dic", "新增表字段");
		return result;
	}

	public List deleteColumn(List columns) throws AppException {

		// The list from the BO call is ignored here.
		columnBO.deleteColumn(columns);
		LogHelper.log("dic", "删除表字段");
		// Callers always get null from delete, never the removed columns.
		return null;
	}

	public List updateColumn(List columns) throws AppException {
		List result=columnBO.updateColumn(columns);
		LogHelper.log("dic", "修改表字段");
		return result;
	}

	public List findColumnByTableCode(String tableCode) {
		// The table is refreshed through the BO before the column query runs. The log line then
		// records the table code that was searched.
		columnBO.refreshTable(tableCode);
		List result=columnBO.findColumnByTableCode(tableCode);
		LogHelper.log("dic", "查询表:"+tableCode+"的字段");
		return result;
		
	}
	public List findColumnBySourceTable(String tableCode) throws AppException {
		List result=columnBO.findColumnBySourceTable(tableCode);
		LogHelper.log("dic", "查询来源表为:"+tableCode+"的所有字段");
		return result;
		
	}

	public List existRefData(String tableCode, String keyValue)
			throws AppException {
		return columnBO.existRefData(tableCode, keyValue);
	}

	public List existRefData(String tableCode, int keyValue)
			throws AppException {
		// Reuses the string overload, so an int key 42 is looked up as "42".
		return this.existRefData(tableCode, String.valueOf(keyValue));
	}

	public List existRefData(String tableCode, List keyValues)
			throws AppException {
		return columnBO.existRefData(tableCode, keyValues);
	}

	public String existRefDataTips(String tableCode, String keyValue)
			throws AppException {
		return columnBO.existRefDataTips(tableCode, keyValue);
	}

	public String existRefDataTips(String tableCode, int keyValue)
			throws AppException {
		// Converts the key itself and calls the BO directly, unlike the int existRefData, which
		// goes through the string overload.
		return columnBO.existRefDataTips(tableCode, String.valueOf(keyValue));
	}

	public String existRefDataTips(String tableCode, List keyValueList)
			throws AppException {
		return columnBO.existRefDataTips(tableCode, keyValueList);
	}

	public List checkCustomDataRef(List checkedList, String refCode) throws AppException {
		return columnBO.checkCustomDataRef(checkedList, refCode);
	}
	
	public List checkCustomDataRef(Object checkedObject, String refCode) throws AppException {
		return columnBO.checkCustomDataRef(checkedObject, refCode);
	}

	public String checkCustomDataRefInTips(List checkedList, String refCode) throws AppException {
		return columnBO.checkCustomDataRefInTips(checkedList, refCode);
	}
	
	public String checkCustomDataRefInTips(Object checkedObject, String refCode) throws AppException {
		return columnBO.checkCustomDataRefInTips(checkedObject, refCode);
	}
	
	public String validateColumns() throws AppException {
		return columnBO.validateColumns();
	}

	public ColumnDTO findColumnBySourceElement(String tableCode,
			String sourceElement) throws AppException {
		return columnBO.findColumnBySourceElement(tableCode, sourceElement);
	}



	
}
