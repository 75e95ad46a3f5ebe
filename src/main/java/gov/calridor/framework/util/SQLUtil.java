/*
 * Builds SQL WHERE text from SQLDTO conditions and checks free-form condition strings against a
 * fixed grammar. Collction2SQL walks the SQLDTO objects in collection order and joins what
 * SQLDTO2SQL makes for each. Every fragment carries its own brackets, NOT, comparison and trailing
 * connector, so the last condition's connector must be empty for the text to end cleanly;
 * removeFilterByItem restores this after removing items. addSQLDTO, appendSQLDTO and
 * Object2HashMap keep filter lists as property maps instead, and Collction2HashMap turns
 * conditions into min/max lookup maps.
 */
package gov.calridor.framework.util;

import gov.calridor.framework.exceptions.AppRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;

/*
 * 提供将SQLDTO转换成SQL语句 工具类
 * 
 * 将SQLDTO对象的序列转换成SQL条件语句，调用方不必直接解释其语义。
 */

public class SQLUtil {
        /**
         * SQLDTO2SQL reads only the first letter of a datatype, uppercased, so D, S and N pick the
         * date, string and number forms.
         */
        public static final String DATE_TYPE = "Date";

        public static final String STRING_TYPE = "String";

        public static final String NUMBER_TYPE = "Number";

        /**
         * Prefix match: the value is followed by %.
         */
        public static final String LIKE_FIRST = "LikeFirst";

        /**
         * Suffix match: the value is preceded by %.
         */
        public static final String LIKE_LAST = "LikeLast";

        /**
         * Contains match: % goes on both sides.
         */
        public static final String LIKE_ANY = "LikeAny";

        /**
         * Compared ignoring case, like the other operator names.
         */
        public static final String NOT_IN = "NOT_IN";

        /**
         * 页面或调用方传来的查询条件：“列 比较符 值”“列 [not] like 值”“列 [not] in (值,...)”“列 [not] between 值 and 值”“列 is [not] null”，值为数字或单引号字符串常量；
         * 各项以 and 或 or 相连，括号内亦可
         */
        private static final Pattern QUERY_CONDITION;
        static {
                // A column is a name starting with a letter or underscore, optionally qualified
                // once, as in t.amount; with case-insensitive matching, uppercase letters pass
                // too.
                String column = "[a-z_][\\w$#]*(\\.[a-z_][\\w$#]*)?";
                // A value is a signed decimal number such as -3.25, or a single-quoted string in
                // which a quote is written twice, as in 'O''Neil'; the possessive quantifiers keep
                // the match from backtracking through long strings.
                String value = "(-?\\d+(\\.\\d+)?|'[^']*+(''[^']*+)*+')";
                // One condition is either a comparison, whose left side may also be a bare integer
                // so that 1 = 1 passes, or a column with like, in or between (each optionally
                // negated), or is [not] null. The right side is always a constant, so a = b does
                // not match.
                String item = "((" + column + "|\\d+)\\s*(=|<>|!=|<=|>=|<|>)\\s*" + value + "|" + column + "\\s+(not\\s+)?(like\\s*" + value
                                + "|in\\s*\\(\\s*" + value + "(\\s*,\\s*" + value + ")*+\\s*\\)|between\\s*" + value + "\\s*and\\s*" + value + ")|" + column
                                + "\\s+is\\s+(not\\s+)?null)";
                // A term is one condition or one parenthesised group of conditions joined by
                // and/or; groups do not nest, so ((a = 1)) fails.
                String term = "(" + item + "|\\(\\s*" + item + "(\\s+(and|or)\\s+" + item + ")*+\\s*\\))";
                // The whole string must be terms joined by and/or. Example: t.status = 'A' and
                // (amount > 100 or amount is null) matches, and the word boundaries also let a
                // connector touch a closing quote, as in 'A'and b = 1.
                QUERY_CONDITION = Pattern.compile("\\s*" + term + "(\\s*\\b(and|or)\\b\\s*" + term + ")*+\\s*", Pattern.CASE_INSENSITIVE);
        }

