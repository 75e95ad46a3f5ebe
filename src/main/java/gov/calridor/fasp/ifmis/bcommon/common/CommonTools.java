/*
 * Static helpers for web and data-access code: writing a JSON string to an HTTP response, reading
 * a system parameter by its code, turning an error map into a RuntimeException, and building SQL
 * WHERE fragments that test a column against a comma-separated ID list. The three builders split
 * the list into groups of 500 joined by OR, and they validate or escape each entry before placing
 * it in the SQL text. None of the methods keeps state.
 */
package gov.calridor.fasp.ifmis.bcommon.common;

import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * 通用工具类。
 */
public class CommonTools {
    /**
     * 输出json到页面
     * 
     * @param response :页面参数
     * @param json :要输出的json
     * @throws IOException :文件输出异常
     */
    public static void forWrite(HttpServletResponse response, String json) throws IOException {
        // The header must be set before getWriter is called, because the servlet API ignores a
        // charset change made after the writer has been obtained.
        response.setHeader("Content-Type", "application/json;charset=GBK");
        PrintWriter pw = response.getWriter();
        // 去掉json中的"\n"和"\r"，避免返回数据跟预期不一致
        json = json.replaceAll("\n", "");// 匹配换行符
        // Both passes are regex replaces, so a newline or carriage return inside a JSON string
        // value is removed as well, not just line breaks between tokens.
        json = json.replaceAll("[\r]", "");// 匹配回车符
        pw.print(json);
        pw.flush();
    }

    /**
     * 通过参数主键获取参数值
     * 
     * @param paramCode 参数主键
     * @return 参数值
     */
    public static String getSystemParamValue(String paramCode) {
        // 获取系统参数业务对象
        ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
        // 根据参数查找业务对象
        SystemSetDTO systemSetDTO = systemSetService.findSystemSetByCode(paramCode);
        // 系统参数值
        String systemValue = systemSetDTO.getParamdata();
        // The paramdata value is returned exactly as stored, with no default, so callers must cope
        // with whatever comes back for an unknown code.
        return systemValue;
    }

    /**
     * Throws a RuntimeException when resultMap holds a non-empty map under errorinfo, and returns
     * quietly when that entry is absent or empty. The entry must be a HashMap, or the cast throws
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static void checkResult(Map resultMap, String showMessage) {
        Map<String, Object> errorlist = (HashMap<String, Object>) resultMap.get("errorinfo");
        if (errorlist != null && errorlist.keySet() != null && errorlist.keySet().size() > 0) {
            String error = "";
            if (null != showMessage && !"".equals(showMessage)) {
                // A non-empty showMessage replaces the collected errors entirely, so the
                // individual messages are lost in that case.
                throw new RuntimeException(showMessage);
            }
            Iterator ir = errorlist.keySet().iterator();
            while (ir.hasNext()) {
                String key = (String) ir.next();
                // Each value is followed by a newline: entries a=x and b=y give x, newline, y,
                // newline, in HashMap iteration order, which is not fixed. Keys must be Strings.
                error = error + errorlist.get(key) + "\n";
            }
            throw new RuntimeException(error);
        }
    }

    /**
     * 
     * @param ids
     *            :需要拼接的ID信息
     * 
     * @param fieldName :sql语句查询列名
     * 
     * @return :拼装好的查询条件（传递0作为ID）
     */
    public static String buildDataForIN(String ids, String fieldName) {
        // A null or blank list yields a condition on ID 0 instead of an empty IN (); for example,
        // field ID gives " ID=0 ".
        if (null == ids || "".equals(ids.trim())) {
            return " " + fieldName + "=0 ";
        }
        int groupcount = 500;
        String[] tmp = ids.split(",");
        StringBuffer mainidSQL = new StringBuffer(" " + fieldName + " = 0  ");
        StringBuffer mainid;
        int loop = tmp.length;// 需要拼接的ID列表长度
        // The loop runs loop/500+1 groups. For 1200 IDs that is groups 1 to 3, covering indexes
        // 0–499, 500–999 and 1000–1199. Exactly 500 IDs produce an empty second group that still
        // emits IN (0), which is harmless because 0 is already in the condition.
        for (int group = 1; group <= loop / groupcount + 1; group++) {
            // Each group starts with the sentinel 0 so it is never an empty list; ids "5,7" on
            // field ID give "( ID = 0   or ID  in (0,5,7))".
            mainid = new StringBuffer("0");
            for (int i = (group - 1) * groupcount; i < group * groupcount && i < loop; i++) {
                // Each ID is checked as numeric but appended as given, so a quoted ID such as '12'
                // keeps its quotes in the SQL.
                mainid.append(",").append(numericToken(tmp[i]));
            }
            mainidSQL.append(" or " + fieldName + "  in (");
            mainidSQL.append(mainid);
            mainidSQL.append(")");
        }
        return new StringBuffer("(").append(mainidSQL.toString()).append(")").toString();
    }

