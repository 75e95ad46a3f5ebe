package gov.calridor.fasp.gl.service.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * 功能说明：凭证核销条件对象。<br>
 * <pre>
 * 1.通过<code>toMatch</code>方法将where sql分解为匹配条件。 <br>
 * 2.各个条件之间组合是逻辑与（AND）的关系。<br>
 * </pre>
 */
public class MatchDTO extends CommonDTO {    
    private static final long serialVersionUID = -529052329411183039L;

    public static final int FIELD_TYPE_TEXT = 1;

    public static final int INCLUDE_NULL = 0;

    public static final int INCLUDE_SUPER = 1;

    public static final int INCLUDE_SUB = 2;

    public static final int INCLUDE_ALL = 3;

    /**
     * 比较的字段名称，如条件 e19='abc' 中的 e19
     */
    private String fieldname;

    /**
     * 比较的字段值(枚举型使用） 该类型字段值为整型，如：IType = 1; 若非枚举型字段，则为默认值0，不使用该字段值。
     */
    private int itemid;

    /**
     * 匹配层级（INCLUDE_NULL、INCLUDE_SUPER、INCLUDE_SUB、INCLUDE_ALL）
     * @see #getItemid()
     */
    private int matchtype;

    /**
     * 逻辑条件（当该属性为BLANK时，则最后一个字段条件不使用该属性值），运用于若干「字段条件」之间的组合逻辑 AND
     */
    private String logical;

    /**
     * 文本型条件的SQL表达式 （例如：aaa='111'） （仅对于非枚举型数据类型而言）
     */
    private int datatype;

    /**
     * 案例：双方核销的SQL表达式 （例如：aaa=‘111’） （仅对于非枚举型数据类型而言）
     */
    private String exp;

    /* ---------------------------------------------------------------------------------- */

    public static List toMatch(String sqlFilter) {
        // The match level for non-text fields defaults to INCLUDE_ALL.
        return MatchDTO.toMatch(sqlFilter, INCLUDE_ALL);
    }

    /**
     * 功能描述：判断字段名是否是文本字段
     * @param columnName 字段名
     * @return 若为枚举型数据则返回false
     */
    private static boolean isTextField(String columnName) {
        if (StringUtils.isNotEmpty(columnName)) {
            // This matches "text" followed by at least one character, ignoring case, so "TEXT1" is
            // a text field but "text" alone is not. "billcode" is the only other text field.
            boolean isText = Pattern.compile("text.+", Pattern.CASE_INSENSITIVE).matcher(columnName).matches();
            return isText || columnName.equalsIgnoreCase("billcode");
        }
        return false;
    }

    /**
     * 将以 and 连接的where sql分解为MatchDTO列表.
     * @param sqlFilter 待被转换的SQL串
     * @param matchType 匹配层级，目前有：INCLUDE_SUPER、INCLUDE_SUB、INCLUDE_ALL、INCLUDE_NULL
     * @return MatchDTO列表，字段值不是数字时返回null
     */
    public static List toMatch(String sqlFilter, int matchType) {
        // sqlFilter must be non-null. All single quotes are removed first and are re-added only
        // around text values below. The split happens on every lowercase "and" standing as a whole
        // word, while "AND" in capitals is not split. For example, "e19=1 and text1='a'" gives
        // "e19=1 " and " text1=a".
        sqlFilter = StringUtils.replace(sqlFilter, "'", "");
        String[] sqls = sqlFilter.split("\\band\\b");
        List matchColl = new ArrayList();
        MatchDTO mDto;
        String exp;
        try {
            for (int i = 0; i < sqls.length; i++) {
                mDto = new MatchDTO();
                exp = sqls[i];
                if (StringUtils.isNotEmpty(exp)) {
                    String ex1 = ".+( is ).+";
                    String ex2 = ".+(=).+";
                    int idx;
                    if (exp.matches(ex1)) { // is 条件
                        String fieldName;
                        // The field name is the text before the first " is ", and the whole piece is
                        // kept as the expression.
                        fieldName = exp.substring(0, exp.indexOf(" is ")).trim();
                        mDto.setFieldname(fieldName);
                        mDto.setDatatype(MatchDTO.FIELD_TYPE_TEXT);
                        mDto.setExp(exp);
                    } else if (exp.matches(ex2)) {
                        idx = exp.indexOf("=");
                        String fieldName = exp.substring(0, idx).trim();
                        String fieldVal = exp.substring(exp.indexOf("=") + 1, exp.length()).trim();
                        if (isTextField(fieldName)) {
                            mDto.setFieldname(fieldName);
                            mDto.setDatatype(MatchDTO.FIELD_TYPE_TEXT);
                            // Text values are re-quoted, so "text1=a" becomes the exp "text1='a'".
                            mDto.setExp(fieldName + "='" + fieldVal + "'");
                        } else {
                            mDto.setFieldname(fieldName);
                            // A non-numeric value stops parsing, and the method returns null.
                            mDto.setItemid(Integer.parseInt(fieldVal));
                            // bdgagency and month always use INCLUDE_NULL, whatever matchType is
                            // passed.
                            if (fieldName.equalsIgnoreCase("bdgagency")) {
                                mDto.setMatchtype(INCLUDE_NULL);
                            } else if (fieldName.equalsIgnoreCase("month")) {
                                mDto.setMatchtype(INCLUDE_NULL);
                            } else {
                                mDto.setMatchtype(matchType);
                            }
                        }
                    }
                    // Every split piece except the last carries AND.
                    if (i < sqls.length - 1) {
                        mDto.setLogical("AND");
                    }
                    matchColl.add(mDto);
                }
            }
            return matchColl;
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            return null;
        }
    }

