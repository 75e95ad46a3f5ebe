/*
 * Turns value-set query rows into CommonElementDTO objects. convertMap2CommonDTO resolves the
 * element's physical table through ElementBO and its mapping definition through TableBO. It then
 * reads each configured field through getValue, which trims column names and maps them with
 * getMapColumn, and toDecimal coerces the numeric fields. Both BOs must be set through their
 * setters before any conversion.
 */
package gov.calridor.fasp.dic.elementcode.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>Description: 值集数据的转换：按对照表定义的字段把查询结果（列名小写的 Map）转为 CommonElementDTO</p>
 */
public class ElementCodeAccessHelper {

	private ElementBO elementBO;

	private TableBO tableBO;

	/**
	 * 数据元字段在结果里的键：对照表的关键字、编码、名称等字段(keycolumn、codecolumn…)取值集对象里统一的属性，
	 * 其它字段(查询结果的列名都是小写)取小写列名
	 * @param column 字段名
	 * @return 结果里的键
	 */
	public static String getMapColumn(String column) {
		// Null in, null out. Otherwise the name is lowercased and swapped only when it equals one
		// of the eight definition names, e.g. "CodeColumn" gives "code" while "ACCT_NAME" gives
		// "acct_name".
		if (column == null) {
			return null;
		}
		String key = column.toLowerCase();
		for (int i = 0; i < TABLE_COLUMNS.length; i++) {
			if (TABLE_COLUMNS[i][0].equals(key)) {
				return TABLE_COLUMNS[i][1];
			}
		}
		return key;
	}

	/** 对照表的字段定义与值集对象(CommonElementDTO)的属性 */
	private static final String[][] TABLE_COLUMNS = { { "keycolumn", "itemid" }, { "codecolumn", "code" },
			{ "namecolumn", "name" }, { "supercolumn", "superid" }, { "isleafcolumn", "isleaf" },
			{ "levelnocolumn", "levelno" }, { "statuscolumn", "status" }, { "guidcolumn", "guid" } };

	/**
	 * 把值集的查询结果转为 CommonElementDTO 的列表，整行数据放在 dataMap 中
	 * @param elementCode 数据元代码
	 * @param dataList 查询结果，每行是列名小写的 Map
	 * @return CommonElementDTO 的列表
	 * @throws AppException
	 */
	public List convertMap2CommonDTO(String elementCode, List dataList) throws AppException {
		List result = new ArrayList();
		// Returns before any table lookup, so an empty input needs no mapping definition.
		if (dataList == null || dataList.size() == 0) {
			return result;
		}
		TableDTO table = tableBO.findTableByCode(elementBO.findPhysicalTable(elementCode));
		if (table == null) {
			throw new AppException("0", "数据元" + elementCode + "没有对应的对照表");
		}
		Iterator it = dataList.iterator();
		while (it.hasNext()) {
			Object row = it.next();
			// Non-Map rows are copied into the result unchanged, so the list can mix types.
			if (!(row instanceof Map)) {
				result.add(row);
				continue;
			}
			Map map = (Map) row;
			CommonElementDTO dto = new CommonElementDTO();
			// itemid, name and guid are stored as strings, while code and codealias keep the raw
			// object type.
			Object itemid = getValue(map, table.getKeycolumn());
			dto.setItemid(itemid == null ? null : itemid.toString());
			dto.setCode(getValue(map, table.getCodecolumn()));
			Object name = getValue(map, table.getNamecolumn());
			dto.setName(name == null ? null : name.toString());
			dto.setSuperid(toDecimal(getValue(map, table.getSupercolumn())));
			dto.setIsleaf(toDecimal(getValue(map, table.getIsleafcolumn())));
			dto.setLevelno(toDecimal(getValue(map, table.getLevelnocolumn())));
			dto.setStatus(toDecimal(getValue(map, table.getStatuscolumn())));
			Object startdate = getValue(map, table.getStartdatecolumn());
			// Values that are not Date instances, including strings, leave the date unset.
			if (startdate instanceof Date) {
				dto.setStartdate((Date) startdate);
			}
			Object enddate = getValue(map, table.getEnddatecolumn());
			if (enddate instanceof Date) {
				dto.setEnddate((Date) enddate);
			}
			Object guid = getValue(map, table.getGuidcolumn());
			dto.setGuid(guid == null ? null : guid.toString());
			dto.setCodealias(map.get("codealias"));
			// The row map itself is attached, not a copy.
			dto.setDataMap(map);
			result.add(dto);
		}
		return result;
	}

	private Object getValue(Map map, String column) {
		// A blank or missing column definition yields null, leaving that DTO field unset.
		if (column == null || column.trim().length() == 0) {
			return null;
		}
		return map.get(getMapColumn(column.trim()));
	}

	private BigDecimal toDecimal(Object value) {
		if (value == null) {
			return null;
		}
		// Other types go through toString, e.g. Integer 3 becomes 3; non-numeric text makes the
		// BigDecimal constructor throw NumberFormatException.
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		return new BigDecimal(value.toString());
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