        /**
         * 查询条件是否为 QUERY_CONDITION 的形式（其中只有列名和常量）；只有这样的条件才能拼入SQL
         */
        public static boolean isQueryCondition(String condition) {
                // matches needs the entire string to fit, not just a part of it, so a trailing
                // semicolon makes it fail.
                return QUERY_CONDITION.matcher(condition).matches();
        }

        /**
         * 将Collction对象转换成可以执行的SQL语句
         * 
         * @param col
         *                集合
         * @return 转换后的SQL语句
         */
        public static String Collction2SQL(Collection col) {
                if (CollectionUtils.isEmpty(col))
                        return "";
                ArrayList arr = new ArrayList(col);
                // Returns an empty string when the collection has no elements.
                if (arr.size() == 0)
                        return "";
                SQLDTO sql;
                StringBuffer sb = new StringBuffer();

                for (int i = 0; i < arr.size(); i++) {
                        // Each element must be an SQLDTO, or the cast throws ClassCastException.
                        sql = (SQLDTO) arr.get(i);

                        // No separator is added here; spacing and and/or come from each fragment's
                        // own padding and logical field.
                        sb.append(SQLDTO2SQL(sql));

                }

                return sb.toString();
        }

        /**
         * 将SQLDTO对象转换成可以执行的SQL语句片段
         * 
         * @param sql
         * @return 转换后的SQL语句
         */
        private static String SQLDTO2SQL(SQLDTO sql) {
                // Fragment order is left bracket, NOT, condition, right bracket, connector. Each
                // optional piece is padded with spaces, so an empty string still adds two spaces.
                // Example: item t.age, datatype Number, operator between, values 18 and 60,
                // logical AND and no brackets gives t.age between 18 and 60 AND, with surrounding
                // spaces.
                StringBuffer sb = new StringBuffer();

                /** 左括号 */
                if (null != sql.getLbracket()) {
                        sb.append(" " + sql.getLbracket() + " ");
                }

                if (null != sql.getNotopr()) {
                        sb.append(" " + sql.getNotopr() + " ");
                }

                String operator = sql.getOperator();
                // Only the first letter matters, so Number and N both give 'N'; an empty datatype
                // string has no first character and throws.
                char dataType = sql.getDatatype().toUpperCase().charAt(0);
                // The minimum is used as text. The quote doubling below turns O'Neil into O''Neil
                // and is applied for every type before any branch, so quoted literals stay closed.
                String minValue = sql.getMinvalue().toString();

                // 单引号转义
                minValue = minValue.replaceAll("'", "''");

                // 数值类型校验数字格式
                if (dataType == 'N' && !LIKE_FIRST.equalsIgnoreCase(operator) && !LIKE_LAST.equalsIgnoreCase(operator)
                                && !LIKE_ANY.equalsIgnoreCase(operator) && !NOT_IN.equalsIgnoreCase(operator)
                                && !"IS".equalsIgnoreCase(operator)) {
                        // Numbers are checked here for the comparisons, between and the default
                        // branch, and as a comma list for IN. The like operators wrap the value in
                        // quotes, NOT_IN checks its own list, and IS has its own test. Example: IN
                        // with 1,2,x throws on x.
                        checkNumber(sql.getItem(), minValue, "IN".equalsIgnoreCase(operator));
                }

                if ("between".equalsIgnoreCase(operator)) {
                        // Between needs a maximum; without one, an AppRuntimeException names the
                        // item.
                        if (sql.getMaxvalue() == null) {
                                throw new AppRuntimeException("没有为<" + sql.getItem() + ">设置最大值!");
                        }
                        String maxValue = sql.getMaxvalue().toString();
                        // The maximum gets the same handling as the minimum: checked if numeric,
                        // otherwise quotes are doubled.
                        if (dataType == 'N') {
                                checkNumber(sql.getItem(), maxValue, false);
                        } else {
                                maxValue = maxValue.replaceAll("'", "''");
                        }
                        switch (dataType) {
                        case 'S':
                                sb.append(sql.getItem());
                                sb.append(" between '");
                                sb.append(minValue);
                                sb.append("' and '");
                                sb.append(maxValue);
                                sb.append("'");
                                break;
                        case 'D':
                                sb.append(changeLongToDate(sql.getItem().trim()));
                                sb.append(" between ");
                                // Date values must be text in the yyyy-mm-dd form given to
                                // to_date.
                                sb.append(" to_date('" + minValue + "', 'yyyy-mm-dd') ");
                                sb.append(" and ");
                                sb.append(" to_date('" + maxValue + "', 'yyyy-mm-dd') ");
                                break;
                        case 'N':
                                sb.append(sql.getItem());
                                sb.append(" between ");
                                sb.append(minValue);
                                sb.append(" and ");
                                sb.append(maxValue);
                                break;
                        default:
                                // Any first letter other than S, D or N ends here.
                                throw new AppRuntimeException("未知的数据类型");

                        }
                } else if ("<>".equalsIgnoreCase(operator)) {

                        switch (dataType) {
                        case 'S':
                                sb.append(sql.getItem());
                                sb.append(" <> ");
                                sb.append(" '" + minValue + "' ");
                                break;
                        case 'D':
                                sb.append(changeLongToDate(sql.getItem().trim()));
                                sb.append(" <> ");
                                sb.append(" to_date('" + minValue + "', 'yyyy-mm-dd') ");
                                break;
                        case 'N':
                                sb.append(sql.getItem());
                                sb.append(" <> ");
                                sb.append(minValue);
                                break;
                        default:
                                throw new AppRuntimeException("未知的数据类型");

                        }

                } else if ("=".equalsIgnoreCase(operator)) {
                        switch (dataType) {
                        case 'S':
                                sb.append(sql.getItem());
                                sb.append(" = ");
                                sb.append(" '" + minValue + "' ");
                                break;
                        case 'D':
                                sb.append(changeLongToDate(sql.getItem().trim()));
                                sb.append(" = ");
                                sb.append(" to_date('" + minValue + "', 'yyyy-mm-dd') ");
                                break;
                        case 'N':
                                sb.append(sql.getItem());
                                sb.append(" = ");
                                // Only this branch trims a number; the others emit it as given,
                                // which checkNumber already accepted after trimming.
                                sb.append(minValue.trim());
                                break;
                        default:
                                throw new AppRuntimeException("未知的数据类型");

                        }
                } else if (">".equalsIgnoreCase(operator)) {
                        switch (dataType) {
                        case 'S':
                                sb.append(sql.getItem());
                                sb.append(" > ");
                                sb.append(" '" + minValue + "' ");
                                break;
                        case 'D':
                                sb.append(changeLongToDate(sql.getItem().trim()));
                                sb.append(" > ");
                                sb.append(" to_date('" + minValue + "', 'yyyy-mm-dd') ");
                                break;
                        case 'N':
                                sb.append(sql.getItem());
                                sb.append(" > ");
                                sb.append(minValue);
                                break;
                        default:
                                throw new AppRuntimeException("未知的数据类型");

                        }
                } else if (">=".equalsIgnoreCase(operator)) {
                        switch (dataType) {
                        case 'S':
                                sb.append(sql.getItem());
                                sb.append(" >= ");
                                sb.append(" '" + minValue + "' ");
                                break;
                        case 'D':
                                sb.append(changeLongToDate(sql.getItem().trim()));
                                sb.append(" >= ");
                                sb.append(" to_date('" + minValue + "', 'yyyy-mm-dd') ");
                                break;
                        case 'N':
                                sb.append(sql.getItem());
                                sb.append(" >= ");
                                sb.append(minValue);
                                break;
                        default:
                                throw new AppRuntimeException("未知的数据类型");

                        }
                } else if ("<".equalsIgnoreCase(operator)) {
                        switch (dataType) {
                        case 'S':
                                sb.append(sql.getItem());
                                sb.append(" < ");
                                sb.append(" '" + minValue + "' ");
                                break;
                        case 'D':
                                sb.append(changeLongToDate(sql.getItem().trim()));
                                sb.append(" < ");
                                sb.append(" to_date('" + minValue + "', 'yyyy-mm-dd') ");
                                break;
                        case 'N':
                                sb.append(sql.getItem());
                                sb.append(" < ");
                                sb.append(minValue);
                                break;
                        default:
                                throw new AppRuntimeException("未知的数据类型");

                        }
                } else if ("<=".equalsIgnoreCase(operator)) {
                        switch (dataType) {
                        case 'S':
                                sb.append(sql.getItem());
                                sb.append(" <= ");
                                sb.append(" '" + minValue + "' ");
                                break;
                        case 'D':
                                sb.append(changeLongToDate(sql.getItem().trim()));
                                sb.append(" <= ");
                                sb.append(" to_date('" + minValue + "', 'yyyy-mm-dd') ");
                                break;
                        case 'N':
                                sb.append(sql.getItem());
                                sb.append(" <= ");
                                sb.append(minValue);
                                break;
                        default:
                                throw new AppRuntimeException("未知的数据类型");

                        }

                }

                else if ("IN".equalsIgnoreCase(operator)) {
                        switch (dataType) {
                        case 'D':
                                // IN has no date form.
                                throw new AppRuntimeException("未知的数据类型");
                        case 'N':
                                sb.append(sql.getItem());
                                sb.append(" in ");
                                // A checked list such as 1,2,3 goes in as given: (1,2,3).
                                sb.append(" (" + minValue + ") ");
                                break;
                        case 'S':
                                sb.append(sql.getItem());
                                sb.append(" in ");
                                // Each comma becomes quote-comma-quote, so a,b gives ('a','b'); a
                                // comma inside one value always splits it.
                                sb.append(" ('" + minValue.replaceAll(",", "','") + "') ");
                                break;
                        default:
                                throw new AppRuntimeException("未知的数据类型");

                        }
                }

                else if (LIKE_FIRST.equalsIgnoreCase(operator)) {
                        switch (dataType) {
                        case 'D':
                                throw new AppRuntimeException("未知的数据类型");
                        case 'N':
                                // Numbers match as text patterns, without upper.
                                sb.append(sql.getItem());
                                sb.append(" like ");
                                sb.append(" '" + minValue + "%' ");
                                break;
                        case 'S':
                                // Strings compare ignoring case: value ab gives upper(item) like
                                // upper( 'ab%'); % and _ inside the value pass through and act as
                                // wildcards.
                                sb.append("upper(" + sql.getItem() + ")");
                                sb.append(" like upper(");
                                sb.append(" '" + minValue + "%') ");
                                break;
                        default:
                                throw new AppRuntimeException("未知的数据类型");

                        }
                }

                else if (LIKE_LAST.equalsIgnoreCase(operator)) {
                        switch (dataType) {
                        case 'D':
                                throw new AppRuntimeException("未知的数据类型");
                        case 'N':
                                sb.append(sql.getItem());
                                sb.append(" like ");
                                sb.append(" '%" + minValue + "' ");
                                break;
                        case 'S':
                                sb.append("upper(" + sql.getItem() + ")");
                                sb.append(" like upper(");
                                sb.append(" '%" + minValue + "') ");
                                break;
                        default:
                                throw new AppRuntimeException("未知的数据类型");

                        }
                }

                else if (LIKE_ANY.equalsIgnoreCase(operator)) {
                        switch (dataType) {
                        case 'D':
                                throw new AppRuntimeException("未知的数据类型");
                        case 'N':
                                sb.append(sql.getItem());
                                sb.append(" like ");
                                sb.append(" '%" + minValue + "%' ");
                                break;
                        case 'S':
                                sb.append("upper(" + sql.getItem() + ")");
                                sb.append(" like upper(");
                                sb.append(" '%" + minValue + "%') ");
                                break;
                        default:
                                throw new AppRuntimeException("未知的数据类型");

                        }
                }

                else if (NOT_IN.equalsIgnoreCase(operator)) {
                        switch (dataType) {
                        case 'D':
                                throw new AppRuntimeException("未知的数据类型");
                        case 'N':
                                // Checked here because NOT_IN is left out of the earlier number
                                // check; commas split the list.
                                checkNumber(sql.getItem(), minValue, true);
                                sb.append(sql.getItem());
                                sb.append(" NOT IN (");
                                sb.append(minValue + ") ");
                                break;
                        case 'S':
                                sb.append(sql.getItem());
                                sb.append(" NOT IN (");
                                // Same comma splitting as IN for strings.
                                sb.append("'" + minValue.replaceAll(",", "','") + "') ");
                                break;
                        default:
                                throw new AppRuntimeException("未知的数据类型");

                        }
                } else if ("IS".equalsIgnoreCase(operator)) {

                        // Only the string datatype is accepted; N and D both throw.
                        switch (dataType) {
                        case 'D':
                                throw new AppRuntimeException("未知的数据类型");
                        case 'S':
                                sb.append(sql.getItem());
                                // The value must be NULL or NOT NULL in any case and with any
                                // spacing; not null gives item IS not null.
                                if (!minValue.trim().matches("(?i)(NOT\\s+)?NULL")) {
                                        throw new AppRuntimeException("<" + sql.getItem() + ">的取值不正确!");
                                }
                                sb.append(" IS ");
                                sb.append(minValue + " ");
                                break;
                        default:
                                throw new AppRuntimeException("未知的数据类型");
                        }

                }

                else {// 其他操作符按等于处理
                        // Reached for any other operator, including a null one, which
                        // equalsIgnoreCase never matches; the condition becomes an equality.
                        switch (dataType) {
                        case 'S':
                                sb.append(sql.getItem());
                                sb.append(" = ");
                                sb.append(" '" + minValue + "' ");
                                break;
                        case 'D':
                                sb.append(changeLongToDate(sql.getItem().trim()));
                                sb.append(" = ");
                                sb.append(" to_date('" + minValue + "', 'yyyy-mm-dd') ");
                                break;
                        case 'N':
                                sb.append(sql.getItem());
                                sb.append(" = ");
                                sb.append(minValue);
                                break;
                        default:
                                throw new AppRuntimeException("未知的数据类型");

                        }
                }

                /** 右括号 */
                if (null != sql.getRbracket()) {
                        // The right bracket comes before the connector, so a group closes and then
                        // joins the next condition.
                        sb.append(" " + sql.getRbracket() + " ");
                }

                if (null != sql.getLogical()) {
                        // Connector to the next condition; the last condition must carry none, or
                        // an empty one.
                        sb.append(" " + sql.getLogical() + " ");
                }
                return sb.toString();
        }

