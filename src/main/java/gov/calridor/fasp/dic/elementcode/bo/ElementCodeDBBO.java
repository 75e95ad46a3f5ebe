/*
 * Answers the same value-set lookups as the cached accessor, but queries ElementBO on every call
 * and keeps nothing. Each finder builds a SQL condition from column names of the physical table,
 * resolved through getTable, and passes it to findElementCode. findElementCode fetches the rows
 * and converts them to CommonElementDTO. The getIDBy methods reuse the single-record finders and
 * parse itemID() as an int.
 */
package gov.calridor.fasp.dic.elementcode.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ElementCodeDBBO implements IElementCodeAccessor {
	private ElementCodeAccessHelper accessHelper;
	private ElementBO elementBO;
	private TableBO tableBO;

	public List findElementCodeByElement(String elementCode) throws AppException {
		return findElementCode(elementCode, "");
	}

	/**
	 * The level number is an int, so it is appended without quotes: levelNo 2 on column LEVELNO
	 * gives "LEVELNO=2".
	 */
	public List findElementCodeByLevelNo(String elementCode, int levelNo) throws AppException {
		String whereStr = new StringBuffer().append(this.getTable(elementCode).getLevelnocolumn()).append("=").append(levelNo).toString();
		return findElementCode(elementCode, whereStr);
	}

	public CommonElementDTO findElementInfo(String elementCode, String flowNo) throws AppException {
		// Compares the key column as stored, without upper-casing, and returns the first row, or
		// null when no row matches.
		String whereStr = new StringBuffer().append(this.getTable(elementCode).getKeycolumn()).append("='").append(escapeSqlLiteral(flowNo)).append("'").toString();
		List dataList = findElementCode(elementCode, whereStr);
		if (dataList != null && dataList.size() > 0) {
			return (CommonElementDTO) dataList.get(0);
		}
		return null;
	}

	public CommonElementDTO findElementInfoByAlias(String elementCode, String codeAlias) throws AppException {
		// Uses the fixed column name codealias rather than a column taken from TableDTO;
		// upper-casing both sides makes the match ignore case.
		String whereStr = new StringBuffer().append("upper(codealias)=upper('").append(escapeSqlLiteral(codeAlias)).append("')").toString();
		List dataList = findElementCode(elementCode, whereStr);
		if (dataList != null && dataList.size() > 0) {
			return (CommonElementDTO) dataList.get(0);
		}
		return null;
	}

	public CommonElementDTO findElementInfoByCode(String elementCode, String code) throws AppException {
		// For code "a'b" on column CODE, the condition becomes "upper(CODE)=upper('a''b')".
		String whereStr = new StringBuffer().append("upper(").append(this.getTable(elementCode).getCodecolumn()).append(")=upper('").append(escapeSqlLiteral(code)).append("')").toString();
		List dataList = findElementCode(elementCode, whereStr);
		if (dataList != null && dataList.size() > 0) {
			return (CommonElementDTO) dataList.get(0);
		}
		return null;
	}

	public CommonElementDTO findElementInfoByGUID(String elementCode, String guid) throws AppException {
		String whereStr = new StringBuffer().append("upper(").append(this.getTable(elementCode).getGuidcolumn()).append(")=upper('").append(escapeSqlLiteral(guid)).append("')").toString();
		List dataList = findElementCode(elementCode, whereStr);
		if (dataList != null && dataList.size() > 0) {
			return (CommonElementDTO) dataList.get(0);
		}
		return null;
	}

	public Map findElementInfoInIDMap(String elementCode) throws AppException {
		// An empty condition fetches every record; the map is keyed by itemID(), so a later
		// duplicate ID replaces an earlier one.
		List list = this.findElementCode(elementCode, "");
		Map result = new HashMap(list.size());
		Iterator ir = list.iterator();
		while (ir.hasNext()) {
			CommonElementDTO commonDTO = (CommonElementDTO) ir.next();
			result.put(commonDTO.itemID(), commonDTO);
		}
		return result;
	}

	public List findElementInfosByCode(String elementCode, String code) throws AppException {
		String whereStr = new StringBuffer().append("upper(").append(this.getTable(elementCode).getCodecolumn()).append(")=upper('").append(escapeSqlLiteral(code)).append("')").toString();
		return this.findElementCode(elementCode, whereStr);
	}

	public int getIDByAlias(String elementCode, String codeAlias) throws AppException {
		CommonElementDTO commonDTO = findElementInfoByAlias(elementCode, codeAlias);
		if (commonDTO != null) {
			return Integer.parseInt(commonDTO.itemID());
		}
		return -1;
	}

	/**
	 * Unlike getIDByAlias and getIDByGuid, which return -1 on a miss, this throws AppException
	 * with code "0" and a message naming the item and the code.
	 */
	public int getIDByCode(String elementCode, String code) throws AppException {
		CommonElementDTO commonDTO = findElementInfoByCode(elementCode, code);
		if (commonDTO != null) {
			return Integer.parseInt(commonDTO.itemID());
		} else {
			String msg = new StringBuffer().append("查找不到记录，数据项=").append(elementCode).append("，代码=").append(code).toString();
			throw new AppException("0", msg);
		}
	}

	public int getIDByGuid(String elementCode, String guid) throws AppException {
		CommonElementDTO commonDTO = findElementInfoByGUID(elementCode, guid);
		if (commonDTO != null) {
			return Integer.parseInt(commonDTO.itemID());
		}
		return -1;
	}

	/**
	 * 取出数据项-值集数据
	 * 
	 * @throws AppException
	 */
	private List findElementCode(String elementCode, String condition) throws AppException {
		// ElementBO receives the condition string unchanged; the callers above pass an empty
		// string when no filter is wanted.
		List dataList = this.elementBO.findElementCode(elementCode, condition);
		dataList = getAccessHelper().convertMap2CommonDTO(elementCode, dataList);
		return dataList;
	}

	// 转义SQL字符串常量中的单引号，null原样返回
	private static String escapeSqlLiteral(String value) {
		if (value == null)
			return null;
		// Doubling each quote keeps the value inside the quoted literal that callers wrap around
		// it: O'Neil becomes O''Neil.
		return value.replace("'", "''");
	}

	/**
	 * Maps the item code to its physical table code, then that code to the TableDTO that supplies
	 * the column names.
	 */
	private TableDTO getTable(String elementCode) {
		return this.getTableBO().findTableByCode(this.getElementBO().findPhysicalTable(elementCode));
	}

	public ElementCodeAccessHelper getAccessHelper() {
		return accessHelper;
	}

	public void setAccessHelper(ElementCodeAccessHelper accessHelper) {
		this.accessHelper = accessHelper;
	}

	public ElementBO getElementBO() {
		return elementBO;
	}

	public void setElementBO(ElementBO elementBO) {
		this.elementBO = elementBO;
	}

	public TableBO getTableBO() {
		return tableBO;
	}

	public void setTableBO(TableBO tableBO) {
		this.tableBO = tableBO;
	}
}
