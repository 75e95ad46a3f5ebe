/*
 * Holds one parameter row of an expression rule, tied to its header by mainid and stored in the
 * table named by tableName. Its type codes are given by NUMBER_TYPE, PROPERTY_TYPE and SELECT_TYPE
 * (1, 2, 3). setValue normalises the value text and gathers every {@...} reference in it into the
 * sorted propertys set, rejecting unclosed or nested references.
 */
package gov.calridor.fasp.ifmis.bcommon.system.expressionrule.dto;

import gov.calridor.fasp.AppException;

import java.util.Set;
import java.util.TreeSet;

public class ExpressionruleSubDTO {

    /**
     * 表名称
     */
    public static String TABLE_NAME = "T_EXPRESSIONRULESUB";

    public static String MAIN_TABLE_NAME = "T_EXPRESSIONRULEMAIN";

    /**
     * 主键：主键(*)，不会为空！
     */
    public static final String[] TABLE_PK = { "itemid" };

    /**
     * 表名称，可以被重新设置！
     */
    private String tableName = TABLE_NAME;

    /**
     * 主键
     */
    private int itemid;

    /**
     * 参数编号：业务系统使用
     */
    private String  code;

    /**
     * 参数名称
     */
    private String  name;

    /**
     * 类型：：：：：任意类型为1，属性2，参照表3
     */
    private int type;

    public static int NUMBER_TYPE   = 1;

    public static int PROPERTY_TYPE = 2;

    public static int SELECT_TYPE   = 3;

    /**
     * 值 = 参照表 → -> { {@固定代码,字典项代码，指定actionname上的属性} //@是说这个字符是个参照表
     */
    private String  value;

    /**
     * 主表单Id
     */
    private Integer mainid;

    /**
     * A TreeSet keeps the collected names sorted and without duplicates; setValue only adds to it,
     * so repeated calls accumulate names from earlier values.
     */
    private Set propertys = new TreeSet();



    public int getItemid() {
        return itemid;
    }

    /**
     * 设置主键 ：主键(*)，不会为空！
     *
     * @param itemid 主键
     */
    public void setItemid(final int itemid) {
        this.itemid = itemid;
    }

    public String getCode() {
        return code;
    }

    /**
     * 设置 参数编号：业务系统使用
     *
     * @param code 参数编号：业务系统使用
     */
    public void setCode(final String code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    /**
     * 设置 类型：：：：：任意类型为1，属性2，参照表3
     *
     * @param type 类型：：：：：任意类型为1，属性2，参照表3
     */
    public void setType(final int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    /**
     * 设置 值 = 参照表 → -> { {@固定代码,字典项代码，指定actionname上的属性} //@是说这个字符是个参照表
     *
     * @param value 值 = 参照表 → -> { {@固定代码,字典项代码，指定actionname上的属性} //@是说这个字符是个参照表
     */
    public void setValue(String value) throws AppException {
        // Null or whitespace-only values are ignored; value and propertys stay as they were.
        if (null != value && !"".equals(value.trim())){
            value = value.trim().toUpperCase();
            this.value = value;
            // Each pass handles one "{@" opener, then jumps to the next opener found after it.
            int openPos = value.indexOf("{@");
            while(openPos != -1){
                int colseOpt = value.indexOf("}", openPos);
                if (colseOpt == -1){
                    // When this throws, this.value already holds the new text and propertys keeps
                    // names added before the failure.
                    throw new AppException("0","\u503c\u5199\u5f97\u4e0d\u5bf9,\u503c\u5fc5\u987b{@,}\u6210\u5bf9\u51fa\u73b0!");
                }
                // A second opener before this closing brace means nesting: for "{@A{@B}}" the
                // opener at 0 closes at 6 but another opener sits at 3, so AppException is thrown.
                int nextOpenPos = value.indexOf("{@", openPos + 2);
                if (nextOpenPos != -1 && nextOpenPos < colseOpt){
                    throw new AppException("0","\u503c\u5199\u5f97\u4e0d\u5bf9,\u5c5e\u6027{@}\u91cc\u9762\u4e0d\u80fd\u518d\u51fa\u73b0{@}!");
                }
                // Takes the text between "{@" and "}": for "X{@AB}Y{@C}" the passes take
                // substring(3,5) and substring(9,10), adding "AB" and "C".
                String property = value.substring(openPos + 2,colseOpt);
                propertys.add(property);
                openPos = nextOpenPos;
            }
        }
    }

    public String getName() {
        return name;
    }

    /**
     * 设置 参数名称
     *
     * @param name 参数名称
     */
    public void setName(final String name) {
        this.name = name;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * 设置表名称
     *
     * @param tableName 表名称
     */
    public void setTableName(final String tableName) {
        this.tableName = tableName;
    }

    public Integer getMainid() {
        return mainid;
    }

    public void setMainid(Integer mainid) {
        this.mainid = mainid;
    }

    /**
     * Returns the live set, so changes by the caller alter this object's collected names.
     */
    public Set getPropertys() {
        return propertys;
    }

    public void setPropertys(Set propertys) {
        this.propertys = propertys;
    }
}