    /**
     * <B>功能描述:</B> 转换用户where sql为match对象，可按核销策略排除字段或指定字段的匹配层级，默认使用{@link #toMatch(String)}
     * @param sqlFilter 待被转换的SQL串
     * @param matchType 默认匹配层级
     * @param mtStrategy 核销策略，可为null
     * @return List
     */
    public static List toMatch(String sqlFilter, int matchType, MatchStrategyCfg mtStrategy) {
        sqlFilter = StringUtils.replace(sqlFilter, "'", "");
        // Lowercase "and" is first turned into "AND" so both spellings split, each only as a whole
        // word; mixed case such as "And" does not split.
        sqlFilter = sqlFilter.replaceAll("\\band\\b", "AND");
        String[] sqls = sqlFilter.split("\\bAND\\b");
        List matchColl = new ArrayList();
        MatchDTO mDto;
        String exp;
        try {
            for (int i = 0; i < sqls.length; i++) {
                mDto = new MatchDTO();
                exp = sqls[i];
                if (StringUtils.isNotEmpty(exp)) {
                    String ex1 = ".+( is ).+";
                    String ex2 = ".+(=).+";
                    int idx;
                    String fieldName;
                    String columnCode;
                    // The MatchDTO filled here is never added to the list, so is conditions do not
                    // appear in the result.
                    if (exp.matches(ex1)) { // is 条件，不加入结果
                        fieldName = exp.substring(0, exp.indexOf("is")).trim();
                        if (null == mtStrategy || !mtStrategy.isExclusionElement(fieldName)) {
                            mDto.setFieldname(fieldName);
                            mDto.setDatatype(FIELD_TYPE_TEXT);
                            mDto.setExp(exp);
                        }
                    } else if (exp.matches(ex2)) {
                        idx = exp.indexOf("=");
                        if (idx < 0) {
                            continue;
                        }

                        columnCode = exp.substring(0, idx).trim();
                        // Excluded columns are skipped entirely, and the check ignores case.
                        if (mtStrategy != null && mtStrategy.isExclusionElement(columnCode)) {
                            continue;
                        }

                        mDto.setFieldname(columnCode);
                        String fieldVal = exp.substring(exp.indexOf("=") + 1, exp.length()).trim();
                        if (isTextField(columnCode)) {
                            // Text values are re-quoted as in toMatch(String, int).
                            mDto.setDatatype(FIELD_TYPE_TEXT);
                            mDto.setExp(columnCode + "='" + fieldVal + "'");
                        } else {
                            // Any other = condition is parsed as an integer id. A non-numeric
                            // value makes the method return null.
                            mDto.setItemid(Integer.parseInt(fieldVal));
                            // A valid per-column level from the strategy overrides matchType.
                            int specMatchType = (null == mtStrategy) ? matchType : mtStrategy.getStrategy(columnCode,
                                    matchType);
                            mDto.setMatchtype(specMatchType);
                        }
                        mDto.setLogical("AND");
                        matchColl.add(mDto);
                    }
                }
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            return null;
        }
        // Every condition got AND above, so clearing it on the last one leaves AND only between
        // conditions. For example, "e1=3 and e2=5" gives itemids 3 and 5, the first with AND and
        // the second with null.
        if (false == matchColl.isEmpty()) {
            mDto = (MatchDTO) matchColl.get(matchColl.size() - 1);
            mDto.setLogical(null);
        }
        return matchColl;
    }

    /**
     * Only 0 to 3 (INCLUDE_NULL to INCLUDE_ALL) are valid, and null is not.
     */
    public static boolean isValidIncludeType(Integer validCheck) {
        if (validCheck == null) {
            return false;
        }
        int iVC = validCheck.intValue();
        return (iVC == INCLUDE_NULL || iVC == INCLUDE_SUPER || iVC == INCLUDE_SUB || iVC == INCLUDE_ALL);
    }

    /**
     * 取数据类型：
     * @return Returns the datatype.
     */
    public int getDatatype() {
        return datatype;
    }

    /**
     * 设置数据类型：
     * @param datatype The datatype to set.
     */
    public void setDatatype(int datatype) {
        this.datatype = datatype;
    }

    /**
     * 取字段名：
     * @return Returns the fieldname.
     */
    public String getFieldname() {
        return fieldname;
    }

    /**
     * 设置字段名：
     * @param fieldname The fieldname to set.
     */
    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    /**
     * 取匹配层级：
     * @return Returns the matchtype.
     */
    public int getMatchtype() {
        return matchtype;
    }

    /**
     * 设置匹配层级：
     * @param matchtype The matchtype to set.
     */
    public void setMatchtype(int matchtype) {
        this.matchtype = matchtype;
    }

    /**
     * 取字段值(枚举型使用）：
     * @return Returns the itemid.
     */
    public int getItemid() {
        return itemid;
    }

    /**
     * 设置字段值(枚举型使用）：
     * @param itemid The itemid to set.
     */
    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    /**
     * 逻辑条件（当该属性为BLANK时，则最后一个字段条件不使用该属性值）：
     * @return Returns the logical.
     */
    public String getLogical() {
        return logical;
    }

    /**
     * 逻辑条件（当该属性为BLANK时，则最后一个字段条件不使用该属性值）：
     * @param logical The logical to set.
     * @see #getLogical()
     */
    public void setLogical(String logical) {
        this.logical = logical;
    }

    /**
     * @return the exp
     */
    public String getExp() {
        return exp;
    }

    /**
     * @param exp the exp to set
     */
    public void setExp(String exp) {
        this.exp = exp;
    }
}