        /**
         * Returns the column expression unchanged, so date conditions compare the trimmed item
         * itself against to_date.
         */
        private static String changeLongToDate(String sCode) {

                return sCode;

        }

        /**
         * Each part must parse as a BigDecimal after trimming: -3.5 and 1e5 pass, while the list
         * 1,,2 fails on its empty middle part. The message names the item, not the value.
         */
        private static void checkNumber(String item, String value, boolean list) {
                String[] parts = list ? value.split(",") : new String[] { value };
                for (int i = 0; i < parts.length; i++) {
                        try {
                                new BigDecimal(parts[i].trim());
                        } catch (NumberFormatException e) {
                                throw new AppRuntimeException("<" + item + ">的数值格式不正确!");
                        }
                }
        }

        /**
         * 将Collction对象转换成HashMap对象
         * 
         * @param col
         *                集合
         * @return 转换后的HashMap对象
         */
        public static HashMap Collction2HashMap(Collection col) {

                // Keys come from the item lower-cased and cut after its first dot: T.Amount gives
                // maxamount and minamount, holding the raw max and min values. With no dot the
                // whole item is used, and a later condition on the same column overwrites an
                // earlier one.
                ArrayList arr = new ArrayList(col);

                HashMap hm = new HashMap();
                SQLDTO sql;

                for (int i = 0; i < arr.size(); i++) {
                        sql = (SQLDTO) arr.get(i);

                        String sItem = sql.getItem().toLowerCase().trim();
                        sItem = sItem.substring(sItem.indexOf(".") + 1, sItem.length());
                        hm.put("max" + sItem, sql.getMaxvalue());
                        hm.put("min" + sItem, sql.getMinvalue());
                }

                return hm;

        }