    /**
     * 
     * @param ids
     *            :需要拼接的ID信息
     * 
     * @param fieldName :sql语句查询列名
     * @return :拼装好的查询条件（传递-1作为ID）
     */
    public static String buildSpecialDataForIN(String ids, String fieldName) {
        // Same shape as buildDataForIN but with -1 as the sentinel, so the condition never matches
        // ID 0; blank input gives " field=-1 ".
        if (null == ids || "".equals(ids.trim())) {
            return " " + fieldName + "=-1 ";
        }
        int groupcount = 500;
        String[] tmp = ids.split(",");
        StringBuffer mainidSQL = new StringBuffer(" " + fieldName + " = -1  ");
        StringBuffer mainid;
        int loop = tmp.length;// 需要拼接的ID列表长度
        for (int group = 1; group <= loop / groupcount + 1; group++) {
            mainid = new StringBuffer("-1");
            for (int i = (group - 1) * groupcount; i < group * groupcount && i < loop; i++) {
                mainid.append(",").append(numericToken(tmp[i]));
            }
            mainidSQL.append(" or " + fieldName + "  in (");
            mainidSQL.append(mainid);
            mainidSQL.append(")");
        }
        return new StringBuffer("(").append(mainidSQL.toString()).append(")").toString();
    }

    /**
     * 构造SQL语句的in（）条件，列是字符型的
     * 
     * @param ids
     *            :需要拼接的ID信息
     * 
     * @param fieldName :sql语句查询列名
     * @return :拼装好的查询条件
     */
    public static String buildStringDataForIN(String ids, String fieldName) {
        // Unlike the numeric builders, there is no null or blank check here. A null ids throws
        // NullPointerException, and an empty string splits into one empty token, giving "( ID  in
        // (''))".
        int groupcount = 500;
        String[] tmp = ids.split(",");
        StringBuffer mainSQL = new StringBuffer("");
        StringBuffer paramGroup;
        int loop = tmp.length;// 需要拼接的ID列表长度
        for (int group = 1; group <= loop / groupcount + 1; group++) {
            paramGroup = new StringBuffer("");
            for (int i = (group - 1) * groupcount; i < group * groupcount && i < loop; i++) {
                if (paramGroup.length() == 0) {
                    // Each token is wrapped in quotes after its own quotes are doubled; input
                    // a,b'c gives 'a','b''c'.
                    paramGroup.append("'").append(quoteLiteral(tmp[i])).append("'");
                } else {
                    paramGroup.append(",").append("'").append(quoteLiteral(tmp[i])).append("'");
                }
            }
            // Groups that received no IDs are skipped, so an exact multiple of 500 adds no empty
            // IN (). Only groups after the first get a leading OR.
            if (paramGroup.length() > 0) {
                if (mainSQL.length() == 0) {
                    mainSQL.append(fieldName + "  in (");
                } else {
                    mainSQL.append(" or " + fieldName + "  in (");
                }
                mainSQL.append(paramGroup);
                mainSQL.append(")");
            }
        }
        return new StringBuffer("( ").append(mainSQL.toString()).append(")").toString();
    }

    /**
     * 校验ID为数值（可带单引号，如监控结果按 '1','2' 传入的单据ID），不是数值时抛出NumberFormatException
     */
    private static String numericToken(String id) {
        // One pair of surrounding quotes is stripped before parsing, so '12' passes. Anything else
        // non-numeric makes BigDecimal throw NumberFormatException, and the parsed value itself is
        // discarded.
        new BigDecimal(id.trim().replaceAll("^'(.*)'$", "$1"));
        return id;
    }

    /**
     * 字符型常量中的单引号转义
     */
    private static String quoteLiteral(String value) {
        // Doubling is how SQL writes a quote inside a string literal: a'b becomes a''b.
        return value.replace("'", "''");
    }
}
