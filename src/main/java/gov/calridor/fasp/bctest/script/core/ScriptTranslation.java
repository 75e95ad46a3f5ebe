/*
 * Turns script text such as [Amt=10000,Exgid=DL] into a Map of lower-cased string keys and values.
 * A value wrapped in braces is instead looked up as a database row through ServiceFacade:
 * {table[filter].column} fetches one row with findUniqueEntity and takes that column, while
 * {table[filter]} yields the whole row Map. populate copies such a map onto a bean via BeanUtils.
 */
package gov.calridor.fasp.bctest.script.core;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;

//--------------------脚本解析和转换---------------------

/**
 * 脚本字符串转换成 Map 语法:[Amt=10000,Exgid=DL]
 */
public class ScriptTranslation {

    /*
     * 脚本字符串转换成 Map 语法:[Amt=10000,Exgid=DL]，键和值均转为小写
     * 
     * @param line
     * @return Map
     * @throws AppException
     */
    public static Map translate2Map(String line) throws AppException {
        // Returned empty for null or empty input instead of failing.
        Map m = new HashMap();

        if (StringUtils.isEmpty(line)) {
            return m;
        }
        if (!RegexUtils.match("\\[.+\\]", line.trim())) {
            throw new AppException("0", "脚本{" + line + "}不符合Map对象定义,参考[BdgAgency=1,Amt=10000]");
        }
        int begin = line.indexOf("[");
        int end = line.lastIndexOf("]");
        line = line.substring(begin + 1, end).trim();
        // Lower-casing happens before the split, so table names and filters inside braces are
        // lower-cased too, and a comma inside a brace value splits it.
        String vals[] = line.toLowerCase().split(",");
        for (int i = 0; i < vals.length; i++) {
            if (StringUtils.isEmpty(vals[i])) {
                continue;
            }
            // An entry with no "=" gives idx -1, and substring(0, -1) throws.
            int idx = vals[i].indexOf("=");
            String _key = vals[i].substring(0, idx).trim();
            String _val = vals[i].substring(idx + 1, vals[i].length()).trim();
            Object realVal = translateValue(_val);

            // If a key repeats, the later value replaces the earlier one.
            m.put(_key, realVal);
        }
        return m;
    }

    /*
     * {...}形式的值按实体表达式解析，其余按原字符串返回
     */
    private static Object translateValue(String val) throws AppException {
        if (RegexUtils.match("\\{.+\\}", val)) {
            return exVal(val);
        }
        return val;
    }

    /*
     * 解析实体变量，如{fromBdgTyDTO[usercode=gc1].bgtpno}；无列名时返回整个实体Map
     * 
     * @param ex
     * @return Object
     * @throws AppException
     */
    private static Object exVal(String ex) throws AppException {
        //======获取变量数据值实现=================
        ex = ex.substring(ex.indexOf("{") + 1, ex.lastIndexOf("}"));
        int pos = ex.lastIndexOf(".");
        // No dot, or a dot that falls only inside the filter brackets as in {t[code=1.5]}, means
        // the whole entity Map is returned.
        if (pos == -1 || pos < ex.lastIndexOf("]")) {
            return translate2TableUniqueEntity(ex);
        }
        String tableEx = ex.substring(0, pos).trim();
        String columnEx = ex.substring(pos + 1, ex.length()).trim();
        Map entity = translate2TableUniqueEntity(tableEx);
        // The column name is used as written (lower-cased by translate2Map), so the lookup only
        // hits when the row Map's keys use that case.
        return entity.get(columnEx);
    }

    /*
     * 添加数据属性填充
     * 
     */
    public static void populate(Object o, Map m) throws AppException {
        try {
            BeanUtils.populate(o, m);
        } catch (Exception e) {
            // Only the message is carried over; the original exception's type and stack trace are
            // not kept.
            throw new AppException("0", e.getMessage());
        }
    }

    /**
    * 根据{views[lable=员主]} 解析返回一个 表uid 所有属性和值的Map集合
    * @param ex
    * @throws AppException
    */
    public static Map translate2TableUniqueEntity(String ex) throws AppException {
        int begin = ex.indexOf("[");
        // The first "]" ends the filter, so a filter cannot contain "]"; the filter text is passed
        // to findUniqueEntity without further parsing.
        int end = ex.indexOf("]");
        if (begin == -1 || end == -1) {
            throw new AppException("0", "需配置过滤条件[condition]:" + ex);
        }
        String tableName = ex.substring(0, begin).trim();
        String filters = ex.substring(begin + 1, end).trim();
        Map map = ServiceFacade.factory().findUniqueEntity(tableName, filters);
        return map;
    }
}