        /**
         * 综合查询,去掉指定字段对应的查询条件
         */

        public static void removeFilterByItem(Collection colSQL, String sItem) {

                // Item names are compared after the same first-dot cut, lower-casing and trimming,
                // so removing amount also removes t.amount.
                Iterator ite = colSQL.iterator();

                while (ite.hasNext()) {

                        SQLDTO sql = (SQLDTO) ite.next();

                        String myItem = sql.getItem().toLowerCase().trim();
                        myItem = myItem.substring(myItem.indexOf(".") + 1, myItem.length());
                        if (myItem.equals(sItem.toLowerCase().trim())) {
                                // Iterator.remove keeps the iteration valid while deleting.
                                ite.remove();
                        }
                }

                // The collection must be an ArrayList, or this cast throws.
                ArrayList arr = (ArrayList) colSQL;

                /** 最后一个条件的逻辑关系设为空 */
                if (arr.size() > 0) {
                        // Only the last condition's connector is cleared, so the text ends without
                        // a dangling and/or; connectors of the conditions before it are left as
                        // they are.
                        SQLDTO oBuff = (SQLDTO) arr.get(arr.size() - 1);
                        oBuff.setLogical("");
                }
        }

        /**
         * 综合查询,生成SQLDTO对象
         */
        public static SQLDTO genSqlDTOSimple(String fcode, String dataType, String fvalue, String logic) {

                // Makes a simple equality with empty brackets and NOT rather than null, so
                // SQLDTO2SQL adds only spaces for them, and with no maximum.
                SQLDTO sqldto = new SQLDTO();

                sqldto.setLbracket("");
                sqldto.setNotopr("");
                sqldto.setItem(fcode);
                sqldto.setDatatype(dataType);
                sqldto.setOperator("=");
                sqldto.setMinvalue(fvalue);
                sqldto.setRbracket("");
                sqldto.setLogical(logic);

                return sqldto;

        }

