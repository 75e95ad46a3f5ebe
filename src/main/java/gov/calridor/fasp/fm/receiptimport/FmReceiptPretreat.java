/*
 * Checks receipt imports before the data is saved. isMatch compares registered column definitions
 * with physical-table column metadata: first the count, then datatype, then nullable, through
 * checkColumn. isNullMatch checks every spreadsheet row against each registered column's nullable
 * flag. Every failure throws AppException with a Chinese message and stops at the first problem.
 * One shared instance holds no per-call state.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.fm.util.FmUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 回单导入预处理
 * 
 */
public class FmReceiptPretreat {

	private static FmReceiptPretreat pretreat = new FmReceiptPretreat();

	/**
	 * Returns the shared instance. The static field is already filled when the class loads, so the
	 * null branch only recreates it if the field has been cleared.
	 */
	public static synchronized FmReceiptPretreat newInstance() {
		if (pretreat == null) {
			pretreat = new FmReceiptPretreat();
		}
		return pretreat;
	}

	/**
	 * 校验用户注册的数据字段与物理表数据字段是否一致
	 * 
	 * @param tab_Code 物理表名
	 * @param registerList 注册的数据字段集合
	 * @param phyTableList 物理表数据字段集合
	 * @throws AppException 如果用户注册的数据字段信息与数据源中的字段信息不匹配，将抛出异常
	 */
	public void isMatch(String tab_Code, List registerList, List phyTableList) throws AppException {
		// This count check comes first because checkColumn only walks the registered list. An
		// extra physical column would otherwise go unnoticed.
		if (registerList.size() != phyTableList.size()) {
			throw new AppException("0", tab_Code + "注册与该物理表字段总数不相等！", "");
		}
		// 校验字段类型dataType
		checkColumn(tab_Code, registerList, phyTableList, "datatype");

		// 校验字段null值nullable
		checkColumn(tab_Code, registerList, phyTableList, "nullable");
	}

	/**
	 * 校验字段信息
	 * 
	 * @param tableName 表名称
	 * @param registerList 用户注册的数据字段集合
	 * @param phyList 物理表的字段集合
	 * @param property 本次校验的字段属性名
	 * @throws AppException 如果用户注册的信息与物理表不一致，则抛出此异常
	 */
	private void checkColumn(String tableName, List registerList, List phyList, String property) throws AppException {
		Map phyData = new HashMap();
		Map data;
		// Builds a map from upper-cased physical column code to the normalized attribute. For
		// example, a row with columncode "amt" and datatype "NUMBER" becomes the entry "AMT"
		// mapped to "N".
		for (Iterator phyIter = phyList.iterator(); phyIter.hasNext();) {
			data = (Map) phyIter.next();
			String columnCode = (String) data.get("columncode");
			String attr = (String) data.get(property);
			attr = tranlate(attr);
			phyData.put(columnCode.toUpperCase(), attr.toUpperCase());
		}
		String registerValue;
		for (Iterator regIter = registerList.iterator(); regIter.hasNext();) {
			Object record = regIter.next();
			// Registered entries may be ReceiptColumnDTO or ColumnDTO, and both get the same
			// check. Entries of any other type are skipped.
			if (record instanceof ReceiptColumnDTO) {
				ReceiptColumnDTO r = (ReceiptColumnDTO) record;
				registerValue = (String) phyData.get(r.getColumncode().toUpperCase());
				// The check fails if the column is missing from the physical table, or if its
				// normalized attribute differs, ignoring case, from the registered value read
				// through FmUtil.getPropery.
				if (registerValue == null || !registerValue.equalsIgnoreCase(FmUtil.getPropery(r, property))) {
					String logMsg = makeErrMsg(tableName, property);
					throw new AppException("0", logMsg, "");
				}
			} else if (record instanceof ColumnDTO) {
				ColumnDTO r = (ColumnDTO) record;
				registerValue = (String) phyData.get(r.getColumncode().toUpperCase());
				if (registerValue == null || !registerValue.equalsIgnoreCase(FmUtil.getPropery(r, property))) {
					String logMsg = makeErrMsg(tableName, property);
					throw new AppException("0", logMsg, "");
				}
			}
		}
	}

	/**
	 * 校验excel中的非空字段是否存在空值情况
	 * 
	 * @param registerList 注册的用户信息集合
	 * @param dataList excel中的数据内容集合
	 * @throws AppException 如果非空字段中出现数据为空，则抛出此异常
	 */
	public void isNullMatch(List registerList, List dataList) throws AppException {
		for (Iterator iter = registerList.iterator(); iter.hasNext();) {
			ReceiptColumnDTO dto = (ReceiptColumnDTO) iter.next();
			int columnIndex = dto.getColumnindex();
			int Nullable = dto.getNullable();
			String code = dto.getColumncode();
			checkNullable(dataList, columnIndex, Nullable, code);
		}
	}

	/**
	 * 校验excel中的非空字段是否存在空值情况
	 * 
	 * @param dataList excel中的数据内容集合
	 * @param columnIndex excel数据内容所在的列索引
	 * @param nullable 是否允许为空
	 * @param columnShowName 字段编码
	 * @throws AppException 非空字段出现空值时抛出
	 */
	private void checkNullable(List dataList, int columnIndex, int nullable, String columnShowName) throws AppException {
		String value;
		for (Iterator iter = dataList.iterator(); iter.hasNext();) {
			List dataRow = (List) iter.next();
			// columnindex is 1-based, so a registered index of 3 reads dataRow.get(2). Each row
			// must be a List holding String cells.
			value = (String) dataRow.get(columnIndex - 1);
			// Only nullable == 0 is enforced. Null and "" both count as empty, while whitespace
			// does not.
			if (nullable == 0 && (value == null || value.equals(""))) {
				throw new AppException("0", "回单数据字段" + columnShowName + "不允许为空！", "");
			}
		}
	}

	/**
	 * 根据表名称、处理类型生成错误消息
	 */
	private String makeErrMsg(String registerTabCode, String property) throws AppException {
		StringBuffer buf = new StringBuffer(500);
		buf.append(registerTabCode);
		buf.append("注册的表字段").append(property).append("与物理表").append(registerTabCode).append("的表字段类型");
		// Only "datatype" and "nullable" add the closing phrase. Any other property name leaves
		// the message without it.
		if (property.equalsIgnoreCase("datatype")) {
			buf.append("不相同！");
		} else if (property.equalsIgnoreCase("nullable")) {
			buf.append("不相同！");
		}
		return buf.toString();
	}

	/**
	 * 转化数据字段类型
	 * 
	 * @param attr 数据字段类型原词
	 * @return 转化成统一规范后的值
	 */
	private String tranlate(String attr) {
		// Maps physical metadata words onto the codes used in registration: varchar2 to S, number
		// to N, date to DATE, and the nullable flags N to 0 and Y to 1. Any other value comes back
		// unchanged, so the comparison is then literal.
		if (attr.equalsIgnoreCase("varchar2")) {
			return "S";
		} else if (attr.equalsIgnoreCase("number")) {
			return "N";
		} else if (attr.equalsIgnoreCase("date")) {
			return "DATE";
		} else if (attr.equalsIgnoreCase("N")) {
			return "0";
		} else if (attr.equalsIgnoreCase("Y")) {
			return "1";
		}
		return attr;
	}
}
