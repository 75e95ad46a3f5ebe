/*
 * Builds SQL condition text from SQLDTO objects. Collction2SQL joins the fragments that SQLDTO2SQL
 * makes for each element, with no separator between them. Each fragment wraps one comparison in
 * its optional left bracket, NOT word, right bracket and logical connector. The comparison is
 * chosen by the operator and by the first letter of the data type. The other helpers act on the
 * same kind of list: they collect min/max values by column, remove the conditions for a column,
 * create simple equality DTOs, and add DTOs as property maps joined by "AND". Each element except
 * the last must carry its own connector, or the joined text has none between conditions.
 */
package gov.calridor.framework.util;

import gov.calridor.framework.exceptions.AppRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class SQLUtil {
	/**
	 * The type constants are matched only by their first letter after upper-casing, so "date", "D"
	 * and "Date" all select the date branch.
	 */
	public final static String DATE_TYPE = "Date"; // 数据类型，日期
	public final static String STRING_TYPE = "String"; // 数据类型，字符
	public final static String NUMBER_TYPE = "Number"; // 数据类型，数字
	/**
	 * The operator constants are compared case-insensitively with getOperator(), so "likefirst"
	 * also matches.
	 */
	public final static String LIKE_FIRST = "LikeFirst"; // Operator类型，前端like
	public final static String LIKE_LAST = "LikeLast"; // Operator类型，后端like
	public final static String LIKE_ANY = "LikeAny"; // Operator类型，Any like
	public final static String NOT_IN = "NOT_IN"; // Operator类型，NOT IN
	public SQLUtil() {
	}

	/**
	 * 将Collection 转换为 SQL
	 *
	 * @param col
	 *            元素类型为SQLDTO
	 * @return String 条件
	 */
	public static String Collction2SQL(Collection col) {
		// The list is copied for indexed access. For the list in main, the first element gives
		// "money > 100  and ".
		ArrayList arr = new ArrayList(col);
		if (arr.size()==0) return "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < arr.size(); i++)
			sb.append(SQLDTO2SQL((SQLDTO) arr.get(i)));
		return sb.toString();
	}

	/**
	 * 将SQLDTO对象转换成能直接用来与其它SQL进行组合的内容。
	 *
	 * @param sql
	 * @return String 条件
	 */
	private static String SQLDTO2SQL(SQLDTO sql) {
		// Fragment layout: " lbracket  notopr  item op value  rbracket  logical ". A null part is
		// skipped, while an empty string still adds its two padding spaces.
		StringBuffer sb = new StringBuffer();
		if (sql.getLbracket() != null)
			sb.append(new StringBuffer(" ").append(sql.getLbracket()).append(
					" ").toString());
		if (sql.getNotopr() != null)
			sb.append(new StringBuffer(" ").append(sql.getNotopr())
					.append(" ").toString());
		String operator = sql.getOperator(); // 操作符号
		// Only the first character decides the type, so an empty datatype string throws
		// StringIndexOutOfBoundsException before any branch runs.
		char dataType = sql.getDatatype().toUpperCase().charAt(0); // 数据类型
		// getMinvalue() must be non-null for every operator. Single quotes are doubled so the
		// value stays inside one SQL literal, e.g. O'Neil becomes O''Neil.
		String minValue = sql.getMinvalue().toString().replaceAll("'", "''"); // 最小值
		// "between" needs both bounds. A null maxvalue raises AppRuntimeException naming the item
		// before any text is produced.
		if ("between".equalsIgnoreCase(operator)) { // between...and
			if (sql.getMaxvalue() == null)
				throw new AppRuntimeException(new StringBuffer("没有为<").append(
						sql.getItem()).append(">设置最大值!").toString());
			String maxValue = sql.getMaxvalue().toString().replaceAll("'", "''"); // 最大值
			switch (dataType) {
			case 'D':
				// Date bounds go through Oracle-style to_date with 'yyyy-mm-dd', so values must
				// look like "1999-01-01". The item is trimmed and then passed through
				// changeLongToDate unchanged.
				sb.append(changeLongToDate((sql.getItem().trim())));
				sb.append(" between ");
				sb.append(new StringBuffer(" to_date('").append(minValue).append("', 'yyyy-mm-dd') ").toString());
				sb.append(" and ");
				sb.append(new StringBuffer(" to_date('").append(maxValue).append("', 'yyyy-mm-dd') ").toString());
				break;
			case 'N':
				// between 和 and 之间必须为数字， 否则运行时会报错。
				sb.append(sql.getItem());
				sb.append(" between ");
				// Numbers are inserted unquoted. checkNumber only validates and returns the string
				// as given.
				sb.append(checkNumber(minValue, false));
				sb.append(" and ");
				sb.append(checkNumber(maxValue, false));
				break;
			case 'S':
				sb.append(sql.getItem());
				// String bounds are quoted, giving e.g. name between 'a' and 'm'.
				sb.append(" between ").append("'");
				sb.append(minValue);
				sb.append("' and ").append("'");
				sb.append(maxValue);
				sb.append("'");
				break;
			default:
				throw new AppRuntimeException(new String("未知的数据类型"));
			}
		} else if ("<>".equalsIgnoreCase(operator)) {
			switch (dataType) {
			case 'D':
				sb.append(changeLongToDate((sql.getItem().trim())));
				sb.append(" <> ");
				sb.append(new StringBuffer(" to_date('").append(minValue).append("', 'yyyy-mm-dd') ").toString());
				break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" <> ");
				sb.append(checkNumber(minValue, false));
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" <> ").append(new StringBuffer(" '").append(minValue).append("' ").toString());
				break;
			default:
				throw new AppRuntimeException(new String("未知的数据类型"));
			}
		} else if ("=".equalsIgnoreCase(operator)) {
			switch (dataType) {
			case 'D':
				sb.append(changeLongToDate((sql.getItem().trim())));
				sb.append(" = ");
				sb.append(new StringBuffer(" to_date('").append(minValue).append("', 'yyyy-mm-dd') ").toString());
				break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" = ");
				// Only this branch trims the number before checking, so " 5" is inserted as "5".
				// The fallback equality branch keeps the spaces.
				sb.append(checkNumber(minValue.trim(), false));
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" = ").append(new StringBuffer(" '").append(minValue).append("' ").toString());
				break;
			default:
				throw new AppRuntimeException(new String("未知的数据类型"));
			}
		} else if (">".equalsIgnoreCase(operator)) {
			switch (dataType) {
			case 'D':
				sb.append(changeLongToDate((sql.getItem().trim())));
				sb.append(" > ");
				sb.append(new StringBuffer(" to_date('").append(minValue).append("', 'yyyy-mm-dd') ").toString());
				break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" > ");
				sb.append(checkNumber(minValue, false));
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" > ").append(new StringBuffer(" '").append(minValue).append("' ").toString());
				break;
			default:
				throw new AppRuntimeException(new String("未知的数据类型"));
			}
		} else if (">=".equalsIgnoreCase(operator)) {
			switch (dataType) {
			case 'D':
				sb.append(changeLongToDate((sql.getItem().trim())));
				sb.append(" >= ");
				sb.append(new StringBuffer(" to_date('").append(minValue).append("', 'yyyy-mm-dd') ").toString());
				break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" >= ");
				sb.append(checkNumber(minValue, false));
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" >= ").append(new StringBuffer(" '").append(minValue).append("' ").toString());
				break;
			default:
				throw new AppRuntimeException(new String("未知的数据类型"));
			}
		} else if ("<".equalsIgnoreCase(operator)) {
			switch (dataType) {
			case 'D':
				sb.append(changeLongToDate((sql.getItem().trim())));
				sb.append(" < ");
				sb.append(new StringBuffer(" to_date('").append(minValue).append("', 'yyyy-mm-dd') ").toString());
				break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" < ");
				sb.append(checkNumber(minValue, false));
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" < ").append(new StringBuffer(" '").append(minValue).append("' ").toString());
				break;
			default:
				throw new AppRuntimeException(new String("未知的数据类型"));
			}
		} else if ("<=".equalsIgnoreCase(operator)) {
			switch (dataType) {
			case 'D':
				sb.append(changeLongToDate((sql.getItem().trim())));
				sb.append(" <= ");
				sb.append(new StringBuffer(" to_date('").append(minValue).append("', 'yyyy-mm-dd') ").toString());
				break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" <= ");
				sb.append(checkNumber(minValue, false));
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" <= ").append(new StringBuffer(" '").append(minValue).append("' ").toString());
				break;
			default:
				throw new AppRuntimeException(new String("未知的数据类型"));
			}
		} else if ("IN".equalsIgnoreCase(operator)) {
			switch (dataType) {
			case 'D':
				throw new AppRuntimeException(new String("未知的数据类型"));
			case 'N':
				sb.append(sql.getItem());
				sb.append(" in ");
				sb.append(new StringBuffer(" (").append(checkNumber(minValue, true)).append(") ").toString());// 如1,2,3
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" in ");
				sb.append(new StringBuffer(" ('").append(minValue.replaceAll(",", "','")).append("') ").toString());// 如'1','2','3'
				break;
			default:
				throw new AppRuntimeException(new String("未知的数据类型"));
			}
		} else if (LIKE_FIRST.equalsIgnoreCase(operator)) { // LIKE
			switch (dataType) {
			case 'D':
				throw new AppRuntimeException(new String("未知的数据类型"));
			case 'N':
				sb.append(sql.getItem());
				sb.append(" like ");
				sb.append(new StringBuffer(" '").append(minValue).append("%' ").toString());
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" like ");
				sb.append(new StringBuffer(" '").append(minValue).append("%' ").toString());
				break;
			default:
				throw new AppRuntimeException(new String("未知的数据类型"));
			}
		} else if (LIKE_LAST.equalsIgnoreCase(operator)) {
			switch (dataType) {
			case 'D':
				throw new AppRuntimeException(new String("未知的数据类型"));
			case 'N':
				sb.append(sql.getItem());
				sb.append(" like ");
				sb.append(new StringBuffer(" '%").append(minValue).append("' ").toString());
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" like ");
				sb.append(new StringBuffer(" '%").append(minValue).append("' ").toString());
				break;
			default:
				throw new AppRuntimeException(new String("未知的数据类型"));
			}
		} else if (LIKE_ANY.equalsIgnoreCase(operator)) {
			switch (dataType) {
			case 'D':
				throw new AppRuntimeException(new String("未知的数据类型"));
			case 'N':
				sb.append(sql.getItem());
				sb.append(" like ");
				sb.append(new StringBuffer(" '%").append(minValue).append("%' ").toString());
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" like ");
				sb.append(new StringBuffer(" '%").append(minValue).append("%' ").toString());
				break;
			default:
				throw new AppRuntimeException(new String("未知的数据类型"));
			}
		} else if (NOT_IN.equalsIgnoreCase(operator)) {
			switch (dataType) {
			case 'D':
				throw new AppRuntimeException(new String("未知的数据类型"));
			case 'N':
				sb.append(sql.getItem());
				sb.append(" NOT IN ");
				sb.append(new StringBuffer("(").append(checkNumber(minValue, true)).append(") ").toString());
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" NOT IN ");
				sb.append(new StringBuffer("('").append(minValue.replaceAll(",", "','")).append("') ").toString());
				break;
			default:
				throw new AppRuntimeException(new String("未知的数据类型"));
			}
		} else { // =
			switch (dataType) {
			case 'D':
				sb.append(changeLongToDate((sql.getItem().trim())));
				sb.append(" = ");
				sb.append(new StringBuffer(" to_date('").append(minValue).append("', 'yyyy-mm-dd') ").toString());
				break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" = ");
				sb.append(checkNumber(minValue, false));
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" = ").append(new StringBuffer(" '").append(minValue).append("' ").toString());
				break;
			default:
				throw new AppRuntimeException(new String("未知的数据类型"));
			}
		}
		// The logical connector comes last, so it joins this condition to the fragment that
		// follows it in Collction2SQL.
		if (sql.getRbracket() != null)
			sb.append(new StringBuffer(" ").append(sql.getRbracket()).append(
					" ").toString());
		if (sql.getLogical() != null)
			sb.append(new StringBuffer(" ").append(sql.getLogical()).append(
					" ").toString());
		return sb.toString();
	}

	/**
	 * Returns its argument unchanged, so date columns are compared directly against to_date
	 * values.
	 */
	private static String changeLongToDate(String sCode) {
		return sCode;
	}

	/**
	 * The limit of -1 keeps trailing empty parts, so "1,2," fails because "" is not a BigDecimal.
	 * Parts are trimmed only for parsing, so "1, 2" passes and is returned as written. A failure
	 * reports the whole value.
	 */
	private static String checkNumber(String value, boolean list) {
		String[] parts = list ? value.split(",", -1) : new String[] { value };
		try {
			for (int i = 0; i < parts.length; i++)
				new java.math.BigDecimal(parts[i].trim());
		} catch (NumberFormatException e) {
			throw new AppRuntimeException(new StringBuffer("无效的数字<").append(value).append(">").toString());
		}
		return value;
	}

	/**
	 * 将Collection 转换为 HashMap
	 *
	 * @param col
	 *            元素类型为SQLDTO
	 * @return HashMap
	 */
	public static HashMap Collction2HashMap(Collection col) {
		// The key is the lower-cased, trimmed item with everything up to the first '.' removed.
		// "T.Amount" gives "maxamount" and "minamount". Without a dot, indexOf returns -1 and the
		// whole name is kept. A later DTO for the same column overwrites an earlier one.
		ArrayList arr = new ArrayList(col);
		HashMap hm = new HashMap();
		String sItem;
		for (int i = 0; i < arr.size(); i++) {
			SQLDTO sql = (SQLDTO) arr.get(i);
			sItem = sql.getItem().toLowerCase().trim();
			sItem = sItem.substring(sItem.indexOf(".") + 1, sItem.length());
			hm.put(new StringBuffer("max").append(sItem).toString(), sql.getMaxvalue());
			hm.put(new StringBuffer("min").append(sItem).toString(), sql.getMinvalue());
		}
		return hm;
	}

	/**
	 * 删除指定字段的条件，并清空最后一个条件的逻辑运算符
	 *
	 * @param colSQL
	 * @param sItem
	 */
	public static void removeFilterByItem(Collection colSQL, String sItem) {
		// Both sides are normalised the same way (lower case, trimmed, prefix before '.' dropped),
		// and every matching condition is removed through the iterator.
		Iterator ite = colSQL.iterator();
		while (ite.hasNext()) {
			gov.calridor.framework.util.SQLDTO sql = (gov.calridor.framework.util.SQLDTO) ite
					.next();
			String myItem = sql.getItem().toLowerCase().trim();
			myItem = myItem.substring(myItem.indexOf(".") + 1,
					myItem.length());
			if (myItem.equals(sItem.toLowerCase().trim())) {
				ite.remove();
			}
		}
		// The collection must be an ArrayList or this cast throws. Clearing the last remaining
		// connector stops the built text from ending in "and"/"or".
		ArrayList arr = (ArrayList) colSQL;
		if (arr.size() > 0) {
			SQLDTO last = (SQLDTO) arr.get(arr.size() - 1);
			last.setLogical("");
		}
	}

	/**
	 * The empty strings make brackets and NOT render only as padding spaces. The operator is
	 * always "=", and logic is the connector to the next condition.
	 */
	public static SQLDTO genSqlDTOSimple(String fcode, String dataType,
			String fvalue, String logic) {
		SQLDTO sqldto = new SQLDTO();
		sqldto.setLbracket(""); // (
		sqldto.setNotopr(""); // not
		sqldto.setItem(fcode); // 字段(列)
		sqldto.setDatatype(dataType); // 数据类型：Date, Number, String
		sqldto.setOperator("="); // 操作条件：=, <>, <, <=, >, >=, between....
										// and..., In , Like
		sqldto.setMinvalue(fvalue);
		sqldto.setRbracket(""); // )
		sqldto.setLogical(logic);
		return sqldto;
	}

	/**
	 * Inserts at the front and, when the list is not empty, sets the passed DTO's own logical to
	 * "AND" so it joins the former first entry. The list holds property maps, not SQLDTO objects.
	 */
	public static void addSQLDTO(List filters, SQLDTO sqldto) {
		if (filters.size() > 0) {
			sqldto.setLogical("AND");
		}
		filters.add(0, Object2HashMap(sqldto));
	}

	/**
	 * Appends at the end. The previous last map gets "AND" under the "logical" key so it links to
	 * the new entry. Existing elements must be HashMaps.
	 */
	public static void appendSQLDTO(List filters, SQLDTO sqldto) {
		if (filters.size() > 0) {
			HashMap oLast = (HashMap) filters.get(filters.size() - 1);
			oLast.put("logical", "AND");
		}
		filters.add(Object2HashMap(sqldto));
	}

	/**
	 * BeanUtils.describe maps each readable property name to its string value and includes "class"
	 * from getClass(). That entry is removed. Reflection errors are rethrown as
	 * AppRuntimeException carrying only the message.
	 */
	public static HashMap Object2HashMap(Object obj) {
		if (obj == null)
			return null;

		HashMap hm = null;
		try {
			hm = new HashMap(BeanUtils.describe(obj));
		} catch (IllegalAccessException e) {
			throw new AppRuntimeException(e.getMessage());
		} catch (InvocationTargetException e) {
			throw new AppRuntimeException(e.getMessage());
		} catch (NoSuchMethodException e) {
			throw new AppRuntimeException(e.getMessage());
		}
		if (hm != null)
			hm.remove("class");
		return hm;
	}

	/**
	 * Sample run: a number comparison, a string IN list, a date between (connector "or") and a
	 * prefix LIKE with no connector, printed as one condition string.
	 */
	public static void main(String[] args) throws Exception {
	    List list = new ArrayList();	
	    SQLDTO sql1 = new SQLDTO();
	    
	    sql1.setDatatype(SQLUtil.NUMBER_TYPE);
        sql1.setItem("money");
        sql1.setMinvalue("100");
        sql1.setOperator(">");
        sql1.setLogical("and");
	    list.add(sql1);
	    
	    sql1 = new SQLDTO();
	    sql1.setDatatype(SQLUtil.STRING_TYPE);
        sql1.setItem("companyName");
        sql1.setMinvalue("microsoft,ibm,sun,borland");
        sql1.setOperator("in");
        sql1.setLogical("and");
	    list.add(sql1);
	    
	    sql1 = new SQLDTO();
	    sql1.setDatatype(SQLUtil.DATE_TYPE);
        sql1.setItem("birthday");
        sql1.setMinvalue("1999-01-01");
        sql1.setMaxvalue("2005-12-12");
        sql1.setOperator("between");
        sql1.setLogical("or");
	    list.add(sql1);
	    
	    sql1 = new SQLDTO();
	    sql1.setDatatype(SQLUtil.STRING_TYPE);
        sql1.setItem("name");
        sql1.setMinvalue("abc");
        sql1.setOperator(LIKE_FIRST);
	    list.add(sql1);
	    
		System.out.println(Collction2SQL(list));
	}
}