        /**
         * 把查询的对象放入到查询列表
         */
        public static void addSQLDTO(List filters, SQLDTO sqldto) {

                // The new condition goes first, so when filters already exist its own logical
                // becomes AND, joining it to the condition that was first.
                if (filters.size() > 0) {
                        sqldto.setLogical("AND");
                }

                // Stored as a property map, not as the SQLDTO.
                filters.add(0, Object2HashMap(sqldto));

        }

        /**
         * 把查询的对象放入到后面(串起来)
         */
        public static void appendSQLDTO(List filters, SQLDTO sqldto) {

                if (filters.size() > 0) {
                        // The previous last filter gets AND so it joins to the appended one; the
                        // new condition's logical is kept as given.
                        HashMap oLast = (HashMap) filters.get(filters.size() - 1);
                        oLast.put("logical", "AND");

                }
                filters.add(Object2HashMap(sqldto));

        }

        public static HashMap Object2HashMap(Object obj) {

                if (obj == null) {
                        return null;
                }

                HashMap hm = null;
                try {
                        // BeanUtils.describe gives each readable property as a name-to-string map,
                        // copied here into a HashMap; the class entry it includes is removed
                        // below.
                        hm = new HashMap(BeanUtils.describe(obj));
                } catch (IllegalAccessException e) {
                        // Reflection failures become AppRuntimeException, keeping only the
                        // message.
                        throw new AppRuntimeException(e.getMessage());
                } catch (InvocationTargetException e) {
                        throw new AppRuntimeException(e.getMessage());
                } catch (NoSuchMethodException e) {
                        throw new AppRuntimeException(e.getMessage());
                }
                if (hm != null) {
                        hm.remove("class");
                }
                return hm;
        }
}
