/*
 * Implements ITableService by passing every call straight to the injected TableBO. After the
 * delegate returns, the int lookup-by-class, lookup-by-code, element-info, create, update and
 * delete calls also write a message to the "dic" log. Logging follows the delegate call, so a call
 * that throws is never logged. setTableBO must run before any other method, because each method
 * dereferences the field.
 */
package gov.calridor.fasp.dic.table.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Map;

public class TableBPO extends CommonBPO implements ITableService {

	private TableBO tableBO;

	public TableBO getTableBO() {
		return tableBO;
	}

	public void setTableBO(TableBO tableBO) {
		this.tableBO = tableBO;
	}

	public List findAllTable() throws AppException {
		return this.tableBO.findAllTable();
	}

	public List findElementTable() throws AppException {
		return this.tableBO.findElementTable();
	}

	public List findTableByTableClass(int tableClass) {
		List result = this.tableBO.findTableByTableClass(tableClass);
		LogHelper.log("dic", "查找指定表类型的表");
		return result;
	}

	public List createTable(List tables) throws AppException {
		List result = this.tableBO.createTable(tables);
		LogHelper.log("dic", "新增表");
		return result;
	}

	public List updateTable(List tables) throws AppException {
		List result = this.tableBO.updateTable(tables);
		LogHelper.log("dic", "修改表");
		return result;
	}

	public List deleteTable(List tables) throws AppException {
		// The delegate's result is discarded, and this method always returns null.
		this.tableBO.deleteTable(tables);
		LogHelper.log("dic", "删除表");
		return null;
	}

	/**
	 * Declared without throws AppException, which narrows the interface method; callers of
	 * TableBPO itself need not catch it here.
	 */
	public TableDTO findTableByCode(String tableCode) {
		TableDTO result = this.tableBO.findTableByCode(tableCode);
		// The requested code is appended after the fixed prefix, so the log shows which table was
		// asked for.
		LogHelper.log("dic", new StringBuffer().append("查找表: ").append(tableCode).toString());
		return result;
	}

	public ElementColumnInfoDTO findElementColumnInfoDTOByTableCode(String tableCode) {
		ElementColumnInfoDTO result = this.tableBO.findElementColumnInfoDTOByTableCode(tableCode);
		LogHelper.log(
				"dic",
				new StringBuffer().append("查找数据元表: ").append(tableCode).append("的属性").toString());
		return result;
	}

	public String validateTables() throws AppException {
		return this.tableBO.validateTables();
	}

	/**
	 * This String overload is not logged, unlike the int overload above.
	 */
	public List findTableByTableClass(String tableClass) throws AppException {
		return this.tableBO.findTableByTableClass(tableClass);
	}

	public Map findTableByCodes(List tableCodes) throws AppException {
		return this.tableBO.findTableByCodes(tableCodes);
	}
}
